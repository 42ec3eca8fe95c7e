/*
 * Collects the user's height and weight on a form, writes them into the UserInfo handed over by
 * the caller, saves it through the user info operator, then opens the label screen with the same
 * two values. The caller's UserInfo travels in the intent extras keyed by this class's simple
 * name. start writes that key and init reads it back.
 */
package online.ho.View.record.eatPlan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.user.IUserInfoOperator;
import online.ho.Model.dbms.business.user.UserInfoOperator;
import online.ho.R;

public class UpdateUserInfoActivity  extends TitleBarActivity implements View.OnClickListener {

    /** 身高 */
    private EditText editHeight;
    /** 体重 */
    private EditText editWeight;

    /** 完成个人信息 */
    private TextView textNextStep;

    /** 实体类 */
    private UserInfo userInfo;

    /** 操作类 */
    private IUserInfoOperator operator;

    /**
     * Uses the same extra key that init reads, so the two must stay in step.
     */
    public static void start(Activity activity, UserInfo userInfo) {
        Intent intent = new Intent(activity, UpdateUserInfoActivity.class);
        intent.putExtra(UpdateUserInfoActivity.class.getSimpleName(), userInfo);
        ActivityUtils.start(activity, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("完善个人信息");
        // Must run after super.onCreate so the content view exists before its views are looked up.
        init();
    }

    private void init() {
        editHeight = (EditText) findViewById(R.id.user_height);
        editWeight = (EditText) findViewById(R.id.user_weight);

        textNextStep = (TextView) findViewById(R.id.user_form_next);
        textNextStep.setOnClickListener(this);

        // Null when the activity was started without the extra.
        userInfo = (UserInfo) getIntent().getSerializableExtra(UpdateUserInfoActivity.class.getSimpleName());
        operator = new UserInfoOperator();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_form_view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_form_next:
                nextAction();
                break;
            default:
                break;
        }
    }

    private void nextAction() {
        String height = editHeight.getText().toString().trim();
        String weight = editWeight.getText().toString().trim();
        // Checks only for blank text after trimming. Any non-blank text, numeric or not, passes
        // on.
        if(StringUtils.isEmpty(height) || StringUtils.isEmpty(weight)) {
            ToastUtils.showShortToast(this, "请先完善信息");
            return;
        }
        // With no UserInfo, nothing is saved, but the label screen still opens.
        if(userInfo != null) {
            userInfo.setHeight(height);
            userInfo.setWeight(weight);
            operator.updateUser(userInfo);
        }
        // Passes the trimmed strings themselves, not the UserInfo object.
        UserLabelActivity.start(this, height, weight);
    }
}
