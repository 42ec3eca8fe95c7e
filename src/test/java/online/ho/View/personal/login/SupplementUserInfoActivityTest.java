/*
 * Registers a user through the profile screen, which receives the phone number as an intent extra
 * and has no code step. Confirming with only the passwords filled must bring up the age prompt.
 * Each measure is then filled with pick, which opens the field's ruler popup, sets the scale,
 * simulates a lifted finger so the ruler settles on it, and confirms the popup. After a successful
 * registration the test checks both the local user row and the profile the server stored.
 */
package online.ho.View.personal.login;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.CustomView.RulerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with the full profile: the screen has no SMS step. */
@RunWith(RobolectricTestRunner.class)
public class SupplementUserInfoActivityTest {
    private static final String PHONE = "13500000001";
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
        // Broadcasts a connectivity change once the app has started, as signUp in
        // HealthBaseInfoActivityTest does before it waits for AppGlobal.isConnect.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void registersWithProfileAndLogsIn() throws Exception {
        SupplementUserInfoActivity screen = Robolectric.buildActivity(SupplementUserInfoActivity.class,
                new Intent().putExtra("SupplementUserInfoActivity", PHONE)).setup().get();
        ((EditText) screen.findViewById(R.id.edit_password)).setText("secret9");
        ((EditText) screen.findViewById(R.id.edit_confirm_password)).setText("secret9");
        screen.findViewById(R.id.text_regist_confirm).performClick();
        // With no field picked yet, the first complaint is about the age.
        assertEquals("请确认您的年龄", ShadowToast.getTextOfLatestToast());

        // The age and height rulers count in tens: 4.2 gives 42 and 17.5 gives 175, as the stored
        // height and the server's age below confirm.
        pick(screen, R.id.text_age, 4.2f); // 42
        pick(screen, R.id.text_height, 17.5f); // 175 cm
        pick(screen, R.id.text_weight, 72f); // 72 kg
        screen.findViewById(R.id.radio_btn_famale).performClick();
        // Cleared so that the wait below sees an id set by this registration and not a leftover
        // value.
        AppGlobal.userId = 0;
        screen.findViewById(R.id.text_regist_confirm).performClick();
        TestSupport.waitFor(() -> AppGlobal.userId > 0 && screen.isFinishing());
        assertTrue(ShadowToast.showedToast("注册成功"));
        UserInfo stored = new UserInfoOperator().getUserByPhone(PHONE);
        assertEquals(AppGlobal.userId, stored.getUserId());
        assertEquals("175", stored.getHeight());
        // The server's copy is read back to show that the picked age reached it, and the female
        // radio button arrives as sex 1.
        assertEquals(42, server.userData(AppGlobal.userId).getJSONObject("userInfo").getInt("age"));
        assertEquals(1, server.userData(AppGlobal.userId).getJSONObject("userInfo").getInt("sex"));
    }

    /** Opens the field's ruler, lets the finger lift at the scale and confirms. */
    private static void pick(SupplementUserInfoActivity screen, int field, float scale) {
        screen.findViewById(field).performClick();
        // The popup shown last is the one the field click just opened.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RulerView ruler = pop.findViewById(R.id.rulerView);
        ruler.setFirstScale(scale);
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same point and time, with no movement between them, act as
        // a finger lifting; the ruler then settles on the scale set just before.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10, 0));
        pop.findViewById(R.id.text_confirm).performClick();
    }
}
