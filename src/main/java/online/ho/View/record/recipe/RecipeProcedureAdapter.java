/*
 * Fills one item_recipe_procedure_step row per RecipeProcedure, with its step value and
 * description joined into a single title.
 */
package online.ho.View.record.recipe;

import android.content.Context;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;

import java.util.List;

import online.ho.Model.app.recommend.RecipeProcedure;
import online.ho.R;

/**
 * 步骤列表Adapter
 */
public class RecipeProcedureAdapter extends QuickAdapter<RecipeProcedure> {

    private Context mContext;

    public RecipeProcedureAdapter(Context context, List<RecipeProcedure> datas) {
        super(datas);
        this.mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_recipe_procedure_step;
    }

    @Override
    public void convert(VH holder, RecipeProcedure data, int position) {
        TextView itemTitle = holder.getTextView(R.id.item_title);
        itemTitle.setText(data.step + " " + data.desc);
    }

}
