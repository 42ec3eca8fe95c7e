/*
 * Lists nutrition entries as rows of name, value and tag, and turns the last row into a toggle for
 * showing more. onBindViewHolder fills the three text fields, records the position in the holder
 * and colors the row by where it sits: first, last, or between. When the last row is tapped, its
 * value text decides which flag goes to the registered LookMoreClick. The caller therefore
 * controls what the last entry says and what happens after the tap.
 */
package online.ho.View.eating.food;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.common.BaseRecyclerAdapter;
import com.sn.library.util.StringUtils;

import java.util.List;

import online.ho.Model.app.record.Nutrition;
import online.ho.R;

/**
 * 营养
 */

public class NutritionAdapter extends BaseRecyclerAdapter<Nutrition, NutritionAdapter.NutritionHolder> {
    /**
     * Receiver of the last-row tap; it stays null until setLookMoreClick is called, and until then
     * taps do nothing.
     */
    private LookMoreClick lookMoreClick;

    public NutritionAdapter(Context context, List<Nutrition> datas) {
        super(context, datas);
    }

    public class NutritionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView itemName;
        private TextView itemValue;
        private TextView itemTag;
        /**
         * Set on each bind, so onClick knows which entry this recycled holder currently shows.
         */
        private int position;

        public NutritionHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.text_title);
            itemValue = (TextView) itemView.findViewById(R.id.text_value);
            itemTag = (TextView) itemView.findViewById(R.id.item_tag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (position == list.size() - 1) {
                if (lookMoreClick != null) {
                    String value = list.get(position).getValue();
                    if (!StringUtils.isEmpty(value)) {
                        // A value containing "更多" sends true, any other non-empty value sends
                        // false, and an empty value sends nothing.
                        if (value.contains("更多")) {
                            lookMoreClick.click(true);
                        } else {
                            lookMoreClick.click(false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public NutritionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_food_nutrition, parent, false);
        return new NutritionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NutritionHolder holder, int position) {
        holder.position = position;
        holder.itemName.setText(list.get(position).getName());
        holder.itemValue.setText(list.get(position).getValue() + "");
        holder.itemTag.setText(list.get(position).getTag());
        // Colors are set on every bind because holders are reused across positions. The first row
        // uses the 666666 color, the last row only changes its value to AAAAAA, and the rows
        // between use the 333333 value color with the 2ec2b6 tag color.
        if (position == 0) {
            holder.itemTag.setTextColor(context.getResources().getColor(R.color.txt_color_666666));
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.txt_color_666666));
            holder.itemTag.setTextColor(context.getResources().getColor(R.color.txt_color_666666));
        } else if (position == list.size() - 1) {
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.txt_color_AAAAAA));
        } else {
            holder.itemTag.setTextColor(context.getResources().getColor(R.color.txt_color_333333));
            holder.itemValue.setTextColor(context.getResources().getColor(R.color.txt_color_333333));
            holder.itemTag.setTextColor(context.getResources().getColor(R.color.txt_color_2ec2b6));
        }


    }

    /**
     * Callback for the last-row tap; looked is true when that row's value contained "更多".
     */
    public interface LookMoreClick {
        void click(boolean looked);
    }

    public void setLookMoreClick(LookMoreClick lookMoreClick) {
        this.lookMoreClick = lookMoreClick;
    }
}
