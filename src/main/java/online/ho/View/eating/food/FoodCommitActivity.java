/*
 * Shows the shared list of recognized eating records held by RcgnzMngr, after appending the record
 * passed in the intent, for the user to confirm weights and choose which records to save. Each
 * record gets a default weight and a calorie value, and the sum is shown as the total, which the
 * adapter updates through getCal. Committing saves the selected records to the local database and
 * sends this user's unreported records to the backend through the app message queue. It then
 * clears the shared records and opens the eating history. Leaving with back also clears them,
 * unless an adapter window is open.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.sn.library.common.callback.ItemClickCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.dbms.business.record.EatingRecordOperator;
import online.ho.Model.dbms.business.record.IRecordOperator;
import online.ho.R;
import online.ho.Utils.ClickUtills;
import online.ho.Utils.DateUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.eating.recognize.RecognizeFoodActivity;
import online.ho.View.personal.history.EatingHistoryActivity;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.record.RecordMsgId;

/**
 * 食物重量提交页
 */
public class FoodCommitActivity extends LoadStatusActivity implements View.OnClickListener, SelectFoodAdapter.ICheckListener, ItemClickCallback {
    private final static String TAG = FoodCommitActivity.class.getSimpleName();

    /**
     * Intent extra holding one EatingRecord to add to the shared recognition list before it is
     * shown.
     */
    private static final String FOOD_DETAIL = "FOOD_DETAIL";
    private RecyclerView foodList;
    private EatingRecord currentEatingRecord;
    private TextView totalHeat, textContinue, textCommit;
    private SelectFoodAdapter adapter;
    /**
     * Created on the first commit and reused afterwards.
     */
    private IRecordOperator operator;
    private CircleProgressBar loadProgress;

    public static void start(Activity activity, EatingRecord eatingRecord) {
        Intent intent = new Intent(activity, FoodCommitActivity.class);
        intent.putExtra(FOOD_DETAIL, eatingRecord);
        ActivityUtils.start(activity, intent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_food_commit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showBack();
        setTitle("食物重量确认");
        addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initView();
        initData();
    }

    private void initView() {
        totalHeat = (TextView) findViewById(R.id.total_heat);
        textContinue = (TextView) findViewById(R.id.text_continue);
        textCommit = (TextView) findViewById(R.id.text_commit);
        foodList = (RecyclerView) findViewById(R.id.food_list);
        loadProgress = (CircleProgressBar) findViewById(R.id.load_progress);

        LayoutManagerUtill.setVerticalLayout(this, foodList);
        textCommit.setOnClickListener(this);
        textContinue.setOnClickListener(this);
    }

    private void initData() {
        currentEatingRecord = (EatingRecord) getIntent().getSerializableExtra(FOOD_DETAIL);
        // 添加传入的饮食记录
        if (currentEatingRecord != null) {
            currentEatingRecord.setUserId(AppGlobal.userId);
            currentEatingRecord.setCreateTime(DateUtils.getCurrentMillis());
            List<EatingRecord> recordList = new ArrayList<>();
            recordList.add(currentEatingRecord);
            RcgnzMngr.GetInstance().addRecognizeRecord(recordList);
        }

        if (!CollectionUtill.isEmptyList(RcgnzMngr.GetInstance().getEatingRecord())) {
            int energy = 0;
            List<EatingRecord> adapterList = new ArrayList<>();
            for (EatingRecord temp : RcgnzMngr.GetInstance().getEatingRecord()) {
                temp.setSelected(true);
                // Each record starts selected, and a weight of 0 defaults to 150. Calories scale
                // energy per 100 g by weight; for example, 150 g at an energy of 120 gives 180.
                if (temp.getWeight() == 0) {
                    temp.setWeight(150);
                }
                temp.setCal((temp.getWeight() / 100.0f) * temp.getEnergy());
                energy += temp.getCal();
                adapterList.add(temp);
            }
            // When the shared list is empty, the list, the total and showSuccess are all skipped.
            totalHeat.setText("总摄入热量：" + energy + " Kcal");
            // Reusing an existing adapter keeps its listeners when initData runs again.
            if (adapter == null) {
                adapter = new SelectFoodAdapter(this, adapterList);
                adapter.setWeightListener(this);
                adapter.setItemClickCallback(this);
                foodList.setAdapter(adapter);
            } else {
                adapter.updateItems(adapterList);
            }
            showSuccess();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_continue:
                // 返回到拍照页面
                ActivityUtils.backActivityWithClearTop(this, RecognizeFoodActivity.class, null);
                break;
            case R.id.text_commit:
                // 提交已选中的数据
                if (!ClickUtills.isDoubleClick(500)) {
                    commitAction();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void itemClick(Object object) {
        if (object != null) {
            EatingRecord eating = (EatingRecord) object;
            // Type 1 opens the food detail screen; every other type opens the material detail
            // screen.
            if (eating.getFoodType() == 1) {
                FoodDetailActivity.start(this, eating);
            } else {
                FoodMaterialDetailActivity.start(this, eating);
            }
        }
    }

    private void commitAction() {
        // 判断是否有已选中的数据
        List<EatingRecord> foodList = adapter.getSelectedRecord();
        if (CollectionUtill.isEmptyList(foodList)) {
            ToastUtils.showShortToast(this, "您当前还没有选择需要记录的食物额");
        } else {
            // 添加本地数据到数据库，并刷新上报列表
            loadProgress.setVisibility(View.VISIBLE);
            if (operator == null) {
                operator = new EatingRecordOperator();
            }
            // Selected records are saved locally first; then every record of this user still
            // unreported, not only the new ones, is sent.
            operator.addRecord(foodList);
            reportEatingData(operator.getUnReportRecords(AppGlobal.userId), TAG);

            // 清除识别记录
            RcgnzMngr.GetInstance().clearRecognizeRecord();
            // After 100 ms the progress is hidden and the history screen is opened; this screen is
            // not finished here.
            textCommit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadProgress.setVisibility(View.GONE);
                    EatingHistoryActivity.start(FoodCommitActivity.this);
                }
            }, 100);
        }
    }

    @Override
    public void getCal(float totalCal) {
        totalHeat.setText("总摄入热量：" + (int) totalCal + " Kcal");
    }

    @Override
    public void onBackPressed() {
        // An open adapter window is only closed; otherwise the screen closes and the recognition
        // records are cleared.
        if (adapter != null && !adapter.isWindowClosed()) {
            adapter.closeWindow();
        } else {
            super.onBackPressed();
            // 清除识别记录
            RcgnzMngr.GetInstance().clearRecognizeRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any adapter window still open when the screen is destroyed.
        if (adapter != null) {
            adapter.closeWindow();
        }
    }

    /**
     * Static so other screens can report with their own tag; an empty list sends nothing, and the
     * record count is sent along with the list.
     */
    public static void reportEatingData(List<EatingRecord> eatingRecords, String tag) {
        if (!CollectionUtill.isEmptyList(eatingRecords)) {
            HoManager manager = HoManager.GetInstance();
            HoMsgQue pMsgQue = manager.GetAppMsgQue();

            RecordMsgBody.ReportEatingRequest requestMsg =
                    new RecordMsgBody.ReportEatingRequest(eatingRecords, eatingRecords.size());
            requestMsg.tag = tag;
            requestMsg.msgClass = HoMsgClass.MSG_CLASS_APP_RECORD;
            requestMsg.msgId = RecordMsgId.RECORD_EATING_REQUEST;
            Message msg = pMsgQue.AllocMsg(requestMsg.msgClass, requestMsg.msgId, requestMsg);
            pMsgQue.SendMessage(msg);
        }
    }
}
