/*
 * Checks where the splash screen sends the user. With no stored account it opens login. After one
 * real login through LoginActivity, a later start goes straight to MainActivity, and the login
 * flag becomes true once the stored credentials have been used. Each test gets its own server and
 * granted permissions.
 */
package online.ho.View.start;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hoserver.HoServer;
import online.ho.TestSupport;
import online.ho.Base.AppGlobal;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.personal.login.LoginActivityTest;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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

    @Test
    public void newUserIsRoutedToLogin() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        final SplashActivity splash = controller.get();
        final Intent[] next = new Intent[1];
        // The next screen can be started after setup returns, so the test polls for it. The
        // one-element array lets the lambda hand back the intent it found.
        TestSupport.waitFor(() -> (next[0] = TestSupport.nextStarted(splash)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void storedUserLogsInAutomatically() throws Exception {
        server.register("13800000006", "secret6");
        LoginActivity login = LoginActivityTest.openLogin();
        LoginActivityTest.logIn(login, "13800000006", "secret6");
        LoginActivityTest.next(login);
        // Clears only the in-memory login flag. The stored phone and password remain, as they
        // would after a restart.
        AppGlobal.isLogin = false;
        // The next start opens the main screen at once and logs in with the stored password.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), LoginActivityTest.next(splash).getComponent().getClassName());
        // The login finishes only after the main screen has been opened.
        TestSupport.waitFor(() -> AppGlobal.isLogin);
    }
}
