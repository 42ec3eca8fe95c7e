/*
 * A RecyclerView that shows ItemTag labels through an inner QuickAdapter and tracks which ones are
 * selected. The row layout comes from setItemLayout and the selection limit from the
 * TagRecycleView styleable, defaulting to 1. updateTag creates the adapter on its first call and
 * refreshes it afterwards, while setItemClickCallback can create it earlier with no data. The
 * selection methods write isSelected straight into the adapter's list and notify it, and convert
 * shows that flag as the TextView's selected state. With a limit of 1, selectItem clears all other
 * tags and changeItemStatus does nothing.
 */
package online.ho.View.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.sn.library.common.QuickAdapter;
import com.sn.library.util.CollectionUtill;

import java.util.Iterator;
import java.util.List;

import online.ho.R;

/**
 * 自定义 标签
 */

public class TagRecycleView extends RecyclerView {

    /** item布局*/
    private int itemLayout;

    /** 可选的最大数量*/
    private int maxSlectCount;

    /**
     * Used when the max-select attribute is absent or in the one-argument constructor; 1 means
     * single choice.
     */
    private static final int DEFAULT_MAX_SELECT=1;

    /**
     * Created by the first updateTag or setItemClickCallback; selectItem, changeItemStatus and
     * selectItems read adapter.list, so one of those must have run first.
     */
    private TagRvAdapter adapter;

    public TagRecycleView(Context context) {
        super(context);
        maxSlectCount = DEFAULT_MAX_SELECT;
    }

    public TagRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagRecycleView);
        initByAttributes(ta);
    }

    public TagRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initByAttributes(context.getTheme().obtainStyledAttributes(attrs, R.styleable.TagRecycleView, defStyleAttr, 0));

    }

    /**
     * 获取属性
     * @param ta
     */
    private void initByAttributes(TypedArray ta) {
        // Index 0 is the first attribute of the TagRecycleView styleable; the TypedArray is
        // recycled straight after reading.
        maxSlectCount =ta.getInt(0,DEFAULT_MAX_SELECT);
        ta.recycle();
    }

    /**
     * 设置 横向 布局
     */
    public void setHorizontalLayout(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * 设置 纵向 布局
     */
    public void setVerticalLayout(){
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
    }

    /**
     * 设置 网格 布局
     *
     * @param spanNum
     */
    public void setGridLayout(int spanNum) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanNum);
        setLayoutManager(layoutManager);
    }

    /**
     * 更新 标签数据
     *
     * @param items
     */
    public void updateTag(List<ItemTag> items) {
        // getLayoutId returns this value, so data is refused until setItemLayout has given a
        // positive layout id.
        if (itemLayout <= 0) {
            Log.e("", "Must first set itemlayout!");
            return;
        }
        if (adapter == null) {
            adapter = new TagRvAdapter(items);
            setAdapter(adapter);
        } else {
            adapter.updateItems(items);
        }
    }

    /**
     * 选择某一个
     *
     * @param position
     */
    public void selectItem(int position) {
        // Positions outside the list are ignored, as is an empty list.
        List<ItemTag> list = adapter.list;
        if (CollectionUtill.isEmptyList(list)) {
            return;
        }
        if (position >= 0 && position < list.size()) {
            // Single-choice mode clears every tag before marking one, e.g. with tags A, B, C and B
            // selected, selectItem(2) leaves only C selected; in any other mode earlier selections
            // are kept.
            if (maxSlectCount == 1) {
                Iterator<ItemTag> iterator = list.iterator();
                while (iterator.hasNext()) {
                    ItemTag next = iterator.next();
                    next.isSelected = false;
                }

                list.get(position).isSelected = true;
            } else {
                list.get(position).isSelected = true;
            }
            // A full refresh, because several rows may have changed state.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击的时候 改变状态
     * @param i
     */
    public void changeItemStatus(int i) {
        List<ItemTag> list = adapter.list;
        if (CollectionUtill.isEmptyList(list)) {
            return;
        }
        // Toggling only happens when the limit is not 1, and only the touched row is rebound.
        if (i >= 0 && i < list.size() && maxSlectCount != 1) {

            boolean isSelected = list.get(i).isSelected;
            list.get(i).isSelected = !isSelected;
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * 选择某些
     *
     * @param positions
     */
    public void selectItems(int... positions) {
        List<ItemTag> list = adapter.list;
        if (CollectionUtill.isEmptyList(list)) {
            return;
        }
        // Unlike selectItem, positions are not range-checked here, so each must be a valid index;
        // existing selections are kept whatever the limit.
        for (int i = 0; i < positions.length; i++) {
            list.get(positions[i]).isSelected = true;
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * 设置回调接口
     *
     * @param listener
     */
    public void setItemClickCallback(OnTagRvClickListener listener) {
        // An adapter with no data is made so the callback can be attached before any tags arrive;
        // a later updateTag then takes the updateItems branch.
        if (adapter == null) {
            adapter = new TagRvAdapter(null);
            setAdapter(adapter);
        }
        adapter.setItemClickCallBack(listener);

    }

    /**
     * 点击事件接口
     */
    public interface OnTagRvClickListener {
        /**
         * Receives this view, the bound position and the tapped tag; the click itself changes no
         * selection, so the listener decides whether to call selectItem or changeItemStatus.
         */
        void onItemClick(TagRecycleView parent, int position, ItemTag tag);

    }

    /**
     * 标签信息
     */
    public static class ItemTag {


        /**
         * Plain data holder; in this view the adapter reads only name and isSelected.
         */
        public ItemTag(String content) {
            name=content;
        }

        public String name;
        public int id;
        public String desc;

        public int position;

        /**
         * Set by the selection methods and drawn as the TextView's selected state.
         */
        public boolean isSelected;

    }


    /**
     * An inner, non-static class, so getLayoutId can read the outer view's itemLayout each time a
     * row is inflated.
     */
    public class TagRvAdapter extends QuickAdapter<ItemTag> {

        public TagRvAdapter(List<ItemTag> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return TagRecycleView.this.itemLayout;
        }

        @Override
        public void convert(QuickAdapter.VH holder, final ItemTag data, final int position) {
            // The item layout must contain a TextView with the id item_text.
            TextView textView = holder.getTextView(R.id.item_text);
            textView.setText(data.name);
            textView.setSelected(data.isSelected);
            // A fresh listener is set on every bind, capturing the position and data of that bind.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickCallBack != null) {
                        itemClickCallBack.onItemClick(TagRecycleView.this, position, data);
                    }
                }
            });

        }

        public void setItemClickCallBack(OnTagRvClickListener itemClickCallBack) {
            this.itemClickCallBack = itemClickCallBack;
        }

        private OnTagRvClickListener itemClickCallBack;


    }
}
