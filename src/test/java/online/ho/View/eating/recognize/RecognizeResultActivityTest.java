/*
 * Checks the recognition result screen under Robolectric against a server started for each test.
 * The test saves a white shot and builds one detected box with two candidates. It opens the screen
 * through RecognizeResultActivity.start from a bare activity, with 150 g on the scale. It then
 * switches the box to its second candidate in the popup and records it. setUp starts the server
 * before initialising the app manager, and tearDown stops the server.
 */
package online.ho.View.eating.recognize;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hoserver.HoServer;
import online.ho.Base.AppConfig;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.MultiFoodRecognize;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.Utils.ImageUtils;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.start.MyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecognizeResultActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.grantPermissions();
        HoManager m = HoManager.GetInstance();
        m.SetAppContext(MyApplication.getInstance());
        m.Init();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * foodName and displayName are the same string. The task id is 1, to match the box's task id.
     * energy is in kcal and shows on the row unchanged.
     */
    private static RecognizeResult food(int id, String name, float kcal) {
        RecognizeResult r = new RecognizeResult();
        r.detailId = id;
        r.foodName = r.displayName = name;
        r.energy = kcal;
        r.taskId = 1;
        return r;
    }

    /**
     * Always reads the first child, which is the only box row in this test.
     */
    private static TextView row(RecyclerView rv, int id) {
        return (TextView) rv.getChildAt(0).findViewById(id);
    }

    /**
     * The result screen as a recognised shot opens it: the shot saved as RcgnzMngr.RecoginzePic saves it,
     * one detected box with two candidates, 150 g on the scale.
     */
    @Test
    public void otherCandidateIsPickedAndRecorded() throws Exception {
        Bitmap shot = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.WHITE);
        // The shot is saved before start, so the screen has a picture to cut the box from.
        ImageUtils.saveBitmap(shot);
        MultiFoodRecognize box = new MultiFoodRecognize();
        box.taskId = 1;
        // x 240 and y 320 are the middle of the 480x640 shot.
        box.x = 240;
        box.y = 320;
        box.w = box.h = 200;
        box.resultList = new ArrayList<>(Arrays.asList(food(101, "米饭", 116), food(102, "馒头", 223)));
        Activity recognize = Robolectric.buildActivity(Activity.class).setup().get();
        RecognizeResultActivity.start(recognize, new ArrayList<>(Arrays.asList(box)), 150);
        final RecognizeResultActivity a = Robolectric.buildActivity(RecognizeResultActivity.class,
                TestSupport.nextStarted(recognize)).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recognize_result_list);
        // Two rows: the one box and the add-more row.
        TestSupport.waitFor(() -> rv.getChildCount() == 2);
        assertEquals("米饭", row(rv, R.id.text_title).getText().toString());
        assertTrue(new File(AppConfig.DIR_IMG_CACHE + "recognize").list().length > 0); // the cropped box

        rv.getChildAt(0).findViewById(R.id.item_edit).performClick();
        ViewGroup tags = (ViewGroup) popup().getContentView()
                .findViewById(R.id.tag_recognize);
        assertEquals(3, tags.getChildCount()); // 米饭, 馒头, 都没有？戳这儿吧
        // Child 1 is 馒头, the second candidate.
        tags.getChildAt(1).performClick();
        TestSupport.waitFor(() -> "馒头".equals(row(rv, R.id.text_title).getText().toString())
                && !popup().isShowing());
        // The row shows the candidate's energy as set, 223, not scaled to the 150 g on the scale.
        assertEquals("223", row(rv, R.id.text_cal).getText().toString());

        // Emptying the records first makes the single recorded food below come from this tap
        // alone.
        RcgnzMngr.GetInstance().clearRecognizeRecord();
        a.findViewById(R.id.add_eating_dairy_layout).performClick();
        List<EatingRecord> recorded = RcgnzMngr.GetInstance().getEatingRecord();
        assertEquals(1, recorded.size());
        assertEquals("馒头", recorded.get(0).getFoodName());
        // 102 is the detail id of the picked candidate, not of the one first shown.
        assertEquals(102, recorded.get(0).getFoodDetailId());
        assertEquals(FoodCommitActivity.class.getName(), TestSupport.nextStarted(a).getComponent().getClassName());
    }

    private static android.widget.PopupWindow popup() {
        // Reads the popup the application most recently showed, so the test must call it after the
        // edit tap has opened that popup.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
