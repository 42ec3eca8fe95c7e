/*
 * Tests for the custom-food form. Each test starts the test server and logs a user in first.
 * open() builds the form from the intent that its startForResult sends with request code 1010. On
 * commit, the form either defines a new food on the server or returns a known one, and the tests
 * read the returned RecognizeResult from the activity's result intent. Helper lookups reach into
 * the form's ingredient rows by index.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hoserver.HoServer;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.recognize.RecognizeResult;

import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomeFoodActivityTest {
    /**
     * A fresh server for each test, stopped in tearDown so that no port or state carries over.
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

    private static CustomeFoodActivity open() {
        return Robolectric.buildActivity(CustomeFoodActivity.class,
                started(Activity.class, a -> CustomeFoodActivity.startForResult(a, new RecognizeResult(), 1010))).setup().get();
    }

    /**
     * Each ingredient row added to add_material_layout has its own edit_name, which is read by the
     * row's index i.
     */
    private static EditText material(CustomeFoodActivity a, int i) {
        return ((LinearLayout) a.findViewById(R.id.add_material_layout)).getChildAt(i).findViewById(R.id.edit_name);
    }

    private static RecognizeResult result(CustomeFoodActivity a) {
        // Null if the activity has set no result yet, so callers read it only after the form
        // finishes.
        return (RecognizeResult) shadowOf(a).getResultIntent().getSerializableExtra(CustomeFoodActivity.CUSTOME_FOOD_RESULT_KEY);
    }

    @Test
    public void newFoodIsDefinedOnTheServerAndReturned() throws Exception {
        final CustomeFoodActivity custom = open();
        // Committing with an empty name only raises a toast asking for a food name and does not
        // finish.
        custom.findViewById(R.id.text_commit).performClick();
        assertEquals("请输入食物名称", ShadowToast.getTextOfLatestToast());

        EditText name = custom.findViewById(R.id.edit_name);
        name.requestFocus();
        name.setText("燕麦牛奶粥"); // holds the name 牛奶, but no food is called so
        // Moving focus off the name field triggers the lookup; because no food has this name, the
        // nutrient chart stays hidden.
        custom.findViewById(R.id.edit_desc).requestFocus();
        TestSupport.waitFor(() -> custom.findViewById(R.id.chart_layout).getVisibility() == View.GONE);
        ((EditText) custom.findViewById(R.id.edit_desc)).setText("燕麦片加牛奶煮成的粥");
        material(custom, 0).setText("燕麦片");
        material(custom, 1).setText("牛奶");
        custom.findViewById(R.id.text_commit).performClick();
        TestSupport.waitFor(custom::isFinishing);
        RecognizeResult food = result(custom);
        // A newly defined food must get an id above 10000, unlike the fixed ids such as 501 that
        // known foods return.
        assertTrue(food.detailId > 10000);
        assertEquals("燕麦牛奶粥", food.displayName);
        assertEquals(1, food.type);
    }

    @Test
    public void knownNameFillsTheFormAndIsReturnedAsIs() throws Exception {
        final CustomeFoodActivity custom = open();
        EditText name = custom.findViewById(R.id.edit_name);
        name.requestFocus();
        // A known dish name, so the form is filled in from the server's record for food 501.
        name.setText("番茄炒蛋");
        custom.findViewById(R.id.edit_desc).requestFocus();
        TestSupport.waitFor(() -> "鸡蛋".equals(material(custom, 1).getText().toString()));
        assertEquals("番茄", material(custom, 0).getText().toString());
        assertEquals("番茄与鸡蛋同炒，少油少糖更适合控糖。", ((EditText) custom.findViewById(R.id.edit_desc)).getText().toString());
        // 5.6 g of fat per 100 g x 9 kcal/g = 50.4.
        assertEquals("50.4", ((TextView) custom.findViewById(R.id.text_fat_cal)).getText().toString());

        custom.findViewById(R.id.text_commit).performClick();
        // A known food finishes at once, with no wait, because nothing has to be created on the
        // server.
        assertTrue(custom.isFinishing());
        assertEquals(501, result(custom).detailId);
    }
}
