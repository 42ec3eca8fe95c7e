/*
 * Binds sport records to list rows that show the name, the rounded calories and the duration in
 * minutes, using the list and callback inherited from BaseRecyclerAdapter. Each row's holder
 * remembers the position it was last bound to, so a tap reports that record to the callback.
 */
package online.ho.View.record.sport;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.common.BaseRecyclerAdapter;

import java.util.List;

import online.ho.Model.app.record.movement.SportRecord;
import online.ho.R;

public class SportRecordAdapter extends BaseRecyclerAdapter<SportRecord, SportRecordAdapter.SportHolder> {

    public SportRecordAdapter(Context mContext, List<SportRecord> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public SportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_record, parent, false);
        return new SportHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SportHolder holder, int position) {
        // Kept current on every bind, because recycled holders move between positions and the
        // click listener reads this field.
        holder.position = position;
        SportRecord temp = list.get(position);
        holder.itemName.setText(temp.getSportName());
        // Math.round on a float rounds half up: 112.5 shows as 113Kcal.
        int cal = Math.round(temp.getExpendCalorie());
        holder.itemCal.setText(cal + "Kcal");
        holder.itemDuration.setText(temp.getSportDuration() + "分钟");
    }

    public class SportHolder extends RecyclerView.ViewHolder {

        private int position;

        private TextView itemName, itemCal, itemDuration;

        public SportHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemCal = (TextView) itemView.findViewById(R.id.item_cal);
            itemDuration = (TextView) itemView.findViewById(R.id.item_duration);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing until a callback is set.
                    if (callback != null) {
                        callback.itemClick(list.get(position));
                    }
                }
            });
        }
    }
}
