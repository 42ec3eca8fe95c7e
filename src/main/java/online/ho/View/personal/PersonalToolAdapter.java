/*
 * Binds the list of function labels on the personal page to rows showing an icon and a name. A tap
 * on a row reports its position and label to the registered callback. Icons are taken by row
 * position from a fixed array.
 */
package online.ho.View.personal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;
import com.sn.library.common.callback.ItemPositionCallback;

import java.util.List;

import online.ho.R;

public class PersonalToolAdapter extends QuickAdapter<String> {

    private ItemPositionCallback itemCallback;
    /**
     * Indexed by adapter position, so a label list longer than this array throws
     * ArrayIndexOutOfBoundsException in convert.
     */
    private static final int[] FUNCTION_ICONS = new int[]{
            R.mipmap.ic_personal_contral_plan,
            R.mipmap.ic_personal_excel,
            R.mipmap.ic_basket_selected,
            R.mipmap.ic_personal_diary,
            R.mipmap.ic_personal_setting
    };
    public PersonalToolAdapter(List<String> datas) {
        super(datas);
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_personal_tools;
    }

    @Override
    public void convert(VH holder, final String data,final int position) {
        ImageView itemIcon  = holder.getImageView(R.id.item_icon);
        TextView  itemName  = holder.getTextView(R.id.item_name);
        LinearLayout itemView = (LinearLayout) holder.getView(R.id.item_personal_layout);
        // The position and label are captured when the row is bound and sent with the click. With
        // no callback set, taps do nothing.
        itemIcon.setImageResource(FUNCTION_ICONS[position]);
        itemName.setText(data);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemCallback != null)
                    itemCallback.itemClick(position,data);
            }
        });
    }
    public void setItemCallback(ItemPositionCallback itemCallback){
        this.itemCallback = itemCallback;
    }

}
