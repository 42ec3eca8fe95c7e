/*
 * Shows binding help for one device, which arrives as a Serializable extra keyed by this class's
 * simple name. The device name goes into the title text. Three fixed help steps, each with text
 * and an icon, are shown in a vertical RecyclerView through HelpStepsAdapter. The purchase link
 * and bind buttons only show toasts.
 */
package online.ho.View.personal.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.R;

/**
 * @Desc 设备详情
 */

public class DeviceDetailActivity extends TitleBarActivity implements View.OnClickListener {
    private TextView textName;
    private TextView textLink;
    private TextView textBind;
    private RecyclerView recyclerView;
    private ImageView imgDevice;
    //步骤信息
    private List<DeviceInfo> stepInfos;
    private DeviceInfo currentDevice;
    private HelpStepsAdapter adapter;

    /**
     * The extra key must match the one initData reads, which is this class's simple name.
     */
    public static void start(Activity activity, DeviceInfo deviceInfo) {
        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        intent.putExtra(DeviceDetailActivity.class.getSimpleName(), deviceInfo);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_device_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("绑定设备");
        initView();
    }

    /**
     * The layout manager is set before initData attaches the adapter. initData runs last because
     * it writes into the views found here.
     */
    private void initView() {
        textName = (TextView) findViewById(R.id.text_title);
        textLink = (TextView) findViewById(R.id.text_purchase_link);
        textBind = (TextView) findViewById(R.id.text_bind);
        recyclerView = (RecyclerView) findViewById(R.id.step_list);
        imgDevice = (ImageView) findViewById(R.id.icon_device);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        textBind.setOnClickListener(this);
        textLink.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Without the extra this is null, and the title keeps its layout text.
        currentDevice = (DeviceInfo) getIntent().getSerializableExtra(DeviceDetailActivity.class.getSimpleName());
        if (null != currentDevice) {
            textName.setText(currentDevice.getDeviceName());
        }
        // DeviceInfo is reused as a step holder, using only its step text and icon. All three
        // steps use the same icon resource.
        stepInfos = new ArrayList<>();
        DeviceInfo temp = new DeviceInfo();
        temp.setSteps("第一步：长按设备电源按钮3-5秒");
        temp.setStepIcon(R.mipmap.ic_blood_device_sannuo);
        stepInfos.add(temp);
        DeviceInfo temp1 = new DeviceInfo();
        temp1.setSteps("第二步：打开手机蓝牙开关");
        temp1.setStepIcon(R.mipmap.ic_blood_device_sannuo);
        stepInfos.add(temp1);
        DeviceInfo temp2 = new DeviceInfo();
        temp2.setSteps("第三步：让手机与设备靠近，连接成功并绑定");
        temp2.setStepIcon(R.mipmap.ic_blood_device_sannuo);
        stepInfos.add(temp2);
        // On the first call a new adapter is attached, and later calls only update its items. In
        // onCreate, adapter is always null here.
        if (null == adapter) {
            adapter = new HelpStepsAdapter(this, stepInfos);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(stepInfos);
        }
    }

    /**
     * Both buttons only show a short toast, and neither starts any other action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_purchase_link:
                ToastUtils.showShortToast(this, "不要一百，也不要一千，只要9块9");
                break;
            case R.id.text_bind:
                ToastUtils.showShortToast(this, "功能还未完善额，敬请期待");
                break;
        }
    }
}
