/*
 * Tests MainActivity's bottom tabs after a real login against the local server. setUp registers an
 * account, logs in through LoginActivity and builds MainActivity from the intent the login
 * launched. Each tab click must select its tab view and put the expected fragment class, holding
 * one known view of its layout, into the main container. Another test double-taps the personal
 * tab's tool view and checks the server switch in NetManager's static fields, which are restored
 * afterwards.
 */
package online.ho.View.start;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hoserver.HoServer;
import online.ho.Model.network.NetManager;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.EatingFragment;
import online.ho.View.personal.PersonalFragment;
import online.ho.View.personal.login.LoginActivity;
import online.ho.View.personal.login.LoginActivityTest;
import online.ho.View.record.RecordFragment;
import online.ho.View.socialcircle.EncyclopediaFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HoServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Permissions are granted before any activity is built.
        TestSupport.grantPermissions();
        server.register("13800000004", "secret4");
        LoginActivity login = LoginActivityTest.openLogin();
        LoginActivityTest.logIn(login, "13800000004", "secret4");
        main = Robolectric.buildActivity(MainActivity.class, LoginActivityTest.next(login)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Clicks a tab, checks that the tab view became selected, and returns whatever fragment then
     * occupies main_container.
     */
    private Fragment open(int tab) throws Exception {
        main.findViewById(tab).performClick();
        TestSupport.waitFor(() -> true);
        assertTrue(main.findViewById(tab).isSelected());
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void eachTabOpensWithItsLayout() throws Exception {
        // Each pair holds a tab id and a view id that the tab's fragment layout must contain; the
        // order matches the fragments array below.
        int[][] tabs = {{R.id.text_guide_diary, R.id.write_blood_layout}, {R.id.text_guide_circle, R.id.main_recommend_list},
                {R.id.text_guide_personal, R.id.text_tool}, {R.id.text_guide_eating, R.id.text_search}};
        Class<?>[] fragments = {RecordFragment.class, EncyclopediaFragment.class, PersonalFragment.class, EatingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            Fragment f = open(tabs[i][0]);
            assertEquals(fragments[i], f.getClass());
            assertNotNull(f.getView().findViewById(tabs[i][1]));
        }
    }

    @Test
    public void doubleTapOnToolSwitchesServer() throws Exception {
        View tool = open(R.id.text_guide_personal).getView().findViewById(R.id.text_tool);
        // The static url is saved so the finally block can restore it even when an assertion
        // fails, because NetManager's fields outlive this test.
        String url = NetManager.m_url;
        try {
            tool.performClick();
            tool.performClick();
            // Only the value is checked: no request goes to the address the code names.
            assertEquals(1, NetManager.netType);
            assertEquals("http://203.0.113.62:1388/android", NetManager.m_url);
            assertEquals("已切换为内部测试网络", ShadowToast.getTextOfLatestToast());
        } finally {
            // Both static fields are reset here, with netType set back to 0.
            NetManager.m_url = url;
            NetManager.netType = 0;
        }
    }
}
