/*
 * Shows recognition results as tags, where a tap leaves exactly the tapped tag selected. convert
 * sets each tag's text and selected state from the entry's flag. It also attaches a click listener
 * that first selects that position and then reports the position and entry to the optional
 * callback.
 */
package online.ho.View.eating.food;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;
import com.sn.library.common.callback.ItemPositionCallback;

import java.util.List;

import online.ho.R;
import online.ho.View.eating.recognize.RecognizeResult;

/**
 * 标签adapt
 */

public class RecognizeResultAdapter extends QuickAdapter<RecognizeResult> {
    private ItemPositionCallback positionCallback;

    public void setPositionCallback(ItemPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    public RecognizeResultAdapter(Context context, List<RecognizeResult> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_recognize_result_tag_layout;
    }

    @Override
    public void convert(VH holder, final RecognizeResult data, final int position) {
        TextView itemtext = holder.getTextView(R.id.item_text);
        itemtext.setText(data.displayName);
        itemtext.setSelected(data.isSlected);
        itemtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting before the callback means the flags are already updated when the
                // callback runs.
                selectPostion(position);
                if (positionCallback != null) {
                    positionCallback.itemClick(position, data);
                }
            }
        });
    }

    /**
     * Clears the flag on every entry and sets it only on the matching index, so an index outside
     * the list leaves none selected. notifyDataSetChanged rebinds the rows, so each tag's selected
     * state follows the flags.
     */
    public void selectPostion(int position) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSlected = false;
            if (i == position) {
                list.get(i).isSlected = true;
            }
        }
        notifyDataSetChanged();
    }
}
