/*
 * Adapter that fills each row of the item_food_properties_layout layout with the name and value
 * text of one DetailItem from the base adapter's list. DetailItem is a plain holder of those two
 * strings, and each view holder records the position it was last bound to.
 */
package online.ho.View.eating.food;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.common.BaseRecyclerAdapter;

import java.util.List;

import online.ho.R;

public class FoodDetailRecAdapter extends BaseRecyclerAdapter<FoodDetailRecAdapter.DetailItem, FoodDetailRecAdapter.DetailItemViewHolder> {
    private LayoutInflater inflater;

    public FoodDetailRecAdapter(Context context, List<DetailItem> datas) {
        super(context, datas);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public FoodDetailRecAdapter.DetailItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_food_properties_layout, parent, false);
        DetailItemViewHolder holder = new DetailItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailItemViewHolder holder, int position) {
        // The stored position is refreshed on every bind, because holders are reused for different
        // rows.
        holder.position = position;
        DetailItem detailItem = list.get(position);
        holder.name.setText(detailItem.getName());
        holder.value.setText(detailItem.getValue());
    }

    /**
     * Plain holder of the two strings one row shows; both stay null until their setters are
     * called.
     */
    public static class DetailItem {

        private String name;
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    class DetailItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView value;
        int position;

        public DetailItemViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.detial_name);
            value = (TextView) itemView.findViewById(R.id.detail_value);
        }
    }
}
