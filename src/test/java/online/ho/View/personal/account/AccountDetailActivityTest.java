/*
 * Checks logout from the account screen. A user registered on the test server logs in through the
 * login screens, opens the personal tab of the main screen and then the account detail screen.
 * Tapping logout and confirming the popup must start the login screen, finish both the main screen
 * and the account screen, and clear the stored password for that phone.
 */
package online.ho.View.personal.account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hoserver.HoServer;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.personal.login.LoginActivityTest;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {
    /**
     * Phone number registered on the test server before each test.
     */
    private static final String PHONE = "13800000005";
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
        server.register(PHONE, "secret5");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void logsOutBackToLogin() throws Exception {
        LoginActivity login = LoginActivityTest.openLogin();
        LoginActivityTest.logIn(login, PHONE, "secret5");
        // The main screen is built from the intent the login screen starts, as in the app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginActivityTest.next(login)).setup().get();
        main.findViewById(R.id.text_guide_personal).performClick();
        // The personal tab's header exists only after the tab is shown.
        TestSupport.waitFor(() -> main.findViewById(R.id.user_info_layout) != null);
        main.findViewById(R.id.user_info_layout).performClick();
        AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class, LoginActivityTest.next(main)).setup().get();

        account.findViewById(R.id.exit_login).performClick();
        // The confirmation is a popup window, found as the latest one shown by the application.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.text_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), LoginActivityTest.next(account).getComponent().getClassName());
        assertTrue(main.isFinishing() && account.isFinishing());
        // The user row for the phone is kept, but its stored password becomes an empty string.
        assertEquals("", new UserInfoOperator().getUserByPhone(PHONE).getPassword());
    }
}
