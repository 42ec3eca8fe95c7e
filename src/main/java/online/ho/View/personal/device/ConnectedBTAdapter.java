/*
 * Feeds the currently connected devices into a ListView. AddConnectedItem replaces the whole list
 * and triggers a redraw. Each row shows the device name and MAC and a green disconnect label. That
 * label carries its row position as its tag and uses this adapter as its click listener, and taps
 * on it are forwarded to BleDeviceClick.Disconnect.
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

import online.ho.Model.app.account.AccountMsgBody;
import online.ho.R;
import online.ho.Utils.LogUtils;

public class ConnectedBTAdapter extends BaseAdapter implements View.OnClickListener
{
    private static final String TAG = "ConnectedBTAdapter";

    private List<AccountMsgBody.ConnectedInfo> m_content = new ArrayList<>();
    private Context context;

    private static LayoutInflater inflater = null;

    private BleDeviceClick mclick= null;
    /**
     * The constructor takes the activity type, but stores it only as a BleDeviceClick.
     */
    public ConnectedBTAdapter(Context ConnectedContext ,BlueToothManagerActivity click)
    {
        context = ConnectedContext;
        mclick = click;
    }
    /**
     * A null list returns false and leaves the current rows as they are. Otherwise the old rows
     * are cleared, each element reference is copied in order, and the view is notified, so an
     * empty list empties the display.
     */
    public boolean AddConnectedItem(List<AccountMsgBody.ConnectedInfo> infoList)
    {
        boolean tmp_result = true;


        if(infoList == null)
        {
            LogUtils.e(TAG, "AddItems: input infoList is null!");
            tmp_result = false;
        }
        else
        {
            m_content.clear();
            int tmp_num = infoList.size();
            for(int i = 0;i<tmp_num;i++)
            {
                AccountMsgBody.ConnectedInfo tmp_connect = infoList.get(i);
                m_content.add(tmp_connect);
            }

            notifyDataSetChanged();
        }

        return tmp_result;
    }
    @Override
    public int getCount()
    {
        return m_content.size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position at or past the size gives null instead of throwing. A negative position still
        // reaches ArrayList.get and throws.
        if (position >= m_content.size())
            return null;
        return m_content.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // a fresh row is inflated every time; recycled views are not reused
        if (true)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bt_connected, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null info, the freshly inflated row keeps its layout defaults and has no click
        // listener.
        final AccountMsgBody.ConnectedInfo info = (AccountMsgBody.ConnectedInfo) getItem(position);

        if (info != null && getCount() != 0)
        {
            holder.itemConnectedDevice.setText(info.connectedName);
            holder.itemConnecteddDeviceMac.setText(info.devMac);
            holder.connectState.setBackgroundResource(R.drawable.shape_button_green);
            holder.connectState.setText(R.string.account_accout_disconnect);
            LogUtils.e("getView: ",""+info.connectedName);
            holder.connectState.setOnClickListener(this);
            // Disconnect reads this tag back as an Integer to find the row. For example, tapping
            // the third row's label passes tag 2.
            holder.connectState.setTag(position);
        }

        return convertView;
    }


    static class ViewHolder
    {
        @BindView(R.id.item_connected_device)
        TextView itemConnectedDevice;
        @BindView(R.id.item_connectedd_device_mac)
        TextView itemConnecteddDeviceMac;
        @BindView(R.id.disconnect)
        TextView connectState;

        ViewHolder(View view)
        {
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Only the disconnect id is handled, and any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.disconnect:
                mclick.Disconnect(v);
                break;
        }
    }
}
