/*
 * Chooses a labour intensity level on a UserBaseInfo, either as a step in the profile chain or
 * alone, depending on the KEY_INDEPENDENT extra. The tags are built from the config's
 * "labourIntensity" array, and a tap writes the level id into baseInfo and shows that level's
 * description. nextAction saves locally, then either reports and waits for a UserTargetCal event
 * tagged with this class name, or, offline, calls jumpAction directly. jumpAction returns to the
 * caller in independent mode and otherwise opens HealthBaseInfoActivity.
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
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.user.health.HealthMsgBody;
import online.ho.Model.app.user.health.UserBaseInfoHandle;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.dbms.business.user.BaseInfoOperator;
import online.ho.R;
import online.ho.View.CustomView.TagRecycleView;
import online.ho.View.CustomView.TagRecycleView.ItemTag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * @describe:劳动强度
 */

public class EditLaborLevelActivity extends TitleBarActivity implements View.OnClickListener, TagRecycleView.OnTagRvClickListener {
    private static final String TAG = EditLaborLevelActivity.class.getSimpleName();
    /**
     * Extra key for the flag that selects independent mode.
     */
    private static final String KEY_INDEPENDENT = "KEY_INDEPENDENT";
    private TextView textLaborDesc,textAction;
    private TagRecycleView tagRvLaborLevel;
    private LinearLayout nextStep;
    private BaseInfoOperator operator;
    private UserBaseInfo baseInfo;
    private boolean isIndependent;//是否独立
    private static final String[] LABOR_LEVEL = {"休息状态", "轻体力活动", "中度体力劳动", "重体力劳动"};

    public static void start(Activity activity, UserBaseInfo baseInfo, boolean isIndependent) {
        Intent intent = new Intent(activity, EditLaborLevelActivity.class);
        intent.putExtra(TAG, baseInfo);
        intent.putExtra(KEY_INDEPENDENT, isIndependent);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_labor_level;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showBack();
        setTitle("完善个人信息");
        initView();
    }

    private void initView() {
        textLaborDesc = (TextView) findViewById(R.id.text_labor_desc);
        tagRvLaborLevel = (TagRecycleView) findViewById(R.id.tagRv_labor_level);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        textAction = (TextView) findViewById(R.id.text_action);
        // A missing flag defaults to false, which means chain mode with a "下一步" button;
        // independent mode shows "完 成".
        isIndependent = getIntent().getBooleanExtra(KEY_INDEPENDENT,false);
        if (isIndependent){
            textAction.setText("完 成");
        }else {
            textAction.setText("下一步");
        }
        tagRvLaborLevel.setGridLayout(3);
        tagRvLaborLevel.setItemLayout(R.layout.item_tag_layout_width_match_parent);
        tagRvLaborLevel.setItemClickCallback(this);
        nextStep.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // The config is requested if missing, but the list below is built only when it is already
        // present, so this visit may show no tags.
        if (AppGlobal.healthBaseConfig == null) {
            UserBaseInfoHandle.getDieaseBaseConfig();
        }
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new BaseInfoOperator();
        if (AppGlobal.healthBaseConfig != null) {
            JSONArray labourLevels = AppGlobal.healthBaseConfig.optJSONArray("labourIntensity");
            if (labourLevels == null || labourLevels.length() == 0) {
                return;
            }
            List<ItemTag> list = new ArrayList<>();
            int selectPosition = 0;
            // The loop stops at length() − 1, so the last config entry gets no tag; for example, 5
            // entries give tags for indices 0 to 3.
            for (int i=0;i<labourLevels.length()-1;i++){
                String name = labourLevels.optJSONObject(i).optString("levelName");
                ItemTag itemTag = new ItemTag(name);
                itemTag.id = labourLevels.optJSONObject(i).optInt("levelType");
                itemTag.desc = labourLevels.optJSONObject(i).optString("description");
                // The last entry matching the stored level wins; with no match, position 0 is
                // selected. The description label is filled only on a tap.
                if (itemTag.id == baseInfo.getLabourLevel()){
                    selectPosition = i;
                }
                list.add(itemTag);
            }
            tagRvLaborLevel.updateTag(list);
            tagRvLaborLevel.selectItem(selectPosition);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_layout://下一步
                nextAction();
                break;
        }
    }

    @Override
    public void onItemClick(TagRecycleView viewGroup, int position, ItemTag tagInfo) {
        // The choice goes into baseInfo at once but is persisted only in nextAction.
        baseInfo.setLabourLevel(tagInfo.id);
        tagRvLaborLevel.selectItem(position);
        textLaborDesc.setText(tagInfo.desc);
    }


    private void nextAction() {
        // The record is saved locally before the connectivity check, so it is saved either way.
        operator.updateBaseInfo(baseInfo);
        if (AppGlobal.isConnect) {
            UserBaseInfoHandle.reportHealthInfo(baseInfo, TAG);
        } else {
            jumpAction();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UserTargetCal msg) {
        if (msg != null && TAG.equals(msg.tag)) {
            // Status 0 means success and navigates on; any other status shows a toast and stays on
            // this screen.
            if (msg.status == 0) {//成功
                jumpAction();
            } else {
                ToastUtils.showShortToast(this, "保存信息失败");
            }
        }
    }

    private void jumpAction() {
        // In independent mode, onBackPressed returns to whichever screen opened this one instead
        // of continuing the chain.
        if(isIndependent){
            onBackPressed();
        }else {
            HealthBaseInfoActivity.start(this, baseInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
