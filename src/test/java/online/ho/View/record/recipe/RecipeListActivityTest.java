/*
 * Tests RecipeListActivity, the screen holding a day's menu, against a local server with a
 * logged-in user and the connection flag set. The first test opens the list from a diet-matching
 * intent and checks the meal headers and one dish's calories per 100 g. It then opens that dish,
 * deletes it, saves, expects a return to MainActivity, and reopens the same intent to find the
 * saved menu shown without the bottom bar. The second test asks for tomorrow, which has no menu,
 * and expects a redirect to RecommendListActivity. Both reach the screen through open, which waits
 * until the list has loaded.
 */
package online.ho.View.record.recipe;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.food.SearchFoodActivityTest;
import online.ho.View.eating.recommend.RecommendListActivity;
import online.ho.View.eating.recommend.RecommendListActivityTest;
import online.ho.View.start.MainActivity;

import static online.ho.View.eating.food.SearchFoodActivityTest.rows;
import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the day
public class RecipeListActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SearchFoodActivityTest.login(server);
        // The static connection flag is set after login, so the list is built while the app holds
        // itself online.
        AppGlobal.isConnect = true;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Returns the list only once it has at least five child views, so callers read rows that are
     * already bound; the owning activity is reached later through the RecyclerView's context.
     */
    private static RecyclerView open(Intent intent) throws Exception {
        Activity list = Robolectric.buildActivity(RecipeListActivity.class, intent).setup().get();
        final RecyclerView rv = list.findViewById(R.id.recipe_list_rv);
        TestSupport.waitFor(() -> rv.getChildCount() >= 5);
        return rv;
    }

    @Test
    public void daysRecipesAreMadeFromPickedFoodsTrimmedAndSaved() throws Exception {
        // The intent for a generated day comes from RecommendListActivityTest.matchDiet, and the
        // same intent is reused at the end to reopen the saved day.
        Intent intent = RecommendListActivityTest.matchDiet(0, 2);
        final RecyclerView rv = open(intent);
        final RecipeListActivity list = (RecipeListActivity) rv.getContext();
        assertEquals(View.VISIBLE, list.findViewById(R.id.bottom_layout).getVisibility());
        List<String> names = rows(rv, R.id.text_title);
        assertTrue(names.toString(), names.contains("早餐") && names.contains("午餐") && names.contains("晚餐"));
        // a dish opens its recipe
        int dish = names.indexOf("午餐") + 1;
        // The expected value is worked out from the server's seed data for the dish of that name,
        // so test and screen use the same numbers.
        JSONObject recipe = TestSupport.seed("recipes", names.get(dish));
        double grams = 0;
        for (int i = 0; i < recipe.getJSONArray("materials").length(); i++) {
            grams += recipe.getJSONArray("materials").getJSONObject(i).getDouble("amount");
        }
        // Worked example: 300 kcal over 400 g of materials gives 300 × 1000 / 400 = 750, which is
        // rounded and then integer-divided by 10 to give 75, the kcal per 100 g.
        assertEquals((int) Math.round(recipe.getDouble("energy") * 1000 / grams) / 10 + "", // kcal per 100 g of the dish
                ((TextView) rv.getChildAt(dish).findViewById(R.id.text_cal)).getText().toString());
        rv.getChildAt(dish).performClick();
        Intent detail = TestSupport.nextStarted(list);
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole RecipeRecord under the "RECIPE" key, and its name
        // must match the tapped row.
        assertEquals(names.get(dish), ((RecipeRecord) detail.getSerializableExtra("RECIPE")).getName());

        // Deletion shows up asynchronously, so the test waits until the title count falls below
        // the count taken before the click.
        rv.getChildAt(dish).findViewById(R.id.item_delete).performClick();
        final int before = names.size();
        TestSupport.waitFor(() -> rows(rv, R.id.text_title).size() < before);
        // names is the snapshot taken before deletion, so removing the same index yields the dish
        // that was deleted.
        final String gone = names.remove(dish);
        assertFalse(rows(rv, R.id.text_title).contains(gone));
        // Saving must raise the success toast and then go back to MainActivity.
        list.findViewById(R.id.text_save).performClick();
        TestSupport.waitFor(() -> "食谱保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(list).getComponent().getClassName());

        // the saved menu comes back as it was saved, with no refresh or save bar
        RecyclerView again = open(intent);
        // On reopening, the stored menu is shown with bottom_layout GONE, unlike the VISIBLE bar
        // on a freshly generated day.
        assertEquals(View.GONE, ((Activity) again.getContext()).findViewById(R.id.bottom_layout).getVisibility());
        assertFalse(rows(again, R.id.text_title).contains(gone));
        // rv still belongs to the first activity, after the deletion, so its row count is the
        // count that was saved.
        assertEquals(rows(rv, R.id.text_title).size(), rows(again, R.id.text_title).size());
    }

    @Test
    public void aDayWithNoMenuSendsTheUserToPickFoods() throws Exception {
        // Tomorrow is the current time plus 86,400,000 ms, which is one day, formatted as
        // year-month-day; no menu exists for that date.
        String tomorrow = DateUtils.formateTimeStamp(DateUtils.getCurrentMillis() + 86400000L, DateUtils.YMD_FORMAT);
        final Activity list = Robolectric.buildActivity(RecipeListActivity.class,
                started(Activity.class, a -> RecipeListActivity.start(a, 0, tomorrow))).setup().get();
        // The test waits until any activity is started, then checks which one it was.
        TestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(RecommendListActivity.class.getName(), TestSupport.nextStarted(list).getComponent().getClassName());
    }
}
