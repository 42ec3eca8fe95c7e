/*
 * Shows the app version and a toggle bound to AppConfig's allow-connect-elec-scale flag, and every
 * toggle change writes that flag straight back to AppConfig. When opened through startForResult,
 * the caller's simple class name travels as an extra, and back press then returns the current
 * toggle state under ELEC_SCALE_TOGGLE_RESULT with result code 80. When opened through start, back
 * press just leaves without setting a result.
 */
package online.ho.View.personal.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;

import online.ho.Base.AppConfig;
import online.ho.Base.TitleBarActivity;
import online.ho.R;
import online.ho.Utils.DevicesUtill;

public class SettingActivity extends TitleBarActivity implements CompoundButton.OnCheckedChangeListener {

    private TextView textVersion;
    private ToggleButton toggleElecScale;

    public static final String ELEC_SCALE_TOGGLE_RESULT = "elecScaleToggleResult";
    /**
     * Passed to setResult in place of RESULT_OK, so a caller reading the toggle result must
     * compare resultCode against 80.
     */
    private static final int ELEC_SCALE_TOGGLE_RESULTCODE = 80;
    /**
     * The presence of this extra, not its value, decides whether onBackPressed sends a result.
     */
    private static final String FROM_ACTIVITY_KEY = "FROM_ACTIVITY_KEY";
    private String fromActivity;
    private boolean elecScaleToggleResult;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        ActivityUtils.start(activity, intent);
    }

    public static void startForResult(Activity activity, int requestCode) {

        Intent intent = new Intent(activity, SettingActivity.class);
        // The caller's simple class name only needs to be non-empty; onBackPressed tests it with
        // StringUtils.isEmpty and never reads the name itself.
        intent.putExtra(FROM_ACTIVITY_KEY, activity.getClass().getSimpleName());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_personal_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("设置");
        textVersion = (TextView) findViewById(R.id.app_version_text);
        toggleElecScale = (ToggleButton) findViewById(R.id.toggle_elec_scale);
        textVersion.setText("V " + DevicesUtill.getLocalVersionName(this));

        // The stored flag is applied before the listener is attached, so this initial setChecked
        // does not call onCheckedChanged or write back to AppConfig.
        toggleElecScale.setChecked(AppConfig.isAllowConnectElecScale());
        toggleElecScale.setOnCheckedChangeListener(this);
        // Seeds the result from the stored flag, so backing out without touching the toggle still
        // returns the current setting.
        elecScaleToggleResult = toggleElecScale.isChecked();
        fromActivity = getIntent().getStringExtra(FROM_ACTIVITY_KEY);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isAllow) {
        AppConfig.setAllowConnectElecScale(isAllow);
        elecScaleToggleResult = isAllow;
    }

    @Override
    public void onBackPressed() {
        if (StringUtils.isEmpty(fromActivity)) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            intent.putExtra(ELEC_SCALE_TOGGLE_RESULT, elecScaleToggleResult);
            // setResult must come before super.onBackPressed, which finishes the activity and
            // delivers whatever result is set at that moment.
            setResult(ELEC_SCALE_TOGGLE_RESULTCODE, intent);
            super.onBackPressed();
        }
    }
}
