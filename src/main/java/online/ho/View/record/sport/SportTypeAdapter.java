/*
 * Lists sport types with their name and rounded calorie value. A tap passes the SportType bound to
 * that row to the inherited callback, which AddSportsActivity sets in order to pick a type.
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

import online.ho.Model.app.record.movement.SportType;
import online.ho.R;

public class SportTypeAdapter extends BaseRecyclerAdapter<SportType, SportTypeAdapter.SportHolder> {

    public SportTypeAdapter(Context mContext, List<SportType> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public SportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sport_type, parent, false);
        return new SportHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SportHolder holder, int position) {
        // Updated on each bind so a recycled row reports the type it now shows.
        holder.position = position;
        SportType sportType = list.get(position);
        String name = sportType.getName();
        holder.title.setText(name);
        // Shows the type's cal, which AddSportsActivity treats as the value per half hour,
        // rounded: 187.6 shows as 188.
        holder.itemCal.setText(Math.round(sportType.getCal()) + " Kcal/");
    }

    public class SportHolder extends RecyclerView.ViewHolder {
        private int position;
        private TextView title, itemCal;

        public SportHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_name);
            itemCal = (TextView) itemView.findViewById(R.id.item_cal);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a callback the tap is ignored.
                    if (callback != null) {
                        callback.itemClick(list.get(position));
                    }
                }
            });
        }
    }
}
