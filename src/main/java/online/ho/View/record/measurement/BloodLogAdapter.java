/*
 * Shows blood-sugar records as list rows. Each row holds the sugar value, the record day, a
 * measurement-period label and a coloured level label. The base adapter keeps the context and list
 * passed to the constructor; onCreateViewHolder inflates item_blood_log, and onBindViewHolder
 * fills the holder's four TextViews from the record at that position.
 */
package online.ho.View.record.measurement;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.common.BaseRecyclerAdapter;

import java.util.List;

import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;

public class BloodLogAdapter extends BaseRecyclerAdapter<BloodRecord,BloodLogAdapter.BloodLogViewHolder> {
    public BloodLogAdapter(Context context, List<BloodRecord> data) {
        super(context, data);

    }

    @Override
    public BloodLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_blood_log, parent, false);
        return new BloodLogViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BloodLogViewHolder holder, int position) {
        // The base class keeps the rows in list, and the activity swaps its contents through
        // updateItems.
        BloodRecord record = list.get(position);
        holder.textValue.setText("" + record.getBloodSugar());
        holder.textDate.setText(DateUtils.formateTimeStamp(record.getRecordTime(), DateUtils.YMD_FORMAT));
        int type = record.getRecordTimeType();
        // recordTimeType is used directly as an index into BloodRecord.MEASURE_YPE.
        // BloodRecordActivity.loadRecorLog passes only records whose type is inside that array's
        // bounds.
        holder.textType.setText(BloodRecord.MEASURE_YPE[type]);
        // The level codes match BloodRecordActivity.updateProgress. 1 is normal (teal), 2 is low
        // (blue), 3 is high (orange) and 4 is dangerous (red). Any other code leaves the label as
        // it was.
        switch (record.getLevel()) {
            case 1:
                holder.textLevel.setText("正常");
                holder.textLevel.setTextColor(Color.rgb(46, 194, 182));
                break;
            case 2:
                holder.textLevel.setText("偏低");
                holder.textLevel.setTextColor(Color.rgb(87, 174, 255));
                break;
            case 3:
                holder.textLevel.setText("偏高");
                holder.textLevel.setTextColor(Color.rgb(255, 185, 87));
                break;
            case 4:
                holder.textLevel.setText("危险");
                holder.textLevel.setTextColor(Color.RED);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the four row views once per inflated row, so binding does no findViewById calls.
     */
    public static class BloodLogViewHolder extends RecyclerView.ViewHolder {
        private TextView textValue;
        private TextView textDate;
        private TextView textType;
        private TextView textLevel;

        public BloodLogViewHolder(View itemView) {
            super(itemView);
            textValue = (TextView) itemView.findViewById(R.id.text_value);
            textDate = (TextView) itemView.findViewById(R.id.text_time);
            textType = (TextView) itemView.findViewById(R.id.text_measure_type);
            textLevel = (TextView) itemView.findViewById(R.id.text_level);
        }
    }

}
