/*
 * Construction inflates the layout and runs updateContent, which snapshots the record's amounts,
 * dims the activity and picks grams or unit mode. changeMode configures a shared RulerBuilder and
 * copies it onto the RulerView. Each final ruler value comes back through onEndResult, and
 * calculateResult rewrites the weight, unit weight, calories and energy line. Confirm marks the
 * edit as kept before dismiss runs; dismiss restores the snapshot when needed and undims the
 * window.
 */
package online.ho.View.CustomView.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sn.library.util.StringUtils;

import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.View.CustomView.RulerView;

/**
 * Popup to change the amount of one EatingRecord, in grams or in the record's own unit, using a
 * ruler. It writes the new weight, unit weight and calories straight into the record, and puts the
 * old ones back when it closes without confirm.
 */
public class EditWieghtPopWindow extends SpecialPopupWindow implements View.OnClickListener, RulerView.OnChooseResulterListener {
    private static final String TAG = EditWieghtPopWindow.class.getSimpleName();
    private Activity mContext;
    private RulerView rulerView;
    private TextView textName, textEnergy;
    private TextView textUnitG, textUnitCustom;
    private ImageView indicatorG, indicatorCustome;
    private ConfirmListener confirmListener;
    private EatingRecord currentRecord;
    private boolean isGMode; // 是否选择GMode
    // The record's amounts when the popup opened, put back when it closes without confirm.
    private int oldWeight;
    private float oldUnitWeight, oldCal;
    private boolean confirmed;
    /**
     * Shared ruler settings; changeMode overwrites its fields on each tab switch, and
     * showRulerView then copies them onto the ruler.
     */
    private RulerSelectPopWindow.RulerBuilder builder;

    public EditWieghtPopWindow(Activity context, EatingRecord record) {
        this.mContext = context;
        this.currentRecord = record;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_edit_weight, null, false);
        textName = (TextView) view.findViewById(R.id.text_food_name);
        textEnergy = (TextView) view.findViewById(R.id.text_energy);
        textUnitG = (TextView) view.findViewById(R.id.unit_g);
        textUnitCustom = (TextView) view.findViewById(R.id.custome_unit);
        indicatorG = (ImageView) view.findViewById(R.id.indicator_g);
        indicatorCustome = (ImageView) view.findViewById(R.id.indicator_custome);
        rulerView = (RulerView) view.findViewById(R.id.rulerView);
        TextView textCancel = (TextView) view.findViewById(R.id.text_cancel);
        TextView textConfirm = (TextView) view.findViewById(R.id.text_confirm);

        // builder is always null at this point, so the ruler settings exist before updateContent
        // calls changeMode. updateContent runs after the view lookups it needs, and it dims the
        // activity even before the popup is shown.
        if(builder == null) {
            builder = new RulerSelectPopWindow.RulerBuilder();
            updateContent(currentRecord);
        }

        textCancel.setOnClickListener(this);
        textConfirm.setOnClickListener(this);
        textUnitG.setOnClickListener(this);
        textUnitCustom.setOnClickListener(this);

        this.setContentView(view);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.popupwindow_to_top);
    }

    public void updateContent(EatingRecord record) {
        // Dims the activity each time content is set; dismiss sets the alpha back to 1.
        backgroundAlpha(0.5f);
        if (record != null) {
            this.currentRecord = record;
            oldWeight = record.getWeight();
            oldUnitWeight = record.getUnitWeight();
            oldCal = record.getCal();
            confirmed = false;
            textName.setText("\"" + record.getFoodName() + "\"");
            String normalEnergy = "";
            String normalWeight = record.getWeight() + " g";
            // g与单位自定义的 UI展示
            if (record.getUnitWeight() > 0 && !StringUtils.isEmpty(record.getUnit())) {
                // Unit mode needs both a positive unit amount and a unit name; otherwise grams
                // mode is used.
                isGMode = false;
                textUnitCustom.setText(record.getUnit());
                normalEnergy = record.getUnitWeight() + " " + record.getUnit();
            } else {
                isGMode = true;
                // With no unit name, the custom-unit tab is hidden, so only grams can be picked.
                if (StringUtils.isEmpty(record.getUnit())) {
                    indicatorG.setVisibility(View.GONE);
                    textUnitCustom.setVisibility(View.GONE);
                }else {
                    textUnitCustom.setText(record.getUnit());
                }
            }
            changeMode(isGMode);
            // Calories are truncated to int. For example, cal 180.7, unit amount 1.5, unit 碗 and
            // 300 g give "180Kcal/ 1.5 碗300 g"; in grams mode the unit part is empty, giving
            // "180Kcal/ 300 g".
            textEnergy.setText((int)record.getCal() + "Kcal/ " + normalEnergy + normalWeight);
        }
    }

    private void changeMode(boolean isGMode) {
        if (isGMode) {
            indicatorG.setVisibility(View.VISIBLE);
            indicatorCustome.setVisibility(View.INVISIBLE);
            textUnitG.setTextColor(mContext.getResources().getColor(R.color.txt_color_2ec2b6));
            textUnitCustom.setTextColor(mContext.getResources().getColor(R.color.txt_color_808080));
            // The ruler starts at weight / 50 using int division, so 275 g gives 5, and the scale
            // limit is 50.
            builder.setFirstScale(currentRecord.getWeight() / 50);
            builder.setMaxScale(40);
            builder.setMinScale(0);
            builder.setScaleCount(10);
            builder.setScaleLimit(50);
            builder.setShowPoint(false);
            builder.setUnit("克");
            showRulerView(builder);
        } else {
            indicatorCustome.setVisibility(View.VISIBLE);
            indicatorG.setVisibility(View.INVISIBLE);
            textUnitCustom.setVisibility(View.VISIBLE);
            textUnitCustom.setTextColor(mContext.getResources().getColor(R.color.txt_color_2ec2b6));
            textUnitG.setTextColor(mContext.getResources().getColor(R.color.txt_color_808080));
            builder.setFirstScale(currentRecord.getUnitWeight());
            // The maximum scale comes from 2000 / unit2g, so 250 g per unit gives 8. Both modes
            // start from the record's current amount, so switching tabs after a scroll begins at
            // the edited value.
            builder.setMaxScale(2000 / currentRecord.getUnit2g());
            builder.setMinScale(0);
            builder.setScaleCount(10);
            builder.setShowPoint(true);
            builder.setScaleLimit(1);
            String unit = StringUtils.isEmpty(currentRecord.getUnit()) ? "克" : currentRecord.getUnit();
            builder.setUnit(unit);
            showRulerView(builder);
        }
    }

    private void showRulerView(RulerSelectPopWindow.RulerBuilder builder) {
        rulerView.setFirstScale(builder.getFirstScale());
        rulerView.setMaxScale(builder.getMaxScale());
        rulerView.setMinScale(builder.getMinScale());
        rulerView.setScaleCount(builder.getScaleCount());
        rulerView.setScaleLimit(builder.getScaleLimit());
        rulerView.setUnit(builder.getUnit());
        rulerView.setOnChooseResulterListener(this);
        rulerView.setShowPoint(builder.isShowPoint());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_confirm:
                // confirmed must be set before dismiss, because dismiss restores the old amounts
                // when it is false. The listener receives the same record object, already changed.
                confirmed = true;
                if (confirmListener != null) {
                    confirmListener.confirm(currentRecord);
                }
                this.dismiss();
                break;
            case R.id.text_cancel:
                this.dismiss();
                break;
            case R.id.custome_unit:
                isGMode = false;
                changeMode(isGMode);
                break;
            case R.id.unit_g:
                isGMode = true;
                changeMode(isGMode);
                break;
        }
    }

    /**
     * Values reported while scrolling are ignored; only onEndResult changes the record.
     */
    @Override
    public void onScrollResult(String s) {

    }

    @Override
    public void onEndResult(String result) {
        calculateResult(result);
    }

    private void calculateResult(String result) {
        if (StringUtils.isEmpty(result)) {
            return;
        }

        if (StringUtils.isEmpty(result)) {
            return;
        }
        String normalEnergy = "";

        if (isGMode) {
            // Grams mode parses an int, so the ruler must report whole numbers here. For example,
            // 200 with energy 120 per 100 g gives cal 2.0 × 120 = 240, and with 250 g per unit the
            // unit amount becomes 0.8.
            currentRecord.setWeight(Integer.parseInt(result));
            currentRecord.setCal((currentRecord.getWeight() / 100f) * currentRecord.getEnergy());
            // A record shown in its own unit keeps its unit amount in step with the grams.
            if (currentRecord.getUnitWeight() > 0) {
                currentRecord.setUnitWeight(currentRecord.getWeight() / (float) currentRecord.getUnit2g());
            }
        } else {
            // In unit mode, 1.5 with 250 g per unit gives a weight of (int) 375, cal 3.75 × 120 =
            // 450 and the text "450Kcal/ 1.5 碗375g".
            float resultFloat = Float.parseFloat(result);
            currentRecord.setUnitWeight(resultFloat);
            currentRecord.setWeight((int) (currentRecord.getUnit2g() * resultFloat));
            normalEnergy = currentRecord.getUnitWeight() + " " + currentRecord.getUnit();
            currentRecord.setCal((currentRecord.getWeight() / 100f) * currentRecord.getEnergy());
        }

        // Grams mode leaves normalEnergy empty, so its text shows only calories and grams, even
        // when a unit amount was kept in step.
        textEnergy.setText((int)currentRecord.getCal() + "Kcal/ " + normalEnergy + currentRecord.getWeight() + "g");
    }

    /**
     * Every way of closing comes here: confirm, cancel, a tap outside and the screen's back. Only
     * confirm keeps the amounts chosen on the ruler.
     */
    @Override
    public void dismiss() {
        // The snapshot that is restored is the one taken by the last updateContent call.
        super.dismiss();
        if (!confirmed) {
            currentRecord.setWeight(oldWeight);
            currentRecord.setUnitWeight(oldUnitWeight);
            currentRecord.setCal(oldCal);
        }
        backgroundAlpha(1f);
    }

    private void backgroundAlpha(float bgAlpha) {
        // Changes the whole activity window's alpha: 0.5f dims it while the popup is open, and the
        // 1f in dismiss brings it back. FLAG_DIM_BEHIND is added on each call and never cleared
        // here.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

    /**
     * The listener is called only on confirm, and before dismiss.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmListener {
        void confirm(EatingRecord record);
    }
}
