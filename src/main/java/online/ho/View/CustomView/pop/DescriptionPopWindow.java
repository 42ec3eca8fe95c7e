/*
 * Small popup that shows one description text and dismisses itself when its content is tapped; the
 * caller changes the text with updateDescription.
 */
package online.ho.View.CustomView.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sn.library.util.StringUtils;

import online.ho.R;

public class DescriptionPopWindow extends SpecialPopupWindow implements View.OnClickListener {
    private static final String TAG = DescriptionPopWindow.class.getSimpleName();
    private Context mContext;
    private TextView textContent;

    public DescriptionPopWindow(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_description, null, false);
        initView(view);
    }

    private void initView(View view) {
        textContent = (TextView) view.findViewById(R.id.text_content);
        // The listener sits on the root view, so a tap on any part of the content dismisses the
        // popup.
        view.setOnClickListener(this);
        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // Focusable lets the popup receive key events, such as back, while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.popupwindow_to_top);
    }

    /**
     * Null or empty descriptions leave both the previous text and the focus setting untouched.
     */
    public void updateDescription(String description) {
        if (!StringUtils.isEmpty(description)) {
            textContent.setText(description);
            setFocusable(true);
        }
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
    }
}
