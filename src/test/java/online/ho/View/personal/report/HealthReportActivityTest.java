/*
 * Seeds user 4 with a target of 1800 kcal, 10000 steps and a 500 kcal meal, then opens the health
 * report twice. The first time the user is under target. The second time, after a further 1700
 * kcal meal, the user is over it. The remaining figure is target minus today's intake plus 0.03
 * kcal per step. It is shown without a sign, and the tip says which side of the target the user is
 * on. eat stores a 200 g meal with fixed nutrient shares; text reads a TextView's string.
 */
package online.ho.View.personal.report;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.TestSupport;

import static org.junit.Assert.assertEquals;

/** "专家分析": today's intake against the calorie target, with steps added back. */
@RunWith(RobolectricTestRunner.class)
public class HealthReportActivityTest {

    @Test
    public void remainingCaloriesAndNutrientsOfToday() throws Exception {
        AppGlobal.userId = 4;
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(4);
        info.setBaseCal(1800);
        new BaseInfoOperator().updateBaseInfo(info);
        StepRecord steps = new StepRecord();
        steps.setUserId(4);
        steps.setStepCount(10000);
        // Backdated a minute so that the record falls within today when the report reads it.
        steps.setCreateTime(System.currentTimeMillis() - 60000);
        new StepRecordOperator().addRecord(steps);
        eat(500);

        HealthReportActivity report = Robolectric.buildActivity(HealthReportActivity.class).setup().get();
        // Report values are filled in after setup, so this polls for the expected remaining
        // figure.
        TestSupport.waitFor(() -> "1600".equals(text(report, R.id.text_other_cal))); // 1800 - 500 + 10000 x 0.03
        assertEquals("还可摄入卡路里", text(report, R.id.text_other_tips));
        assertEquals("500", text(report, R.id.text_eating_cal));
        assertEquals("180.0", text(report, R.id.text_fat_cal)); // 200 g x 10 % x 9
        assertEquals("40.0", text(report, R.id.text_protein_cal)); // 200 g x 5 % x 4

        eat(1700);
        // A new report screen is built so that it reads both meals.
        HealthReportActivity over = Robolectric.buildActivity(HealthReportActivity.class).setup().get();
        TestSupport.waitFor(() -> "100".equals(text(over, R.id.text_other_cal))); // 1800 - 2200 + 300
        // Intake now exceeds target plus steps by 100, so the same field shows 100 and the tip
        // changes.
        assertEquals("超量摄入卡路里", text(over, R.id.text_other_tips));
    }

    private static void eat(float kcal) {
        EatingRecord meal = new EatingRecord();
        meal.setUserId(4);
        meal.setFoodName("米饭");
        meal.setWeight(200);
        meal.setCal(kcal);
        // Fat, protein and carbohydrate are read as percentages of the weight, as the expectations
        // above show for fat: 200 g x 10 % x 9.
        meal.setFat(10);
        meal.setProtein(5);
        meal.setCarbohydrate(20);
        meal.setCreateTime(System.currentTimeMillis() - 30000);
        new EatingRecordOperator().addRecord(meal);
    }

    private static String text(HealthReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
