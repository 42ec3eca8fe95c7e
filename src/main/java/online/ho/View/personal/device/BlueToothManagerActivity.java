/*
 * Shows the Bluetooth device screen with two lists: devices connected before (history) and devices
 * connected now. Each onResume posts two request messages to the app message queue, one for
 * connected BLE devices and one for electronic-scale history. The method returns without reading
 * any reply. The current instance and both adapters sit in public static fields, so code outside
 * this screen can reach them. Row buttons call back into HistConnectBlue and Disconnect, which
 * look up the row by its view tag and queue a reconnect or disconnect request. ReFlush re-runs
 * both queries and closes the loading dialog that HistConnectBlue opened.
 */
package online.ho.View.personal.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.account.AccountMsgBody;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.dbms.DbMsgBody;
import online.ho.Model.device.blueTooth.BTManager;
import online.ho.R;
import online.ho.Utils.DialogUtils;
import online.ho.Utils.LogUtils;
import online.ho.Model.app.account.AccountMsgId;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.dbms.DbMsgId;
import online.ho.Model.device.blueTooth.BleEquipmentType;

public class BlueToothManagerActivity extends Activity implements BleDeviceClick
{

    @BindView(R.id.title_bar_back)
    LinearLayout titleBarBack;
    @BindView(R.id.title_bar_name)
    TextView titleBarName;
    @BindView(R.id.history_connected)
    ListView historyConnected;
    @BindView(R.id.search_device)
    Button searchDevice;
    @BindView(R.id.already_connected)
    ListView alreadyConnected;
    /**
     * Both adapters are created again on every onCreate and stay null until the first one runs.
     */
    public static HistoryBTAdapter mAdpter = null;
    public static ConnectedBTAdapter mAdapterconnect = null;
    /**
     * Holds the most recently created instance, so GetInstance returns null before any onCreate.
     */
    public static BlueToothManagerActivity m_instance = null;
    /**
     * The loading dialog from the last HistConnectBlue call. The field is not reset after closing,
     * so it may refer to a dialog that is already closed.
     */
    private Dialog dialog;
    /**
     * Builds a connected-BLE request in the account message class, allocates a Message for it from
     * the app queue and sends it. Nothing is returned or awaited here.
     */
    private void QueryConectedDevice()
    {
        /* 构造消息 */
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        AccountMsgBody.BleConnectedReq content = new AccountMsgBody.BleConnectedReq(0);
        // The class and id must be set before AllocMsg, because they are passed to it as the
        // message's class and id.
        content.msgClass  = HoMsgClass.MSG_CLASS_APP_ACCOUNT;
        content.msgId  = AccountMsgId.DEV_MSG_CONNECTED_BLE_REQ;

        /* 分配消息 */
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);

        /* 发送消息 */
        pMsgQue.SendMessage(msg);
    }

    /**
     * Queues a database query for connection history, limited to the ELEC_SCALE equipment type, in
     * the same build, allocate and send order as QueryConectedDevice.
     */
    private void QueryHistoryConnected()
    {
        /* 构造消息 */
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        DbMsgBody.QryHistoryElecBlncConnectReq content = new DbMsgBody.QryHistoryElecBlncConnectReq(BleEquipmentType.ELEC_SCALE);
        content.msgClass  = HoMsgClass.MSG_CLASS_APP_DB;
        content.msgId  = DbMsgId.UI_MSG_DB_QRY_HISTORY_ELECBLNC_CNNCT_REQ;

        /* 分配消息 */
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);

        /* 发送消息 */
        pMsgQue.SendMessage(msg);
    }
    public static BlueToothManagerActivity GetInstance()
    {
        return m_instance;
    }
    public static HistoryBTAdapter GetHistoryBTAdapter()
    {
        return mAdpter;
    }
    /**
     * Returns the connected-list adapter, which is null before the first onCreate.
     */
    public static ConnectedBTAdapter GetConnectedBTAdapter(){ return mAdapterconnect; }
    /**
     * m_instance is published before the views are bound. Both adapters get this activity as their
     * BleDeviceClick, so row taps come back to HistConnectBlue and Disconnect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accout_bluetooth);

        m_instance = this;
        // Must run before titleBarName or the ListViews are used, because those fields are null
        // until binding fills them.
        ButterKnife.bind(this);
        titleBarName.setText(R.string.device_blutooth);
        mAdpter = new HistoryBTAdapter(getApplicationContext(),BlueToothManagerActivity.this);
        historyConnected.setAdapter(mAdpter);
        mAdapterconnect = new ConnectedBTAdapter(getApplicationContext(),BlueToothManagerActivity.this);
        alreadyConnected.setAdapter(mAdapterconnect);
    }
    /**
     * The back bar closes this screen, and the search button opens SearchDeviceView on top of it.
     */
    @OnClick({R.id.title_bar_back, R.id.search_device})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.search_device:
                startActivity(new Intent(this,SearchDeviceView.class));
                break;
        }
    }
    /**
     * Returns the same history adapter as GetHistoryBTAdapter.
     */
    public static HistoryBTAdapter GetBlueDevice() { return mAdpter; }
    /**
     * Both queries run each time the screen becomes visible, so the lists are requested again when
     * the user returns from SearchDeviceView.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        QueryConectedDevice();
        QueryHistoryConnected();
    }

    /**
     * Reconnects a history row. With Bluetooth off, it only shows a toast and opens no dialog. The
     * view's tag must be an Integer row position, otherwise the cast throws.
     */
    public void HistConnectBlue(View view)
    {
        BTManager btManager  = BTManager.GetInstance();
        if(btManager.BluetoothIsOpen() == false)
        {
            Toast.makeText(this, "请打开蓝牙", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Created before the row lookup. ReFlush closes it, or the failed lookup below does.
            dialog= DialogUtils.createLoadingDialog(BlueToothManagerActivity.this, "连接中,请稍等...");

            LogUtils.e("SearchDeviceView", "onItemClick: enter this function!");
            // If the adapter has no item at that position, the dialog just opened is closed here,
            // because no request will follow that ReFlush could answer.
            DbMsgBody.HistoryConnectInfo dev_info = (DbMsgBody.HistoryConnectInfo)mAdpter.getItem((Integer)view.getTag());
            if(dev_info == null)
            {
                LogUtils.e("SearchDeviceView", "onItemClick: get item info falied!");
                DialogUtils.closeDialog(dialog);
            }
            else
            {
                /* 构造消息 */
                HoManager manager = HoManager.GetInstance();
                HoMsgQue pMsgQue = manager.GetAppMsgQue();
                AccountMsgBody.BleHisConnectReq content = new AccountMsgBody.BleHisConnectReq(dev_info.devMac,dev_info.connectName);
                // The row position is sent with the request alongside the MAC and name taken from
                // the history row.
                content.position = (Integer)view.getTag();//存到引用的ID标签
                content.msgClass  = HoMsgClass.MSG_CLASS_APP_ACCOUNT;
                content.msgId  = AccountMsgId.DEV_MSG_HISCONNECT_BLE_REQ;

                /* 分配消息 */
                Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);

                /* 发送消息 */
                pMsgQue.SendMessage(msg);
            }
        }
    }
    /**
     * Disconnects a row of the connected list. Unlike HistConnectBlue, it does not check Bluetooth
     * state and shows no dialog. ConnectedBTAdapter.getItem returns null for a position at or past
     * the list size, and that case is only logged.
     */
    public void Disconnect(View view){
        LogUtils.e("BuleToothViewdisconnect", "onItemClick:enter this function");
        AccountMsgBody.ConnectedInfo dev_info = (AccountMsgBody.ConnectedInfo) mAdapterconnect.getItem((Integer)view.getTag());
        if(dev_info == null)
        {
            LogUtils.e("BuleToothView", "onItemClick:enter this function");
        }
        else
        {
            /* 构造消息 */
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();
            AccountMsgBody.BleDisConnectedReq content = new AccountMsgBody.BleDisConnectedReq(dev_info.devMac);
            content.position=(Integer)view.getTag();
            content.msgClass  = HoMsgClass.MSG_CLASS_APP_ACCOUNT;
            content.msgId  = AccountMsgId.DEV_MSG_CONNECTED_BLE_DISNNECT_REQ;
            LogUtils.e("content",content.devMac);

            /* 分配消息 */
            Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);

            /* 发送消息 */
            pMsgQue.SendMessage(msg);
        }
    }

    /**
     * Exposes the last loading dialog, which is null until the first HistConnectBlue call with
     * Bluetooth on.
     */
    public Dialog GetDialog(){
            return dialog;
    }

    /**
     * Re-queries the connected list, closes the loading dialog if one was ever created, then
     * re-queries history. The null check only guards the case where no dialog was created yet.
     */
    public void ReFlush()
    {
        QueryConectedDevice();
        if(dialog!=null) {
            DialogUtils.closeDialog(dialog);
        }
        QueryHistoryConnected();
    }

}
