/*
 * Fills one item_recipe_material row per FoodMaterial with its name and its amount followed by
 * "g". A tap on the name is passed to the QuickAdapter callback when one is set.
 */
package online.ho.View.record.recipe;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;

import java.util.List;

import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.R;

/**
 * 每个菜谱的材料列表item
 */
public class RecipeMaterialAdapter extends QuickAdapter<FoodMaterial> {

    private Context mContext;

    public RecipeMaterialAdapter(Context mContext, List<FoodMaterial> datas) {
        super(datas);
        this.mContext = mContext;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_recipe_material;
    }

    @Override
    public void convert(VH holder, final FoodMaterial data, int position) {

        TextView itemName = holder.getTextView(R.id.item_name);
        TextView itemWeight = holder.getTextView(R.id.item_weight);

        itemName.setText(data.getMaterialName());
        itemWeight.setText(data.getAmount() + "g");

        itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(RecipeMaterialAdapter.this.callback != null) {
                    RecipeMaterialAdapter.this.callback.itemClick(data);
                }
            }
        });
    }
}
