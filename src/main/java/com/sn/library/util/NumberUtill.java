/*
 * Formats floats and doubles as text with one or two decimals, and splits a total into per-key
 * percentages that are adjusted to add up to 100. Every method is static and stateless and builds
 * a new DecimalFormat on each call, so the separator in the output follows the default locale.
 * Values strictly between -1 and 1 get a "0" pattern so the leading zero stays; larger values use
 * "#", which drops it.
 */
package com.sn.library.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

public class NumberUtill {

    /**
     * 保留两位小数
     *
     * @param money
     */
    public static String formateFloat(float money) {
        // Zero short-circuits to "0.00". For example 0.5 goes through "0.00" and gives "0.50",
        // while 3.5 goes through "#.00" and gives "3.50". With "#.00", 0.5 would come out as
        // ".50", which is why the range is split.
        String r;
        if (money == 0) {
            r = "0.00";
        } else if ((money > 0 && money < 1) || (money < 0 && money > -1)) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            r = decimalFormat.format(money);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            r = decimalFormat.format(money);
        }
        return r;
    }

    /**
     * 保留两位小数
     *
     * @param decimalDigits 1 保留一位小数 其他两位小数
     * @return
     */
    public static String formateFloat(float money, int decimalDigits) {
        // Any decimalDigits other than 1, including 0 or 3, falls back to two decimals. For
        // example (0.25f, 1) uses "0.0", and (12.5f, 2) uses "#.00" and gives "12.50".
        String r;
        if (money == 0) {
            r = decimalDigits == 1 ? "0.0" : "0.00";
        } else if ((money > 0 && money < 1) || (money < 0 && money > -1)) {
            DecimalFormat decimalFormat = new DecimalFormat(decimalDigits == 1 ? "0.0" : "0.00");
            r = decimalFormat.format(money);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat(decimalDigits == 1 ? "#.0" : "#.00");
            r = decimalFormat.format(money);
        }

        return r;
    }

    /**
     * 格式化金额(保留两位小数)
     *
     * @param originMoney
     * @return
     */
    public static String formateMoney(double originMoney) {
        // Same branching as formateFloat, but on a double, so values keep double precision before
        // rounding. For example -0.3 stays in the "0.00" branch and gives "-0.30".
        String r;
        if (originMoney == 0) {
            r = "0.00";
        } else if ((originMoney > 0 && originMoney < 1) || (originMoney < 0 && originMoney > -1)) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            r = decimalFormat.format(originMoney);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            r = decimalFormat.format(originMoney);
        }
        return r;
    }


    /**
     * 计算百分比
     */
    public static Map<String, Float> getPencentValue(int n, Map<String, Float> part, float total) {
        // Returns null when part is null or total is 0. Otherwise every key of part maps to (value
        // / total × 100) rounded to n decimals. One entry is then corrected so the rounded values
        // sum to 100.
        Map<String, Float> map = null;
        if (part != null && part.size() >= 0 && total != 0) {
            //计算百分比
            float dv = 0f;
            map = new HashMap<String, Float>(part.size());
            Map<String, Float> mapMax = new HashMap<String, Float>(part.size());
            Map<String, Float> mapMin = new HashMap<String, Float>(part.size());
            String maxKey = null;
            String minKey = null;
            // formateFloat gives one or two decimals only, so n and n + 1 decimals are set here.
            DecimalFormat dnFormat = new DecimalFormat("0");
            dnFormat.setMinimumFractionDigits(n);
            dnFormat.setMaximumFractionDigits(n);
            DecimalFormat dtnFormat = new DecimalFormat("0");
            dtnFormat.setMinimumFractionDigits(n + 1);
            dtnFormat.setMaximumFractionDigits(n + 1);
            // Each key is sorted by the extra (n+1)th digit. A digit of 5 or more treats the
            // n-digit value as rounded up (mapMax), otherwise as rounded down (mapMin). maxKey and
            // minKey end up as the last key of each group in HashMap iteration order.
            for (String key : part.keySet()) {
                String dtn = dtnFormat.format((part.get(key) / total) * 100);
                String dn = dnFormat.format((part.get(key) / total) * 100)
                        .replace(new DecimalFormatSymbols().getDecimalSeparator(), '.');
                // The last character of dtn is always a fraction digit, because dtn has at least
                // one decimal.
                int leg = Integer.valueOf(dtn.substring(dtn.length() - 1, dtn.length()));
                if (leg >= 5) {
                    mapMax.put(key, Float.valueOf(dn));
                    maxKey = key;
                } else {
                    mapMin.put(key, Float.valueOf(dn));
                    minKey = key;
                }
                dv += Float.valueOf(dn);
                map.put(key, Float.valueOf(dn));
            }
            // Trace with n = 0, part {a:1, b:1, c:1}, total 3. Each share is 33.333, dtn "33.3"
            // ends in 3, so all go to mapMin and dn is 33. The sum dv is 99, so minKey gets 33 + 1
            // = 34 and the total is 100. An excess over 100 is instead taken from the last
            // rounded-up entry.
            if (dv > 100 && mapMax.size() > 0 && maxKey != null) {
                float fv = mapMax.get(maxKey) - (dv - 100);
                map.put(maxKey, Float.valueOf(dnFormat.format(fv)
                        .replace(new DecimalFormatSymbols().getDecimalSeparator(), '.')));
            } else if (dv < 100 && mapMin.size() > 0 && minKey != null) {
                float fv = mapMin.get(minKey) + (100 - dv);
                map.put(minKey, Float.valueOf(dnFormat.format(fv)
                        .replace(new DecimalFormatSymbols().getDecimalSeparator(), '.')));
            }
        }

        return map;
    }
}
