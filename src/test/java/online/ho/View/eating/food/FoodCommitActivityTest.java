/*
 * Tests for the meal commit screen, where chosen foods are weighed and saved. Each open() call
 * adds one food, and the shown foods accumulate in the RcgnzMngr singleton list, so a second open
 * shows both rows. Weights change through a popup ruler that is dragged one step at a time; only
 * confirm applies the new weight. Committing writes the foods to the local diary for today,
 * uploads them to the test server, marks them reported and opens the eating history. The expected
 * calories assume the default 150 g.
 */
package online.ho.View.eating.food;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import hoserver.HoServer;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.DateUtils;
import online.ho.View.eating.recognize.RecognizeFoodActivity;
import online.ho.View.personal.history.EatingHistoryActivity;

import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FoodCommitActivityTest {
    /**
     * Started in setUp and stopped in tearDown; the upload test also reads the data this server
     * holds for the user.
     */
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A food as the detail screens hand it on: values per 100 g, no weight yet. */
    public static EatingRecord food(int id, String name, float kcal, float protein, float fat, float carb) {
        // The weight is left unset, so the commit screen applies its 150 g default.
        EatingRecord r = new EatingRecord();
        r.setFoodDetailId(id);
        r.setFoodName(name);
        r.setEnergy(kcal);
        r.setProtein(protein);
        r.setFat(fat);
        r.setCarbohydrate(carb);
        return r;
    }

    /**
     * The caller's class is part of the setup: each start() call is made from an activity of class
     * from, and the resulting intent builds the commit screen.
     */
    private static FoodCommitActivity open(Class<? extends android.app.Activity> from, EatingRecord record) {
        return Robolectric.buildActivity(FoodCommitActivity.class,
                started(from, a -> FoodCommitActivity.start(a, record))).setup().get();
    }

    private static PopupWindow openWeightWindow(RecyclerView list, int row) {
        list.getChildAt(row).findViewById(R.id.text_modify).performClick();
        // The popup is not found through the view tree; Robolectric's application shadow records
        // the latest popup that was shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Moves the weight window's ruler one step up. */
    private static PopupWindow scrollWeightUp(PopupWindow pop) {
        View ruler = pop.getContentView().findViewById(R.id.rulerView);
        // The private tickSpacing field times 10 is the distance of one major step on the ruler.
        float step = (float) ReflectionHelpers.getField(ruler, "tickSpacing") * 10;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        // Dragging left by one step moves the ruler's value up by one step; the tests below expect
        // 50 g per step.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500 - step, 10, 0));
        return pop;
    }

    @Test
    public void twoFoodsAreWeighedSavedUploadedAndTheDiaryOpens() throws Exception {
        final int userId = SearchFoodActivityTest.login(server);
        FoodCommitActivity first = open(FoodDetailActivity.class, food(501, "番茄炒蛋", 86, 5.2f, 5.6f, 4.0f));
        // Continuing from the first food goes back to recognition so the user can add more.
        first.findViewById(R.id.text_continue).performClick();
        assertEquals(RecognizeFoodActivity.class.getName(), TestSupport.nextStarted(first).getComponent().getClassName());

        // A second screen started with rice already shows two rows, because the tomato-and-egg
        // dish from the first open is still in the shared list.
        FoodCommitActivity commit = open(FoodMaterialDetailActivity.class, food(101, "米饭", 116, 2.6f, 0.3f, 25.9f));
        RecyclerView list = commit.findViewById(R.id.food_list);
        assertEquals(2, list.getChildCount());
        TextView total = commit.findViewById(R.id.total_heat);
        assertEquals("总摄入热量：303 Kcal", total.getText().toString()); // 150 g each: 129 + 174
        // no weight yet: 150 g, so 150 / 100 x 116 kcal; the ruler moves it one step of 50 g up
        scrollWeightUp(openWeightWindow(list, 1)).getContentView().findViewById(R.id.text_confirm).performClick();
        // Rice at 200 g is 2 x 116 = 232 kcal, and 129 + 232 = 361.
        assertEquals("总摄入热量：361 Kcal", total.getText().toString());

        commit.findViewById(R.id.text_commit).performClick();
        // Records are looked up by user and by today's date, formatted as YMD_FORMAT, so they must
        // have been saved with today's time.
        List<EatingRecord> saved = new EatingRecordOperator().getRecordByDate(userId,
                DateUtils.formateTimeStamp(System.currentTimeMillis(), DateUtils.YMD_FORMAT));
        assertEquals(2, saved.size());
        // Saved in list order: the dish at 150 g (1.5 x 86 = 129 kcal), then the rice at 200 g.
        assertEquals(150, saved.get(0).getWeight());
        assertEquals(129f, saved.get(0).getCal(), 0.01);
        assertEquals(200, saved.get(1).getWeight());
        assertEquals(232f, saved.get(1).getCal(), 0.01);

        // The upload is asynchronous: first the server holds both records, then the local copies
        // stop counting as unreported.
        TestSupport.waitFor(() -> server.userData(userId).optJSONArray("foodEatRecords").length() == 2);
        TestSupport.waitFor(() -> new EatingRecordOperator().getUnReportRecords(userId).isEmpty());
        Intent diary = TestSupport.nextStarted(commit);
        assertEquals(EatingHistoryActivity.class.getName(), diary.getComponent().getClassName());
    }

    /** Cancel, a tap outside and back close the weight window without its new weight and undim the screen; back then leaves. */
    @Test
    public void closingTheWeightWindowWithoutConfirmKeepsTheWeight() throws Exception {
        SearchFoodActivityTest.login(server);
        FoodCommitActivity commit = open(FoodMaterialDetailActivity.class, food(101, "米饭", 116, 2.6f, 0.3f, 25.9f));
        RecyclerView list = commit.findViewById(R.id.food_list);
        // The same object the screen edits, so the asserts below see weight changes directly.
        EatingRecord rice = RcgnzMngr.GetInstance().getEatingRecord().get(0);

        // Cancel after moving the ruler must leave 150 g and 1.5 x 116 = 174 kcal.
        scrollWeightUp(openWeightWindow(list, 0)).getContentView().findViewById(R.id.text_cancel).performClick();
        assertEquals(150, rice.getWeight());
        assertEquals(174f, rice.getCal(), 0.01);

        PopupWindow pop = scrollWeightUp(openWeightWindow(list, 0));
        // The screen behind an open weight window is dimmed to half opacity.
        assertEquals(0.5f, commit.getWindow().getAttributes().alpha, 0);
        pop.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, -10, -10, 0));
        assertFalse(pop.isShowing());
        assertEquals(1f, commit.getWindow().getAttributes().alpha, 0);
        assertEquals(150, rice.getWeight());

        pop = scrollWeightUp(openWeightWindow(list, 0));
        // The first back press only closes the open window.
        commit.onBackPressed();
        assertFalse(pop.isShowing());
        assertFalse(commit.isFinishing());
        assertEquals(150, rice.getWeight());
        commit.onBackPressed();
        assertTrue(commit.isFinishing());
        // Leaving the screen empties the shared food list, so no chosen food carries over.
        assertTrue(RcgnzMngr.GetInstance().getEatingRecord().isEmpty());
    }

    /** A dish counted in bowls and weighed again in grams shows bowls that match the grams. */
    @Test
    public void weighingInGramsKeepsTheUnitAmountInStep() throws Exception {
        SearchFoodActivityTest.login(server);
        EatingRecord noodles = food(102, "面条", 110, 3.9f, 0.4f, 24.3f);
        noodles.setUnit("碗");
        // One bowl is 200 g, so 200 g starts as 1 bowl.
        noodles.setUnit2g(200);
        noodles.setUnitWeight(1);
        noodles.setWeight(200);
        FoodCommitActivity commit = open(FoodMaterialDetailActivity.class, noodles);
        RecyclerView list = commit.findViewById(R.id.food_list);
        PopupWindow pop = openWeightWindow(list, 0);
        // Switching the window to grams before the ruler moves makes the step change the grams:
        // 200 + 50 = 250 g.
        pop.getContentView().findViewById(R.id.unit_g).performClick();
        scrollWeightUp(pop).getContentView().findViewById(R.id.text_confirm).performClick();
        // 250 / 200 = 1.25 bowls, so the unit amount follows the new grams.
        TestSupport.waitFor(() -> "/ 1.25 碗 (250 g)".equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.text_weight)).getText().toString()));
    }

    @Test
    public void rowsAreTakenOffOneAfterTheOther() throws Exception {
        SearchFoodActivityTest.login(server);
        open(FoodDetailActivity.class, food(501, "番茄炒蛋", 86, 5.2f, 5.6f, 4.0f));
        FoodCommitActivity commit = open(FoodMaterialDetailActivity.class, food(101, "米饭", 116, 2.6f, 0.3f, 25.9f));
        final RecyclerView list = commit.findViewById(R.id.food_list);
        // Unticking row 0 removes the dish, and the rice moves up into position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_select).performClick();
        // The removal updates the list asynchronously, so the test waits until position 0 is bound
        // again and one item remains.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && list.getAdapter().getItemCount() == 1);
        assertEquals("米饭", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_title)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // the row that moved up opens its own food
        Intent detail = TestSupport.nextStarted(commit);
        assertEquals(FoodMaterialDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row that moved up must open rice, not the dish that was removed from its position.
        assertEquals("米饭", ((EatingRecord) detail.getSerializableExtra("FOOD_DETAIL_KEY")).getFoodName());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_select).performClick(); // the row that was second
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(RcgnzMngr.GetInstance().getEatingRecord().isEmpty());
    }
}
