/*
 * Renders the help steps from DeviceInfo objects, each row showing a step text and an icon.
 */
package online.ho.View.personal.device;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;
import com.sn.library.util.StringUtils;

import java.util.List;

import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.R;

public class HelpStepsAdapter extends QuickAdapter<DeviceInfo> {
    /**
     * The context argument is not used, and only the data list is passed to QuickAdapter.
     */
    public HelpStepsAdapter(Context context, List<DeviceInfo> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_device_help_info_step;
    }

    @Override
    public void convert(VH holder, DeviceInfo data, int position) {
        TextView itemTitle = holder.getTextView(R.id.item_title);
        ImageView itemIcon = (ImageView) holder.getView(R.id.item_icon);

        if (null != data) {
            // An empty step text leaves the title view unchanged, but the icon is still set
            // whenever data is non-null.
            if (!StringUtils.isEmpty(data.getSteps())) {
                itemTitle.setText(data.getSteps());
            }
            itemIcon.setImageResource(data.getStepIcon());
        }
    }
}
