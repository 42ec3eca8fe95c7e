/*
 * Holds Bluetooth devices found by a scan and renders each one as a ListView row with a name, a
 * MAC and a connect button. AddItem appends one DeviceInfo per call. ModItem relabels a row's
 * button and then finishes the search screen returned by SearchDeviceView.GetSearchDevice. Button
 * clicks go to the FindingDeviceClick callback, and each button stores its row position as its
 * tag.
 */
package online.ho.View.personal.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import online.ho.R;
import online.ho.Utils.LogUtils;

public class SearchDeviceAdpter extends BaseAdapter implements View.OnClickListener {

    private FindingDeviceClick mCallback;
    private Context context = null;
    static class ViewHolder {
        @BindView(R.id.searched_device)
        TextView searchedDevice;
        @BindView(R.id.searched_device_mac)
        TextView searchedDeviceMac;
        @BindView(R.id.search_trigge)
        Button searchTrigge;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private List<DeviceInfo> m_devices = new ArrayList<>();
    public SearchDeviceAdpter(Context c) {
        context = c;
    }

    public SearchDeviceAdpter(Context c, FindingDeviceClick click) {
        context = c;
        mCallback = click;
    }

    /**
     * One scan result; buttonText starts as a fixed default label until ModItem replaces it.
     */
    public class DeviceInfo {
        DeviceInfo(String name, String mac) {
            devName = name;
            devMac = mac;
            buttonText = "连接";
        }
        public String devName = null;
        public String devMac = null;
        public String buttonText = null;
    }

    public boolean AddItem(String devName, String devMac) {
        // Input is rejected only when both values are null; if just one is null, the entry is
        // still added and shown as given.
        if (devName == null && devMac == null) {
            LogUtils.e("SearchDeviceAdpter","AddItem: input itemInfo is null !");
            return false;
        }

        DeviceInfo tmp_devInfo = new SearchDeviceAdpter.DeviceInfo(devName, devMac);
        if (tmp_devInfo == null) {
            LogUtils.e("SearchDeviceAdpter", "AddItem: Get tmp_devInfo failed!");
            return false;
        }
        // There is no duplicate check, so a device reported twice appears as two rows.
        m_devices.add(tmp_devInfo);
        notifyDataSetChanged();
        return true;
    }

    public void ModItem(int position, String info) {
        // The position must be below getCount; getItem returns null past the end.
        DeviceInfo item = (DeviceInfo) getItem(position);
        item.buttonText = info;
        notifyDataSetChanged();
        // Relabelling a row also ends the search activity, so callers of ModItem close the screen
        // as a side effect.
        SearchDeviceView v = SearchDeviceView.GetSearchDevice();
        v.finish();
    }

    @Override
    public int getCount() {
        return m_devices.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= m_devices.size() ? null : m_devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row is inflated only when there is no recycled view; otherwise the holder kept in
        // the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_searched_device, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        DeviceInfo item = (DeviceInfo) getItem(position);
        viewHolder.searchedDevice.setText(item.devName);
        viewHolder.searchedDeviceMac.setText(item.devMac);
        viewHolder.searchTrigge.setText(item.buttonText);
        viewHolder.searchTrigge.setOnClickListener(this);
        // The tag is reset on every bind so a recycled button reports its current position, not an
        // old one.
        viewHolder.searchTrigge.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the connect button reaches the callback; other ids fall through unhandled.
        switch (v.getId()) {
            case R.id.search_trigge:
                mCallback.ConnectBlue(v);
                break;
            default:
                break;
        }
    }
}
