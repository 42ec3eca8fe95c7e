/*
 * Tests AddSportsActivity: picking a sport from a popup list of types served by the local server,
 * entering a duration, and saving a SportRecord to the local DAO store. The record is uploaded
 * when the app is connected. setUp sets the NetManager instance and registers an EventBus Sink, so
 * that open can wait for the type list response before the screen is used; tearDown unregisters
 * the Sink, clears the connection flag and stops the server. The online test checks the calorie
 * scaling and the copy kept on the server. The offline test steps through each validation toast
 * and checks that the record stays unreported.
 */
package online.ho.View.record.sport;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.movement.SportMsgBody;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.network.NetManager;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddSportsActivityTest {
    private HoServer server;
    /**
     * One Sink per test instance; it keeps the last SportTypeResponse posted on the default
     * EventBus.
     */
    private final Sink sink = new Sink();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        NetManager net = new NetManager(RuntimeEnvironment.getApplication());
        net.SetInstance(net); // as HoManager.Init at the start
        // The Sink is registered before any activity is built, so the type response that arrives
        // during open is not missed.
        EventBus.getDefault().register(sink);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(sink);
        // The connection flag is static, so it is cleared to keep one test's state out of the
        // next.
        AppGlobal.isConnect = false;
        server.stop();
    }

    @Test
    public void addsSportOfServerTypeSavesAndUploads() throws Exception {
        // register returns the new user's id; using it as AppGlobal.userId makes the upload land
        // under that user, where userData reads it back.
        AppGlobal.userId = server.register("13800000034", "pw-34");
        AppGlobal.isConnect = true;
        AddSportsActivity act = open();
        pick(act, "游泳");                        // 250 kcal per half hour
        ((EditText) act.findViewById(R.id.text_sport_duration)).setText("45");
        act.findViewById(R.id.bottom_layout).performClick();
        TestSupport.waitFor(act::isFinishing);

        // records reloads from the database, so entry 0 is the single row this test saved.
        SportRecord saved = records().get(0);
        assertEquals(4, saved.getSportId());
        assertEquals(375f, saved.getExpendCalorie(), 0.01f); // 250 / 30 min x 45 min
        assertTrue("the server took it", saved.getIsReport());
        // userData reads the server's own copy for this user, and the first sportInfos entry is
        // the uploaded record.
        JSONObject onServer = server.userData(AppGlobal.userId).getJSONArray("sportInfos").getJSONObject(0);
        assertEquals(45, onServer.getInt("sportDuration"));
        assertEquals(375, onServer.getDouble("expendCalorie"), 0.1);
    }

    @Test
    public void checksInputAndKeepsRecordOffline() throws Exception {
        AppGlobal.userId = 5;
        AddSportsActivity act = open();
        // With nothing chosen, the save tap stops at the first check, the sport type prompt.
        act.findViewById(R.id.bottom_layout).performClick();
        assertEquals("请选择运动类型", ShadowToast.getTextOfLatestToast());
        pick(act, "太极拳");                       // 100 kcal per half hour
        AppGlobal.isConnect = false;              // offline from here
        act.findViewById(R.id.bottom_layout).performClick();
        assertEquals("请输入运动时长", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.text_sport_duration)).setText("0");
        act.findViewById(R.id.bottom_layout).performClick();
        assertEquals("运动时长须大于0", ShadowToast.getTextOfLatestToast());
        assertTrue(records().isEmpty());

        ((EditText) act.findViewById(R.id.text_sport_duration)).setText("20");
        act.findViewById(R.id.bottom_layout).performClick();
        // The offline save finishes during the click itself, so it is checked with no wait.
        assertTrue(act.isFinishing());
        // 100 kcal per 30 min × 20 min = 66.67 kcal.
        assertEquals(66.67f, records().get(0).getExpendCalorie(), 0.01f);
        // The flag stays false because no upload happened while offline.
        assertFalse(records().get(0).getIsReport());
    }

    /**
     * Waits for the type response from the server, then runs pending main-thread work before
     * checking that eight types arrived.
     */
    private AddSportsActivity open() throws Exception {
        AddSportsActivity act = Robolectric.buildActivity(AddSportsActivity.class).setup().get();
        TestSupport.waitFor(() -> sink.types != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, sink.types.typeList.size());
        return act;
    }

    /** Opens the type window and taps the named sport. */
    private void pick(AddSportsActivity act, String name) throws Exception {
        act.findViewById(R.id.type_layout).performClick();
        // The popup's content view is the RecyclerView; it is measured and laid out by hand so
        // that it has child rows to search, and the 2000 px height leaves room for all eight
        // types.
        RecyclerView rv = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        // Every row whose name matches is clicked; the assertion after the loop confirms the
        // choice reached the screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View item = rv.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.item_name)).getText().toString())) {
                item.performClick();
            }
        }
        assertEquals(name, ((TextView) act.findViewById(R.id.text_sport_name)).getText().toString());
    }

    /**
     * detachAll empties the DAO's entity cache, so loadAll returns rows as they now are in the
     * database, including an isReport flag changed by the upload.
     */
    private List<SportRecord> records() {
        MyApplication.getInstance().getDaoSession().getSportRecordDao().detachAll();
        return MyApplication.getInstance().getDaoSession().getSportRecordDao().loadAll();
    }

    /**
     * The subscriber method is public, as EventBus requires; types is volatile because it may be
     * written on another thread than the one polling it in waitFor.
     */
    public static class Sink {
        volatile SportMsgBody.SportTypeResponse types;

        @Subscribe
        public void on(SportMsgBody.SportTypeResponse e) {
            types = e;
        }
    }
}
