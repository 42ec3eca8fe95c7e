/*
 * Lists the ingredients of a food, showing each ingredient's name and advice text in its own row.
 * Clicking a row passes the FoodMaterial at that holder's stored position to the base adapter's
 * callback, which FoodDetailActivity uses to open the ingredient detail screen.
 */
package online.ho.View.eating.food;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.common.BaseRecyclerAdapter;

import java.util.List;

import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.R;

public class FoodMterialAdapter extends BaseRecyclerAdapter<FoodMaterial, FoodMterialAdapter.MaterialHolder> {

    public FoodMterialAdapter(Context context, List<FoodMaterial> datas) {
        super(context, datas);
    }

    @Override
    public MaterialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_food_material, parent, false);
        return new MaterialHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MaterialHolder holder, int position) {
        // The click handler reads this stored index, so it must be refreshed on every bind as
        // holders are reused.
        holder.position = position;
        FoodMaterial temp = list.get(position);
        holder.itemName.setText(temp.getMaterialName());
        holder.itemAdvice.setText(temp.getAdvice());
    }

    public class MaterialHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView itemName;
        private TextView itemAdvice;
        private ImageView lookMore;
        private int position;

        public MaterialHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.text_title);
            itemAdvice = (TextView) itemView.findViewById(R.id.text_advice);
            lookMore = (ImageView) itemView.findViewById(R.id.text_look_more);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no callback set the click does nothing; otherwise the item at the position from
            // the last bind is reported.
            if (FoodMterialAdapter.this.callback != null) {
                FoodMterialAdapter.this.callback.itemClick(list.get(position));
            }
        }
    }
}
