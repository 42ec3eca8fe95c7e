/*
 * Lists devices as rows built in code, each a 50dp single TextView with 15dp side padding showing
 * the device name; the context, getItem and the callback field are inherited from
 * BaseRecyclerAdapter.
 */
package online.ho.View.personal.device;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.common.BaseRecyclerAdapter;

import java.util.List;

import online.ho.Model.app.user.device.DeviceInfo;

/**
 * 设备列表：每行显示设备名称，点击时把该设备交给 ItemClickCallback
 */

public class DeviceAdapter extends BaseRecyclerAdapter<DeviceInfo, DeviceAdapter.DeviceHolder> {

    public DeviceAdapter(Context context, List<DeviceInfo> datas) {
        super(context, datas);
    }

    public class DeviceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textName;

        /**
         * The row view is the TextView itself, so the holder keeps it directly and listens for
         * clicks on the whole row.
         */
        public DeviceHolder(TextView itemView) {
            super(itemView);
            textName = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Position is read at click time, so it reflects changes since binding; NO_POSITION
            // comes back while the holder is being removed or the data changed before a new
            // layout, and such clicks are dropped, as are all clicks while no callback is set.
            int position = getAdapterPosition();
            if (callback != null && position != RecyclerView.NO_POSITION) {
                callback.itemClick(getItem(position));
            }
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView itemView = new TextView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        itemView.setPadding(padding, 0, padding, 0);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new DeviceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        holder.textName.setText(getItem(position).getDeviceName());
    }
}
