/*
 * Checks EatingPlanActivity's food list against the HoServer started before each test, with a user
 * logged in and the app marked connected. A diet is matched first, then today's plan is opened.
 * The test checks the alternating meal-header and food rows, the total calories, the weight and
 * unit text, and the diet stored locally. It then checks where the add and recipe links lead, and
 * that deleting a food changes both the list and what a freshly opened plan shows.
 */
package online.ho.View.record.eatPlan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppGlobal;
import online.ho.Model.dbms.business.diet.DietMenuOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.food.SearchFoodActivity;
import online.ho.View.eating.food.SearchFoodActivityTest;
import online.ho.View.eating.recommend.RecommendListActivityTest;
import online.ho.View.record.recipe.RecipeListActivity;

import static online.ho.View.eating.food.SearchFoodActivityTest.rows;
import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // room for every row of the day
public class EatingPlanActivityTest {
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

    /**
     * Builds the activity from the intent that EatingPlanActivity.start produces and returns its
     * list once the list has exactly the given number of child rows. RecyclerView counts only
     * laid-out children, which is why the class asks for a tall screen.
     */
    static RecyclerView open(String day, int rows) throws Exception {
        Activity plan = Robolectric.buildActivity(EatingPlanActivity.class,
                started(Activity.class, a -> EatingPlanActivity.start(a, 0, day))).setup().get();
        final RecyclerView rv = plan.findViewById(R.id.food_list);
        TestSupport.waitFor(() -> rv.getChildCount() == rows);
        return rv;
    }

    @Test
    public void basketListsThePickedFoodsAndDeletesOne() throws Exception {
        RecommendListActivityTest.matchDiet(0, 2);
        String today = DateUtils.formateCurrentTime("yyyy-MM-dd");
        // The rows alternate: 0 and 2 are meal headers, and 1 and 3 are the food under each.
        final RecyclerView rv = open(today, 4); // two meals, one food each
        Activity plan = (Activity) rv.getContext();
        List<String> names = rows(rv, R.id.text_title);
        assertTrue(names.toString(), names.get(0).endsWith("餐") && names.get(2).endsWith("餐"));
        float total = Float.parseFloat(((TextView) rv.getChildAt(1).findViewById(R.id.text_cal)).getText().toString())
                + Float.parseFloat(((TextView) rv.getChildAt(3).findViewById(R.id.text_cal)).getText().toString());
        // The shown total must be within 2 kcal of the two food rows' calories added together.
        assertEquals(total, Float.parseFloat(((TextView) plan.findViewById(R.id.text_total)).getText().toString()), 2f);
        for (int row : new int[]{1, 3}) { // "/ 200.0 g(1根)": the weight and the number of units it makes
            String weight = ((TextView) rv.getChildAt(row).findViewById(R.id.text_weight)).getText().toString();
            JSONObject food = TestSupport.seed("foods", names.get(row));
            // substring(2) skips the leading "/ " and stops before " g", so "/ 200.0 g(1根)" gives
            // 200.0.
            float grams = Float.parseFloat(weight.substring(2, weight.indexOf(" g")));
            // The unit count is grams divided by the food's seeded unit2g, rounded. With 200 g and
            // unit2g 200 it is 1, giving "(1根)". A count that rounds to 0 drops the bracket.
            long units = Math.round(grams / food.getInt("unit2g"));
            assertEquals("/ " + grams + " g" + (units > 0 ? "(" + units + food.getString("unit") + ")" : ""), weight);
        }
        // Matching the diet must also have stored today's diet locally with a positive id.
        assertTrue(new DietMenuOperator().getDietByDate(AppGlobal.userId, today).getDietId() > 0);

        rv.getChildAt(0).findViewById(R.id.text_add).performClick();
        assertEquals(SearchFoodActivity.class.getName(), TestSupport.nextStarted(plan).getComponent().getClassName());
        plan.findViewById(R.id.look_up_recipe).performClick();
        assertEquals(RecipeListActivity.class.getName(), TestSupport.nextStarted(plan).getComponent().getClassName());

        // Deleting the first food leaves that meal with no food, and the list drops from four rows
        // to two.
        rv.getChildAt(1).findViewById(R.id.item_delete).performClick();
        TestSupport.waitFor(() -> rv.getChildCount() == 2);
        assertFalse(rows(rv, R.id.text_title).contains(names.get(1)));
        // A new screen opened for the same day must list the same rows.
        assertEquals(rows(rv, R.id.text_title), rows(open(today, 2), R.id.text_title)); // the server kept the delete
    }
}
