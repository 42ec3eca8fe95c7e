/*
 * Checks the two tabs of SocialCircleFragment. The fragment is put into MainActivity's main
 * container by hand. selection then reads the selected state of the star text and indicator and of
 * the attention text and indicator as one string. Star starts selected; tapping attention moves
 * the selection to both attention views, a second tap leaves it there, and tapping star moves it
 * back.
 */
package online.ho.View.socialcircle;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hoserver.HoServer;
import online.ho.R;
import online.ho.TestSupport;
import online.ho.View.start.MainActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SocialCircleFragmentTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Star and attention tab: one of the two is selected, text and indicator together. */
    @Test
    public void tabsSwitchBetweenStarAndAttention() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Hosted as the main screen hosts its tabs (nothing routes to it).
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, SocialCircleFragment.newInstance(), "SocialCircleFragment").commit();
        // A fragment commit is asynchronous, so the test waits until the fragment's views are in
        // the activity.
        TestSupport.waitFor(() -> main.findViewById(R.id.text_star) != null);
        assertEquals("true true false false", selection(main));
        main.findViewById(R.id.text_attention).performClick();
        assertEquals("false false true true", selection(main));
        // Tapping the tab that is already selected must change nothing.
        main.findViewById(R.id.text_attention).performClick();
        assertEquals("false false true true", selection(main));
        main.findViewById(R.id.text_star).performClick();
        assertEquals("true true false false", selection(main));
    }

    /**
     * Joins isSelected for four views in a fixed order, with spaces between; "true true false
     * false" means the star text and indicator are selected and the attention pair is not.
     */
    private static String selection(MainActivity main) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.text_star, R.id.indicator_star, R.id.text_attention, R.id.indicator_attention}) {
            View v = main.findViewById(id);
            s.append(s.length() == 0 ? "" : " ").append(v.isSelected());
        }
        return s.toString();
    }
}
