/*
 * Shows food records as rows with name, whole-number calories, a portion label, a calorie-level
 * tag and a round icon, and lets the user remove or reweigh them. A tap on the select view removes
 * the record from the RcgnzMngr singleton and from the list. A tap on the modify text opens a
 * bottom popup for weight and unit weight. Confirming rewrites the record at clickPosition,
 * recomputes calories from energy per 100 g, refreshes the row and sends the selected-calorie
 * total to the weight listener. isEditMode is set while a popup shows, is cleared on dismiss, and
 * blocks row taps.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sn.library.common.BaseRecyclerAdapter;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.R;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.EditWieghtPopWindow;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;

public class SelectFoodAdapter extends BaseRecyclerAdapter<EatingRecord, SelectFoodAdapter.RecognizeHolder> implements PopupWindow.OnDismissListener{
    private Activity mContext;
    /**
     * Position of the record the open popup edits; the popup callbacks are built once, so they
     * read this field instead of capturing a position, and every show call sets it first.
     */
    private int clickPosition = 0;
    /**
     * True from the moment a popup is shown until its dismissal; while true, row taps do not reach
     * the item callback.
     */
    private boolean isEditMode;

    public SelectFoodAdapter(Activity context, List<EatingRecord> data) {
        super(context, data);
        mContext = context;
    }

    @Override
    public RecognizeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food, parent, false);
        return new RecognizeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecognizeHolder holder, int position) {
        holder.position = position;

        EatingRecord temp = list.get(position);
        holder.textName.setText(temp.getFoodName());
        holder.textCal.setText("" + (int) temp.getCal());
        // Builds the portion text; weight 500, unit weight 2.0 and unit "bowl" give "/ 2 bowl (500
        // g)", while a unit weight of 0 gives "/ 500 g".
        String unitResult = "";
        String weight = temp.getWeight() + " g";
        if(temp.getUnitWeight() > 0){
            weight = " (" + temp.getWeight() + " g)";
            // A unit weight whose text ends in "0", such as 2.0, is shown without decimals; 1.5
            // keeps its fraction.
            if((temp.getUnitWeight() + "").endsWith("0")){
                unitResult = (int)(temp.getUnitWeight()) + " " + temp.getUnit();
            }else {
                unitResult = temp.getUnitWeight() + " " + temp.getUnit();
            }
        }

        holder.textWeight.setText("/ " + unitResult + weight);

        //根据热量获取相应图标
        int tagLevel = R.mipmap.ic_tag_security;
        // The limits are strict: 1200 gets the danger icon, 600 the warning icon, and exactly 500
        // keeps the safe icon.
        if (temp.getCal() > 1000) {
            tagLevel = R.mipmap.ic_dangerous;
        } else if (temp.getCal() > 500) {
            tagLevel = R.mipmap.ic_tag_warning;
        }
        holder.iconTag.setImageResource(tagLevel);

        // 没有网络图片时使用本地图片
        String path = temp.getIconUrl();
        // When there is no network icon URL, the record's local picture path is loaded instead.
        if (StringUtils.isEmpty(temp.getIconUrl())) {
            path = temp.getLoacalPicPath();
        }
        // The custom image view gets the same path that Glide loads into it.
        holder.iconResult.setPicUrl(path);
        RequestOptions requestOptions = new RequestOptions().circleCrop();
        Glide.with(context).load(path).apply(requestOptions).into(holder.iconResult);
    }

    public class RecognizeHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

        private int position;
        private ImageView itemCheck;
        private TextView  textName;       //"卤煮",
        private TextView  textCal;      //"271 卡路里",
        private TextView  textWeight;     //"4 碗（500 g）",
        private TextView  textModify;
        private PopImageView iconResult;    //"uri"
        private ImageView iconTag;

        public RecognizeHolder(View itemView) {
            super(itemView);
            itemCheck = itemView.findViewById(R.id.item_select);
            textName = itemView.findViewById(R.id.text_title);
            textCal = itemView.findViewById(R.id.text_cal);
            textWeight = itemView.findViewById(R.id.text_weight);
            textModify = itemView.findViewById(R.id.text_modify);
            iconResult = itemView.findViewById(R.id.icon_result);
            iconTag = itemView.findViewById(R.id.icon_tag);
            itemCheck.setOnClickListener(this);
            textModify.setOnClickListener(this);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //不是编辑模式时，可以点击查看详情
                    int adapterPosition = getAdapterPosition();
                    // getAdapterPosition gives NO_POSITION while a row is being removed, so such
                    // taps are dropped along with any tap made in edit mode.
                    if (!isEditMode && adapterPosition != RecyclerView.NO_POSITION) {
                        if (null != callback) {
                            callback.itemClick(list.get(adapterPosition));
                        }
                    }
                }
            });
        }
        @Override
        public void onClick(View view) {
            // The live adapter position is used because notifyItemRemoved shifts later rows
            // without rebinding them, which leaves their stored position out of date.
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.item_select:
                    // The manager's copy is removed first, while the record can still be read from
                    // the list at this position.
                    RcgnzMngr.GetInstance().removeRecognizeRecord(list.get(position));
                    list.remove(position);
                    notifyItemRemoved(position);
                    break;
                case R.id.text_modify:
                    /*修改食物的重量*/
                    showEditWeightPopWindow(view, list.get(position), position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取被选中的记录
     * @return
     */
    public List<EatingRecord> getSelectedRecord() {
        // Returns null when CollectionUtill reports the list empty, otherwise a new list of
        // records whose isSelected is true, which may be empty.
        List<EatingRecord> temp = null;
        if (CollectionUtill.isEmptyList(list)) {
            return temp;
        }
        temp = new ArrayList<>();
        for (EatingRecord record : list) {
            if (record.isSelected()) {
                temp.add(record);
            }
        }
        return temp;
    }

    /**
     * 获取选中的食物的总热量
     * @return
     */
    public float getSlectedCal() {
        // Sums the calories of selected records only; an empty list or no selection gives 0.
        float cal = 0;
        if (CollectionUtill.isEmptyList(list)) {
            return cal;
        }
        for (EatingRecord record : list) {
            if (!record.isSelected()) {
                continue;
            }
            cal += record.getCal();
        }
        return cal;
    }

    private RulerSelectPopWindow weightWindow;
    /**
     * 选择称重对话框
     */
    private void showWeightWindow(final int position, TextView textWeight) {
        clickPosition = position;
        // The ruler popup and its callback are built once on first use; later calls only move the
        // start scale and show it again.
        if (null == weightWindow) {
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(10f);
            builder.setMaxScale(60);
            builder.setMinScale(0);
            builder.setScaleCount(10);
            builder.setScaleLimit(50);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认物品的重量");
            builder.setUnit("g");
            weightWindow = new RulerSelectPopWindow(context, builder);
            weightWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String result) {
                    if (StringUtils.isEmpty(result)) {
                        return;
                    }
                    // A pick of 200 on a record with energy 250 sets weight 200 and calories 250 ×
                    // 2 = 500, then refreshes that row and reports the new selected total.
                    int weight = Integer.parseInt(result);
                    list.get(clickPosition).setWeight(weight);
                    list.get(clickPosition).setCal(list.get(clickPosition).getEnergy() * (weight / 100f));
                    notifyItemChanged(clickPosition);

                    if (null != weightListener) {
                        weightListener.getCal(getSlectedCal());
                    }
                }
            });
            weightWindow.setOnDismissListener(this);
        }

        // The start scale is the weight divided by 50, so a 200 g record opens at 4.
        weightWindow.changeFirstScale(list.get(position).getWeight() / 50);
        weightWindow.showAtLocation(textWeight, Gravity.CENTER, 0, 0);
        isEditMode = true;
    }

    @Override
    public void onDismiss() {
        isEditMode = false;
    }

    private EditWieghtPopWindow editWieghtPopWindow;
    private void showEditWeightPopWindow(View locationView, EatingRecord eatingRecord, final int position) {
        clickPosition = position;
        // Built on first use from the first tapped record; later calls hand the newly tapped
        // record to the popup through updateContent.
        if (editWieghtPopWindow == null) {
            editWieghtPopWindow = new EditWieghtPopWindow(mContext, eatingRecord);
            editWieghtPopWindow.setConfirmListener(new EditWieghtPopWindow.ConfirmListener() {
                @Override
                public void confirm(EatingRecord eatingRecord) {
                    // Copies the confirmed weight and unit weight onto the list entry, then
                    // recomputes calories from that entry's energy; energy 120 and weight 250 give
                    // 300.
                    list.get(clickPosition).setWeight(eatingRecord.getWeight());
                    list.get(clickPosition).setUnitWeight(eatingRecord.getUnitWeight());
                    list.get(clickPosition).setCal(list.get(clickPosition).getEnergy() * (eatingRecord.getWeight() / 100f));
                    notifyItemChanged(clickPosition);

                    if (null != weightListener) {
                        weightListener.getCal(getSlectedCal());
                    }
                }
            });
            editWieghtPopWindow.setOnDismissListener(this);

        } else {
            editWieghtPopWindow.updateContent(eatingRecord);
        }

        // Shown at the bottom of the window, anchored to the tapped modify view.
        editWieghtPopWindow.showAtLocation(locationView, Gravity.BOTTOM, 0, 0);
        isEditMode = true;
    }

    /**
     * Only the edit-weight popup is dismissed here; the ruler popup is left as it is.
     */
    public void closeWindow() {
        if (!isWindowClosed()) {
            editWieghtPopWindow.dismiss();
        }
    }

    public boolean isWindowClosed() {
        // Counts as closed when the popup was never created or is not showing now.
        if (null == editWieghtPopWindow || !editWieghtPopWindow.isShowing()) {
            return true;
        } else {
           return false;
        }
    }

    private ICheckListener weightListener;
    public void setWeightListener(ICheckListener listener) {
        weightListener = listener;
    }

    /**
     * getCal receives the total from getSlectedCal after each confirmed weight change.
     */
    public interface ICheckListener {
        void getCal(float weight);
    }
}
