/*
 * Drives the daily food recommendation screen against a test server in Robolectric. The helper
 * open builds the screen for a day index and waits for its rows. The helper match ticks rows, taps
 * the match button and returns the intent the screen starts next. matchDiet chains the two for
 * other tests. The test checks the recipe screen that follows, the menu stored for today, and that
 * the picked foods come back first and ticked.
 */
package online.ho.View.eating.recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.dietary.DietMenu;
import online.ho.Model.dbms.business.diet.DietMenuOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.food.SearchFoodActivityTest;
import online.ho.View.record.recipe.RecipeListActivity;

import static online.ho.View.eating.food.SearchFoodActivityTest.rows;
import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest {
    /**
     * Test server started before each test and stopped after it.
     */
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logs in against this server through the shared helper from the food search tests, so
        // requests run for a known user.
        SearchFoodActivityTest.login(server);
        // Sets the global connection flag before any screen in a test is built.
        AppGlobal.isConnect = true;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Opens the food picker for a day and waits for at least the given number of rows. */
    static RecyclerView open(int dayIndex, int count) throws Exception {
        RecommendListActivity rec = Robolectric.buildActivity(RecommendListActivity.class,
                started(Activity.class, a -> RecommendListActivity.start(a, dayIndex))).setup().get();
        final RecyclerView rv = rec.findViewById(R.id.recomend_list);
        // Rows appear only after loading, so callers get the list once at least count children are
        // attached.
        TestSupport.waitFor(() -> rv.getChildCount() >= count);
        return rv;
    }

    /** Ticks the first foods of the day and lets the server match them into recipes (type 3); returns the next screen's intent. */
    public static Intent matchDiet(int dayIndex, int count) throws Exception {
        return match(open(dayIndex, count), count);
    }

    /**
     * Precondition: the list shows at least count children, because getChildAt returns null past
     * the end. With count 2, children 0 and 1 are ticked before the match button is tapped.
     */
    static Intent match(RecyclerView rv, int count) throws Exception {
        for (int i = 0; i < count; i++) {
            rv.getChildAt(i).findViewById(R.id.item_select).performClick();
        }
        // The activity is taken from the list's context, which is the activity that inflated it.
        final Activity rec = (Activity) rv.getContext();
        rec.findViewById(R.id.diet_match_layout).performClick();
        // The peek leaves the started intent in place, so nextStarted can still return it.
        TestSupport.waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null);
        return TestSupport.nextStarted(rec);
    }

    @Test
    public void pickedFoodsAreMatchedIntoTheDaysMenu() throws Exception {
        RecyclerView rv = open(0, 2);
        // Titles of the first two rows are read before matching, so the second visit can be
        // compared against them.
        List<String> picked = rows(rv, R.id.text_title).subList(0, 2);
        Intent next = match(rv, 2);
        assertEquals(RecipeListActivity.class.getName(), next.getComponent().getClassName());
        String today = DateUtils.formateCurrentTime("yyyy-MM-dd");
        // Day index 0 is expected to mean today, passed on as a yyyy-MM-dd date.
        assertEquals(today, next.getStringExtra("DIET_MENU_DATE"));
        DietMenu menu = new DietMenuOperator().getDietByDate(AppGlobal.userId, today);
        assertTrue(menu.getDietId() > 0);

        // the picked foods come back first and ticked on the next visit
        RecyclerView again = open(0, 2);
        assertEquals(picked, rows(again, R.id.text_title).subList(0, 2));
        assertTrue(again.getChildAt(0).findViewById(R.id.item_select).isSelected());
    }
}
