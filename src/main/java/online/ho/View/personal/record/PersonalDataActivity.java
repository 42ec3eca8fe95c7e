/*
 * Hosts calorie, sugar and medicine report screens as tabs that swap a fragment into
 * fragment_container. The optional index extra chosen at start picks the first tab. After that,
 * onClick swaps fragments and leaves exactly one of the three tab labels selected.
 */
package online.ho.View.personal.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.sn.library.util.ActivityUtils;

import online.ho.Base.TitleBarActivity;
import online.ho.R;

/**
 * 个人数据
 */
public class PersonalDataActivity extends TitleBarActivity implements View.OnClickListener {
    /**
     * Tab labels; their selected state marks which fragment is currently shown.
     */
    private TextView textCal;
    private TextView textBlood;
    private TextView textMedicines;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalDataActivity.class);
        ActivityUtils.start(activity, intent);
    }

    /**
     * Index 1 opens on SugarFragment and index 2 on MedicineFragment. Any other value, like the
     * index-less start above, opens CalFragment.
     */
    public static void start(Activity activity, int index) {
        Intent intent = new Intent(activity, PersonalDataActivity.class);
        intent.putExtra("index", index);
        ActivityUtils.start(activity, intent);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_personal_data;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的报告");
        initView();
    }


    private void initView() {
        textCal = (TextView) findViewById(R.id.text_tab_cal);
        textBlood = (TextView) findViewById(R.id.text_tab_sugar);
        textMedicines = (TextView) findViewById(R.id.text_tab_medicine);
        textCal.setOnClickListener(this);
        textBlood.setOnClickListener(this);
        textMedicines.setOnClickListener(this);
        // A missing extra reads as 0, so it falls through to the calorie tab.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            switchFragment(new SugarFragment(), R.id.fragment_container);
            textBlood.setSelected(true);
        } else if (index == 2) {
            textMedicines.setSelected(true);
            switchFragment(new MedicineFragment(), R.id.fragment_container);
        } else {
            switchFragment(new CalFragment(), R.id.fragment_container);
            textCal.setSelected(true);
        }

    }

    @Override
    public void onClick(View view) {
        // Every tap builds a new fragment, even for the tab already shown. Tapping the calorie tab
        // therefore brings the calorie screen back to its day view and reloads its data.
        switch (view.getId()) {
            case R.id.text_tab_cal:
                textCal.setSelected(true);
                textBlood.setSelected(false);
                textMedicines.setSelected(false);
                switchFragment(new CalFragment(), R.id.fragment_container);
                break;
            case R.id.text_tab_sugar:
                textCal.setSelected(false);
                textBlood.setSelected(true);
                textMedicines.setSelected(false);
                switchFragment(new SugarFragment(), R.id.fragment_container);
                break;
            case R.id.text_tab_medicine:
                textCal.setSelected(false);
                textBlood.setSelected(false);
                textMedicines.setSelected(true);
                switchFragment(new MedicineFragment(), R.id.fragment_container);
                break;

        }
    }

}
