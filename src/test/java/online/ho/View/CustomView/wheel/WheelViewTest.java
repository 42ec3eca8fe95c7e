/*
 * Checks EditAgeActivity's birth-year wheel: the item centred when the finger lifts becomes the
 * age. The activity opens for a user aged 30, passed as a UserBaseInfo extra keyed by the
 * activity's simple class name. A drag up of 2.3 items must settle on 28. The next step must then
 * store that age and a January-first birthday, read back through BaseInfoOperator.
 */
package online.ho.View.CustomView.wheel;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.View.personal.schema.EditAgeActivity;

import static org.junit.Assert.assertEquals;

/** The birth-year wheel of EditAgeActivity: the item at the centre when the finger lifts is chosen. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void draggingTwoItemsUpPicksALaterYear() {
        AppGlobal.healthBaseConfig = new JSONObject(); // no config request
        UserBaseInfo info = new UserBaseInfo();
        info.setUserId(5);
        info.setAge(30);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAgeActivity.class)
                .putExtra(EditAgeActivity.class.getSimpleName(), info);
        EditAgeActivity activity = Robolectric.buildActivity(EditAgeActivity.class, intent).setup().get();
        View wheel = activity.findViewById(R.id.wheel_age);
        // One wheel item is 44 dp, converted to pixels with the screen density.
        float item = 44 * wheel.getResources().getDisplayMetrics().density;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300 - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300 - 2.3f * item, 0));
        // Starting at 30, lifting 2.3 items up snaps to two items, a later birth year, so the age
        // shown is 28.
        assertEquals("28", ((TextView) activity.findViewById(R.id.text_age)).getText().toString());

        // The next step saves the chosen age for user 5.
        activity.findViewById(R.id.next_step_layout).performClick();
        UserBaseInfo stored = new BaseInfoOperator().getInfoByUserId(5);
        assertEquals(28, stored.getAge());
        // The birthday is the current year minus the age, on January 1, so it is the same whatever
        // month the test runs in.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 28) + "-01-01", stored.getBirthDay());
    }
}
