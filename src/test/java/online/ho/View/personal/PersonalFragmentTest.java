/*
 * Covers the personal tab of the main screen. The first test stores a local user, opens the tab,
 * and taps each tool in the list and the account header to check which screen each one starts. It
 * then stores a profile with a height and checks that the first item carries it along. The second
 * test logs in a freshly registered user through the login screens and checks that, with no
 * profile stored, the first item opens the gender step of the profile wizard. clickItem scrolls,
 * waits for the row's holder, taps it and returns the started intent.
 */
package online.ho.View.personal;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.personal.account.AccountDetailActivity;
import online.ho.View.personal.history.EatingHistoryActivity;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.personal.login.LoginActivityTest;
import online.ho.View.personal.record.PersonalDataActivity;
import online.ho.View.personal.schema.EditGenderActivity;
import online.ho.View.personal.schema.HealthBaseInfoActivity;
import online.ho.View.personal.setting.SettingActivity;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {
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
    public void listItemsAndAccountOpenTheirScreens() throws Exception {
        // The global user id and the stored user row share id 7, so the header can show this
        // nickname.
        AppGlobal.userId = 7;
        UserInfo user = new UserInfo();
        user.setUserId(7);
        user.setNickName("小红");
        new UserInfoOperator().updateUser(user);
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.text_guide_personal).performClick();
        // The tab's views are created after the tap, so the test waits for the list and then for
        // the nickname to be shown.
        TestSupport.waitFor(() -> main.findViewById(R.id.recyle_personal_tools) != null);
        TestSupport.waitFor(() -> "小红".equals(((TextView) main.findViewById(R.id.text_user_name)).getText().toString()));
        RecyclerView list = main.findViewById(R.id.recyle_personal_tools);
        // Expected screens by list position, 0 to 4. Position 0 opens EditGenderActivity while no
        // profile is stored for the user.
        Class<?>[] opens = {EditGenderActivity.class, PersonalDataActivity.class, RecommendListActivity.class,
                EatingHistoryActivity.class, SettingActivity.class};
        for (int i = 0; i < opens.length; i++) {
            assertEquals(opens[i].getName(), clickItem(main, list, i).getComponent().getClassName());
        }
        // The account header opens the account detail screen.
        main.findViewById(R.id.user_info_layout).performClick();
        assertEquals(AccountDetailActivity.class.getName(), TestSupport.nextStarted(main).getComponent().getClassName());

        // Once a profile is stored, "我的饮食目标" opens the calorie target with it.
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(7);
        info.setHeight(170);
        new BaseInfoOperator().updateBaseInfo(info);
        // The pause and resume give the activity a resume after the profile was stored.
        controller.pause().resume();
        // A one-slot array lets the lambda keep the last intent it got, since captured locals must
        // be effectively final.
        Intent[] next = new Intent[1];
        // Item 0 is tapped again on each retry until its intent holds the stored profile with
        // height 170. Each retry takes one started intent.
        TestSupport.waitFor(() -> (next[0] = clickItem(main, list, 0)).hasExtra("HealthBaseInfoActivity")
                && ((UserBaseInfo) next[0].getSerializableExtra("HealthBaseInfoActivity")).getHeight() == 170);
    }

    @Test
    public void newUsersDietTargetOpensTheProfileWizard() throws Exception {
        server.register("13800000071", "secret7");
        LoginActivity login = LoginActivityTest.openLogin();
        LoginActivityTest.logIn(login, "13800000071", "secret7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, LoginActivityTest.next(login)).setup().get();
        // the start's sync, then its profile query and target request: a user with no height or weight gets no target
        TestSupport.waitFor(() -> new UserInfoOperator().getUserById(AppGlobal.userId).getUserDataVersion() == 1);
        // Forty rounds of 50 ms, about 2 s, in which work posted to the main looper runs between
        // sleeps, so the profile query and target request can finish before the check.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A user registered without height or weight ends up with no stored profile.
        assertNull(new BaseInfoOperator().getInfoByUserId(AppGlobal.userId));
        main.findViewById(R.id.text_guide_personal).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.recyle_personal_tools) != null);
        assertEquals(EditGenderActivity.class.getName(),
                clickItem(main, main.findViewById(R.id.recyle_personal_tools), 0).getComponent().getClassName());
    }

    /** Scrolls the list to the item, as the user does, taps it and returns the screen it starts. */
    private static Intent clickItem(MainActivity main, RecyclerView list, int position) throws Exception {
        // The list only creates holders for positions it lays out, so the item is scrolled into
        // view first. findViewHolderForAdapterPosition returns null until that layout has
        // happened.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_personal_layout).performClick();
        return TestSupport.nextStarted(main);
    }
}
