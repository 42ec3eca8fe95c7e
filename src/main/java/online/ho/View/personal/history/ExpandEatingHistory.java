/*
 * Groups eating records by the meal period of their creation hour and returns one summary per
 * period, newest first. convertEatingHistory keys a HashMap by the period label, so records from
 * different days that fall in the same period land in one group. Each group keeps its first
 * record's create time as timeStamp and eatingTime, and adds up calories and record count as
 * records arrive. The groups are then ordered through compareTo.
 */
package online.ho.View.personal.history;

import android.support.annotation.NonNull;

import com.sn.library.util.CollectionUtill;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import online.ho.Model.app.record.recognize.EatingRecord;

public class ExpandEatingHistory implements Comparable<ExpandEatingHistory> {


    /**
     * Meal-period label from getEatingTimeType, which is also the grouping key.
     */
    public String time;
    public String timeStamp;
    public long eatingTime;
    public int count;
    public float calSum;
    public String tips;
    public List<EatingRecord> contentList = new ArrayList<>();


    public static List<ExpandEatingHistory> convertEatingHistory(List<EatingRecord> itemList) {

        List<ExpandEatingHistory> contentList = new ArrayList<>();
        // When CollectionUtill.isEmptyList reports the input empty, the empty list is returned
        // unsorted.
        if (!CollectionUtill.isEmptyList(itemList)) {
            ExpandEatingHistory expandItem;
            Map<String, ExpandEatingHistory> objTypeMap = new HashMap<>();
            for (EatingRecord f : itemList) {
                String type = getEatingTimeType(f.getCreateTime());
                if (objTypeMap.containsKey(type)) {
                    expandItem = objTypeMap.get(type);
                } else {
                    expandItem = new ExpandEatingHistory();
                    expandItem.time = type;
                    expandItem.timeStamp = (f.getCreateTime() + "");
                    expandItem.eatingTime = (f.getCreateTime());
                    objTypeMap.put(type, expandItem);
                }

                expandItem.calSum = expandItem.calSum + f.getCal();
                expandItem.count++;
                expandItem.contentList.add(f);
            }
            if (objTypeMap.size() > 0) {
                Set<String> ketSet = objTypeMap.keySet();
                for (String k : ketSet) {
                    contentList.add(objTypeMap.get(k));
                }
            }

            // HashMap iteration has no set order, so this sort alone fixes the order of the
            // result.
            Collections.sort(contentList);
        }
        return contentList;
    }

    private static String getEatingTimeType(long date) {

        String timeType = "早餐";
        Date mDate = new Date(date);
        if (mDate == null) {
            return timeType;
        }
        // Hours come from Date.getHours in the default time zone: 0–4 and 21–23 give the
        // late-night label, 5–10 breakfast, 11–13 lunch, 14–16 afternoon tea and 17–20 dinner; a
        // record at 10:30 therefore groups with one at 06:00.
        int h = mDate.getHours();
        if (h >= 0 && h < 5) {
            timeType = "夜宵";
        } else if (h >= 5 && h < 9) {
            timeType = "早餐";
        } else if (h >= 9 && h < 11) {
            timeType = "早餐";
        } else if (h >= 11 && h < 14) {
            timeType = "午餐";
        } else if (h >= 14 && h < 17) {
            timeType = "下午茶";
        } else if (h >= 17 && h < 21) {
            timeType = "晚餐";
        } else {
            timeType = "夜宵";
        }
        return timeType;
    }

    @Override
    public int compareTo(@NonNull ExpandEatingHistory o) {

        // The argument order is reversed to sort descending by the timeStamp string; this is a
        // text comparison, which matches numeric order when both strings have the same number of
        // digits.
        return o.timeStamp.compareTo(timeStamp);
    }
}
