/*
 * Two checks on the personal data screen, each with a fresh server. The medicine test fetches the
 * disease base config and stores treatment ids 1 and 3 for user 5. It then expects the medicine
 * tab to name both treatments, one per line. The calorie test stores a full profile for user 6 and
 * reads the bar chart's two limit lines for that user. It also reads them for user 8, who has no
 * stored profile.
 */
package online.ho.View.personal.record;

import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void medicineTabNamesTheProfileTreatments() throws Exception {
        // Cleared so that the wait below sees the config fetched by this call.
        AppGlobal.healthBaseConfig = null;
        UserBaseInfoHandle.getDieaseBaseConfig();
        TestSupport.waitFor(() -> AppGlobal.healthBaseConfig != null);
        AppGlobal.userId = 5;
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(5);
        // Ids 1 and 3 come out as the two names expected below, in the same order.
        info.setTreatmentType("[1,3]");
        new BaseInfoOperator().updateBaseInfo(info);
        PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        activity.findViewById(R.id.text_tab_medicine).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.text_medicine) != null);
        assertEquals("饮食控制\n口服降糖药", ((TextView) activity.findViewById(R.id.text_medicine)).getText().toString());
    }

    /** The calorie tab's target line: 1.3 x basal metabolism (Harris-Benedict), or 2000 without a full profile. */
    @Test
    public void calorieTargetFollowsBasalMetabolism() throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(6);
        user.setPhoneNumber("13900000006");
        user.setAge(30);
        user.setHeight("170");
        user.setWeight("65");
        new UserInfoOperator().updateUser(user);
        // Each row holds a user id, the first limit line and the second limit line. For user 6,
        // 66.5 + 13.75 x 65 + 5.003 x 170 - 6.755 x 30 ≈ 1608 is the second line. The first line
        // is 1.3 times that, 2090. User 8 gets the defaults 2000 and 1600.
        int[][] expected = {{6, 2090, 1608}, {8, 2000, 1600}};
        for (int[] e : expected) {
            AppGlobal.userId = e[0];
            PersonalDataActivity activity = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
            // Polls in case the chart is built after setup returns.
            TestSupport.waitFor(() -> activity.findViewById(R.id.bar_chart) != null);
            List<LimitLine> lines = ((BarChart) activity.findViewById(R.id.bar_chart)).getAxisLeft().getLimitLines();
            assertEquals(e[1], (int) lines.get(0).getLimit());
            assertEquals(e[2], (int) lines.get(1).getLimit());
        }
    }
}
