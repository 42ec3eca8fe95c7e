/*
 * Shows one blood sugar record passed in the start intent: its date, its measure type, and a donut
 * chart whose color and tip text follow the record's level. start stores the record as a
 * Serializable extra under the class's simple name, and initData reads it back from there.
 * initView resets the chart to 0 before initData fills it. Back navigation returns to
 * BloodRecordActivity.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;
import com.sn.library.util.NumberUtill;
import com.sn.library.view.progress.DonutProgress;

import online.ho.Base.TitleBarActivity;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;

public class BloodTipsActivity extends TitleBarActivity {

    private TextView textTips;
    private TextView textTime;
    private TextView textType;
    private DonutProgress bloodProgress;

    private BloodRecord currentBlood;


    public static void start(Activity activity, BloodRecord record){
        Intent intent = new Intent(activity,BloodTipsActivity.class);
        intent.putExtra(BloodTipsActivity.class.getSimpleName(),record);
        ActivityUtils.start(activity,intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_blood_tips;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("血糖详情");
        initView();
        initData();
    }

    private void initView(){
        textTime = (TextView) findViewById(R.id.text_time);
        textType = (TextView) findViewById(R.id.text_measure_type);
        textTips = (TextView) findViewById(R.id.text_tips);
        bloodProgress = (DonutProgress) findViewById(R.id.blood_progress);

        bloodProgress.setProgress(0);
        bloodProgress.setText("0.0");
    }
    private void initData(){
        currentBlood = (BloodRecord) getIntent().getSerializableExtra(BloodTipsActivity.class.getSimpleName());
        // Without a record, the chart stays at 0 and "0.0".
        if(currentBlood!=null){
            textTime.setText(DateUtils.formateTimeStamp(currentBlood.getRecordTime(),DateUtils.YMD_FORMAT));
            // recordTimeType indexes MEASURE_YPE directly, so it must lie within that array's
            // bounds.
            textType.setText(BloodRecord.MEASURE_YPE[currentBlood.getRecordTimeType()]);

            updateProgress(currentBlood);
        }
    }

    private void updateProgress(BloodRecord record){
        // The sugar value comes from currentBlood while the level comes from record; initData
        // passes the same object for both.
        final float bloodSuagr = currentBlood.getBloodSugar();
        // Levels 1 to 4 pick green, blue, orange and red, each with a matching tip: doing well,
        // somewhat low, high, and a prompt to see a doctor. Any other level keeps the default
        // colors and sets no tip text.
        switch (record.getLevel()){
            case 1:
                bloodProgress.setFinishedStrokeColor(Color.rgb(69,242,94));
                bloodProgress.setTextColor(Color.rgb(69,242,94));
                textTips.setTextColor(Color.rgb(69,242,94));
                textTips.setText("今天保持不错额，再接再厉");
                break;
            case 2:
                bloodProgress.setFinishedStrokeColor(Color.BLUE);
                bloodProgress.setTextColor(Color.BLUE);
                textTips.setTextColor(Color.BLUE);
                textTips.setText("血糖相对来说有点低额，饿着肚子也不太好呢");
                break;
            case 3:
                bloodProgress.setFinishedStrokeColor(Color.rgb(255,144,0));
                bloodProgress.setTextColor(Color.rgb(255,144,0));
                textTips.setTextColor(Color.rgb(255,144,0));
                textTips.setText("血糖偏高啦，控制饮食、合理用药、保持监测很重要额");
                break;
            case 4:
                bloodProgress.setFinishedStrokeColor(Color.RED);
                bloodProgress.setTextColor(Color.RED);
                textTips.setTextColor(Color.RED);
                textTips.setText("天啦，糟糕透了，您得赶紧瞧瞧医生啦");
                break;
        }

        // 进度按最大血糖值24计算
        final float progress = bloodSuagr / 24.0F;
        // Example: a sugar of 6.0 gives progress 0.25, which is set as 25 after the delay; values
        // above 24 give more than 100.
        bloodProgress.setText(""+NumberUtill.formateFloat(bloodSuagr,1));
        // Starts from 0, and the final value is set in a post on the view that runs after 150 ms.
        bloodProgress.setProgress(0f);
        bloodProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                bloodProgress.setProgress(progress*100);
            }
        },150);

    }
    @Override
    public void onBackPressed() {
        // After the default back handling, BloodRecordActivity is brought forward with clear-top,
        // so back lands there.
        super.onBackPressed();
        ActivityUtils.backActivityWithClearTop(this,BloodRecordActivity.class,null);
    }
}
