/*
 * Binds device help rows, each showing a title and an explanation taken from two fixed arrays at
 * the row's position. The data list only decides how many rows exist; its strings are not
 * displayed, so it may hold at most four items.
 */
package online.ho.View.record.measurement;

import android.content.Context;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;

import java.util.List;

import online.ho.R;

public class HelpInfoAdapter extends QuickAdapter<String> {

    //tips
    public static final String[] tipTitle = {
            "设备开机说明",
            "设备电量耗尽",
            "设备距离手机过远",
            "您未授权食刻健康使用蓝牙"
    };
    /**
     * Kept parallel to tipTitle: each entry explains the title at the same index.
     */
    private static final String[] tipInfo = {
            "关机状态按开机键3-5秒，'嘀'一声开机成功",
            "设备电量过低时不能发送蓝牙信号，不能连接设备",
            "距离手机过远蓝牙信号太弱，不能连接设备",
            "请在‘设置-权限管理’中对食刻健康进行授权"
    };
    private Context mContext;
    public HelpInfoAdapter(Context context,List<String> data) {
        super(data);
        mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_device_help_info;
    }

    @Override
    public void convert(VH holder, String data,int position) {
        holder.getImageView(R.id.ic_tip);
        TextView tipsTitle = holder.getTextView(R.id.tip_title);
        TextView tipsInfo = holder.getTextView(R.id.tip_info);

        tipsTitle.setText(tipTitle[position]);
        tipsInfo.setText(tipInfo[position]);
    }
}
