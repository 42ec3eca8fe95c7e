/*
 * Checks the recipe recommendation screen under Robolectric, with a user logged in on a server
 * started for each test. Picks taken from two meals are saved, and they open the eating plan that
 * holds them. A pick made under the second day tile opens the plan on tomorrow's date. Each test
 * builds the screen from the intent RecommendActivity.start produces, as returned by
 * SearchFoodActivityTest.started, and reads list titles with rows.
 */
package online.ho.View.eating.recommend;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import hoserver.HoServer;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.food.SearchFoodActivityTest;
import online.ho.View.record.eatPlan.EatingPlanActivity;

import static online.ho.View.eating.food.SearchFoodActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logging in first gives the saves a user to belong to.
        SearchFoodActivityTest.login(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void mealByMealPicksAreSavedToTheBasket() throws Exception {
        final RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class,
                SearchFoodActivityTest.started(Activity.class, RecommendActivity::start)).setup().get();
        final RecyclerView rv = rec.findViewById(R.id.recomend_list);
        rec.findViewById(R.id.text_brekfast).performClick(); // the meal of the hour is shown first
        TestSupport.waitFor(() -> rv.getChildCount() >= 2);
        // The first breakfast title is copied into its own list, which the dinner pick is added to
        // below.
        List<String> picked = new ArrayList<>(rows(rv, R.id.text_title).subList(0, 1));
        rv.getChildAt(0).findViewById(R.id.item_select).performClick();
        rec.findViewById(R.id.text_dinner).performClick();
        // The list has changed over to dinner once breakfast's first title is gone, so its first
        // row is then a different food.
        TestSupport.waitFor(() -> !rows(rv, R.id.text_title).contains(picked.get(0)));
        picked.add(rows(rv, R.id.text_title).get(0));
        rv.getChildAt(0).findViewById(R.id.item_select).performClick();
        TextView total = rec.findViewById(R.id.total_cal);
        // The sum is parsed as a float; the raw text is the failure message, so a non-number shows
        // what was displayed.
        assertTrue(total.getText().toString(), Float.parseFloat(total.getText().toString()) > 0);

        rec.findViewById(R.id.save_layout).performClick();
        // peek leaves the intent in place, so nextStarted below still returns it.
        TestSupport.waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null);
        assertEquals("餐单已同步", ShadowToast.getTextOfLatestToast());
        Intent basket = TestSupport.nextStarted(rec);
        assertEquals(EatingPlanActivity.class.getName(), basket.getComponent().getClassName());
        // the basket holds the two picked foods
        Activity plan = Robolectric.buildActivity(EatingPlanActivity.class, basket).setup().get();
        final RecyclerView foods = plan.findViewById(R.id.food_list);
        TestSupport.waitFor(() -> foods.getChildCount() >= 3);
        // containsAll holds whatever the order or extra rows of the plan list.
        assertTrue(rows(foods, R.id.text_title).containsAll(picked));
    }

    /** Recipes saved for the second day tile open the plan screen on tomorrow's date. */
    @Test
    public void recipesSavedForTomorrowOpenTomorrowsPlan() throws Exception {
        final RecommendActivity rec = Robolectric.buildActivity(RecommendActivity.class,
                SearchFoodActivityTest.started(Activity.class, RecommendActivity::start)).setup().get();
        final RecyclerView rv = rec.findViewById(R.id.recomend_list);
        // The second day tile is chosen before the meal, so the pick belongs to tomorrow.
        rec.findViewById(R.id.day2_layout).performClick();
        rec.findViewById(R.id.text_brekfast).performClick();
        TestSupport.waitFor(() -> rv.getChildCount() >= 2);
        rv.getChildAt(0).findViewById(R.id.item_select).performClick();
        rec.findViewById(R.id.save_layout).performClick();
        TestSupport.waitFor(() -> shadowOf(rec).peekNextStartedActivity() != null);
        Intent plan = TestSupport.nextStarted(rec);
        assertEquals(EatingPlanActivity.class.getName(), plan.getComponent().getClassName());
        // Tomorrow is the current time plus 86,400,000 ms, formatted as yyyy-MM-dd, the form the
        // extra carries.
        assertEquals(DateUtils.formateTimeStamp(DateUtils.getCurrentMillis() + 24 * 60 * 60 * 1000, "yyyy-MM-dd"),
                plan.getStringExtra("DIET_MENU_DATE"));
    }
}
