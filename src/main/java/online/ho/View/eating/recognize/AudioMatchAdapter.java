/*
 * Binds each RecognizeResult to a list row that shows its display name, and passes the item to the
 * adapter's callback when the name is tapped.
 */
package online.ho.View.eating.recognize;

import android.view.View;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;

import java.util.List;

import online.ho.R;

public class AudioMatchAdapter extends QuickAdapter<RecognizeResult> {


    public AudioMatchAdapter(List<RecognizeResult> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_audio_match_result;
    }

    @Override
    public void convert(VH holder, final RecognizeResult data, int position) {
        TextView itemName = holder.getTextView(R.id.item_name);
        itemName.setText(data.displayName);

        itemName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback field comes from QuickAdapter; if none is set, taps on the name are
                // ignored.
                if (callback != null) {
                    callback.itemClick(data);
                }
            }
        });
    }
}
