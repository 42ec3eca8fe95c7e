/*
 * Lets the user tick diabetes complication tags, built from the "complication" list in
 * AppGlobal.healthBaseConfig, with tags preselected from the JSON id array stored in the passed
 * UserBaseInfo. Clicks add or remove ids in a string list. "Next" writes that list back as a JSON
 * integer array, saves it through BaseInfoOperator, and continues to EditBloodStatusActivity. When
 * connected this happens after a reply with this class's tag arrives on EventBus; offline it
 * happens immediately.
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

public class EditComplicationActivity extends TitleBarActivity implements View.OnClickListener, TagRecycleView.OnTagRvClickListener {
    private static final String[] LABOR_LEVEL = {"无并发症", "糖尿病足", "糖尿病眼", "糖尿病肾", "高血压", "高血脂", "糖尿病心血管症", "其他糖尿病并发症"};
    private static final String TAG = EditComplicationActivity.class.getSimpleName();
    private TagRecycleView tagRvComplication;
    private LinearLayout nextStep;

    private UserBaseInfo baseInfo;
    private BaseInfoOperator operator;
    /**
     * The complication ids as a JSON array of integers, read from UserBaseInfo on load and rebuilt
     * from selectItemTag on submit.
     */
    private JSONArray complicationArray;
    /**
     * Currently selected complicationType ids as decimal strings; this list, not the tag view, is
     * what gets saved.
     */
    private List<String> selectItemTag;


    public static void start(Activity activity, UserBaseInfo baseInfo) {
        Intent intent = new Intent(activity, EditComplicationActivity.class);
        intent.putExtra(TAG, baseInfo);
        ActivityUtils.start(activity, intent);
    }


    @Override
    protected int getContentViewID() {
        return R.layout.activity_edit_complication;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the report reply is handled only while
        // registered.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("定制专属控糖方案");
        initView();
    }

    private void initView() {
        tagRvComplication = (TagRecycleView) findViewById(R.id.tagRv_complication);
        nextStep = (LinearLayout) findViewById(R.id.next_step_layout);
        tagRvComplication.setGridLayout(2);
        tagRvComplication.setItemLayout(R.layout.item_tag_layout_width_match_parent);
        tagRvComplication.setItemClickCallback(this);
        nextStep.setOnClickListener(this);
        initData();
    }

    private void initData() {
        baseInfo = (UserBaseInfo) getIntent().getSerializableExtra(TAG);
        operator = new BaseInfoOperator();
        // A malformed stored value is logged and skipped, so no tags start selected.
        try {
            if(!StringUtils.isEmpty(baseInfo.getComplicationType())){
                complicationArray = new JSONArray(baseInfo.getComplicationType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selectItemTag = new ArrayList<>();
        if(complicationArray != null && complicationArray.length() >0){
            for (int i = 0; i < complicationArray.length(); i++) {
                selectItemTag.add(complicationArray.optString(i));
            }
        }
        // With no config cached, the tag grid stays empty, while any parsed selection remains and
        // is saved again by nextAction.
        if(AppGlobal.healthBaseConfig == null){
            return;
        }
        JSONArray array = AppGlobal.healthBaseConfig.optJSONArray("complication");
        if (array == null || array.length() == 0) return;
        List<TagRecycleView.ItemTag> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // complicationName is the label shown and complicationType the id compared with the
            // stored selection.
            String key = array.optJSONObject(i).optString("complicationName");
            TagRecycleView.ItemTag itemTag = new TagRecycleView.ItemTag(key);
            itemTag.id = array.optJSONObject(i).optInt("complicationType");
            // An id of 0 is never preselected; optInt yields 0 when complicationType is absent.
            if(itemTag.id != 0 && selectItemTag.contains(itemTag.id+"")){
                itemTag.isSelected = true;
            }
            list.add(itemTag);
        }
        tagRvComplication.updateTag(list);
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
        // For example, a selection of ["1","5"] becomes [1,5] and is stored as the string "[1,5]";
        // an empty selection stores "[]".
        complicationArray = new JSONArray();
        for (String tag : selectItemTag) {
            complicationArray.put(Integer.parseInt(tag));
        }
        baseInfo.setComplicationType(complicationArray.toString());
        operator.updateBaseInfo(baseInfo);
        // Only the connected path waits for the server reply before navigating.
        if (AppGlobal.isConnect) {
            UserBaseInfoHandle.reportHealthInfo(baseInfo, TAG);
        } else {
            EditBloodStatusActivity.start(this, baseInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HealthMsgBody.UpdateBaseInfoResponse event) {
        // Any reply with this tag opens the next screen, whether or not the update succeeded.
        if (event != null && TAG.equals(event.tag)) {
            EditBloodStatusActivity.start(this, baseInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onItemClick(TagRecycleView parent, int pos, TagRecycleView.ItemTag itemData) {
        // The branch reads isSelected after changeItemStatus has run on this item, so the id is
        // added or removed to match that state; remove deletes one matching string.
        tagRvComplication.changeItemStatus(pos);
        if(itemData.isSelected){
            selectItemTag.add(itemData.id+"");
        }else{
            selectItemTag.remove(itemData.id+"");
        }
    }
}
