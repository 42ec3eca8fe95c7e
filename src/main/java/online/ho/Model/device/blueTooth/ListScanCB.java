/*
 * Collects one scan result per device and hands them out at the end. Each new device goes to
 * OnScanning, and both a timeout and a cancel deliver the collected array to OnScanningComplete.
 * The list survives across scans on the same object unless NotifyScanCancel clears it.
 */
package online.ho.Model.device.blueTooth;

import android.bluetooth.le.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表扫描回调, 收集扫描到的设备
 */
public abstract class ListScanCB extends HoLeScanCB
{
    /**
     * 扫描到的BLE设备
     */
    private List<ScanResult> m_resultList = new ArrayList<ScanResult>();
    /**
     * 当前扫描结果是否已在列表中
     */
    private boolean m_hasFound   = false;
    /**
     * 构造函数
     * @param timeoutMillis 超时时间
     */
    public ListScanCB(long timeoutMillis)
    {
        super(timeoutMillis);
    }
    /**
     * 重写扫描到设备的处理方法
     * @param callbackType 回调类型
     * @param result 扫描结果
     */
    @Override
    public void onScanResult(int callbackType, ScanResult result)
    {
        /**
         * 增加不重复添加
         */
        m_hasFound   = false;
        // Linear search using BluetoothDevice.equals, which compares addresses, so repeated
        // advertisements from one device are dropped and only the first result is kept.
        for (ScanResult tmp_result : m_resultList)
        {
            if (tmp_result.getDevice().equals(result.getDevice()))
            {
                m_hasFound   = true;
                break;
            }
        }
        if (!m_hasFound)
        {
            m_resultList.add(result);
            OnScanning(result);
        }
    }
    /**
     * 扫描超时(元素个数为0时,不过需要在之后判length)
     */
    @Override
    public void OnScanTimeout()
    {
        // An empty list gives a zero-length array, not null; the list is not cleared here, so
        // reusing this object reports earlier devices again.
        ScanResult[] results = new ScanResult[m_resultList.size()];
        for (int i=0; i<results.length; i++)
        {
            results[i] = m_resultList.get(i);
        }
        OnScanningComplete(results);
    }
    /**
     * 取消扫描
     */
    @Override
    public void NotifyScanCancel()
    {
        // super calls OnScanCancel, which reports the collected results, before the list is
        // cleared; in the other order the report would be empty.
        super.NotifyScanCancel();
        m_resultList.clear();
    }
    /**
     * 扫描被取消
     */
    @Override
    public void OnScanCancel()
    {
        // Same array snapshot as the timeout path, so a cancel and a timeout report results in the
        // same form.
        ScanResult[] resultArr = m_resultList.toArray(new ScanResult[m_resultList.size()]);
        OnScanningComplete(resultArr);
    }

    /**
     * 扫描到新设备时回调
     * @param result 扫描结果
     */
    public abstract void OnScanning(ScanResult result);
    /**
     * 扫描结束接口
     * @param results 扫描到的结果集合
     */
    public abstract void OnScanningComplete(ScanResult[] results);
}
