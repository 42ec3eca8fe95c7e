/*
 * Shows a menu of physical-exam measurement entries and routes taps by view id. onCreate sets the
 * back button and title, then init binds the four entry rows and registers this activity as their
 * click listener. A tap on the blood sugar row opens BloodSugarResultActivity.
 */
package online.ho.View.record.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sn.library.util.ActivityUtils;

import online.ho.Base.TitleBarActivity;
import online.ho.R;

public class MeasureActivity extends TitleBarActivity implements View.OnClickListener {


    /**
     * Starts the screen through ActivityUtils with only the class, so no extras are passed.
     */
    public static void start(Activity activity){
        ActivityUtils.start(activity,MeasureActivity.class);
    }

    private LinearLayout textHeartRate;
    private LinearLayout textBloodPressure;
    private LinearLayout textBloodSugar;
    private LinearLayout textAnalyzePhoto;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_physical_examination;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("体检测量");
        init();
    }

    private void init(){
        textHeartRate = (LinearLayout) findViewById(R.id.heart_rate);
        textBloodPressure = (LinearLayout) findViewById(R.id.blood_pressure);
        textBloodSugar = (LinearLayout) findViewById(R.id.blood_sugar);
        textAnalyzePhoto = (LinearLayout) findViewById(R.id.report_analyze);
        textHeartRate.setOnClickListener(this);
        textBloodPressure.setOnClickListener(this);
        textBloodSugar.setOnClickListener(this);
        textAnalyzePhoto.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.blood_sugar:
                BloodSugarResultActivity.start(this);
                break;
        }
    }
}
