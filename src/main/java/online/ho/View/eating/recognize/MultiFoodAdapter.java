/*
 * Shows recognised foods as RecyclerView rows that can be removed, edited to pick another
 * candidate, or clicked, with the last row acting as an entry for adding food. The inherited list
 * holds one RecognizeResult per row. recognizeList holds, at the same index, the
 * MultiFoodRecognize whose resultList gives that row's candidates. Tapping a row's edit view fills
 * a shared RecognizeResultPopWindow with those candidates plus a final fallback entry and records
 * the row in showPosition. Picking a candidate replaces that row in place and asks
 * EatingMessageHandle for food info by name; picking the fallback opens the custom food screen.
 */
package online.ho.View.eating.recognize;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sn.library.common.BaseRecyclerAdapter;
import com.sn.library.common.callback.ItemPositionCallback;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.PxDpUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.record.recognize.EatingMessageHandle;
import online.ho.Model.app.record.recognize.MultiFoodRecognize;
import online.ho.R;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.RecognizeResultPopWindow;
import online.ho.View.eating.food.CustomeFoodActivity;
import online.ho.View.eating.food.SearchFoodActivity;

/**
 * 多个食物显示的适配器
 */
public class MultiFoodAdapter extends BaseRecyclerAdapter<RecognizeResult,MultiFoodAdapter.MultiFoodHolder> {

    /**
     * Row kinds stored in RecognizeResult.itemViewType, which getItemViewType returns directly.
     * Every row must carry one of these two values, because any other leaves onCreateViewHolder
     * with a null view.
     */
    public static final int ITEM_TYPE_FOOD = 1;
    public static final int ITEM_TYPE_ADD = 2;
    private Activity mContext;
    private RecognizeResultPopWindow resultPopWindow;
    /**
     * Runs parallel to the inherited list: index i holds the candidates for row i.
     * showRecognizeWindow reads by that index, and removeItem deletes from both lists to keep them
     * aligned.
     */
    private List<MultiFoodRecognize> recognizeList;
    /**
     * 当前显示的是哪个食物的位置
     */
    private int showPosition = 0;
    private IAddFoodListener addFoodListener;

    public void setPositionCallback(ItemPositionCallback<RecognizeResult> positionCallback) {
        this.positionCallback = positionCallback;
    }

    /**
     * 位置点击事件的回调
     */
    private ItemPositionCallback<RecognizeResult> positionCallback;


    public void setAddFoodListener(IAddFoodListener addFoodListener) {
        this.addFoodListener = addFoodListener;
    }

    public MultiFoodAdapter(Activity context, List<RecognizeResult> datas, List<MultiFoodRecognize> recognizeList) {
        super(context, datas);
        mContext = context;
        this.recognizeList = recognizeList;
    }

    @Override
    public MultiFoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case ITEM_TYPE_FOOD:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_multi_food_recognize, parent, false);
                break;
            case ITEM_TYPE_ADD:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_multi_food_add, parent, false);
                break;
            default:
                break;
        }
        return new MultiFoodHolder(itemView, viewType);
    }


    @Override
    public int getItemViewType(int position) {
        return list.get(position).itemViewType;
    }

    @Override
    public void onBindViewHolder(MultiFoodHolder holder, final int position) {
        // The holder keeps the bound position so its click listeners know which row they act on;
        // every bind refreshes it.
        holder.position = position;
        RecognizeResult temp = list.get(position);
        // Add rows have no child views looked up in the holder, so binding stops here.
        if (temp == null || temp.itemViewType == ITEM_TYPE_ADD) {
            return;
        }
        holder.textName.setText(temp.displayName);
        // Energy is cut to an int for display, so 52.9 shows as 52, next to a fixed per-100 g
        // label.
        holder.textCal.setText(((int) temp.energy) + "");
        holder.textWeight.setText("/ 100 g");
        holder.iconResult.setPicUrl(temp.picUrl);
        // The PopImageView gets the same URL through setPicUrl that Glide loads here with 5 dp
        // rounded corners.
        Glide.with(context).load(temp.picUrl).
                apply(RequestOptions.bitmapTransform(new RoundedCorners(PxDpUtils.dp2px(context, 5)))).into(holder.iconResult);
    }

    public class MultiFoodHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textName;
        private TextView itemEdit;
        private TextView textCal;
        private TextView textWeight;
        private PopImageView iconResult;
        private ImageView itemSelect;
        private int position;
        private RelativeLayout itemTitle;

        public MultiFoodHolder(View itemView, int viewType) {
            super(itemView);
            // Child views exist only in the food layout, so they are looked up only for that type;
            // for add rows these fields stay null.
            if (viewType == ITEM_TYPE_FOOD) {
                textName = (TextView) itemView.findViewById(R.id.text_title);
                itemEdit = (TextView) itemView.findViewById(R.id.item_edit);
                textCal = (TextView) itemView.findViewById(R.id.text_cal);
                textWeight = (TextView) itemView.findViewById(R.id.text_weight);
                iconResult = (PopImageView) itemView.findViewById(R.id.icon_result);
                itemSelect = (ImageView) itemView.findViewById(R.id.item_select);
                itemTitle = (RelativeLayout) itemView.findViewById(R.id.item_title_layout);
                itemEdit.setOnClickListener(this);
                itemSelect.setOnClickListener(this);
                iconResult.setOnClickListener(this);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last row, whatever its type, opens food search with request code 1008.
                    // Any other row goes to the position callback, if one is set.
                    if (position == list.size() - 1) {
                        SearchFoodActivity.startForResult(mContext, 1008);
                    } else {
                        if (positionCallback != null) {
                            positionCallback.itemClick(position, list.get(position));
                        }
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            // item_select deletes the row and item_edit opens the candidate window; clicks on any
            // other registered view do nothing here.
            switch (view.getId()) {
                case R.id.item_select:
                    removeItem(position);
                    break;
                case R.id.item_edit:
                    showRecognizeWindow(view, position);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * 获取已经选择的对象
     *
     * @return 返回 (可能长度为0) 已经被选择的食物识别结果的集合
     */
    public List<RecognizeResult> getSelectItem() {
        // Walks the rows in order and keeps those with isSlected set, so the result may be empty
        // but is never null.
        List<RecognizeResult> selectList = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(list)) {
            for (RecognizeResult temp : list) {
                if (temp.isSlected) {
                    selectList.add(temp);
                }
            }
            return selectList;
        }
        return selectList;
    }

    @Override
    public void removeItem(int position) {
        // notifyDataSetChanged rebinds every row, which also refreshes the position stored in each
        // holder. For example, after row 1 of 4 is removed, the old rows 2 and 3 act as rows 1 and
        // 2.
        if (position <= list.size() - 1) {
            list.remove(position);
            recognizeList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 用新的食物替换当前显示位置的食物，并关闭识别结果弹窗
     *
     * @param temp 用来替换的新食物
     */
    public void replaceItem(RecognizeResult temp) {
        // showRecognizeWindow must have run first, since it sets showPosition and creates
        // resultPopWindow. The new item keeps the replaced row's picture and is marked as a
        // selected food row. Unlike replaceFood, it copies no taskId and requests no food info.
        temp.picUrl = list.get(showPosition).picUrl;
        temp.itemViewType = ITEM_TYPE_FOOD;
        temp.isSlected = true;
        list.set(showPosition, temp);
        notifyItemChanged(showPosition);
        if (resultPopWindow.isShowing()) {
            resultPopWindow.dismiss();
        }
    }

    /**
     * 显示识别结果窗口
     */
    private void showRecognizeWindow(View view, int clickPosition) {
        // The window and its callback are built once and reused. The callback reads showPosition
        // at click time, so it acts on whichever row opened the window last.
        if (resultPopWindow == null) {
            resultPopWindow = new RecognizeResultPopWindow(mContext,
                    RecognizeFoodActivity.class.getSimpleName(),
                    new ItemPositionCallback<RecognizeResult>() {
                        @Override
                        public void itemClick(int position, RecognizeResult temp) {
                            // The last entry is the fallback added below, so it opens the custom
                            // food page for the current row with request code 1010; any other
                            // entry replaces the row.
                            if (position == resultPopWindow.getDataSize() - 1) {
                                // 进入自定义食物页面
                                CustomeFoodActivity.startForResult(mContext, list.get(showPosition),
                                        1010);
                            } else {
                                replaceFood(temp);
                            }
                        }

                        @Override
                        public void itemClick(Object itemData) {
                        }
                    });
        }
        RecognizeResult other = new RecognizeResult();
        other.displayName = "都没有？戳这儿吧";
        // Copies the clicked row's candidates into a new list and puts the fallback at the end.
        // For example, three candidates give four entries, with index 3 as the fallback.
        List<RecognizeResult> possibleItems = new ArrayList<>();
        possibleItems.addAll(recognizeList.get(clickPosition).resultList);
        possibleItems.add(other);
        // Reopening the same row keeps the window's earlier selection, while another row starts at
        // 0. This is why showPosition is updated only after the comparison.
        if (showPosition == clickPosition) {
            resultPopWindow.updateData(possibleItems, resultPopWindow.getSelectPosition());
        } else {
            resultPopWindow.updateData(possibleItems, 0);
        }
        showPosition = clickPosition;

        resultPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

    /**
     * 使用新的食物替换原有的食物
     *
     * @param temp 用来替换的新食物
     */
    private void replaceFood(RecognizeResult temp) {
        // The picked candidate takes over the row's picture and taskId before it replaces the row.
        temp.picUrl = list.get(showPosition).picUrl;
        temp.itemViewType = ITEM_TYPE_FOOD;
        temp.isSlected = true;
        temp.taskId = list.get(showPosition).taskId;
        list.set(showPosition, temp);
        notifyItemChanged(showPosition);

        // Requests food info for the new name, passing the hosting Activity's class name and true.
        List<String> replaceFoodNames = new ArrayList<>();
        replaceFoodNames.add(temp.displayName);
        EatingMessageHandle.getFoodInfoByName(replaceFoodNames,mContext.getClass().getSimpleName(),true);
    }

    public interface IAddFoodListener {
        void addFood(RecognizeResult selectFood, int position);
    }
}
