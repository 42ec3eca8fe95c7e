/*
 * Shows LabelItem entries as chips, each a TextView built in code, 36dp high with 8dp margins,
 * whose style follows the item's isSelect flag at bind time. The adapter never changes that flag
 * itself, so a click listener that toggles selection has to update the item and notify the adapter
 * before the new style appears.
 */
package online.ho.View.record.eatPlan;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import online.ho.R;

/**
 * 用户标签：每个标签是一个 TextView，选中的用 shape_user_label_pre 白字，未选中的用
 * shape_user_label_nor 绿字；点击时把这个 TextView 和位置交给 onItemClickLisitenter
 */

public class UserLabelRecyclerAdapter extends RecyclerView.Adapter<UserLabelRecyclerAdapter.LabelHolder> {

    private Context mContext;
    private List<LabelItem> mDatas;
    /**
     * Optional; clicks are dropped while it is null.
     */
    private onItemClickLisitenter mListener;

    public UserLabelRecyclerAdapter(Context context, List<LabelItem> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickLisitenter(onItemClickLisitenter listener) {
        mListener = listener;
    }

    @Override
    public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView labelView = new TextView(mContext);
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, mContext.getResources().getDisplayMetrics());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.setMargins(margin, margin, margin, margin);
        labelView.setLayoutParams(params);
        labelView.setGravity(Gravity.CENTER);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new LabelHolder(labelView);
    }

    @Override
    public void onBindViewHolder(LabelHolder holder, int position) {
        // Both branches set background and text color because holders are recycled; leaving either
        // out would let a reused view keep the previous label's look.
        LabelItem item = mDatas.get(position);
        holder.labelView.setText(item.getTitle());
        if (item.isSelect()) {
            holder.labelView.setBackgroundResource(R.drawable.shape_user_label_pre);
            holder.labelView.setTextColor(Color.WHITE);
        } else {
            holder.labelView.setBackgroundResource(R.drawable.shape_user_label_nor);
            holder.labelView.setTextColor(mContext.getResources().getColor(R.color.green));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; the list is held by reference, so changes to it only show
        // after a notify call.
        return mDatas == null ? 0 : mDatas.size();
    }

    class LabelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView labelView;

        LabelHolder(TextView itemView) {
            super(itemView);
            labelView = itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time, and NO_POSITION, seen while the holder is being
            // removed or before a pending layout, is dropped.
            int position = getAdapterPosition();
            if (mListener != null && position != RecyclerView.NO_POSITION) {
                // The listener gets the TextView itself, so it can restyle that chip directly.
                mListener.onItemClick(labelView, position);
            }
        }
    }

    public interface onItemClickLisitenter {
        void onItemClick(View v, int position);
    }

    /**
     * Data for one label: title is the shown text and isSelect picks the style; id is not read by
     * this adapter.
     */
    public static class LabelItem {
        private String id;
        private String title;
        private boolean isSelect;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }
}
