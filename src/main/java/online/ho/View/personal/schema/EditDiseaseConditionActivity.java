/*
 * Edits the diabetes type, the year of diagnosis and the treatment types on a UserBaseInfo passed
 * in the launching Intent, then saves it and moves on to EditComplicationActivity. onCreate
 * registers on EventBus and builds the views, then initData reads the extra and fills the three
 * pickers from AppGlobal.healthBaseConfig and the stored values. Taps on a picker write straight
 * into baseInfo or into selectTreatmentType. nextAction turns the selected treatment ids into a
 * JSON array string and stores the record through BaseInfoOperator. When connected, it reports the
 * record and waits for an UpdateBaseInfoResponse carrying this screen's tag before going on;
 * offline, it goes on at once.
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

import java.util.ArrayList;
import java.util.Calendar;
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
import online.ho.View.CustomView.TagRulerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @describe:疾病情况
 */

public class EditDiseaseConditionActivity extends TitleBarActivity implements View.OnClickListener, TagRecycleView.OnTagRvClickListener {
    /**
     * TAG is both the Intent extra key for baseInfo and the tag sent with the report, so onEvent
     * can ignore replies meant for other screens.
     */
    private static final String TAG = EditDiseaseConditionActivity.class.getSimpleName();
    private TextView textHistoryYear;
    private TagRecycleView tagRvDiseaseType, tagRvTreatment;
    private LinearLayout nextStep;
    private TagRulerView tagRulerView;
    private BaseInfoOperator operator;
    private UserBaseInfo baseInfo;
    /**
     * Treatment ids held as decimal strings such as "3", matching the form compared with
     * itemTag.id + "" and parsed back to ints in nextAction.
     */
    private List<String> selectTreatmentType;
    /**
     * First year offered by the ruler, so a ruler index is year minus 1950.
     */
    private static final int MIN_HISTORY_YEAR = 1950;
    private int currentYear;
    private static final String[] DISEASE_TYPE = {"Ⅰ型糖尿病", "Ⅱ型糖尿病", "妊娠糖尿病", "特殊糖尿病", "糖尿病前期", "其他"};
    private static final String[] TREATMENT_TYPE = {"饮食控制", "运动控制", "口服药", "胰岛素", "暂无"};
    /**
     * Parsed from the stored string when loading and rebuilt from selectTreatmentType in
     * nextAction.
     */
    private JSONArray treatmentType;

    /**
     * The record travels as a Serializable extra under TAG and is read back in initData.
     */
    public static void start(Activity activity, UserBaseInfo baseInfo) {
        Intent intent = new Intent(activity, EditDiseaseConditionActivity.class);
        intent.putExtra(TAG, baseInfo);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_disease_condition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEvent receive report replies; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("定制专属控糖方案");
        initView();
    }

    private void initView() {
        textHistoryYear = (TextView) findViewById(R.id.text_disease_time);
        tagRvDiseaseType = (TagRecycleView) findViewById(R.id.tagRv_disease_type);
        tagRvTreatment = (TagRecycleView) findViewById(R.id.tagRv_treatment);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        tagRulerView = (TagRulerView) findViewById(R.id.tag_rulerview);
        tagRvDiseaseType.setGridLayout(3);
        tagRvDiseaseType.setItemLayout(R.layout.item_tag_layout_width_match_parent);
        tagRvDiseaseType.setItemClickCallback(this);
        tagRvTreatment.setGridLayout(3);
        tagRvTreatment.setItemLayout(R.layout.item_tag_layout_width_match_parent);
        tagRvTreatment.setItemClickCallback(this);
        nextStep.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // All three loaders below dereference baseInfo without a null check, so the caller must
        // pass a record.
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new BaseInfoOperator();
        loadDiseaseType();
        loadDiseasehistory();
        loadTreatmentType();
    }

    /**
     * Builds one tag per entry of the config's "diabetesType" array, with the label from typeName
     * and the id from diabetesType; nothing is shown if the config is null or the array is empty.
     */
    private void loadDiseaseType() {
        if (AppGlobal.healthBaseConfig != null) {
            JSONArray diseaseType = AppGlobal.healthBaseConfig.optJSONArray("diabetesType");
            if (diseaseType == null || diseaseType.length() == 0) {
                return;
            }
            List<ItemTag> list = new ArrayList<>();
            int selectPosition = 0;
            for (int i=0;i<diseaseType.length();i++){
                String name = diseaseType.optJSONObject(i).optString("typeName");
                ItemTag itemTag = new ItemTag(name);
                itemTag.id = diseaseType.optJSONObject(i).optInt("diabetesType");
                // The first tag starts flagged as selected, and selectItem below then applies the
                // position found for the stored type.
                if (i == 0){
                    itemTag.isSelected = true;
                }
                list.add(itemTag);
                // Later matches overwrite earlier ones, so the last entry with the stored id wins;
                // with no match the position stays 0.
                if (itemTag.id == baseInfo.getDieaseType()) {
                    selectPosition = i;
                }
            }
            tagRvDiseaseType.updateTag(list);
            tagRvDiseaseType.selectItem(selectPosition);
        }
    }

    /**
     * 历史年份设置
     */
    private void loadDiseasehistory() {
        // The ruler lists every year from 1950 up to the current year Y inclusive, which is Y −
        // 1950 + 1 entries.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = new ArrayList<>();
        int firstIndex = MIN_HISTORY_YEAR;
        String dieaseHistory = baseInfo.getDieaseHistory();
        // A stored year such as "1990" sets both the label and the start index, 1990 − 1950 = 40.
        // A non-numeric string makes parseInt throw NumberFormatException.
        if (!StringUtils.isEmpty(dieaseHistory)) {
            firstIndex = Integer.parseInt(dieaseHistory);
            textHistoryYear.setText(dieaseHistory);
        }
        for (int i = MIN_HISTORY_YEAR; i <= currentYear; i++) {
            years.add(i + "");
        }
        tagRulerView.updateContent(years);
        // With no stored year, firstIndex stays 1950, giving index 0.
        tagRulerView.setFirstIndex(firstIndex - MIN_HISTORY_YEAR);
        // The chosen year string goes straight into baseInfo but is persisted only in nextAction.
        tagRulerView.setResultCallback(new TagRulerView.OnSelectResultCallback() {
            @Override
            public void onResult(View view, String string) {
                textHistoryYear.setText(string);
                baseInfo.setDieaseHistory(string);
            }
        });
    }

    /**
     * 治疗类型
     */
    private void loadTreatmentType() {
        // The stored value is JSON array text such as "[1,3]". Invalid JSON is only logged and
        // leaves treatmentType null, so nothing is preselected.
        try {
            if (!StringUtils.isEmpty(baseInfo.getTreatmentType())) {
                treatmentType = new JSONArray(baseInfo.getTreatmentType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        selectTreatmentType = new ArrayList<>();
        if (treatmentType != null && treatmentType.length() > 0) {
            for (int i = 0; i < treatmentType.length(); i++) {
                // optString turns the numbers 1 and 3 into "1" and "3", the same form used by
                // contains below.
                selectTreatmentType.add(treatmentType.optString(i));
            }
        }
        if (AppGlobal.healthBaseConfig != null) {
            JSONArray treatments = AppGlobal.healthBaseConfig.optJSONArray("treatment");
            if (treatments == null || treatments.length() == 0) {
                return;
            }
            List<ItemTag> list = new ArrayList<>();
            for (int i=0;i<treatments.length();i++){
                String name = treatments.optJSONObject(i).optString("treatmentName");
                ItemTag itemTag = new ItemTag(name);
                itemTag.id = treatments.optJSONObject(i).optInt("treatmentType");
                // An id of 0, which is also what optInt gives for a missing key, is never
                // preselected.
                if (itemTag.id != 0 && selectTreatmentType.contains(itemTag.id+"")) {
                    itemTag.isSelected = true;
                }
                list.add(itemTag);
            }
            // Treatments allow several selections, so no single selectItem call follows, unlike
            // the disease type picker.
            tagRvTreatment.updateTag(list);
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
        // One listener serves both tag lists, so the list's view id picks the branch.
        switch (viewGroup.getId()) {
            case R.id.tagRv_disease_type:
                // The disease type is a single choice, and its id is written into baseInfo
                // immediately.
                tagRvDiseaseType.selectItem(position);
                baseInfo.setDieaseType(tagInfo.id);
                break;
            case R.id.tagRv_treatment:
                // isSelected is read after the toggle to decide whether to add the id string or
                // remove one equal copy of it.
                tagRvTreatment.changeItemStatus(position);
                if (tagInfo.isSelected) {
                    selectTreatmentType.add(tagInfo.id + "");
                } else {
                    selectTreatmentType.remove(tagInfo.id + "");
                }
                break;
        }
    }

    /**
     * For example, a selection of "1" and "3" becomes the JSON text "[1,3]". The local save
     * happens before the connectivity check, so it occurs either way.
     */
    private void nextAction() {
        treatmentType = new JSONArray();
        for (String type : selectTreatmentType) {
            treatmentType.put(Integer.parseInt(type));
        }
        baseInfo.setTreatmentType(treatmentType.toString());
        operator.updateBaseInfo(baseInfo);
        // Online, navigation waits for the tagged reply in onEvent; offline, the next screen opens
        // directly.
        if (AppGlobal.isConnect) {
            UserBaseInfoHandle.reportHealthInfo(baseInfo, TAG);
        } else {
            EditComplicationActivity.start(this, baseInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UpdateBaseInfoResponse msg) {
        // Only replies carrying this screen's TAG start the next screen.
        if (msg != null && TAG.equals(msg.tag)) {
            EditComplicationActivity.start(this, baseInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering to a destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
