/*
 * Walks the health profile flows that end on the target screen, with a fresh server for each test.
 * The wizard test signs up and steps through gender, age, height and weight, and labour level. It
 * then reads the profile stored locally and the numbers the target screen shows. The target test
 * works offline on a stored profile: it switches to the breakfast split and edits the weight
 * through the height and weight screen. The disease test steps through type, treatments,
 * complications and blood status and checks the stored id lists. next, tags and endDrag move
 * between screens, wait for tag lists and release a ruler.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.CustomView.RulerView;
import online.ho.View.CustomView.wheel.WheelView;
import online.ho.View.personal.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The health profile: the wizard, the calorie target screen, and the diabetes chain, all ending here. */
@RunWith(RobolectricTestRunner.class)
public class HealthBaseInfoActivityTest {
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
    public void wizardStoresProfileAndShowsServerTarget() throws Exception {
        // signUp leaves the app logged in and online, so the profile steps can reach the server.
        int userId = signUp();
        UserBaseInfo fresh = new UserBaseInfo(); // as the personal tab makes it when no profile is stored
        fresh.setUserId(userId);
        EditGenderActivity gender = Robolectric.buildActivity(EditGenderActivity.class,
                new Intent().putExtra("EditGenderActivity", fresh)).setup().get();
        gender.findViewById(R.id.img_female).performClick();
        // next clicks the step button if the screen has one, then builds whatever screen was
        // started.
        EditAgeActivity age = next(gender, EditAgeActivity.class);
        ((WheelView) age.findViewById(R.id.wheel_age)).setCurrentIndex(90); // born 1990
        EditWeightHeightActivity hw = next(age, EditWeightHeightActivity.class);
        // The height and weight rulers count in tens: 17 gives 170 cm and 6.5 gives 65 kg, as the
        // stored weight below confirms.
        endDrag(hw.findViewById(R.id.ruler_height), 17f);
        endDrag(hw.findViewById(R.id.ruler_weight), 6.5f);
        EditLaborLevelActivity labor = next(hw, EditLaborLevelActivity.class);
        // The labour list holds three tags; the second one is stored as level 2.
        tags(labor, R.id.tagRv_labor_level, 3).getChildAt(1).performClick(); // 中体力劳动
        HealthBaseInfoActivity target = next(labor, HealthBaseInfoActivity.class);

        UserBaseInfo stored = new BaseInfoOperator().getInfoByUserId(userId);
        // Female is stored as 1.
        assertEquals(1, stored.getGender());
        // The age is stored in years since the birth year picked on the wheel.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, stored.getAge());
        assertEquals(65f, stored.getWeight(), 0);
        assertEquals(2, stored.getLabourLevel());
        // hoserver: ideal weight (170 - 105) kg x 35 kcal for level 2, a fifth of it at breakfast
        assertEquals(456, stored.getBreakfastCal());
        // The day's total is five times the stored breakfast share: 456 x 5 = 2280.
        assertEquals("2280.0", text(target, R.id.text_total_cal));
        assertEquals("22.5", text(target, R.id.text_BMI)); // 65 / 1.7 / 1.7
        assertEquals("63.0 kg", text(target, R.id.text_standard_weight)); // (170 - 100) x 0.9
        assertEquals(1, ((ViewGroup) target.findViewById(R.id.text_standard_weight).getParent()).getChildCount()); // one unit
    }

    @Test
    public void targetScreenSplitsMealsAndEditsWeight() throws Exception {
        // Marked offline and given a user id directly, with no server login.
        AppGlobal.isConnect = false;
        AppGlobal.userId = 3;
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(3);
        info.setHeight(170);
        info.setWeight(65);
        info.setBaseCal(2000);
        info.setBreakfastCal(400);
        new BaseInfoOperator().updateBaseInfo(info);
        ActivityController<HealthBaseInfoActivity> controller = Robolectric.buildActivity(HealthBaseInfoActivity.class,
                new Intent().putExtra("HealthBaseInfoActivity", info)).setup();
        HealthBaseInfoActivity target = controller.get();
        // The day's fat share is 2000 x 25 % = 500.
        assertEquals("500.0", text(target, R.id.text_fat_cal)); // day: fat 25 %, protein 15 %, carbohydrate 60 %
        target.findViewById(R.id.text_brekfast).performClick();
        // The breakfast's carbohydrate share below is 400 x 60 % = 240.
        assertEquals("400.0", text(target, R.id.text_total_cal)); // breakfast: 20 %, 20 %, 60 %
        assertEquals("240.0", text(target, R.id.text_carbohydrate_cal));

        target.findViewById(R.id.weight_layout).performClick();
        EditWeightHeightActivity hw = next(target, EditWeightHeightActivity.class);
        // Opened from the target screen, the step button carries the finish label, and clicking it
        // closes the screen instead of starting another.
        assertEquals("完 成", text(hw, R.id.text_action));
        // 8.1 on the weight ruler gives 81 kg.
        endDrag(hw.findViewById(R.id.ruler_weight), 8.1f);
        hw.findViewById(R.id.next_step_layout).performClick();
        assertTrue(hw.isFinishing());
        // The target screen shows the edited weight only after a pause and resume; the BMI becomes
        // 81 / 1.7 / 1.7 = 28.0.
        controller.pause().resume();
        assertEquals("81.0", text(target, R.id.text_weight));
        assertEquals("28.0", text(target, R.id.text_BMI));
    }

    @Test
    public void diabetesChainStoresTypeTreatmentComplicationAndStatus() throws Exception {
        int userId = signUp();
        // The disease screens are opened only after the base config has been fetched into
        // AppGlobal.
        UserBaseInfoHandle.getDieaseBaseConfig();
        TestSupport.waitFor(() -> AppGlobal.healthBaseConfig != null);
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(userId);
        EditDiseaseConditionActivity disease = Robolectric.buildActivity(EditDiseaseConditionActivity.class,
                new Intent().putExtra("EditDiseaseConditionActivity", info)).setup().get();
        // Each stored id is the tapped tag's position plus one: position 1 here gives type 2.
        tags(disease, R.id.tagRv_disease_type, 4).getChildAt(1).performClick(); // 2型糖尿病
        RecyclerView treatments = tags(disease, R.id.tagRv_treatment, 4);
        // Treatment positions 0 and 2 are stored as [1,3].
        treatments.getChildAt(0).performClick(); // 饮食控制
        treatments.getChildAt(2).performClick(); // 口服降糖药
        EditComplicationActivity complication = next(disease, EditComplicationActivity.class);
        tags(complication, R.id.tagRv_complication, 4).getChildAt(0).performClick(); // 高血压
        EditBloodStatusActivity status = next(complication, EditBloodStatusActivity.class);
        tags(status, R.id.tagRv_blood_status, 4).getChildAt(3).performClick(); // 血糖比较平稳
        // The chain must end on the target screen; the profile is read back only after that screen
        // is built.
        next(status, HealthBaseInfoActivity.class);

        UserBaseInfo stored = new BaseInfoOperator().getInfoByUserId(userId);
        // Complication position 0 gives [1], and blood status position 3 gives [4].
        assertEquals(2, stored.getDieaseType());
        assertEquals("[1,3]", stored.getTreatmentType());
        assertEquals("[1]", stored.getComplicationType());
        assertEquals("[4]", stored.getBloodStatusType());
    }

    /** A user signed up on the server and logged in through the app, online. */
    private int signUp() throws Exception {
        // Broadcasts a connectivity change so that the app can come online before the login.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        int id = server.register("13700000001", "123456");
        UserInfo user = new UserInfo();
        user.setPhoneNumber("13700000001");
        user.setPassword("123456");
        // Cleared so that the wait below sees the id from this login.
        AppGlobal.userId = 0;
        LoginActivity.loginRequest(user);
        // Polls until the login has set the id the server returned at registration and the app is
        // marked connected.
        TestSupport.waitFor(() -> AppGlobal.userId == id && AppGlobal.isConnect);
        return id;
    }

    /** Taps the step's button and opens the screen it starts. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Screens without a step button must have started the next screen from the tap made just
        // before.
        if (from.findViewById(R.id.next_step_layout) != null) {
            from.findViewById(R.id.next_step_layout).performClick();
        }
        // A one-element array lets the lambda hand back the intent it found, since a lambda can
        // only read effectively final locals.
        Intent[] intent = new Intent[1];
        TestSupport.waitFor(() -> (intent[0] = TestSupport.nextStarted(from)) != null);
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        // Robolectric does not launch started activities, so the started screen is built here from
        // its intent.
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    private static RecyclerView tags(Activity activity, int id, int count) throws Exception {
        RecyclerView tags = activity.findViewById(id);
        // Tags bind after layout, so this polls for exactly count children before a caller taps
        // one by position.
        TestSupport.waitFor(() -> tags.getChildCount() == count);
        return tags;
    }

    /** The ruler stops at this scale, as when the finger lifts there. */
    private static void endDrag(View ruler, float scale) {
        ((RulerView) ruler).setFirstScale(scale);
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same point and time act as a lifted finger, so the ruler
        // settles on the scale just set.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
