/*
 * Binds each recognition result to a name row, highlighting the first row in green and the rest in
 * white. Every row uses the same layout whatever the view type. A tap on a name forwards that
 * row's data to the inherited callback.
 */
package online.ho.View.eating.recognize;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;

import java.util.List;

import online.ho.R;

/**
 * 描述：识别结果列表适配器
 */

public class RecognizeResultAdapter extends QuickAdapter<RecognizeResult> {

    private Context mContext;

    public RecognizeResultAdapter(Context context, List<RecognizeResult> data) {
        super(data);
        this.mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_recipe_material;
    }

    @Override
    public void convert(VH holder, final RecognizeResult data, int position) {
        TextView itemName = holder.getTextView(R.id.item_name);
        if(position==0){
            itemName.setBackgroundColor(mContext.getResources().getColor(R.color.little_green));
        } else {
            itemName.setBackgroundColor(Color.WHITE);
        }
        itemName.setText(data.displayName);
        itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a callback has been set.
                if (callback != null) {
                    callback.itemClick(data);
                }
            }
        });
    }
}
