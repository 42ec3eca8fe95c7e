/*
 * Records a blood sugar reading chosen on a ruler widget, and shows the newest stored reading.
 * onResume loads the user's records on an io thread into the shared recordInfos field, then shows
 * the first one on the main thread. onEndResult keeps the ruler value in result, and saveAction
 * turns it into a BloodRecord stored locally through recordOperator. When AppGlobal.isConnect is
 * true, all unreported records are then uploaded. The screen stays open with saving disabled until
 * the ReportBloodResponse event arrives through the EventBus subscription registered in onCreate,
 * and that event closes it.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.PxDpUtils;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.dbms.business.device.DeviceInfoOperator;
import online.ho.Model.dbms.business.record.BloodRecordOperator;
import online.ho.Model.dbms.business.record.IRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.CustomView.RulerView;
import online.ho.View.CustomView.pop.SpecialPopupWindow;
import online.ho.View.personal.record.PersonalDataActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for its own save button, the fasting/after-meal radio group and the ruler,
 * so all three inputs feed the fields that saveAction reads.
 */
public class BloodSugarResultActivity extends TitleBarActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, RulerView.OnChooseResulterListener {

    private ImageView imgDevice;
    private TextView lookMore;
    private TextView recordByHands;
    private RulerView rulerView;
    private RadioGroup radioGroup;
    private Button rightTitleBarBtn;
    private RadioButton hungryRadioBtn;
    private RadioButton fullRadioBtn;
    private TextView textSave;
    private TextView textFlag;
    private TextView textUnit;
    private TextView textTime;
    private TextView textValue;

    //记录类型(0空腹、1饱腹)
    private int bloodTimeType;
    //当前数据类型
    private int currentType = 2;
    private DeviceInfoOperator operator;
    private HelpInfoPopwindow popwindow;
    private BloodRecord recordInfo;
    private List<BloodRecord> recordInfos;
    /**
     * Subscription of the latest-record load; it is disposed in onDestroy.
     */
    private Disposable recordDisposable;
    /**
     * Last value reported by onEndResult. saveAction does nothing while it is null or empty;
     * otherwise it must parse with Float.parseFloat.
     */
    private String result;
    /**
     * Created lazily by refreshCurrentRecord or saveRecord, whichever runs first.
     */
    private IRecordOperator recordOperator;


    public static void start(Activity activity){
        ActivityUtils.start(activity,BloodSugarResultActivity.class);
    }
    @Override
    protected int getContentViewID() {
        return R.layout.activity_blood_sugar_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onEvent receive the upload response; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        showBack();
        setTitle("血糖测量");
        showQuicklyButton("更多纪录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalDataActivity.start(BloodSugarResultActivity.this,1);
            }
        });

        init();
    }
    private void init(){
        textTime = findViewById(R.id.text_measure_time);
        textFlag = findViewById(R.id.text_measure_flag);
        textValue = findViewById(R.id.text_measure_value);
        textUnit = findViewById(R.id.text_measure_unit);
        textSave = findViewById(R.id.text_save);
        rulerView = findViewById(R.id.rulerView);
        radioGroup = (RadioGroup) findViewById(R.id.blood_radio_group);
        hungryRadioBtn = (RadioButton) findViewById(R.id.radio_btn_hungry);
        fullRadioBtn = (RadioButton) findViewById(R.id.radio_btn_full);
        // Checked before the listener is attached, so onCheckedChanged is not called here;
        // bloodTimeType keeps its default 0, which matches the fasting button.
        hungryRadioBtn.setChecked(true);

        // Takes the first right title-bar button, if there is one, as rightTitleBarBtn.
        View tempButton = getRightButtonByIndex(0);
        if(tempButton!=null){
            rightTitleBarBtn = (Button) tempButton;
        }

        radioGroup.setOnCheckedChangeListener(this);
        rulerView.setOnChooseResulterListener(this);

        textSave.setOnClickListener(this);
        operator = new DeviceInfoOperator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the shown reading is reloaded after returning from other
        // screens.
        refreshCurrentRecord();
    }

    /**
     * 获取最新纪录
     */
    private void refreshCurrentRecord(){
        if(recordOperator==null){
            recordOperator = new BloodRecordOperator();
        }
        if(recordInfos!=null){
            recordInfos.clear();
        }
        // just(0) only triggers the chain: the query runs on the io scheduler and passes its
        // result through the recordInfos field, not through the emitted empty string.
        recordDisposable = Observable.just(0)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        recordInfos = recordOperator.getAllRecord(AppGlobal.userId,1);
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Only the first record is shown; when the list is empty or that record's
                        // sugar is 0, the views keep their earlier text.
                        if(!CollectionUtill.isEmptyList(recordInfos)){
                            BloodRecord temp = recordInfos.get(0);
                            if(temp.getBloodSugar()!=0){
                                textValue.setText(""+temp.getBloodSugar());
                                textTime.setText(DateUtils.formateTimeStamp(temp.getCreateTime(),DateUtils.YMD_HMS_FORMAT));
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_save:
                saveAction();
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the checked id from the group rather than from the argument; any other id leaves
        // bloodTimeType unchanged.
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio_btn_hungry:
                bloodTimeType = 0;
                break;
            case R.id.radio_btn_full:
                bloodTimeType = 1;
                break;
        }
    }


    /**
     * Handles the upload response on the main thread: a toast appears only for status 0, but the
     * screen closes for any event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.ReportBloodResponse event){
        if(event!=null){
            if(event.status==0){
                ToastUtils.showShortToast(this,"保存成功");
            }
        }
        finish();
    }

    private void saveAction() {
        // With no ruler value yet, tapping save does nothing.
        if (!StringUtils.isEmpty(result)) {
            recordInfo = new BloodRecord();
            recordInfo.setUserId(AppGlobal.userId);
            // Example: a ruler result of "6.5" is stored as 6.5f.
            recordInfo.setBloodSugar(Float.parseFloat(result));
            recordInfo.setRecordTimeType(bloodTimeType);

            // The record and create times are the moment of saving.
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            recordInfo.setRecordTime(timeStamp);
            recordInfo.setCreateTime(timeStamp);

            // saveRecord runs first, and it also makes sure recordOperator is non-null before
            // getUnReportRecords is called below.
            saveRecord(recordInfo);
            // Offline, the record stays only in local storage and the screen closes at once.
            if(!AppGlobal.isConnect){
                finish();
            }else{
                // Further taps are ignored while the upload response is awaited; the response closes the screen.
                textSave.setEnabled(false);
                // Queried through the same operator after the new record was added.
                List<BloodRecord> unReportRecords = recordOperator.getUnReportRecords(AppGlobal.userId);
                //上传血糖数据
                ManualRecordActivity.reportBloodData(unReportRecords);
            }
        }
    }

    private void saveRecord(BloodRecord record){
        if(recordOperator==null){
            recordOperator = new BloodRecordOperator();
        }
        // Besides the database record, the raw ruler string is also kept through AppConfig.
        AppConfig.saveUserBloodSugar(result);
        recordOperator.addRecord(record);
    }

    /**
     * Intermediate values during scrolling are not kept; only the final value reaches result.
     */
    @Override
    public void onScrollResult(String result) {

    }

    @Override
    public void onEndResult(String result) {
        this.result = result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        if (recordDisposable != null) {
            recordDisposable.dispose();
        }
    }

    /**
     * Popup listing device help tips in a horizontal RecyclerView backed by HelpInfoAdapter; it is
     * 300dp tall, full width, and closes when touched outside.
     */
    public class HelpInfoPopwindow extends SpecialPopupWindow {

        private RecyclerView recyclerView;
        private HelpInfoAdapter adapter;

        public HelpInfoPopwindow(Context context,List<String> data) {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_device_help_info,null,false);
            recyclerView = (RecyclerView) view.findViewById(R.id.recycle_help_info);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);

            adapter = new HelpInfoAdapter(context,data);
            recyclerView.setAdapter(adapter);

            setContentView(view);
            setHeight(PxDpUtils.dipToPx(context,300.0F));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setTouchable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.popupwindow_to_top);
        }

        /**
         * Scrolls back to the first tip, so a reused popup starts from the beginning.
         */
        public void reset(){
            if(recyclerView!=null){
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
