/*
 * Binds a list of strings as single-choice rows, each showing a name and a selection indicator.
 * selectPostion holds the chosen index and starts at 0, so the first row is shown as selected.
 * convert marks the row at that index and gives every row a click handler. A tap or selectItem
 * stores the index, calls notifyDataSetChanged so all rows rebind and only the new one stays
 * selected, then calls the optional IItemSelected callback.
 */
package online.ho.View.record.measurement;

import android.view.View;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;

import java.util.List;

import online.ho.R;

public class MeasureTimeAdapter extends QuickAdapter<String> {

    private int selectPostion;
    private IItemSelected selectedCallback;

    public MeasureTimeAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_measure_time;
    }

    @Override
    public void convert(VH holder, String data, final int position) {
        TextView itemName = holder.getTextView(R.id.item_name);
        View itemIndicator = holder.getView(R.id.item_indicator);
        View itemView = holder.getView(R.id.item_view);
        itemName.setText(data);
        if (position == selectPostion) {
            itemIndicator.setSelected(true);
        } else {
            itemIndicator.setSelected(false);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPostion = position;
                notifyDataSetChanged();
                if(selectedCallback!=null){
                    selectedCallback.onSelect(position);
                }
            }
        });
    }

    public int getSelectPostion(){
        return selectPostion;
    }

    /**
     * Programmatic selection follows the same path as a tap, so the callback fires here too.
     */
    public void selectItem(int position) {
        selectPostion = position;
        notifyDataSetChanged();
        if(selectedCallback!=null){
            selectedCallback.onSelect(position);
        }
    }

    public void setSelectedCallback(IItemSelected selectedCallback) {
        this.selectedCallback = selectedCallback;
    }

    public interface IItemSelected {
        void onSelect(int position);
    }
}
