/*
 * Lets the user tick blood-glucose status tags, built from the "glucoseStatus" list in
 * AppGlobal.healthBaseConfig and preselected from the JSON array of ids stored in the passed
 * UserBaseInfo. Tag clicks keep a list of selected ids as strings. "Next" turns that list back
 * into a JSON array of integers, saves it locally, and then either reports it and waits for a
 * tagged EventBus reply or, offline, goes straight to HealthBaseInfoActivity.
 */
package online.ho.View.personal.schema;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.StringUtils;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class EditBloodStatusActivity extends TitleBarActivity implements View.OnClickListener, TagRecycleView.OnTagRvClickListener {

    private static final String TAG = EditBloodStatusActivity.class.getSimpleName();
    private static final String[] LABOR_LEVEL = {"血糖稳定", "空腹高", "餐后高", "经常低血糖","血糖不稳定"};
    private TagRecycleView tagRvLaborLevel;
    private LinearLayout nextStep;

    private UserBaseInfo baseInfo;
    private BaseInfoOperator operator;
    /**
     * The selected status ids as a JSON array of integers, parsed on load and rebuilt on submit.
     */
    private JSONArray stautsArray;
    /**
     * Selected statusType ids kept as decimal strings such as "3", compared against each ItemTag
     * id turned into a string.
     */
    private List<String> selectItemTag;

    public static void start(Activity activity, UserBaseInfo baseInfo) {
        Intent intent = new Intent(activity, EditBloodStatusActivity.class);
        intent.putExtra(TAG, baseInfo);
        ActivityUtils.start(activity, intent);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_blood_status;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showBack();
        setTitle("定制专属控糖方案");
        initView();
    }

    private void initView() {
        tagRvLaborLevel = (TagRecycleView) findViewById(R.id.tagRv_blood_status);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        tagRvLaborLevel.setGridLayout(2);
        tagRvLaborLevel.setItemLayout(R.layout.item_tag_layout_width_match_parent);
        tagRvLaborLevel.setItemClickCallback(this);
        nextStep.setOnClickListener(this);
        initData();
    }

    private void initData() {
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new BaseInfoOperator();
        // A stored value that is not a valid JSON array is only logged, so the screen opens with
        // nothing selected.
        try {
            if(!StringUtils.isEmpty(baseInfo.getBloodStatusType())){
                stautsArray = new JSONArray(baseInfo.getBloodStatusType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectItemTag = new ArrayList<>();
        if(stautsArray != null && stautsArray.length() >0){
            for (int i = 0; i < stautsArray.length(); i++) {
                selectItemTag.add(stautsArray.optString(i));
            }
        }
        // Without the config no tags are shown, but any parsed selection stays in selectItemTag
        // and is written back on submit.
        if(AppGlobal.healthBaseConfig == null){
            return;
        }
        JSONArray array = AppGlobal.healthBaseConfig.optJSONArray("glucoseStatus");
        if (array == null || array.length() == 0) return;
        List<TagRecycleView.ItemTag> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each config entry gives the display text in statusName and the numeric id in
            // statusType.
            String key = array.optJSONObject(i).optString("statusName");
            TagRecycleView.ItemTag itemTag = new TagRecycleView.ItemTag(key);
            itemTag.id = array.optJSONObject(i).optInt("statusType");
            // Id 0, which optInt also returns when statusType is missing, never starts out
            // selected.
            if(itemTag.id != 0 && selectItemTag.contains(itemTag.id+"")){
                itemTag.isSelected = true;
            }
            list.add(itemTag);
        }
        tagRvLaborLevel.updateTag(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_layout:
                nextAction();
                break;
            default:
                break;
        }
    }

    private void nextAction() {
        // Rebuilt from selectItemTag on every submit, so ["2","4"] is stored as the string
        // "[2,4]".
        stautsArray = new JSONArray();
        for (String tag : selectItemTag) {
            stautsArray.put(Integer.parseInt(tag));
        }
        baseInfo.setBloodStatusType(stautsArray.toString());
        operator.updateBaseInfo(baseInfo);
        // Online, navigation waits for the reply in onEvent; offline, the next screen opens right
        // after the local save.
        if (AppGlobal.isConnect) {
            UserBaseInfoHandle.reportHealthInfo(baseInfo, TAG);
        } else {
            HealthBaseInfoActivity.start(this, baseInfo);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UpdateBaseInfoResponse event) {
        // The reply's outcome is not checked, so any response carrying this tag moves on.
        if (event != null && TAG.equals(event.tag)) {
            HealthBaseInfoActivity.start(this, baseInfo);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(TagRecycleView parent, int pos, TagRecycleView.ItemTag itemData) {
        // isSelected is read after changeItemStatus, so the id list follows whatever state that
        // call leaves on the item. remove drops the first matching string.
        tagRvLaborLevel.changeItemStatus(pos);
        if(itemData.isSelected){
            selectItemTag.add(itemData.id+"");
        }else{
            selectItemTag.remove(itemData.id+"");
        }
    }
}
