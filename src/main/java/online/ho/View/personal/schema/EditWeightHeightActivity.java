/*
 * Lets the user pick height and weight on two ruler widgets, seeded from the UserBaseInfo passed
 * in the launching Intent, and writes each ruler result back into that same object. On confirm,
 * the object is saved through BaseInfoOperator. When online it is also reported, and the screen
 * waits for a tagged EventBus reply before moving on; offline it moves on at once. The independent
 * flag picks the exit: go back, or continue to the labour-level step.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.health.HealthMsgBody;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.View.CustomView.RulerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 身高体重页面
 */
public class EditWeightHeightActivity extends TitleBarActivity implements View.OnClickListener, RulerView.OnSelectResultCallback {
    private static final String TAG = EditWeightHeightActivity.class.getSimpleName();
    private static final String KEY_INDEPENDENT = "KEY_INDEPENDENT"; // 是否独立页面

    private RulerView rulerHeight,rulerWeight;
    private UserBaseInfo userInfo; // 基础信息
    private BaseInfoOperator operator;

    private LinearLayout nextStep;
    private TextView textAction;

    private boolean isIndependent; // 是否独立页面

    /**
     * TAG is both the extra key for the info object and the tag that nextAction sends with the
     * report, which onEvent later matches.
     */
    public static void start(Activity activity, UserBaseInfo userInfo,boolean isIndependent){
        Intent intent = new Intent(activity,EditWeightHeightActivity.class);
        intent.putExtra(TAG,userInfo);
        intent.putExtra(KEY_INDEPENDENT,isIndependent);
        ActivityUtils.start(activity,intent);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_height_weight;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without this registration the report result
        // would never reach onEvent.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("完善个人信息");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView(){
        rulerHeight = (RulerView) findViewById(R.id.ruler_height);
        rulerWeight = (RulerView) findViewById(R.id.ruler_weight);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        textAction = (TextView) findViewById(R.id.text_action);

        initHeightRuler();
        initWeightRuler();

        // The button label only signals where jumpAction will go: back to the caller in
        // independent mode, on to the next step otherwise.
        isIndependent = getIntent().getBooleanExtra(KEY_INDEPENDENT,false);
        if(isIndependent){
            textAction.setText("完 成");
        }else{
            textAction.setText("下一步");
        }

        nextStep.setOnClickListener(this);
        rulerHeight.setResultCallback(this);
        rulerWeight.setResultCallback(this);

        initData();
    }

    /**
     * 初始化身高
     */
    private void initHeightRuler(){
        // These defaults stay in effect only when the stored height is 0. initData runs after this
        // and may replace the first scale, so this call must come first.
        rulerHeight.setFirstScale(16f);
        rulerHeight.setMaxScale(25);
        rulerHeight.setMinScale(5);
        rulerHeight.setScaleCount(10);
        rulerHeight.setShowPoint(false); // 不显示小数点
        rulerHeight.setScaleLimit(10);
    }

    /**
     * 初始化体重
     */
    private void initWeightRuler(){
        rulerWeight.setFirstScale(6f);
        rulerWeight.setMaxScale(30);
        rulerWeight.setMinScale(1);
        rulerWeight.setScaleCount(10);
        rulerWeight.setShowPoint(false); // 不显示小数点
        rulerWeight.setScaleLimit(10);
    }

    private void initData(){
        if(AppGlobal.healthBaseConfig == null){
            UserBaseInfoHandle.getDieaseBaseConfig();
        }

        userInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new BaseInfoOperator();
        // Stored values are divided by 10 to place each ruler, e.g. a height of 170 puts the first
        // scale at 17.0.
        float firstIndex = userInfo.getHeight()/10f;
        if(userInfo.getHeight() != 0){
            rulerHeight.setFirstScale(firstIndex);
        }
        firstIndex = userInfo.getWeight()/10f;
        if(userInfo.getWeight() != 0){
            rulerWeight.setFirstScale(firstIndex);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.next_step_layout:
                nextAction();
                break;
        }
    }

    @Override
    public void onResult(View view, String result) {
        // Empty results are ignored; any other result is parsed as a whole number, and the view id
        // decides which field it replaces. Only the in-memory object changes here; nothing is
        // stored until nextAction.
        if(!StringUtils.isEmpty(result)){
            switch (view.getId()){
                case R.id.ruler_height:
                    userInfo.setHeight(Integer.parseInt(result));
                    break;

                case R.id.ruler_weight:
                    userInfo.setWeight(Integer.parseInt(result));
                    break;
            }
        }
    }

    /**
     * 执行下一步
     */
    private void nextAction(){
        // 更新数据
        operator.updateBaseInfo(userInfo);

        // The local save above always happens first. When connected, navigation waits for onEvent,
        // so a failed report leaves the user on this screen with the values already stored
        // locally.
        if(AppGlobal.isConnect){ // 上报用户基础信息
            UserBaseInfoHandle.reportHealthInfo(userInfo,TAG);
        }else{
            jumpAction();
        }
    }

    /**
     * 上报用户基础信息的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UserTargetCal event){
        // Only replies carrying this class's TAG are handled; status 0 means the report succeeded,
        // and any other status keeps the user here with a toast.
        if(event!=null&&TAG.equals(event.tag)){
            if(event.status == 0){
                jumpAction();
            }else{
                ToastUtils.showShortToast(this, "保存信息失败");
            }
        }
    }

    /**
     * 执行跳转动作
     */
    private void jumpAction(){
        // Independent mode returns to the caller. Otherwise the flow continues to the labour-level
        // screen in non-independent mode, passing the edited object along.
        if(isIndependent){
            onBackPressed();
        }else{
            EditLaborLevelActivity.start(this,userInfo,false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
