/*
 * Checks the eating diary. eaten stores food records for user 7 with calories worked out from
 * grams and energy per 100 g. The test stores two foods for now and one for a day earlier, opens
 * the diary from the main screen and checks today's foods and nutrient calorie totals. It then
 * picks yesterday in the date picker and checks that the list and total switch to that day.
 */
package online.ho.View.personal.history;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.TimePickerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;

import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.EatingFragmentTest;
import online.ho.View.start.MainActivity;

import static online.ho.View.eating.food.FoodCommitActivityTest.food;
import static online.ho.View.eating.food.SearchFoodActivityTest.shows;
import static online.ho.View.eating.food.SearchFoodActivityTest.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for the whole day's list
public class EatingHistoryActivityTest {

    /**
     * Calories are grams/100 x energy: 250 g at 86 kcal per 100 g gives 215, 200 g at 116 gives
     * 232.
     */
    private static void eaten(EatingRecord r, int grams, long time) {
        r.setUserId(7);
        r.setWeight(grams);
        r.setCal(grams / 100f * r.getEnergy());
        r.setCreateTime(time);
        new EatingRecordOperator().addRecord(r);
    }

    @Test
    public void diaryShowsTheDaysFoodsWithNutrientSumsPerPortionAndAnotherDate() throws Exception {
        EatingFragmentTest.localUser(7);
        // One second in the past keeps the records before the moment the diary is opened.
        long now = System.currentTimeMillis() - 1000;
        eaten(food(501, "番茄炒蛋", 86, 5.2f, 5.6f, 4.0f), 250, now);
        eaten(food(101, "米饭", 116, 2.6f, 0.3f, 25.9f), 200, now - 1);
        // Exactly one day earlier, so it shows only once yesterday is picked.
        eaten(food(305, "苹果", 53, 0.4f, 0.2f, 13.7f), 200, now - 24 * 3600 * 1000L);

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This layout of the main screen opens the diary.
        main.findViewById(R.id.cal_eating_layout).performClick();
        final EatingHistoryActivity diary = Robolectric.buildActivity(EatingHistoryActivity.class,
                TestSupport.nextStarted(main)).setup().get();
        final View list = diary.findViewById(R.id.history_list);
        TestSupport.waitFor(() -> shows(list, "番茄炒蛋") && shows(list, "米饭"));
        assertEquals(false, shows(list, "苹果"));
        // 215 + 232 kcal; fat 250 g x 5.6 % x 9 + 200 g x 0.3 % x 9, protein and carbohydrate x 4
        assertEquals("447.0", text(diary, R.id.text_total));
        assertEquals("131.4", text(diary, R.id.text_fat_cal));
        // Protein: 250 g x 5.2 % x 4 = 52 plus 200 g x 2.6 % x 4 = 20.8.
        assertEquals("72.8", text(diary, R.id.text_protein_cal));
        // Carbohydrate: 250 g x 4.0 % x 4 = 40 plus 200 g x 25.9 % x 4 = 207.2.
        assertEquals("247.2", text(diary, R.id.text_carbohydrate_cal));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((TimePickerView) ReflectionHelpers.getField(diary, "timePickerView")).setDate(yesterday);
        // The first right-hand button of the title bar opens the date picker and shows the chosen
        // date.
        TextView dateButton = (TextView) diary.getRightButtonByIndex(0);
        dateButton.performClick();
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its text in the latest dialog's view tree.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        TestSupport.waitFor(() -> shows(list, "苹果"));
        assertEquals(false, shows(list, "米饭"));
        assertEquals(DateUtils.formateTimeStamp(yesterday.getTimeInMillis(), DateUtils.YMD_FORMAT), dateButton.getText().toString());
        // Only the apple is left: 200 g x 53 / 100 = 106.
        assertEquals("106.0", text(diary, R.id.text_total));
    }
}
