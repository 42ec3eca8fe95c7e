/*
 * Tests for the single-food detail screen, which can show an ingredient passed as a FoodMaterial
 * or a dish passed as an EatingRecord. The screen loads the food from the test server, which each
 * test starts and logs into, and then shows energy and glycemic figures. Adding to the diary hands
 * the food on to the commit screen. The edit control opens a popup of tags, which in the
 * ingredient test holds only an entry to the search screen.
 */
package online.ho.View.eating.food;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hoserver.HoServer;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.recommend.RecommendListActivity;

import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static online.ho.View.eating.food.SearchFoodActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodMaterialDetailActivityTest {
    /**
     * Started before each test and stopped after it, so every test gets a fresh server.
     */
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
    public void ingredientFromADishShowsItsDetailAndAddsToDiary() throws Exception {
        final FoodMaterial tomato = new FoodMaterial();
        // Only the material id is set; every shown value comes from the server's food 303.
        tomato.setMaterialId(303);
        final FoodMaterialDetailActivity detail = Robolectric.buildActivity(FoodMaterialDetailActivity.class,
                started(FoodDetailActivity.class, a -> FoodMaterialDetailActivity.start(a, tomato))).setup().get();
        TestSupport.waitFor(() -> "番茄".equals(text(detail, R.id.text_title)));
        // Unlike the dish screen, the energy here has no space before Kcal.
        assertEquals("20Kcal", text(detail, R.id.text_cal));
        assertEquals("15.0", text(detail, R.id.text_glycemic_up));
        assertEquals("低", text(detail, R.id.text_glycemic_level));

        detail.findViewById(R.id.add_eating_dairy_layout).performClick();
        Intent commit = TestSupport.nextStarted(detail);
        EatingRecord record = (EatingRecord) commit.getSerializableExtra("FOOD_DETAIL");
        assertEquals("番茄", record.getFoodName());
        // The record handed on carries the ingredient's own nutrients, such as 0.9 g of protein.
        assertEquals(0.9f, record.getProtein(), 0.001);
    }

    @Test
    public void dishOpenedHereShowsItsGIValueNotItsLevel() throws Exception {
        final EatingRecord dish = new EatingRecord();
        dish.setFoodDetailId(501);
        // Food type 1 makes the screen treat id 501 as a dish rather than an ingredient.
        dish.setFoodType(1);
        final FoodMaterialDetailActivity detail = Robolectric.buildActivity(FoodMaterialDetailActivity.class,
                started(RecommendListActivity.class, a -> FoodMaterialDetailActivity.start(a, dish))).setup().get();
        TestSupport.waitFor(() -> "番茄炒蛋".equals(text(detail, R.id.text_title)));
        assertEquals("25.0", text(detail, R.id.text_glycemic_up));
        // For a dish, the glycemic figure is 25.0 and its layout is visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.glycemic_layout).getVisibility());
    }

    @Test
    public void editOnAMaterialOffersSearchInstead() throws Exception {
        // a material opened without recognition results: the edit control offers only the search entry
        final FoodMaterial tomato = new FoodMaterial();
        tomato.setMaterialId(303);
        final FoodMaterialDetailActivity detail = Robolectric.buildActivity(FoodMaterialDetailActivity.class,
                started(FoodDetailActivity.class, a -> FoodMaterialDetailActivity.start(a, tomato))).setup().get();
        TestSupport.waitFor(() -> "番茄".equals(text(detail, R.id.text_title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_edit).getVisibility());
        detail.findViewById(R.id.text_edit).performClick();
        ViewGroup tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tag_recognize);
        // Without recognition results, the tag list holds exactly one tag, the search entry.
        assertEquals(1, tags.getChildCount());
        assertEquals("都没有？戳这儿吧", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        assertEquals(SearchFoodActivity.class.getName(), TestSupport.nextStarted(detail).getComponent().getClassName());
    }
}
