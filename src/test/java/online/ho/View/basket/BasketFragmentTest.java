/*
 * Exercises BasketFragment hosted in MainActivity against the stub backend. setUp starts the
 * server and logs in through SearchFoodActivityTest's helper, and tearDown stops it. In the test,
 * the fragment loads recommendations, two are picked and saved, and the app must open
 * EatingPlanActivity. The started plan must carry tomorrow's date and a positive menu id.
 */
package online.ho.View.basket;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.food.SearchFoodActivityTest;
import online.ho.View.record.eatPlan.EatingPlanActivity;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BasketFragmentTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SearchFoodActivityTest.login(server);
        AppGlobal.isConnect = true;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void pickedFoodsOfADayAreSavedAndTheBasketOpens() throws Exception {
        // the tab's host: its recommendations come back under MainActivity's name
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Argument 1 leads to a plan for tomorrow, as the date check below asserts.
        BasketFragment basket = (BasketFragment) BasketFragment.newInstance(1);
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, basket).commitNow();
        final RecyclerView rv = basket.getView().findViewById(R.id.recomend_list);
        // Recommendations arrive from the server asynchronously; the wait holds until at least two
        // rows are laid out.
        TestSupport.waitFor(() -> rv.getChildCount() >= 2);
        rv.getChildAt(0).findViewById(R.id.item_select).performClick();
        rv.getChildAt(1).findViewById(R.id.item_select).performClick();
        basket.getView().findViewById(R.id.save_layout).performClick();
        // peek leaves the intent queued, so nextStarted can take it on the next line.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent plan = TestSupport.nextStarted(home);
        assertEquals(EatingPlanActivity.class.getName(), plan.getComponent().getClassName());
        // Tomorrow is the app's current time plus 86400000 ms, one day, in the date-only format.
        String tomorrow = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis() + 86400000L, DateUtils.YMD_FORMAT);
        assertEquals(tomorrow, plan.getStringExtra("DIET_MENU_DATE"));
        assertTrue(plan.getIntExtra("diet_menu_id", 0) > 0);
    }
}
