/*
 * Checks the forgotten-password path. A user is first registered on the server with an old
 * password, then opens the reset screen from the login screen, requests a code, and types the
 * server's last code and a new password twice. The reset screen must start a login screen carrying
 * the phone number, and logging in there with the new password must reach the main screen.
 */
package online.ho.View.personal.login;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hoserver.HoServer;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordActivityTest {
    private static final String PHONE = "13800000003";
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
        // Registered before each test so that there is an account whose password can be reset.
        server.register(PHONE, "old111");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void resetsPasswordWithSmsCode() throws Exception {
        LoginActivity login = LoginActivityTest.openLogin();
        ((EditText) login.findViewById(R.id.edit_phone_number)).setText(PHONE);
        login.findViewById(R.id.text_forget_password).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, LoginActivityTest.next(login)).setup().get();

        reset.findViewById(R.id.text_send_code).performClick();
        // Waits for the send button to disable, as the registration test does for an accepted
        // request, before reading the code from the server.
        TestSupport.waitFor(() -> !reset.findViewById(R.id.text_send_code).isEnabled());
        ((EditText) reset.findViewById(R.id.edit_verify_code)).setText(server.lastSmsCode(PHONE));
        ((EditText) reset.findViewById(R.id.edit_password)).setText("new222");
        ((EditText) reset.findViewById(R.id.edit_confirm_password)).setText("new222");
        reset.findViewById(R.id.text_confirm).performClick();

        Intent back = LoginActivityTest.next(reset);
        // The phone number travels back to the login screen in the extra keyed by
        // LoginActivity.TAG.
        assertEquals(PHONE, back.getStringExtra(LoginActivity.TAG));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        LoginActivityTest.logIn(again, PHONE, "new222");
        assertEquals(MainActivity.class.getName(), LoginActivityTest.next(again).getComponent().getClassName());
    }
}
