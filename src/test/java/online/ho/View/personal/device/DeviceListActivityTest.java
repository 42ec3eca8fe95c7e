/*
 * Checks the list of glucometer models and the detail screen of one model. open builds the list
 * for device type 1, reaches the RecyclerView inside the pull-to-refresh container and waits for
 * its three rows. The test opens the list twice and checks that the models are stored only once.
 * It then taps the second row and checks the detail screen's title, its three binding steps, the
 * second step's text, and the toast from the bind button.
 */
package online.ho.View.personal.device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import hoserver.HoServer;
import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.Model.dbms.business.device.DeviceInfoOperator;
import online.ho.R;
import online.ho.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    private HoServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startApp();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static RecyclerView open() throws Exception {
        // The extra keyed by the activity's class name selects device type 1, the type counted
        // later in the stored devices.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("DeviceListActivity", 1);
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        ViewGroup pull = list.findViewById(R.id.device_list);
        // The list sits inside the pull container: the RecyclerView is the first child of the
        // container's first child.
        RecyclerView rows = (RecyclerView) ((ViewGroup) pull.getChildAt(0)).getChildAt(0);
        TestSupport.waitFor(() -> rows.getChildCount() == 3);
        return rows;
    }

    @Test
    public void chosenGlucometerShowsItsBindingSteps() throws Exception {
        open();
        RecyclerView rows = open(); // the models are stored once, on the first visit
        // A second visit leaves three stored models of type 1, not six.
        assertEquals(3, new DeviceInfoOperator().getDeviceByType(1).size());
        assertEquals("三诺血糖仪2", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();

        Intent next = TestSupport.nextStarted((DeviceListActivity) rows.getContext());
        assertEquals(DeviceDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second row carries the model with device id 2 to the detail screen.
        assertEquals(2, ((DeviceInfo) next.getSerializableExtra("DeviceDetailActivity")).getDeviceId());
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class, next).setup().get();
        assertEquals("三诺血糖仪2", ((TextView) detail.findViewById(R.id.text_title)).getText().toString());
        RecyclerView steps = detail.findViewById(R.id.step_list);
        assertEquals(3, steps.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = steps.getAdapter();
        // A holder for position 1 is created and bound by hand, so its text can be read whatever
        // the list has laid out.
        RecyclerView.ViewHolder second = adapter.createViewHolder(steps, adapter.getItemViewType(1));
        adapter.bindViewHolder(second, 1);
        assertEquals("第二步：打开手机蓝牙开关", ((TextView) second.itemView.findViewById(R.id.item_title)).getText().toString());
        // Bind shows a toast instead of starting another screen.
        detail.findViewById(R.id.text_bind).performClick();
        assertEquals("功能还未完善额，敬请期待", ShadowToast.getTextOfLatestToast());
    }
}
