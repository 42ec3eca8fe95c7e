/*
 * Binds each string of a list to a keyboard key cell inflated from one layout, showing the text
 * and, on the last key only, a delete icon to the left of it. Clicks on a cell are passed with its
 * position and string to an optional callback set through setPositionCallback; with no callback
 * set, clicks do nothing.
 */
package online.ho.View.CustomView.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;
import com.sn.library.common.callback.ItemPositionCallback;

import java.util.List;

import online.ho.R;

public class KeyBoardAdapter extends QuickAdapter<String> {

    private Context mContext;
    private ItemPositionCallback positionCallback;

    public KeyBoardAdapter(Context context, List<String> datas) {
        super(datas);
        mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_keyboard;
    }

    @Override
    public void convert(VH holder, final String data,final int position) {
        RelativeLayout itemView = (RelativeLayout) holder.getView(R.id.item_view);
        TextView itemText = holder.getTextView(R.id.item_text);
        itemText.setText(data);
        // The last position is the delete key: with 12 keys, only position 11 gets the icon.
        if (position == list.size() - 1) {
            Drawable drawableDelete = mContext.getDrawable(R.mipmap.ic_keyboard_delete);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; without this the icon would not show.
            drawableDelete.setBounds(0, 0, drawableDelete.getMinimumWidth(), drawableDelete.getMinimumHeight());
            itemText.setCompoundDrawables(drawableDelete, null, null, null);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionCallback != null) {
                    positionCallback.itemClick(position,data);
                }
            }
        });
    }

    public void setPositionCallback(ItemPositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }
}
