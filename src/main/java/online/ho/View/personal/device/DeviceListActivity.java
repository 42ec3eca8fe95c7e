/*
 * Lists the devices of one type, taken from an int extra, using DeviceInfoOperator. The list is
 * loaded once in onCreate. When it is empty, each onResume seeds it with three devices, ids 1 to
 * 3, and saves each one through updateDeviceInfo. Tapping a device opens DeviceDetailActivity for
 * it. Pull-to-refresh is turned off.
 */
package online.ho.View.personal.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.view.recycleview.PullLoadMoreRecyclerView;

import java.util.List;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.Model.dbms.business.device.DeviceInfoOperator;
import online.ho.Model.dbms.business.device.IDeviceInfoOperator;
import online.ho.R;

/**
 * @Desc 设备列表
 */

public class DeviceListActivity extends TitleBarActivity implements ItemClickCallback {
    private PullLoadMoreRecyclerView recyclerView;
    private DeviceAdapter adapter;
    private List<DeviceInfo> devices;
    private int currentType;
    private IDeviceInfoOperator operator;

    /**
     * The type is stored under this class's simple name, which onCreate reads back.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, DeviceListActivity.class);
        intent.putExtra(DeviceListActivity.class.getSimpleName(), type);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_device_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("选择设备");

        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.device_list);
        recyclerView.setLinearLayout();
        recyclerView.setPullRefreshEnable(false);
        // If no extra was passed, the type defaults to 0.
        currentType = getIntent().getIntExtra(DeviceListActivity.class.getSimpleName(), 0);
        operator = new DeviceInfoOperator();
        // This is read only once, so devices saved elsewhere while this screen exists appear only
        // after it is recreated.
        devices = operator.getDeviceByType(currentType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        // Seeding runs for i = 1, 2 and 3, which gives three devices whose ids and name suffixes
        // are 1, 2 and 3, all of currentType. Each one is saved and then appended.
        if (CollectionUtill.isEmptyList(devices)) {
            for (int i = 1; i < 4; i++) {
                DeviceInfo temp = new DeviceInfo();
                temp.setDeviceId(i);
                temp.setDeviceName("三诺血糖仪" + i);
                temp.setType(currentType);
                operator.updateDeviceInfo(temp);
                devices.add(temp);
            }
        }
        // The adapter is created once, with this activity as its item callback. Later resumes only
        // update its items.
        if (null == adapter) {
            adapter = new DeviceAdapter(this, devices);
            adapter.setItemClickCallback(this);
            recyclerView.setAdapter(adapter);
            recyclerView.setPullLoadMoreCompleted();
        } else {
            adapter.updateItems(devices);
        }
    }

    /**
     * A null item is ignored. Any other item must be a DeviceInfo, or the cast throws.
     */
    @Override
    public void itemClick(Object object) {
        if (null != object) {
            DeviceDetailActivity.start(this, (DeviceInfo) object);
        }
    }
}
