/*
 * Checks editing a user's profile. The user registers on the test server and logs in through
 * LoginActivity.loginRequest. The account screen is built from the stored user row, and it opens
 * the edit screen. The test then checks the toasts for an empty submit and for a ruler confirmed
 * with no choice, picks age 35 on the ruler, types a nickname and submits. Once the edit screen
 * finishes, the nickname and age must be stored locally, and the nickname on the server.
 */
package online.ho.View.personal.account;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import online.ho.View.personal.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditUserInfoActivityTest {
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
    public void profileIsSavedOnceTheServerAnswers() throws Exception {
        // register returns the server's id for the new user, which the local row and the global id
        // must later match.
        int id = server.register("13600000001", "secret1");
        UserInfo login = new UserInfo();
        login.setPhoneNumber("13600000001");
        login.setPassword("secret1");
        // Resetting the global id to 0 lets the wait below tell when this login has finished.
        AppGlobal.userId = 0;
        // Logs in without the login screen, through the same request it uses.
        LoginActivity.loginRequest(login);
        TestSupport.waitFor(() -> AppGlobal.userId == id && new UserInfoOperator().getUserById(id) != null);

        AccountDetailActivity account = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("AccountDetailActivity", new UserInfoOperator().getUserById(id))).setup().get();
        account.findViewById(R.id.text_edit_user_info).performClick();
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, TestSupport.nextStarted(account)).setup().get();
        // Submitting before anything is edited gives the "please edit" toast and does not save.
        edit.findViewById(R.id.text_submit).performClick();
        assertEquals("请编辑您的信息", ShadowToast.getTextOfLatestToast());

        // The age field opens the ruler in a popup window, found as the application's latest
        // popup.
        edit.findViewById(R.id.text_age).performClick();
        View ruler = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Confirming before the ruler was touched gives the "not chosen yet" toast.
        ruler.findViewById(R.id.text_confirm).performClick();
        assertEquals("您还未选择", ShadowToast.getTextOfLatestToast());
        ((RulerView) ruler.findViewById(R.id.rulerView)).setFirstScale(3.5f);
        long t = SystemClock.uptimeMillis(); // the finger lifts at 35
        // Down and up at the same point and time make a tap with no drag, after which the ruler's
        // value is confirmed.
        ruler.findViewById(R.id.rulerView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        ruler.findViewById(R.id.rulerView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 10, 0));
        ruler.findViewById(R.id.text_confirm).performClick();
        assertEquals("35", ((TextView) edit.findViewById(R.id.text_age)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_nick_name)).setText("阿明");
        edit.findViewById(R.id.text_submit).performClick();

        // Saving waits for the server's answer, and the edit screen finishes only after it.
        TestSupport.waitFor(edit::isFinishing);
        UserInfo stored = new UserInfoOperator().getUserById(id);
        assertEquals("阿明", stored.getNickName());
        assertEquals(35, stored.getAge());
        // The server's copy of the user data holds the new nickname under userInfo.
        assertEquals("阿明", server.userData(id).getJSONObject("userInfo").getString("nickName"));
    }
}
