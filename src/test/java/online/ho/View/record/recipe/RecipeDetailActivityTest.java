/*
 * Runs RecipeDetailActivity under Robolectric against a local test server with a logged-in user,
 * opening it with a RecipeRecord whose id is 1. The test waits for the step list to fill, then
 * checks the title, the description, the first step, the ingredient names and weights, and the
 * calories from each nutrient. It ends by checking that tapping an ingredient starts
 * FoodMaterialDetailActivity. setUp starts the server before logging in, and tearDown stops it, so
 * each test gets its own server.
 */
package online.ho.View.record.recipe;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hoserver.HoServer;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.eating.food.SearchFoodActivityTest;

import static online.ho.View.eating.food.SearchFoodActivityTest.rows;
import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        SearchFoodActivityTest.login(server);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void recipeShowsIngredientsStepsAndNutrients() throws Exception {
        RecipeRecord row = new RecipeRecord(); // a dish of the day's recipe list, as RecipeListAdapter hands it on
        row.setRecipedId(1);
        row.setEnergy(215);
        row.setRecipeType(1);
        // The intent is built by calling RecipeDetailActivity.start through the started helper, so
        // the extras are the ones the real entry point puts in rather than ones written by hand
        // here.
        final Activity detail = Robolectric.buildActivity(RecipeDetailActivity.class,
                started(Activity.class, a -> RecipeDetailActivity.start(a, row))).setup().get();
        final RecyclerView steps = detail.findViewById(R.id.step_list);
        // Three step rows mean the recipe has come back from the server and been bound; every view
        // checked below fills only after that.
        TestSupport.waitFor(() -> steps.getChildCount() == 3);
        assertEquals("番茄炒蛋", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
        assertEquals("少油少糖的番茄炒蛋。", ((TextView) detail.findViewById(R.id.text_desc)).getText().toString());
        assertEquals("步骤1.  番茄切块，鸡蛋打散。", rows(steps, R.id.item_title).get(0));
        RecyclerView materials = detail.findViewById(R.id.material_list);
        assertEquals("[番茄, 鸡蛋]", rows(materials, R.id.item_name).toString());
        assertEquals("[300g, 100g]", rows(materials, R.id.item_weight).toString());
        // 14 g fat x 9, 13 g protein and 10 g carbohydrate x 4
        assertEquals("126.0", ((TextView) detail.findViewById(R.id.text_fat_cal)).getText().toString());
        assertEquals("52.0", ((TextView) detail.findViewById(R.id.text_protein_cal)).getText().toString());
        assertEquals("40.0", ((TextView) detail.findViewById(R.id.text_carbohydrate_cal)).getText().toString());

        // Index 1 is the second ingredient row, and the click goes on its name view; nextStarted
        // reads the intent the detail screen launched in response.
        materials.getChildAt(1).findViewById(R.id.item_name).performClick();
        assertEquals(FoodMaterialDetailActivity.class.getName(), TestSupport.nextStarted(detail).getComponent().getClassName());
    }
}
