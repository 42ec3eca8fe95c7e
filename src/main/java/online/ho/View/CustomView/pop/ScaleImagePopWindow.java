/*
 * Shows one picture, loaded from a URL with Glide, in a full-width focusable popup that opens with
 * its own scale animation. Call updateImage with the URL, and tap the picture to dismiss the
 * popup.
 */
package online.ho.View.CustomView.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import online.ho.R;

/**
 * @package: 大图查看pop
 */
public class ScaleImagePopWindow extends SpecialPopupWindow implements View.OnClickListener {

    private static final String TAG = ScaleImagePopWindow.class.getSimpleName();

    private Context mContext;
    private ImageView imgDetail;

    public ScaleImagePopWindow(Context context) {

        mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_scale_image, null, false);
        initView(view);
    }

    private void initView(View view) {
        imgDetail = (ImageView) view.findViewById(R.id.img_detail);
        // The picture itself is the close control; there is no separate close icon.
        imgDetail.setOnClickListener(this);

        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.scale_image_pop);
    }

    /**
     * Glide loads asynchronously, so the picture may appear after the popup is shown; focus is set
     * again on each call.
     */
    public void updateImage(String picUrl) {
        Glide.with(mContext).load(picUrl).into(imgDetail);
        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_detail:
                dismiss();
                break;
        }
    }

}
