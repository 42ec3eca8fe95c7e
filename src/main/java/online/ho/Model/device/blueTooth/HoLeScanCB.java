/*
 * Base LE scan callback that bounds each scan with a timeout posted on a Handler. NotifyScanStart
 * clears any earlier timeout and posts one that stops the scan through the stored scanner and then
 * calls OnScanTimeout. NotifyScanCancel clears the timeout, stops the scan and calls OnScanCancel.
 * SetScanner has to be called first, since both do nothing without a scanner.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;

import online.ho.Utils.LogUtils;

/**
 * Le扫描回调基类,
 * 通过Handler实现扫描超时倒计时
 */
public abstract class HoLeScanCB extends ScanCallback
{
    /**
     * 单独扫描实现时间倒计时
     */
    private Handler m_handler = null;
    /**
     * 超时时间，单位毫秒数
     */
    private long    m_timeoutMillis = 10 * 1000;
    /**
     * Le蓝牙扫描器
     */
    BluetoothLeScanner m_leScanner = null;
    /**
     * 构造函数
     * @param timeoutMillis 超时时间,
     *                      单位毫秒数
     */

    public HoLeScanCB(long timeoutMillis)
    {
        // The timeout is capped at 10000 ms: 30000 stays 10000 and 5000 becomes 5000, while zero
        // or a negative value turns off the timeout in NotifyScanStart.
        if (timeoutMillis < m_timeoutMillis)
        {
            m_timeoutMillis = timeoutMillis;
        }
        // new Handler() binds to the constructing thread's looper, so the callback must be built
        // on a thread with a Looper, and the timeout runs on that thread.
        m_handler       = new Handler();
        if (null == m_handler)
        {
            LogUtils.e("HoLeScanCB", "HoLeScanCB: new m_handler failed!");
        }
    }
    /**
     * 设置扫描器
     * @param scanner 扫描器对象
     * @return true 成功, 否则失败
     */
    public boolean SetScanner(BluetoothLeScanner scanner)
    {
        boolean result = false;
        if (null == scanner)
        {
            result = false;
        }
        else
        {
            m_leScanner = scanner;
            result = true;
        }
        return (result);
    }
    /**
     * 启动扫描通知
     */
    public void NotifyScanStart()
    {
        /**
         * 首先把上一轮扫描的完成或者取消对应项去掉
         */
        if ((m_timeoutMillis > 0) && (null != m_handler) && (null != m_leScanner))
        {
            //删除之前的超时任务
            RemoveHandlerMsg();
            // The delay is m_timeoutMillis; the runnable uses the scanner stored by SetScanner at
            // the time it fires.
            m_handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
            	{
             	    // 到指定时间后调用
                    m_leScanner.stopScan(HoLeScanCB.this);
                    //回调
                    OnScanTimeout();
            	}
            }, m_timeoutMillis);
        }
    }
    /**
     * 取消扫描通知
     */
    public void NotifyScanCancel()
    {
        if (null != m_leScanner)
        {
            RemoveHandlerMsg();
            m_leScanner.stopScan(HoLeScanCB.this);
            OnScanCancel();
        }
    }
    /**
     * 删除单独Handler消息
     */
    private void RemoveHandlerMsg()
    {
        /**
         * 传入null删除此Handler的所有消息及回调
         */
        if (null != m_handler)
        {
            // Passing null removes every pending timeout of this Handler, so only the most
            // recently posted timeout can fire.
            m_handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * 扫描失败
     * @param errorCode 错误码
     */
    @Override
    public void onScanFailed(int errorCode)
    {
        LogUtils.i("HoLeScanCB", "onScanFailed: errorCode = "+errorCode);
    }
    /**
     * 扫描到设备
     * @param callbackType  回调类型
     * @param result        扫描的结果
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result)
    {
        // The base version only logs name and address; subclasses override it to collect results.
        BluetoothDevice device = result.getDevice();
        String dev_name = device.getName();
        String dev_mac  = device.getAddress();
        LogUtils.i("HoLeScanCB", "onScanResult: " +"dev_name = "+dev_name +" dev_mac = "+dev_mac);
    }
    /**
     * 扫描超时
     */
    public abstract void OnScanTimeout();
    public abstract void OnScanCancel();
}
