/*
 * Feeds a ListView with rows for previously connected Bluetooth devices: each row shows a name, a
 * MAC and a state button labelled with the entry's buttonText. AddItems replaces the whole list
 * and ModItem changes one button's text; both redraw through notifyDataSetChanged. Clicks on a
 * row's button go to the activity given to the constructor through HistConnectBlue, and the button
 * carries its row position as its tag.
 */
package online.ho.View.personal.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.dbms.DbMsgBody;
import online.ho.R;
import online.ho.Utils.LogUtils;

public class HistoryBTAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = "HistoryBTAdapter";
    private Context context;
    private BleDeviceClick mclick;

    /**
     * Caches a row's views so a recycled row skips view lookups; ButterKnife fills the fields from
     * the row view.
     */
    static class ViewHolder {
        @BindView(R.id.connected_device)
        TextView connectedDevice;
        @BindView(R.id.connected_mac)
        TextView connectedDeviceMac;
        @BindView(R.id.history_connected_state)
        TextView historystate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static LayoutInflater inflater;
    /**
     * Backing list whose indices are the ListView positions.
     */
    private List<DbMsgBody.HistoryConnectInfo> m_connects = new ArrayList<>();

    public HistoryBTAdapter(Context dest_context, BlueToothManagerActivity click) {
        context = dest_context;
        mclick = click;
    }

    /**
     * Replaces the list view's entries with the given history entries.
     */
    public boolean AddItems(List<DbMsgBody.HistoryConnectInfo> infoList) {
        // A null list leaves the current rows untouched and returns false, while an empty list
        // clears all rows.
        if (infoList == null) {
            LogUtils.e(TAG, "AddItems: input infoList is null!");
            return false;
        }
        // Clearing first makes this a replace rather than an append; the entries are added by
        // reference, not copied.
        m_connects.clear();
        for (DbMsgBody.HistoryConnectInfo itemInfor : infoList) {
            m_connects.add(itemInfor);
        }
        notifyDataSetChanged();
        return true;
    }

    public void ModItem(int position, String info) {
        // The position must be below getCount, because getItem returns null past the end of the
        // list.
        DbMsgBody.HistoryConnectInfo item = (DbMsgBody.HistoryConnectInfo) getItem(position);
        item.buttonText = info;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_connects.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= m_connects.size() ? null : m_connects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // With no recycled row, a new row is inflated and its holder stored as the tag; otherwise
        // the holder kept in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_bluetooth, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DbMsgBody.HistoryConnectInfo item = (DbMsgBody.HistoryConnectInfo) getItem(position);
        viewHolder.connectedDevice.setText(item.connectName);
        viewHolder.connectedDeviceMac.setText(item.devMac);

        //initial historcal view.
        viewHolder.historystate.setBackgroundResource(R.drawable.shape_button_green);
        viewHolder.historystate.setText(R.string.historyview_connect);
        viewHolder.historystate.setOnClickListener(this);
        // The position is stored as the button's tag so onClick's receiver can tell which row was
        // pressed. It is reset on every bind because rows are recycled across positions.
        viewHolder.historystate.setTag(position);
        // The entry's own text replaces the default label set just above.
        viewHolder.historystate.setText(item.buttonText);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the state button is passed to the activity; clicks from any other view id are
        // ignored.
        switch (v.getId()) {
            case R.id.history_connected_state:
                mclick.HistConnectBlue(v);
                break;
            default:
                break;
        }
    }

}
