/*
 * Drives registration end to end against a local server. The phone typed on the login screen
 * carries into the registration screen. A code is requested, the server's last sent code is typed
 * back with matching passwords, and the registration button is clicked. The screen is then
 * expected to finish, show a success toast, move the still-open login screen on to the main
 * screen, and store the new user locally. setUp starts a fresh server before each test and
 * tearDown stops it, so no server state outlives a test.
 */
package online.ho.View.personal.login;

import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {
    private static final String PHONE = "13800000002";
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static void type(RegistActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = LoginActivityTest.openLogin();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(PHONE);
        login.findViewById(R.id.text_regist).performClick();
        // Robolectric does not launch started activities by itself, so the intent the login screen
        // started is replayed here to build the registration screen.
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, LoginActivityTest.next(login)).setup().get();
        assertEquals(PHONE, ((EditText) reg.findViewById(R.id.edit_phone_number)).getText().toString());

        reg.findViewById(R.id.text_send_code).performClick();
        // An accepted code request starts the countdown on the send button.
        TestSupport.waitFor(() -> !reg.findViewById(R.id.text_send_code).isEnabled());
        // The code is read from the server's record of what it sent to this number, so no real SMS
        // is involved.
        type(reg, R.id.edit_verify_code, server.lastSmsCode(PHONE));
        type(reg, R.id.edit_password, "secret2");
        type(reg, R.id.edit_confirm_password, "secret2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        reg.findViewById(R.id.text_regist).performClick();

        // Registration completes asynchronously, so this polls until the screen finishes before
        // any check runs.
        TestSupport.waitFor(reg::isFinishing);
        assertTrue(ShadowToast.showedToast("注册成功"));
        // The new user is logged in at once: the login screen still open goes on to the main screen.
        assertEquals(MainActivity.class.getName(), LoginActivityTest.next(login).getComponent().getClassName());
        // The id set in AppGlobal by the automatic login must equal the id stored locally for this
        // phone.
        assertEquals(AppGlobal.userId, new UserInfoOperator().getUserByPhone(PHONE).getUserId());
        assertEquals("secret2", new UserInfoOperator().getUserByPhone(PHONE).getPassword());
    }
}
