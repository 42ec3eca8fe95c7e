/*
 * Shows a user's health report: name, height, weight, BMI with a weight category, labour level and
 * a calorie split into carbohydrate, protein and fat. The static start method packs a UserBaseInfo
 * into the launching Intent and records the caller's class name. onCreate then binds the views and
 * fills them from that object and from the user looked up by AppGlobal.userId. Four selectable
 * tabs (whole day, breakfast, lunch, dinner) redraw the split from the matching calorie value. On
 * back, the screen finishes and returns to MainActivity unless that is where it was opened from.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.NumberUtill;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;
import online.ho.View.start.MainActivity;

public class HealthReportActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Doubles as the Intent extra key for the UserBaseInfo, written in start and read in initData.
     */
    private static final String TAG = HealthReportActivity.class.getSimpleName();
    private UserBaseInfo baseInfo;
    private IUserInfoOperator operator;
    private UserInfo userInfo;
    /**
     * Static, so it is shared by every instance and holds the class name of whichever Activity
     * called start last.
     */
    private static String entrance;

    // view
    private ImageView imgUserHead;
    private TextView textUserName;
    private TextView textTag;
    private TextView textEditAgain;
    private TextView textHeight;
    private TextView textWeight;
    private TextView textBMI;
    private TextView textFatCal;
    private TextView textCarbohydrateCal;
    private TextView textProteinCal;
    private TextView textOneday;
    private TextView textBreakfast;
    private TextView textLunch;
    private TextView textDinner;
    private TextView textTotalCal;
    private TextView textLaborLevel;

    public static void start(Activity activity, UserBaseInfo userBaseInfo) {
        Intent intent = new Intent(activity, HealthReportActivity.class);
        intent.putExtra(TAG, userBaseInfo);
        // Recorded before launching so onBackPressed can tell which screen opened this one.
        entrance = activity.getClass().getSimpleName();
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_health_report;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("热量控制");
        initView();
        initData();
    }

    private void initView() {
        textUserName = (TextView) findViewById(R.id.text_user_name);
        textTag = (TextView) findViewById(R.id.text_user_tag);
        textEditAgain = (TextView) findViewById(R.id.text_edit_agin);
        textHeight = (TextView) findViewById(R.id.text_height);
        textWeight = (TextView) findViewById(R.id.text_weight);
        textBMI = (TextView) findViewById(R.id.text_BMI);
        textLaborLevel = (TextView) findViewById(R.id.text_labor_level);
        textTotalCal = (TextView) findViewById(R.id.text_total_cal);
        textCarbohydrateCal = (TextView) findViewById(R.id.text_carbohydrate_cal);
        textFatCal = (TextView) findViewById(R.id.text_fat_cal);
        textProteinCal = (TextView) findViewById(R.id.text_protein_cal);

        textOneday = (TextView) findViewById(R.id.text_all);
        textBreakfast = (TextView) findViewById(R.id.text_brekfast);
        textLunch = (TextView) findViewById(R.id.text_lunch);
        textDinner = (TextView) findViewById(R.id.text_dinner);

        textEditAgain.setOnClickListener(this);
        textOneday.setOnClickListener(this);
        textBreakfast.setOnClickListener(this);
        textLunch.setOnClickListener(this);
        textDinner.setOnClickListener(this);
        // The whole-day tab starts selected, matching initData, which first shows the split of
        // getBaseCal.
        textOneday.setSelected(true);
    }

    private void initData() {
        // The report body is filled only when this extra is present; without it the height,
        // weight, BMI and calorie views keep their layout defaults.
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new UserInfoOperator();
        // The displayed name comes from the stored user for AppGlobal.userId, independent of the
        // UserBaseInfo passed in.
        userInfo = operator.getUserById(AppGlobal.userId);
        if (userInfo != null) {
            textUserName.setText(userInfo.getUserName());
        }

        if (baseInfo != null) {
            textHeight.setText("" + baseInfo.getHeight());
            textWeight.setText("" + baseInfo.getWeight());
            // 劳动强度
            showLaborLevel();

            // BMI
            showBMIAndFat();

            // 卡路里分配
            showCalDistribution(baseInfo.getBaseCal());
        }
    }

    private void showLaborLevel() {
        // Levels 0 to 3 map to their own labels; any other value falls back to a default label.
        switch (baseInfo.getLabourLevel()) {
            case 0:
                textLaborLevel.setText("无");
                break;
            case 1:
                textLaborLevel.setText("轻");
                break;
            case 2:
                textLaborLevel.setText("中");
                break;
            case 3:
                textLaborLevel.setText("重");
                break;
            default:
                textLaborLevel.setText("一般");
                break;
        }
    }

    private void showBMIAndFat() {
        // Height is treated as centimetres and converted to metres. Example: 170 cm and 65 kg give
        // 65 / 1.7 / 1.7 ≈ 22.5, which lands in the 18.5 to 24 inclusive band.
        float height = baseInfo.getHeight() / 100f;
        float BMI = baseInfo.getWeight() / height / height;
        if (BMI < 18.5) {
            textTag.setText("偏瘦");
        } else if (BMI >= 18.5 && BMI <= 24) {
            textTag.setText("标准");
        } else if (BMI > 24 && BMI < 28) {
            textTag.setText("偏胖");
        } else if (BMI >= 28) {
            textTag.setText("肥胖");
        }
        textBMI.setText(NumberUtill.formateFloat(BMI, 1));
    }

    private void showCalDistribution(float calNum) {
        // Example: 2000 shows a total of 2000.0, carbohydrate 1200.0, protein 500.0 and fat 300.0,
        // each rounded to one decimal by NumberUtill.
        textTotalCal.setText(NumberUtill.formateFloat(calNum, 1));
        // carbohydrate 60%, protein 25%, fat 15%
        textCarbohydrateCal.setText(NumberUtill.formateFloat(calNum * 0.6F, 1));
        textProteinCal.setText(NumberUtill.formateFloat(calNum * 0.25F, 1));
        textFatCal.setText(NumberUtill.formateFloat(calNum * 0.15F, 1));
    }

    @Override
    public void onBackPressed() {
        // The parent call finishes this screen first; the home navigation below runs afterwards.
        super.onBackPressed();
        // Compares simple class names, so any caller other than MainActivity is sent back to it.
        if (!MainActivity.class.getSimpleName().equals(entrance)) {
            MainActivity.backToHome(this, 3);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_edit_agin:
                // Passes the same UserBaseInfo on so the edit flow starts from the current values.
                EditGenderActivity.start(this, baseInfo);
                break;
            case R.id.text_all:
                // Each tab case clears the other three selections so exactly one tab stays
                // highlighted, then redraws the split from that tab's calorie value.
                textOneday.setSelected(true);
                textBreakfast.setSelected(false);
                textLunch.setSelected(false);
                textDinner.setSelected(false);

                showCalDistribution(baseInfo.getBaseCal());
                break;

            case R.id.text_brekfast:
                textOneday.setSelected(false);
                textBreakfast.setSelected(true);
                textLunch.setSelected(false);
                textDinner.setSelected(false);

                showCalDistribution(baseInfo.getBreakfastCal());
                break;

            case R.id.text_lunch:
                textOneday.setSelected(false);
                textBreakfast.setSelected(false);
                textLunch.setSelected(true);
                textDinner.setSelected(false);
                showCalDistribution(baseInfo.getLunchCal());
                break;

            case R.id.text_dinner:
                textOneday.setSelected(false);
                textBreakfast.setSelected(false);
                textLunch.setSelected(false);
                textDinner.setSelected(true);
                showCalDistribution(baseInfo.getDinnerCal());
                break;
            default:
                break;
        }
    }

}
