/*
 * Shows recommended recipe records as rows in a RecyclerView, letting the user tick rows, open a
 * weight ruler or ask to add a food. Ticking a row or picking a weight updates the record in the
 * shared list. It then reports the summed calories of all ticked records through the calorie
 * listener. While the weight popup is open, isEditMode blocks the whole-row click callback, and
 * the popup's dismiss listener clears it again.
 */
package online.ho.View.eating.recommend;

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

import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.R;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;
import online.ho.View.eating.ICalChangeListener;

/**
 * 某类别推荐适配器
 */

public class RecipeAdapter extends BaseRecyclerAdapter<RecipeRecord, RecipeAdapter.RecipeHolder> implements PopupWindow.OnDismissListener {

    /**
     * Chooses the row layout in onCreateViewHolder; the two-argument constructor leaves itemType
     * at 0, which is the layout with a check mark.
     */
    public static final int ITEM_TYPE_WITH_CHECK = 0;
    public static final int ITEM_TYPE_NOT_CHECK = 1;
    private ICalChangeListener calChangeListener;
    /**
     * Set when the weight popup opens and cleared by onDismiss; row clicks are ignored while it is
     * true.
     */
    private boolean isEditMode;
    private RulerSelectPopWindow weightWindow;
    /**
     * Row whose weight the shared popup callback edits; showWeightWindow overwrites it before each
     * showing.
     */
    private int clickPosition = 0;
    private IAddFoodListener addFoodListener;
    private Activity mContext;
    private int itemType;

    public RecipeAdapter(Activity context, List<RecipeRecord> datas) {
        super(context, datas);
        mContext = context;
    }

    public RecipeAdapter(Activity context, List<RecipeRecord> datas, int itemType) {
        super(context, datas);
        mContext = context;
        this.itemType = itemType;
    }

    @Override
    public RecipeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (itemType == ITEM_TYPE_NOT_CHECK) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe_without_check, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recipe, parent, false);
        }
        return new RecipeAdapter.RecipeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecipeHolder holder, final int position) {
        // Stores the bound position in the holder so its click handlers can look up the same
        // record later.
        holder.position = position;
        RecipeRecord temp = list.get(position);
        // The without-check layout may lack the item_select view, so the check mark is only
        // updated when it was found.
        if (holder.itemCheck != null) {
            holder.itemCheck.setSelected(temp.isSelect());
        }
        holder.textName.setText(temp.getName());
        // Energy is cut to a whole number, e.g. 152.7 is shown as 152.
        holder.textCal.setText("" + (int) temp.getEnergy());
        // The label stays "/ 100 g" whatever weight was picked, matching energy being given per
        // 100 g.
        holder.textWeight.setText("/ 100 g");
        holder.iconResult.setPicUrl(temp.getIconUrl());
        Glide.with(context).load(temp.getIconUrl()).apply(new RequestOptions().circleCrop()).into(holder.iconResult);
    }

    /**
     * Holds the views of one row and routes clicks on the check mark, add button and weight label
     * to the adapter's listeners.
     */
    public class RecipeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private ImageView itemCheck;
        private TextView textName, textCal, textWeight;
        private PopImageView iconResult;
        private TextView textAdd;


        public RecipeHolder(View itemView) {
            super(itemView);
            itemCheck = (ImageView) itemView.findViewById(R.id.item_select);
            textName = (TextView) itemView.findViewById(R.id.text_title);
            textCal = (TextView) itemView.findViewById(R.id.text_cal);
            textWeight = (TextView) itemView.findViewById(R.id.text_weight);
            iconResult = (PopImageView) itemView.findViewById(R.id.icon_result);
            textAdd = (TextView) itemView.findViewById(R.id.item_add);
            // Optional views are wired only when the inflated layout contains them.
            if (itemCheck != null) {
                itemCheck.setOnClickListener(this);
            }
            iconResult.setOnClickListener(this);
            textWeight.setOnClickListener(this);
            if (textAdd != null) {
                textAdd.setOnClickListener(this);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEditMode) {
                        if (callback != null) {
                            callback.itemClick(list.get(position));
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_select:
                    // Flips the record's flag and the view's selected state together, then reports
                    // the new selected total.
                    boolean isSelect = list.get(position).isSelect();
                    list.get(position).setSelect(!isSelect);
                    itemCheck.setSelected(isSelect ? false : true);
                    if (calChangeListener != null) {
                        calChangeListener.getCal(getSlectedCal());
                    }
                    break;
                case R.id.item_add:
                    if (addFoodListener != null) {
                        addFoodListener.addFood(list.get(position), position);
                    }
                    break;
                case R.id.text_weight:
                    showWeightWindow(position, textWeight);
                    break;
            }
        }
    }

    /**
     * 移除某条记录
     */
    @Override
    public void removeItem(int position) {
        // Out-of-range positions are ignored; a valid removal refreshes every row, since the
        // positions of later rows change.
        if (position >= 0 && position < list.size()) {
            list.remove(position);
            notifyDataSetChanged();
        }
    }


    /**
     * 获取所选记录
     */
    public List<RecipeRecord> getSelectedRecord() {
        List<RecipeRecord> temp;
        // Returns null for an empty list but an empty list when records exist and none is ticked,
        // so callers must handle both.
        if (CollectionUtill.isEmptyList(list)) {
            temp = null;
        } else {
            temp = new ArrayList<>();
            for (RecipeRecord record : list) {
                if (record.isSelect()) {
                    temp.add(record);
                }
            }
        }
        return temp;
    }


    /**
     * 获取所选记录的总卡路里数值
     */
    public float getSlectedCal() {
        // Sums the cal field, not energy, so a ticked record counts only what its stored cal
        // holds; the weight popup sets it.
        float cal = 0;
        if (!CollectionUtill.isEmptyList(list)) {
            for (RecipeRecord record : list) {
                if (record.isSelect()) {
                    cal += record.getCal();
                }
            }
        }
        return cal;
    }


    private void showWeightWindow(final int position, TextView textWeight) {
        clickPosition = position;
        // The popup and its callback are built once and reused; the callback reads clickPosition
        // rather than a captured position so it edits whichever row opened it last.
        if (weightWindow == null) {
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(10.0F);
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
                    if (!StringUtils.isEmpty(result)) {
                        int weight = Integer.parseInt(result);
                        list.get(clickPosition).setWeight(weight);
                        // Scales per-100 g energy by the chosen weight, e.g. energy 200 with
                        // weight 150 gives cal 200 × 1.5 = 300.
                        list.get(clickPosition).setCal(list.get(clickPosition).getEnergy() * (weight / 100.0F));
                        notifyItemChanged(clickPosition);
                        if (calChangeListener != null) {
                            calChangeListener.getCal(getSlectedCal());
                        }
                    }
                }
            });
            weightWindow.setOnDismissListener(this);
        }
        // Starts the ruler from the record's current weight divided by 50, e.g. 150 g gives 3.0.
        weightWindow.changeFirstScale(list.get(position).getWeight() / 50.0F);
        weightWindow.showAtLocation(textWeight, Gravity.CENTER, 0, 0);
        isEditMode = true;
    }

    @Override
    public void onDismiss() {
        isEditMode = false;
    }

    public void setCalChangeListener(ICalChangeListener calChangeListener) {
        this.calChangeListener = calChangeListener;
    }

    /**
     * 此处返回全是记录的数据
     */
    public List<RecipeRecord> getAll() {
        // Returns the adapter's own list, not a copy, so changes made through it affect the rows
        // shown.
        return list;
    }


    /**
     * 添加食物
     */
    public void setAddFoodListener(IAddFoodListener addFoodListener) {
        this.addFoodListener = addFoodListener;
    }

    /**
     * 食物添加接口
     */
    public interface IAddFoodListener {
        void addFood(RecipeRecord recipeRecord, int position);
    }
}
