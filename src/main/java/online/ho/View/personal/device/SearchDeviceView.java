/*
 * Activity that lists nearby Bluetooth devices, requests a scan when it opens, and sends a connect
 * request when a row's button is tapped. onCreate builds the adapter and, if Bluetooth is on,
 * shows a loading dialog and posts a scan request to HoManager's app message queue. ConnectBlue
 * posts a connect request carrying the chosen device's MAC and row position. Static accessors
 * expose the adapter, the activity and its dialog to other code; the statics are cleared only when
 * the screen that set them is destroyed.
 */
package online.ho.View.personal.device;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.account.AccountMsgBody;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.device.blueTooth.BTManager;
import online.ho.R;
import online.ho.Utils.DialogUtils;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.account.AccountMsgId;
import online.ho.Model.app.msg.HoMsgClass;

public class SearchDeviceView extends Activity implements FindingDeviceClick {

    /**
     * These are static so other code can reach the adapter and the activity through
     * GetDeviceAdpter and GetSearchDevice. They hold the most recently created screen until
     * overwritten or until that screen is destroyed.
     */
    public static SearchDeviceAdpter searchDeviceAdpter = null;
    public static SearchDeviceView instance = null;

    @BindView(R.id.title_bar_back)
    LinearLayout titleBarBack;
    @BindView(R.id.title_bar_name)
    TextView titleBarName;
    @BindView(R.id.device_searched)
    ListView deviceSearched;

    private Dialog   dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accout_search_device);
        // instance is set before views are bound, so GetSearchDevice already returns this screen
        // during setup.
        instance = this;
        ButterKnife.bind(this);
        titleBarName.setText(R.string.account_home_device_search);

        // The adapter is created and attached before the scan request is sent, so the list exists
        // by the time it goes out.
        InitView();
        FindDevices(); //Send message To Find devices.
    }

    private void InitView() {
        // The adapter gets the application context, so rows are inflated with it rather than with
        // the activity.
        searchDeviceAdpter = new SearchDeviceAdpter(getApplicationContext(), this);
        deviceSearched.setAdapter(searchDeviceAdpter);
    }

    private void FindDevices() {
        BTManager btManager = BTManager.GetInstance();
        // With Bluetooth off, only a toast is shown: no request is sent and dialog stays unset, so
        // GetDialog returns null.
        if (!btManager.BluetoothIsOpen()) {
            Toast.makeText(this,"请打开蓝牙设备",Toast.LENGTH_SHORT).show();
        } else { //send message to find devs.
            // The dialog is kept in a field so it can be closed later through GetDialog.
            dialog = DialogUtils.createLoadingDialog(this, "搜索中,请稍等...");

            HoManager manager = HoManager.GetInstance();
            HoMsgQue  pMsgQue = manager.GetAppMsgQue();
            HoMsgBody content = new HoMsgBody();
            content.msgClass = HoMsgClass.MSG_CLASS_APP_ACCOUNT;
            content.msgId    = AccountMsgId.DEV_MSG_SCAN_BLE_REQ;
            // The body is passed as the message payload and carries the same class and id as the
            // message itself.
            Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
            pMsgQue.SendMessage(msg);
        }
    }

    //for GetAdpter.
    public static SearchDeviceAdpter GetDeviceAdpter() {
        return searchDeviceAdpter;
    }

    public static SearchDeviceView GetSearchDevice() {
        return instance;
    }

    public Dialog GetDialog() {
        return dialog;
    }

    @OnClick({R.id.title_bar_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Statics are cleared only if they still point at this screen, so a newer screen that
        // replaced them keeps its own.
        if (instance == this) {
            searchDeviceAdpter = null;
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void ConnectBlue(View view) {

        LogUtils.e("SearchDeviceView", "onItemClick: enter this function!");

        BTManager btManager = BTManager.GetInstance();
        // Same guard as the scan: with Bluetooth off, no dialog is opened and nothing is sent.
        if (!btManager.BluetoothIsOpen()) {
            Toast.makeText(this,"请打开蓝牙设备",Toast.LENGTH_SHORT).show();
            return;
        } else { //send connect request.
            dialog = DialogUtils.createLoadingDialog(this, "连接中,请稍等...");
            // The button's tag holds the row position set in getView. A position past the list end
            // yields null, which closes the dialog just opened and returns.
            SearchDeviceAdpter.DeviceInfo dev_info = (SearchDeviceAdpter.DeviceInfo) searchDeviceAdpter.getItem((int)view.getTag());
            if (dev_info == null) {
                LogUtils.e("SearchDeviceView", "onItemClick: get item info falied!");
                DialogUtils.closeDialog(dialog);
                return;
            }
            //Init Objects.
            HoManager manager = HoManager.GetInstance();
            HoMsgQue  pMsgQue = manager.GetAppMsgQue();
            AccountMsgBody.BleConnectReq content = new AccountMsgBody.BleConnectReq(dev_info.devMac);
            // The row position travels in the request along with the MAC.
            content.position = (int)view.getTag();
            content.msgClass = HoMsgClass.MSG_CLASS_APP_ACCOUNT;
            content.msgId    = AccountMsgId.DEV_MSG_CONNECT_BLE_REQ;
            Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
            pMsgQue.SendMessage(msg);
            return;
        }
    }
}
