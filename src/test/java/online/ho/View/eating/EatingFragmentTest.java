/*
 * Robolectric tests of the home screen's eating summary and its first-run guide. Each test stores
 * a local user and records through the app's database operators, builds MainActivity, and then
 * polls the shown text with TestSupport.waitFor because the values appear asynchronously. The
 * static localUser helper is public so that other tests can seed a user the same way. The three
 * summary tests call setMainGuideShow(true) before building the screen;
 * guideIsShownOnceAndStepsThrough omits that call, and the guide then appears.
 */
package online.ho.View.eating;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.sport.SportRecordOperator;
import online.ho.Model.dbms.business.sport.StepRecordOperator;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.food.SearchFoodActivity;
import online.ho.View.start.MainActivity;
import online.ho.View.start.MyApplication;

import static online.ho.View.eating.food.SearchFoodActivityTest.shows;
import static online.ho.View.eating.food.SearchFoodActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EatingFragmentTest {

    /** A user stored as the login stores it, with today's meals (kcal each). */
    public static void localUser(int userId, float... kcal) {
        // Set before anything is stored, so the user row and every meal below carry the same id.
        AppGlobal.userId = userId;
        UserInfo user = new UserInfo();
        user.setUserId(userId);
        new UserInfoOperator().updateUser(user);
        // Meals start one second in the past and each one is 1 ms older than the previous one, so
        // every record gets its own creation time before now.
        long now = System.currentTimeMillis() - 1000;
        for (float k : kcal) {
            EatingRecord r = new EatingRecord();
            r.setUserId(userId);
            r.setCal(k);
            r.setCreateTime(now--);
            new EatingRecordOperator().addRecord(r);
        }
    }

    /**
     * setup() drives the activity through create, start and resume, so the fragment has already
     * begun loading when the test gets it.
     */
    private static Activity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void summaryShowsCaloriesLeftStepsAndGlucose() throws Exception {
        // The guide test leaves this unset and sees the guide, so the summary tests call it to
        // keep the guide out of the way.
        AppConfig.setMainGuideShow(true);
        localUser(7, 500f, 300.6f);
        UserBaseInfo base = new UserBaseInfo();
        base.setUserId(7);
        base.setBaseCal(1800);
        new BaseInfoOperator().updateBaseInfo(base);
        long t = System.currentTimeMillis() - 1000;
        // 5000 steps for user 7; the expected result adds 5000 x 0.03 = 150 kcal for them.
        new StepRecordOperator().addRecord(new StepRecord(null, 0, 7, 5000, t, "", "", false, false));
        // This sport record supplies the 100 kcal that the expected result adds back.
        new SportRecordOperator().addRecord(new SportRecord(null, 0, 1, 7, "", "", "", "", 0, 100, 30, t, "", false));
        // A glucose reading of 6.5, which the home screen shows as text_blood.
        new BloodRecordOperator().addRecord(new BloodRecord(null, 0, 0, 7, 6.5f, 1, t, t, "", false));

        final Activity home = home();
        // 1800 - 800 (500 + 300.6, truncated) + 150 (5000 steps x 0.03) + 100 (sport)
        TestSupport.waitFor(() -> "1250".equals(text(home, R.id.text_result_cal)));
        assertEquals("800", text(home, R.id.text_food_cal));
        assertEquals("5000", text(home, R.id.text_step));
        // The glucose value gets its own wait, because it can arrive after the calorie figures.
        TestSupport.waitFor(() -> "6.5".equals(text(home, R.id.text_blood)));

        // The search entry must launch the food search screen.
        home.findViewById(R.id.text_search).performClick();
        assertEquals(SearchFoodActivity.class.getName(), TestSupport.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void withoutProfileTheBaseIs2300AndOverIntakeIsFlagged() throws Exception {
        // With no UserBaseInfo stored, the base is 2300, so 2300 - (2000 + 400) = -100 and the
        // over-intake tip appears.
        AppConfig.setMainGuideShow(true);
        localUser(8, 2000f, 400f);
        final Activity home = home();
        TestSupport.waitFor(() -> "-100".equals(text(home, R.id.text_result_cal)));
        assertEquals("2300", text(home, R.id.text_base_cal));
        assertEquals("摄入过量", text(home, R.id.text_result_tips));
    }

    @Test
    public void deletingTodaysOnlyMealResetsTheIntakeToZero() throws Exception {
        // once today's only meal is deleted, the home tab shows no intake when it comes back
        AppConfig.setMainGuideShow(true);
        // Only one meal exists, so deleting all eating records below removes exactly today's
        // intake.
        localUser(10, 500f);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final Activity home = controller.get();
        TestSupport.waitFor(() -> "500".equals(text(home, R.id.text_food_cal)));
        // Clears the table through the DAO directly, without telling the screen, so only the
        // pause/resume refresh can pick up the change.
        MyApplication.getInstance().getDaoSession().getEatingRecordDao().deleteAll();
        // Pause and resume make the home tab reload, so it shows 0 kcal eaten and a result equal
        // to the 2300 base.
        controller.pause().resume();
        TestSupport.waitFor(() -> "0".equals(text(home, R.id.text_food_cal)));
        assertEquals("2300", text(home, R.id.text_result_cal));
    }

    @Test
    public void guideIsShownOnceAndStepsThrough() throws Exception {
        // A user with no meals; this test leaves the guide flag unset, so the guide appears.
        localUser(9);
        final ViewGroup decor = (ViewGroup) home().getWindow().getDecorView();
        TestSupport.waitFor(() -> shows(decor, "拍一拍美食"));
        // The guide's mask is the topmost child of the decor view, added after the activity's own
        // content.
        View mask = decor.getChildAt(decor.getChildCount() - 1);
        // A down/up pair is one tap on the mask; it moves the guide from its first step to the
        // next one.
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(false, shows(decor, "拍一拍美食"));
        assertEquals(true, shows(decor, "添加运动记录"));

        // A second home screen must not show the guide again, because it was already stepped
        // through once.
        Activity again = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // past the guide's 200 ms delay
        assertEquals(false, shows(again.getWindow().getDecorView(), "拍一拍美食"));
    }
}
