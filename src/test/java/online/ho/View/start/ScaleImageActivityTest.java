/*
 * Checks that tapping a food's picture in the commit list opens ScaleImageActivity with that
 * picture's file path, and that tapping the full-screen photo closes it again. The picture is a
 * small PNG written to the app's cache directory and set as the meal record's icon URL, so it
 * loads from a local file. The commit screen is built from the intent that FoodDetailActivity
 * starts. A server is started before each test and stopped after it.
 */
package online.ho.View.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.eating.food.FoodDetailActivity;

import static online.ho.View.eating.food.FoodCommitActivityTest.food;
import static online.ho.View.eating.food.SearchFoodActivityTest.started;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScaleImageActivityTest {
    private hoserver.HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void tappedFoodPictureOpensFullScreenAndClosesOnTap() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meal.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 40x30 bitmap is enough, since the test checks only the path handed on and
            // that a drawable appears.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final EatingRecord meal = food(501, "番茄炒蛋", 86, 5.2f, 5.6f, 4.0f);
        meal.setIconUrl(png.getPath());
        FoodCommitActivity commit = Robolectric.buildActivity(FoodCommitActivity.class,
                started(FoodDetailActivity.class, a -> FoodCommitActivity.start(a, meal))).setup().get();
        View icon = ((RecyclerView) commit.findViewById(R.id.food_list)).getChildAt(0).findViewById(R.id.icon_result);
        // A DOWN followed by an UP at the same point makes a tap; only after the UP does the view
        // run its click handling.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The intent the commit screen launched in answer to the tap.
        Intent next = TestSupport.nextStarted(commit);
        assertEquals(png.getPath(), next.getStringExtra("IMAGE_PATH"));

        final ScaleImageActivity image = Robolectric.buildActivity(ScaleImageActivity.class, next).setup().get();
        final ImageView photo = image.findViewById(R.id.photo_view);
        // The photo is loaded after setup, so the test waits for a drawable before tapping.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        photo.performClick();
        TestSupport.waitFor(image::isFinishing);
    }
}
