/*
 * Binds a list of eating records to rows of item_eating_history_layout, one record per row, using
 * the list and context held by BaseRecyclerAdapter. Each row shows the food name, the calories
 * formatted to one decimal, the weight in grams and a circle-cropped food icon loaded by Glide.
 * The holder makes the whole row clickable.
 */
package online.ho.View.personal.history;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sn.library.common.BaseRecyclerAdapter;
import com.sn.library.util.NumberUtill;

import java.util.List;

import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;

public class EatingDiaryAdapter extends BaseRecyclerAdapter<EatingRecord, EatingDiaryAdapter.HistoryHolder>{


    private RulerSelectPopWindow weightWindow;
    private boolean isEditMode;

    public EatingDiaryAdapter(Context context, List<EatingRecord> data) {
        super(context, data);
    }

    public class HistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textName;
        private TextView textCal;
        private TextView textWeight;
        private int currentPosition;
        private PopImageView itemIcon;

        public HistoryHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.item_name);
            textCal = (TextView) itemView.findViewById(R.id.item_cal);
            textWeight = (TextView) itemView.findViewById(R.id.item_weight);
            itemIcon = (PopImageView) itemView.findViewById(R.id.item_icon);

            // The whole row is the click target, so onClick receives the row view itself rather
            // than one of its child views.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id){

            }
        }
    }

    private int clickPosition = 0;

    @Override
    public HistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_eating_history_layout, parent, false);
        HistoryHolder holder = new HistoryHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(HistoryHolder holder, int position) {
        // The position is stored on the holder at bind time because holders are reused across
        // rows. It is only as current as the last bind.
        holder.currentPosition = position;
        EatingRecord record = list.get(position);
        holder.textName.setText(record.getFoodName());
        holder.textCal.setText(NumberUtill.formateFloat(record.getCal(),1));
        String unitResult = "";

        holder.textWeight.setText("/ "+record.getWeight()+" g"+unitResult);
        // The same icon URL goes to PopImageView through setPicUrl and to Glide below. Glide does
        // the actual loading of the picture into the view.
        holder.itemIcon.setPicUrl(record.getIconUrl());
        Glide.with(context).load(record.getIconUrl()).apply(new RequestOptions().circleCrop()).into(holder.itemIcon);
    }
}
