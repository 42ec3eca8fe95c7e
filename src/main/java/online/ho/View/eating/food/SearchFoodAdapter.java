/*
 * Binds recipe search results to rows of a RecyclerView and routes taps out of each row. The base
 * adapter supplies the list, the context and the item callback. onBindViewHolder writes each
 * record's name, whole-number energy and a fixed "/ 100 g" label, then loads its icon through
 * Glide with 5 dp rounded corners. Each FoodHolder keeps the position it was last bound to, and
 * its handlers use it to pick the record. A row tap goes to the item callback, the icon opens
 * ScaleImageActivity with the icon URL, and the add view hands the record and its position to the
 * add listener.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sn.library.common.BaseRecyclerAdapter;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.PxDpUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.R;
import online.ho.View.eating.recommend.RecipeAdapter;
import online.ho.View.start.ScaleImageActivity;

public class SearchFoodAdapter extends BaseRecyclerAdapter<RecipeRecord, SearchFoodAdapter.FoodHolder>{

    /**
     * Kept as an Activity because ScaleImageActivity.start is given it when a row icon is tapped.
     */
    private Activity mContext;

    public SearchFoodAdapter(Activity context, List<RecipeRecord> datas) {
        super(context, datas);
        mContext = context;
    }

    @Override
    public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_food, parent, false);
        return new FoodHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FoodHolder holder, int position) {
        // Stored so the holder's click handlers can find the record later; it only changes on
        // rebind, so removeItem rebinds the whole list to keep it current.
        holder.position = position;
        RecipeRecord temp = list.get(position);

        // findViewById returns null when the inflated layout lacks the view, so the selected state
        // is only shown where a select view exists.
        if (holder.itemCheck != null) {
            holder.itemCheck.setSelected(temp.isSelect());
        }
        holder.textName.setText(temp.getName());
        // Energy is cut to an int and turned into text, so 123.7 shows as 123; passing a bare int
        // to setText would be read as a resource id instead.
        holder.textCal.setText("" + (int) temp.getEnergy());

        holder.textWeight.setText("/ 100 g");

        //圆角
        RoundedCorners roundedCorners = new RoundedCorners(PxDpUtils.dp2px(context, 5));
        // The 5 dp radius is turned into pixels for the current screen density before the corner
        // transformation is built.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedCorners);

        Glide.with(context).load(temp.getIconUrl()).apply(requestOptions).into(holder.iconResult);
    }



    /**
     * Holds one row's views and handles taps on them, reading the record from the adapter list at
     * the position saved during binding.
     */
    public class FoodHolder extends RecyclerView.ViewHolder  implements View.OnClickListener{

        private int position;
        private ImageView itemCheck;
        private TextView  textName;       //"卤煮",
        private TextView  textCal;      //"4",
        private TextView  textWeight;     //"/ 100 g"

        private ImageView  iconResult;    //"uri"
        private TextView textAdd;

        public FoodHolder(View itemView) {
            super(itemView);
            itemCheck = itemView.findViewById(R.id.item_select);
            textName = itemView.findViewById(R.id.text_title);
            textCal = itemView.findViewById(R.id.text_cal);
            textWeight = itemView.findViewById(R.id.text_weight);

            iconResult = itemView.findViewById(R.id.icon_result);
            textAdd = itemView.findViewById(R.id.item_add);
            iconResult.setOnClickListener(this);
            textWeight.setOnClickListener(this);
            // The add view may be missing from the layout, so a listener is attached only when it
            // was found.
            if (null != textAdd) {
                textAdd.setOnClickListener(this);
            }
            // A tap anywhere else on the row reports the record at the stored position to the base
            // adapter's callback, if one is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != callback) {
                        callback.itemClick(list.get(position));
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.icon_result:
                    ScaleImageActivity.start(mContext, list.get(position).getIconUrl());
                    break;
                case R.id.item_add:
                    // 添加到选中的列表中
                    if (null != addFoodListener) {
                        // The position is passed along with the record so the listener can tell
                        // which row was added.
                        addFoodListener.addFood(list.get(position), position);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void removeItem(int pos) {
        // Out-of-range positions are ignored; notifyDataSetChanged rebinds every row so each
        // holder's stored position matches the shorter list.
        if (pos < 0 || pos >= list.size()) {
            return;
        }
        list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * 获取被选中的记录
     * @return
     */
    public List<RecipeRecord> getSelectedRecord() {
        // Returns null when CollectionUtill reports the list empty, otherwise a new list of
        // records whose isSelect is true, which may itself be empty.
        List<RecipeRecord> temp = null;
        if (CollectionUtill.isEmptyList(list)) {
            return temp;
        }
        temp = new ArrayList<>();
        for (RecipeRecord record : list) {
            if (record.isSelect()) {
                temp.add(record);
            }
        }
        return temp;
    }

    /**
     * Typed as RecipeAdapter's listener interface, so callers of setAddFoodListener pass that type
     * rather than the nested one below.
     */
    private RecipeAdapter.IAddFoodListener addFoodListener;
    public void setAddFoodListener(RecipeAdapter.IAddFoodListener listener) {
        addFoodListener = listener;
    }

    public interface IAddFoodListener {
        void addFood(RecipeRecord record, int position);
    }
}
