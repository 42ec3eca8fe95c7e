/*
 * Covers the login screen and provides shared login helpers. next waits for an activity's next
 * started intent, openLogin goes from the splash screen to the login screen, and logIn types the
 * phone and password and taps login. Other screen tests reuse these helpers. Before each test a
 * user is registered on the test server and the login screen is opened. The tests check a good
 * login, a wrong password and a blank phone.
 */
package online.ho.View.personal.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import hoserver.HoServer;
import online.ho.Base.AppConfig;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.start.MainActivity;
import online.ho.View.start.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Phone registered on the test server before each test; other tests in this package can use
     * it.
     */
    static final String PHONE = "13800000001";
    private HoServer server;
    private LoginActivity login;

    /** The activity the given one starts next, waiting for it. */
    public static Intent next(Activity activity) throws Exception {
        // A one-slot array lets the lambda hand the intent out, since captured locals must be
        // effectively final.
        final Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(activity)) != null);
        return next[0];
    }

    /** A new user's start: the splash screen opens the login screen. */
    public static LoginActivity openLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no user logged in yet, the splash screen is expected to start the login screen.
        return Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
    }

    /** Types phone and password and taps login. */
    public static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(phone);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.text_login).performClick();
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
        server.register(PHONE, "secret1");
        login = openLogin();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void logsInAndReachesMain() throws Exception {
        logIn(login, PHONE, "secret1");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // A good login stores the password in the local user row and remembers the phone as the
        // most recent user.
        assertEquals("secret1", new UserInfoOperator().getUserByPhone(PHONE).getPassword());
        assertEquals(PHONE, AppConfig.getRecentlyUser());
    }

    @Test
    public void wrongPasswordShowsMessage() throws Exception {
        logIn(login, PHONE, "wrong");
        // The wrong-password answer comes from the server, so the toast is awaited rather than
        // read at once.
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSupport.nextStarted(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        logIn(login, " ", "secret1");
        // A blank phone is refused before any request, so the toast is there as soon as the click
        // returns.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertNull(TestSupport.nextStarted(login));
        // No local user row exists for the phone, so no login was stored.
        assertNull(new UserInfoOperator().getUserByPhone(PHONE));
    }
}
