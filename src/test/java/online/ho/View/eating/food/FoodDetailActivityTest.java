/*
 * Tests for the dish detail screen, opened as if from a search match. Each test starts the server
 * and logs in, and then the screen loads the food by its id. It shows name, energy, calories split
 * by nutrient, ingredient rows and an expandable nutrition table. From there, a material row opens
 * the ingredient detail and the diary button opens the commit screen with the food as a serialized
 * EatingRecord. An id the server does not know leaves the loading layout in its empty state.
 */
package online.ho.View.eating.food;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sn.library.view.loading.LoadingLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hoserver.HoServer;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.recognize.RecognizeResult;

import static online.ho.View.eating.food.SearchFoodActivityTest.rows;
import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static online.ho.View.eating.food.SearchFoodActivityTest.text;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FoodDetailActivityTest {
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

    /** A search match as SearchFoodActivity hands it on. */
    static List<RecognizeResult> match(int foodId, int type) {
        // Only the id and type are set here; type 1 is the value used for dishes in these tests.
        RecognizeResult r = new RecognizeResult();
        r.detailId = foodId;
        r.type = type;
        // The single match is wrapped in a mutable ArrayList rather than the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(r));
    }

    @Test
    public void dishDetailShowsNutrientsIngredientsAndAddsToDiary() throws Exception {
        final FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class,
                started(SearchFoodActivity.class, a -> FoodDetailActivity.start(a, match(501, 1), 0, 0))).setup().get();
        final RecyclerView materials = detail.findViewById(R.id.material_list);
        // The ingredient rows arrive with the server's answer, so the test waits for both of them.
        TestSupport.waitFor(() -> materials.getChildCount() == 2);
        assertEquals("番茄炒蛋", text(detail, R.id.text_title));
        assertEquals("86 Kcal", text(detail, R.id.text_cal));
        assertEquals("[番茄, 鸡蛋]", rows(materials, R.id.text_title).toString());
        // energy from fat (9 kcal/g), protein and carbohydrate (4 kcal/g) in 100 g
        assertEquals("50.4", text(detail, R.id.text_fat_cal));
        // Protein 5.2 g x 4 = 20.8, and carbohydrate 4.0 g x 4 = 16.0.
        assertEquals("20.8", text(detail, R.id.text_protein_cal));
        assertEquals("16.0", text(detail, R.id.text_carbohydrate_cal));

        final RecyclerView nutrition = detail.findViewById(R.id.nutrition_list);
        // The titles include a header row first and a last row with an empty title, which is the
        // expand toggle.
        assertEquals("[营养元素, 热量, 蛋白质, 脂肪, 碳水化合物, GI值, 钠, ]", rows(nutrition, R.id.text_title).toString());
        nutrition.getChildAt(nutrition.getChildCount() - 1).performClick();
        // After the toggle is clicked, a row's value reads as the collapse label, which shows the
        // table is expanded.
        TestSupport.waitFor(() -> rows(nutrition, R.id.text_value).contains("收起"));

        materials.getChildAt(0).performClick();
        Intent material = TestSupport.nextStarted(detail);
        assertEquals(FoodMaterialDetailActivity.class.getName(), material.getComponent().getClassName());

        detail.findViewById(R.id.add_eating_dairy_layout).performClick();
        Intent commit = TestSupport.nextStarted(detail);
        assertEquals(FoodCommitActivity.class.getName(), commit.getComponent().getClassName());
        // The commit screen receives the food under FOOD_DETAIL with its per-100 g energy of 86
        // kcal.
        EatingRecord record = (EatingRecord) commit.getSerializableExtra("FOOD_DETAIL");
        assertEquals(501, record.getFoodDetailId());
        assertEquals(86f, record.getEnergy(), 0.01);
    }

    @Test
    public void unknownFoodShowsTheEmptyState() throws Exception {
        final FoodDetailActivity detail = Robolectric.buildActivity(FoodDetailActivity.class,
                started(SearchFoodActivity.class, a -> FoodDetailActivity.start(a, match(9999, 1), 0, 0))).setup().get();
        final LoadingLayout status = detail.findViewById(R.id.commonLoadingLayout);
        // The empty state counts as shown once the layout has added a status view and hidden its
        // first child.
        TestSupport.waitFor(() -> status.getChildCount() > 1 && status.getChildAt(0).getVisibility() == View.GONE);
    }
}
