/*
 * Top popup for voice input that mirrors a recognizer's progress. The AudioRecognizeHelper reports
 * events through recognizeState, which maps them to an int state and switches the wave animation
 * and button text; partial results are shown as they arrive. The button stops a recording in
 * progress or restarts after the recognizer has exited. Closing the popup stops the recognizer
 * unless it has already exited.
 */
package online.ho.View.CustomView.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;

import online.ho.R;
import online.ho.Utils.ClickUtills;
import online.ho.View.CustomView.WaveBezier;
import online.ho.View.eating.recognize.AudioRecognizeHelper;

public class AudioRecognizePopWindow extends SpecialPopupWindow implements View.OnClickListener,
        AudioRecognizeHelper.RecognizeStateCallback {
    private static final String TAG = AudioRecognizePopWindow.class.getSimpleName();
    private Activity mContext;
    private AudioRecognizeHelper mRecognizeHelper;
    private WaveBezier waveBezier;
    private TextView textContent;
    private TextView textRecognize, textTips;
    private ImageView imgClose;
    /**
     * Set to -1 before any event, then 1 for begin, 2 for end, 3 for partial text, 4 for finish
     * and 5 for exit, as assigned in recognizeState.
     */
    private int state = -1;
    private String temp;

    public AudioRecognizePopWindow(Activity context, AudioRecognizeHelper recognize) {
        this.mContext = context;
        this.mRecognizeHelper = recognize;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_audio_recognize, null, false);
        initView(view);
    }

    private void initView(View view) {
        textTips = (TextView) view.findViewById(R.id.text_tips);
        textContent = (TextView) view.findViewById(R.id.text_content);
        textRecognize = (TextView) view.findViewById(R.id.text_confirm);
        imgClose = (ImageView) view.findViewById(R.id.img_close);
        waveBezier = (WaveBezier) view.findViewById(R.id.wave_audio_record);
        waveBezier.startAnima();
        textRecognize.setOnClickListener(this);
        imgClose.setOnClickListener(this);
        this.setContentView(view);
        this.setHeight(PxDpUtils.dipToPx(mContext, 150f));
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.popupwindow_from_top);
        // Registers this window for the helper's events; without it the state stays -1 and the
        // button does nothing.
        mRecognizeHelper.setStateCallback(this);
    }

    /**
     * 添加黑色半透明背景
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_confirm: // 确认
                confirmAction();
                break;
            case R.id.img_close: // 关闭pop
                if (mRecognizeHelper != null) {
                    // State 5 means the exit event has arrived, so stop is skipped and only the
                    // window closes.
                    if (state != 5) {
                        mRecognizeHelper.stop();
                    }
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    private void confirmAction() {
        // Taps that ClickUtills.isDoubleClick(500L) flags as repeats are ignored.
        if (ClickUtills.isDoubleClick(500L)) {
            return;
        }

        // Only states 1 and 5 react; before any event and during end, partial text or finish (2 to
        // 4), the tap is ignored. The UI switches at once, while the state itself changes only
        // when the helper's next event arrives.
        switch (state) {
            case 1: // 录音中，点击停止
                mRecognizeHelper.stop();
                setRecognizeState(true);
                break;
            case 5: // 已退出识别，点击重新开始
                mRecognizeHelper.startRecognize();
                setRecognizeState(false);
                break;
            default:
                break;
        }
    }

    public void updateText(String tips, String confirmBtnText) {
        if (textTips != null && !StringUtils.isEmpty(tips)) {
            textTips.setText(tips);
        }
        if (textRecognize != null && !StringUtils.isEmpty(confirmBtnText)) {
            textRecognize.setText(confirmBtnText);
        }
    }

    /**
     * Restarts the wave and empties the text for a new round; the int state is left as it is.
     */
    public void clearContentText() {
        if (waveBezier != null) {
            waveBezier.setVisibility(View.VISIBLE);
            waveBezier.startAnima();
        }

        if (textContent != null) {
            textContent.setText("");
        }
    }

    /**
     * Each event string is checked in turn, and at most one matches. An asr.partial whose parsed
     * text is empty returns before the state is set, so the previous text and state stay.
     */
    @Override
    public void recognizeState(String state, String jsonResult) {
        if (state.equals("asr.begin")) { // 准备完毕 开始录音
            this.state = 1;
            setRecognizeState(false);
        }

        if (state.equals("asr.end")) { // 录音结束
            this.state = 2;
            waveBezier.setVisibility(View.GONE);
        }

        if (state.equals("asr.partial")) { // 录入中
            temp = mRecognizeHelper.parseJson(jsonResult);
            if (StringUtils.isEmpty(temp)) {
                return;
            }
            textContent.setText(temp);
            this.state = 3;
        }
        if (state.equals("asr.finish")) { // 识别结束
            this.state = 4;
            waveBezier.setVisibility(View.GONE);
            textRecognize.setText("点一下 查一查");
        }

        if (state.equals("asr.exit")) { // 退出识别 停止录音
            this.state = 5;
            setRecognizeState(true);
        }
    }

    /**
     * true shows the stopped look, with the wave hidden and the "点一下 查一查" button; false shows the
     * recording look, with the wave and a pause label.
     */
    private void setRecognizeState(boolean isStart) {
        if (isStart) {
            waveBezier.setVisibility(View.GONE);
            textRecognize.setText("点一下 查一查");
        } else {
            textRecognize.setText("点击暂停录音");
            waveBezier.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only swaps the stored helper; the state callback stays registered on the helper that was
     * given to the constructor.
     */
    public void updateRecognizeEngine(AudioRecognizeHelper mRecognizeHelper) {
        this.mRecognizeHelper = mRecognizeHelper;
    }
}
