/*
 * Applies BLE responses from the account layer to the Bluetooth screens. Search hits go into the
 * SearchDeviceView adapter. Connect outcomes relabel list rows, close the search dialog and show
 * toasts. Connected, history-connect and disconnect results update BlueToothManagerActivity. Each
 * method casts the generic HoMsgBody to the response type that belongs to the msgId it was routed
 * by, so a body of another type throws ClassCastException. Views and adapters come from static
 * getters on the screen classes and may be null once a screen is gone. The boolean return is what
 * UIAccountMsgHd logs as success or failure.
 */
package online.ho.Model.app.uimsg;

import android.app.Dialog;
import android.widget.Toast;

import online.ho.Model.app.account.AccountMsgBody;
import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Utils.LogUtils;
import online.ho.View.personal.device.BlueToothManagerActivity;
import online.ho.View.personal.device.ConnectedBTAdapter;
import online.ho.View.personal.device.HistoryBTAdapter;
import online.ho.View.personal.device.SearchDeviceAdpter;
import online.ho.View.personal.device.SearchDeviceView;

public class UIAccountMsgPro
{
	private final static String TAG = "UiDevMsgProc";
	
	/**
	 * Adds one scan hit to the search list and closes the waiting dialog. Returns true only when
	 * both the adapter and the search view are present. A response with a null devMac adds no row
	 * but still dismisses the dialog.
	 */
	public static boolean ScanBleRspProc(HoMsgBody msg)
	{
		boolean result = false;
		AccountMsgBody.BleScanRsp tmp_msg = (AccountMsgBody.BleScanRsp)msg;
        SearchDeviceAdpter  adpter = SearchDeviceView.GetDeviceAdpter();
        if (null == adpter)
        {
        	LogUtils.e(TAG, "ScanBleRspProc: get adpter failed!");
        }
        else
        {
        	if (null != tmp_msg.devMac)
        	{
        		adpter.AddItem(tmp_msg.devName,tmp_msg.devMac);
        	}

        	SearchDeviceView searchDeviceView = SearchDeviceView.GetSearchDevice();
            if (null == searchDeviceView)
            {
            	LogUtils.e(TAG, "ScanBleRspProc: get searchDeviceView failed!");
            }
            else
            {
            	Dialog tmp_dialog = searchDeviceView.GetDialog();
                if (null != tmp_dialog)
                {
                	tmp_dialog.dismiss();
                }

            	result = true;
            }
        }

		return result;
	}

	public static boolean ConnectBleRspProc(HoMsgBody msg)
    {
         // A status of 0 counts as success and any other value as failure. Both branches return
         // true, so the dispatcher never logs a failure for this id.
         AccountMsgBody.BleConnectRsp tmp_msg = (AccountMsgBody.BleConnectRsp)msg;
        SearchDeviceAdpter adpter = SearchDeviceView.GetDeviceAdpter();
        if (tmp_msg.status==0) {
            // The search view, its dialog and the adapter may be gone by now, so each is
            // checked for null.
            SearchDeviceView searchView = SearchDeviceView.GetSearchDevice();
            if (null != searchView && null != searchView.GetDialog()) {
                searchView.GetDialog().dismiss();
            }
            if (null != adpter) {
                // position is the row index carried in the response and is used as-is to relabel
                // that row as connected.
                adpter.ModItem(tmp_msg.position, "已连接");
            }
            if (null != searchView) {
                Toast.makeText(searchView, "设备连接成功", Toast.LENGTH_SHORT).show();
            }

        } else {
            SearchDeviceView searchView = SearchDeviceView.GetSearchDevice();
            if (null != searchView && null != searchView.GetDialog()) {
                searchView.GetDialog().dismiss();
            }
            if (null != searchView) {
                Toast.makeText(searchView, "设备连接失败", Toast.LENGTH_SHORT).show();
            }

        }
        LogUtils.i("is",""+ tmp_msg.status);
        return true;

    }

	/**
	 * On status 0 the whole alist goes to the connected-devices adapter. Any other status leaves
	 * the list unchanged. The method returns true either way.
	 */
	public static  boolean QueryConnectedRspProc(HoMsgBody msg) {
         AccountMsgBody.BleConnectedRsp tmp_msg = (AccountMsgBody.BleConnectedRsp)msg;
         ConnectedBTAdapter adapter= BlueToothManagerActivity.GetConnectedBTAdapter();
         if (tmp_msg.status == 0) {
            adapter.AddConnectedItem(tmp_msg.alist);
            LogUtils.e("QueryConnectedRspProc: ",""+tmp_msg.alist);
        }
        return true;
    }

	/**
	 * On status 0 it relabels the history row at position as connected, shows a toast and calls
	 * ReFlush on the activity. If the activity instance is missing, it returns false after the row
	 * was already relabeled. On a failure status it shows a retry toast when the activity exists
	 * and still returns true.
	 */
	public static boolean HisConnectBleRspProc(HoMsgBody msg)
    {
        boolean result =false;
        AccountMsgBody.BleHisConnectRsp tmp_msg = (AccountMsgBody.BleHisConnectRsp)msg;
        LogUtils.e("info",""+tmp_msg.alist);

            HistoryBTAdapter adpter = BlueToothManagerActivity.GetBlueDevice();
            if (tmp_msg.status == 0) {
                adpter.ModItem(tmp_msg.position, "已连接");
                BlueToothManagerActivity view = BlueToothManagerActivity.GetInstance();
                if (null == view) {
                    LogUtils.e("UiDevMsgProc", "HisConnectBleRspProc: get view failed!");
                    return result;
                }

            Toast.makeText(BlueToothManagerActivity.GetInstance(), "连接成功", Toast.LENGTH_SHORT).show();
             view.ReFlush();
            }else if (null != BlueToothManagerActivity.GetInstance())
            {
                Toast.makeText(BlueToothManagerActivity.GetInstance(), "连接失败，请重新再试", Toast.LENGTH_SHORT).show();
            }


        return true;
    }

    /**
     * On status 0 it calls ReFlush on the activity and then shows a disconnected toast, returning
     * false only when the activity is gone. A non-zero status is logged, shows a failure toast
     * when the activity exists, and returns true.
     */
    public static boolean DisConnectBleRspProc(HoMsgBody msg)
    {
        boolean result = false;

        AccountMsgBody.ElecBlncDisConnectRsp rsp= (AccountMsgBody.ElecBlncDisConnectRsp) msg;
        if (rsp.status == 0)
        {
            LogUtils.e("disconnect"," the bluetooth disconnection is sucessful");
            BlueToothManagerActivity view =BlueToothManagerActivity.GetInstance();
            if (null == view)
            {
                LogUtils.e("UiDevMsgProc", "DisConnectBleRspProc: get view failed!");
                return result;
            }
            view.ReFlush();
            Toast.makeText(BlueToothManagerActivity.GetInstance(),"蓝牙设备已断开", Toast.LENGTH_SHORT).show();

        }
        else
       {
           LogUtils.e("DisConnectBleRspProc: ", "the bluetooth disconnection is failed");
           if (null != BlueToothManagerActivity.GetInstance())
           {
               Toast.makeText(BlueToothManagerActivity.GetInstance(),"断开蓝牙设备失败", Toast.LENGTH_SHORT).show();
           }

       }
        return true;
    }
}
