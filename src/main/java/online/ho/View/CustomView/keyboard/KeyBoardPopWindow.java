/*
 * Full-width popup holding a text box and a tappable voice-search tip. Typing in the box is passed
 * on to a TextChangeListener. Each tap on the tip flips a recording state between starting and
 * paused, updates the tip text and reports the new state to an AudioStateListener. The owner calls
 * finishAudioRecord to put the tip back to paused when recording ends some other way.
 */
package online.ho.View.CustomView.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import online.ho.R;
import online.ho.View.CustomView.pop.SpecialPopupWindow;

public class KeyBoardPopWindow extends SpecialPopupWindow implements TextWatcher, View.OnClickListener {
    private Activity mContext;
    private TextChangeListener textChangeListener;
    private AudioStateListener audioStateListener;
    private TextView textTips;
    private EditText editText;
    /**
     * Holds one of the AudioStateListener codes; it starts at 0 (AUDIO_STATE_UNSTART), so the
     * first tap moves it to STARTING.
     */
    private int state;

    public KeyBoardPopWindow(Activity context) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_key_board, null, false);
        initView(view);
    }

    private void initView(View view) {
        textTips = (TextView) view.findViewById(R.id.text_tips);
        editText = (EditText) view.findViewById(R.id.edit_keyboard);
        setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(null);
        textTips.setOnClickListener(this);
        editText.addTextChangedListener(this);
    }

    public void showKeyBoard() {
        // ADJUST_RESIZE makes the popup's window resize when the keyboard appears. toggleSoftInput
        // flips the keyboard's current visibility, so a call while the keyboard is already shown
        // hides it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager inputManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (textChangeListener != null) {
            textChangeListener.onTextChanged(charSequence);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(editable);
        }
    }

    /**
     * Null or empty text leaves the current tip unchanged.
     */
    private void setTipsText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textTips.setText(text);
        }
    }

    /**
     * Sets the paused state and tip without calling audioStateListener; only onClick reports state
     * changes.
     */
    public void finishAudioRecord() {
        state = AudioStateListener.AUDIO_STATE_PAUSE;
        setTipsText("语音搜索（点击请说话）");
    }

    public void setTextChangeListener(TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setAudioStateListener(AudioStateListener audioStateListener) {
        this.audioStateListener = audioStateListener;
    }

    /**
     * Any state other than STARTING, including UNSTART, PAUSE and ERROR, goes to STARTING, and
     * STARTING goes to PAUSE. The listener is called after the tip text is updated and receives
     * the new state.
     */
    @Override
    public void onClick(View view) {
        if (state == AudioStateListener.AUDIO_STATE_STARTING) {
            state = AudioStateListener.AUDIO_STATE_PAUSE;
            setTipsText("语音搜索（点击请说话）");
        } else {
            state = AudioStateListener.AUDIO_STATE_STARTING;
            setTipsText("按一下停止录音");
        }

        if (audioStateListener != null) {
            audioStateListener.onAudioStateChanged(state);
        }
    }

    public interface TextChangeListener {

        void onTextChanged(CharSequence text);

        void afterTextChanged(Editable editable);
    }

    public interface AudioStateListener {
        int AUDIO_STATE_UNSTART = 0;
        int AUDIO_STATE_STARTING = 1;
        int AUDIO_STATE_PAUSE = 2;
        int AUDIO_STATE_ERROR = 3;

        void onAudioStateChanged(int state);
    }
}
