/*
 * Shows recognition results as tappable tags in a full-screen flow layout that slides in from the
 * top, marking one tag as selected. The caller pushes data with updateData: the first call builds
 * the tag adapter and click listener, later calls only swap the items, and every call resets the
 * selection to the given index. Tag taps move the selection unless the tag is the last one, which
 * is drawn with a themed edge, and every tap is reported to the callback. getSelectPosition and
 * getDataSize let the caller read the current state, and the close icon dismisses.
 */
package online.ho.View.CustomView.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.common.callback.ItemPositionCallback;
import com.sn.library.util.CollectionUtill;
import com.sn.library.view.flowlayout.FlowLayout;
import com.sn.library.view.flowlayout.TagAdapter;
import com.sn.library.view.flowlayout.TagFlowLayout;

import java.util.List;

import online.ho.R;
import online.ho.View.eating.recognize.RecognizeResult;

/**
 * @package: 菜品搜索识别结果pop
 */
public class RecognizeResultPopWindow extends SpecialPopupWindow implements View.OnClickListener {

    private static final String TAG = RecognizeResultPopWindow.class.getSimpleName();

    private Activity mContext;
    private ImageView imgClose;
    private TagFlowLayout resultList;
    /**
     * Replaced on each updateData call; the adapter's getView and the click listener read this
     * field, so their last-item checks follow the newest list.
     */
    private List<RecognizeResult> mData;
    private TagAdapter recognizeAdapter;
    /**
     * Index last selected, either by updateData or by a tap on a non-last tag; starts at 0.
     */
    private int selectPosition;
    private String entrance;
    private ItemPositionCallback callback;

    public RecognizeResultPopWindow(Activity context,String entrance,ItemPositionCallback callback) {

        mContext = context;
        this.entrance = entrance;
        this.callback = callback;


        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_recognize_result, null, false);
        initView(view);
    }

    private void initView(View view) {
        imgClose = (ImageView) view.findViewById(R.id.img_close);
        resultList = (TagFlowLayout) view.findViewById(R.id.tag_recognize);
        imgClose.setOnClickListener(this);

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.popupwindow_from_top);
    }

    /**
     * The clickPostion index is selected even when it is the last index, because only taps skip
     * the last tag.
     */
    public void updateData(List<RecognizeResult> data,int clickPostion) {
        mData = data;
        if (recognizeAdapter == null) {
            recognizeAdapter = new TagAdapter<RecognizeResult>(data) {
                @Override
                public View getView(FlowLayout parent, int position, RecognizeResult tag) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_recognize_result_tag_layout, resultList, false);
                    tv.setText(tag.displayName);
                    // The last tag gets a distinct edge background; for example, with 5 results,
                    // the tag at position 4.
                    if (position == mData.size() - 1) {
                        tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_radius_edge_theme_color));
                    }
                    return tv;
                }
            };

            resultList.setAdapter(recognizeAdapter);
            resultList.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // 最后一项不参与选中
                    if (position != mData.size() - 1) {
                        recognizeAdapter.setSelectedList(position);
                        selectPosition = position;
                    }
                    if (callback != null) {
                        // Runs for the last tag too, so the caller sees taps on it even though the
                        // selection stays put.
                        callback.itemClick(position,mData.get(position));
                    }
                    return true;
                }
            });
        } else {
            recognizeAdapter.updateItems(data);
        }
        recognizeAdapter.setSelectedList(clickPostion);
        selectPosition = clickPostion;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
        }
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public int getDataSize() {
        // Returns 0 before the first updateData call or for an empty list.
        return CollectionUtill.isEmptyList(mData) ? 0 : mData.size();
    }
}
