/*
 * Builds HealthReportActivity with a UserBaseInfo passed in the intent extra named after the
 * activity, and checks the BMI band label for four weights at 170 cm. It then checks the calorie
 * split for the whole day and for lunch, and that the edit link starts EditGenderActivity. The
 * checks after the loop use only the last activity built, the one for 81 kg.
 */
package online.ho.View.personal.schema;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.R;
import online.ho.TestSupport;

import static org.junit.Assert.assertEquals;

/** "热量控制": the BMI band and the 60/25/15 split of the day's or a meal's calories. */
@RunWith(RobolectricTestRunner.class)
public class HealthReportActivityTest {

    @Test
    public void bmiBandAndCalorieSplit() throws Exception {
        float[] weights = {53, 65, 70, 81}; // at 170 cm: BMI 18.3, 22.5, 24.2, 28.0
        String[] bands = {"偏瘦", "标准", "偏胖", "肥胖"};
        HealthReportActivity report = null;
        for (int i = 0; i < weights.length; i++) {
            UserBaseInfo info = new UserBaseInfo();
            info.setHeight(170);
            info.setWeight(weights[i]);
            info.setBaseCal(2000);
            info.setLunchCal(800);
            // A new activity is built for each weight, so each band label comes from a fresh
            // screen and not from a refreshed one.
            report = Robolectric.buildActivity(HealthReportActivity.class,
                    new Intent().putExtra("HealthReportActivity", info)).setup().get();
            assertEquals(bands[i], text(report, R.id.text_user_tag));
        }
        // 81 / (1.70 × 1.70) = 81 / 2.89 ≈ 28.03, shown with one decimal as "28.0".
        assertEquals("28.0", text(report, R.id.text_BMI));
        // Before any meal is chosen, the split uses the base 2000 kcal, and 60% of it is 1200.
        assertEquals("1200.0", text(report, R.id.text_carbohydrate_cal));
        report.findViewById(R.id.text_lunch).performClick();
        // Tapping lunch switches the base to the 800 kcal lunch value, so protein is 25% = 200 and
        // fat is 15% = 120.
        assertEquals("800.0", text(report, R.id.text_total_cal));
        assertEquals("200.0", text(report, R.id.text_protein_cal));
        assertEquals("120.0", text(report, R.id.text_fat_cal));
        report.findViewById(R.id.text_edit_agin).performClick();
        assertEquals(EditGenderActivity.class.getName(), TestSupport.nextStarted(report).getComponent().getClassName());
    }

    private static String text(HealthReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
