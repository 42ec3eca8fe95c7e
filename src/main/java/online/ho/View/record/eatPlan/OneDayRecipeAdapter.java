/*
 * Flattens meal groups, each holding its recipe records, into one list of nodes that a
 * RecyclerView shows as group headers, each followed by its food rows. setData rebuilds nodeList
 * through generateItemNodes and generateTocNodes. Tapping a header inserts or removes that
 * header's own children list in nodeList. A food row can open a shared ruler popup to change its
 * weight, or send a delete request through RecommendMsgHandle. Deletion takes two calls:
 * deleteFood(node) records waitDeleteNode and sends the request, and the public deleteFood() later
 * removes that node from the lists. Weight changes recompute the food's calories and the header
 * total, then notify the ICalChangeListener.
 */
package online.ho.View.record.eatPlan;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsgHandle;
import online.ho.R;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;
import online.ho.View.eating.ICalChangeListener;
import online.ho.View.eating.food.SearchFoodActivity;

/**
 * Every index passed to a notify call here, and every position a holder stores, is an index into
 * nodeList.
 */
public class OneDayRecipeAdapter extends RecyclerView.Adapter<OneDayRecipeAdapter.BaseViewHolder> implements PopupWindow.OnDismissListener {
    /**
     * These values are stored in FoodNode.type and returned by getItemViewType. Nodes are only
     * ever built with TYPE_GROUP or TYPE_CHILD, and onCreateViewHolder gives TYPE_HEAD the same
     * layout as a group.
     */
    public final static int TYPE_HEAD = 0;
    public final static int TYPE_GROUP = 1;
    public final static int TYPE_CHILD = 2;
    /**
     * This is the flat display list. Each header is followed by its children while it is expanded,
     * and a collapsed header is followed directly by the next header.
     */
    public List<FoodNode> nodeList;
    private Activity mContext;
    /**
     * Set to true when the weight popup is shown and back to false when it is dismissed.
     */
    private boolean isEditMode;
    /**
     * 重量选择框
     */
    private RulerSelectPopWindow weightWindow;
    /**
     * Set by deleteFood(node) and read by deleteFood(), which removes this node once the deletion
     * has been done.
     */
    private FoodNode waitDeleteNode;
    /**
     * getSelectedData recomputes this as the number of children under every header in nodeList,
     * whether selected or not.
     */
    private int currentChildNodeCounts = 0;
    private List<ExpandRecipe> list;//饮食计划父级数据
    private ICalChangeListener calChangeListener;
    private OnNodeClickListener mOnNodeClickListener;
    /**
     * The weight callback is created once and reused, so it reads this field to know which row was
     * opened last.
     */
    private int clickPosition = 0;
    /**
     * The menu id and date are passed to SearchFoodActivity, and the id is also passed to the
     * delete request.
     */
    private int currentDietMenuId;
    private String dietMenuDate;

    public void setCurrentDietMenuId(int currentDietMenuId) {
        this.currentDietMenuId = currentDietMenuId;
    }

    public void setDietMenuDate(String dietMenuDate) {
        this.dietMenuDate = dietMenuDate;
    }

    /**
     * nodeList starts empty and stays empty until setData is called.
     */
    public OneDayRecipeAdapter(Activity context, int dietMenuId, String dietMenuDate) {
        this.mContext = context;
        nodeList = new ArrayList<>();
        currentDietMenuId = dietMenuId;
        this.dietMenuDate = dietMenuDate;
    }

    /**
     * onDeleteNode fires after deleteNode has updated the lists. onNonLeafNodeClick fires after a
     * header tap has changed nodeList but before that header's isExpand flips.
     */
    public static interface OnNodeClickListener {

        public void onDeleteNode(FoodNode node);

        public void onLeafNodeClick(FoodNode node, LinearLayout clickView);

        public void onNonLeafNodeClick(FoodNode node);

    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // Unknown view types fall through to the header layout and GroupViewHolder, the same as
        // TYPE_HEAD.
        switch (viewType) {
            case TYPE_GROUP:
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_one_day_title, parent, false);
                holder = new GroupViewHolder(v);
                break;
            case TYPE_CHILD:
                View v2 = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_one_day, parent, false);
                holder = new ChildViewHolder(v2);
                break;
            case TYPE_HEAD:
            default:
                View v0 = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_one_day_title, parent, false);
                holder = new GroupViewHolder(v0);
                break;
        }

        return holder;
    }


    @Override
    public int getItemViewType(int position) {
        return nodeList.get(position).type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder reads its node from nodeList itself, using the position it is given.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    /**
     * The holders are inner classes, so they read nodeList and the adapter's listeners and state
     * directly.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void onBind(int position);
    }

    class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {

        private View mItemView;
        private TextView itemTitle, itemTips, itemCal, itemUnit, textAdd;
        int position;

        public GroupViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            itemTitle = (TextView) itemView.findViewById(R.id.text_title);
            itemTips = (TextView) itemView.findViewById(R.id.text_tips);
            itemCal = (TextView) itemView.findViewById(R.id.text_cal);
            itemUnit = (TextView) itemView.findViewById(R.id.text_unit);
            textAdd = (TextView) itemView.findViewById(R.id.text_add);
            // The listener is set once per holder, so the add button uses whatever position the
            // holder was last bound to.
            textAdd.setOnClickListener(this);

        }

        @Override
        void onBind(int position) {
            this.position = position;
            // generateItemNodes stores the ExpandRecipe in data, so this cast holds for every
            // header it builds.
            final FoodNode node = nodeList.get(position);
            final ExpandRecipe expandRecipe = (ExpandRecipe) node.data;
            if (expandRecipe != null) {
                itemTitle.setText(expandRecipe.itemName);
                itemTips.setText(expandRecipe.tips);
                // The total is truncated for display: 312.8 is shown as "312".
                itemCal.setText("" + (int) expandRecipe.totalCal);
                itemUnit.setText(expandRecipe.unit);
            }
            // A new listener is set on each bind, capturing this bind's node and position.
            // Collapsing removes the header's children list from nodeList, and expanding inserts
            // it at position + 1, right after the header. Scroll listeners receive -1 after a
            // collapse and 1 after an expand.
            mItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    //展开或者合并
                    if (node.isExpand) {
                        if (node.children != null) {
                            removeAll(node.children);
                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(-1);
                            }
                        }
                    } else {
                        if (node.children != null) {
                            addAll(node.children, position + 1);
                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(1);
                            }
                        }
                    }
                    if (mOnNodeClickListener != null) {
                        mOnNodeClickListener.onNonLeafNodeClick(node);
                    }
                    // The flag is flipped after the list change, so the branch taken above
                    // reflects the state before the tap.
                    node.isExpand = !node.isExpand;
                    // The whole list is refreshed because every row after the header shifts.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_add:
                    FoodNode node = nodeList.get(position);
                    ExpandRecipe expandRecipe = (ExpandRecipe) node.data;
                    // Opens food search for a result, passing the menu id, the date and this
                    // group's foodType.
                    SearchFoodActivity.startForResult(mContext, currentDietMenuId, dietMenuDate,
                            expandRecipe.foodType);
                    break;
            }
        }
    }

    /**
     * A food row: name, icon, truncated calories, and weight in grams, with the unit weight
     * appended when it is positive.
     */
    class ChildViewHolder extends BaseViewHolder implements View.OnClickListener {

        private TextView textName, textCal, textWeight;
        private PopImageView iconResult;
        private ImageView ivDelete;
        private FoodNode currentNode;
        private int currentPosition;

        public ChildViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.text_title);
            textCal = (TextView) itemView.findViewById(R.id.text_cal);
            textWeight = (TextView) itemView.findViewById(R.id.text_weight);
            iconResult = (PopImageView) itemView.findViewById(R.id.icon_result);
            ivDelete = (ImageView) itemView.findViewById(R.id.item_delete);
            ivDelete.setOnClickListener(this);
            textWeight.setOnClickListener(this);
            iconResult.setOnClickListener(this);
        }

        @Override
        void onBind(int position) {
            // The position and node from the last bind are kept here so the click handlers act on
            // the row as it is currently shown.
            currentPosition = position;
            currentNode = nodeList.get(position);
            RecipeRecord temp = currentNode.food;
            textName.setText(temp.getName());
            iconResult.setPicUrl(temp.getIconUrl());

            textCal.setText((int) temp.getCal() + "");
            String unitResult = "";
            // When the unit weight is not positive, only the grams are shown, for example "/ 150
            // g".
            if (temp.getUnitWeight() > 0) {
                unitResult = "(" + temp.getUnitWeight() + temp.getUnit() + ")";
            }
            textWeight.setText("/ " + temp.getWeight() + " g" + unitResult);

            // Glide loads the same icon URL circle-cropped into the view, after setPicUrl.
            Glide.with(mContext).load(temp.getIconUrl()).apply(new RequestOptions().circleCrop()).into(iconResult);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.text_weight:
                    showWeightWindow(currentPosition, textWeight);
                    break;
                case R.id.item_delete:
                    // This only sends the request. The row stays until deleteFood() is called.
                    deleteFood(currentNode);
                    break;
            }
        }
    }


    /**
     * Nodes without a food or a parent are rejected with a toast. Only one node can be pending at
     * a time: a second call replaces waitDeleteNode before the first is confirmed.
     */
    private void deleteFood(FoodNode node) {
        if (node == null || node.food == null || node.parentNode == null) {
            ToastUtils.showShortToast(mContext, "删除失败");
            return;
        }
        waitDeleteNode = node;
        List<RecipeRecord> deleteFood = new ArrayList<>();
        deleteFood.add(node.food);
        RecommendMsgHandle.deleteFoodInDietMenu(currentDietMenuId, deleteFood);
    }

    /**
     * Does nothing if deleteFood(node) has never recorded a node.
     */
    public void deleteFood() {
        if (waitDeleteNode != null) {
            deleteNode(waitDeleteNode);
        }
    }

    /**
     * Both positions are looked up before anything is removed, so the notify calls below use
     * indices from before the removal.
     */
    private void deleteNode(FoodNode node) {
        boolean isRefreshParentNode = false;
        int parentPosition = getParentPostion(node);
        // This is -1 when the child is not in nodeList, which is the case when its group is
        // collapsed.
        int childPosition = getChildPostion(node);
        //还有且剩余一个，同时移除父级和子项,否则直接移除子项.
        List<FoodNode> childrens = node.parentNode.children;
        // When this is the group's last child, the header and the child both leave nodeList, and
        // the header's children list is left as it is.
        if (childrens.size() == 1) {
            nodeList.remove(node.parentNode);
            nodeList.remove(node);
            isRefreshParentNode = true;
        } else {
            FoodNode needRemove = null;
            // Children are matched by getId, which for a child is its recipe id. If several
            // children share that id, the last one matched is removed.
            for (FoodNode temp : childrens) {
                if (temp.getId() == node.getId()) {
                    needRemove = temp;
                }
            }
            if (needRemove != null) {
                node.parentNode.children.remove(needRemove);
                nodeList.remove(needRemove);
                // The header total is rebuilt from the remaining children. For example, children
                // of 120, 50 and 80 with the 50 deleted give 200.
                float totalCal = 0;
                for (FoodNode child : node.parentNode.children) {
                    totalCal += child.food.getCal();
                }
                ((ExpandRecipe) node.parentNode.data).totalCal = totalCal;
            }
        }
        if (isRefreshParentNode && parentPosition != -1) {
            // The group header and its only child go at once when the child is shown, directly
            // after the header in nodeList; a collapsed group removes only its header.
            notifyItemRangeRemoved(parentPosition, childPosition != -1 ? 2 : 1);
        } else {
            // The header is rebound to show its new total, then the child row is removed.
            if (parentPosition != -1) {
                notifyItemChanged(parentPosition);
            }
            if (childPosition != -1) {
                notifyItemRemoved(childPosition);
            }
        }
        if (mOnNodeClickListener != null) {
            mOnNodeClickListener.onDeleteNode(node);
        }
    }

    /**
     * 获取当前子项的所属父项的位置信息
     *
     * @param childNode
     * @return
     */
    private int getParentPostion(FoodNode childNode) {
        // Scans every header's children list whether or not the header is expanded, and returns
        // the index of the first header holding a child with the same recipe id, or -1.
        for (int i = 0; i < nodeList.size(); i++) {
            FoodNode temp = nodeList.get(i);
            if (temp.children != null) {
                for (FoodNode tempChild : temp.children) {
                    if (tempChild.food.getRecipedId() == childNode.food.getRecipedId()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The parent is matched by node identity, so no other header or child that shares its id
     * changes.
     */
    private void changeParentNodeState(FoodNode childNode, boolean selected) {
        for (FoodNode temp : nodeList) {
            if (childNode.parentNode == temp) {
                temp.isSelected = selected;
            }
        }
    }

    /**
     * Only child nodes have food set. Returns the first row whose recipe id matches, or -1 if
     * there is none.
     */
    private int getChildPostion(FoodNode childNode) {
        for (int i = 0; i < nodeList.size(); i++) {
            FoodNode temp = nodeList.get(i);
            if (temp.food != null) {
                if (temp.food.getRecipedId() == childNode.food.getRecipedId()) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Sums every child's cal, for example 150 + 90 = 240, stores it as the group's totalCal, and
     * rebinds the header row.
     */
    private void changeParentCal(FoodNode parentNode, int parentPosition) {
        float totalCal = 0;
        for (FoodNode node : parentNode.children) {
            totalCal += node.food.getCal();
        }
        // parentPosition is an index into nodeList, not into list
        ((ExpandRecipe) parentNode.data).totalCal = totalCal;
        notifyItemChanged(parentPosition);
    }


    /**
     * Headers pass the state down to their children lists, so children of collapsed groups are
     * updated too.
     */
    public void selectAll(boolean statu) {
        for (FoodNode node : nodeList) {
            setSelected(node, statu);
        }
        notifyDataSetChanged();
    }

    /**
     * A header sets itself and then recurses into each child. A child being deselected clears its
     * parent. A child being selected sets its parent only once every sibling is selected: with 3
     * children and 2 already selected, selecting the third gives a count of 3 that equals the
     * size, so the parent is set.
     */
    public void setSelected(FoodNode node, boolean selected) {
        if (node != null) {
            node.isSelected = selected;
            if (node.children != null) {
                for (FoodNode n : node.children) {
                    setSelected(n, selected);
                }
            } else if (node.parentNode != null) {
                //非全选状态
                if (selected == false) {
                    changeParentNodeState(node, selected);
                } else {
                    int childSelectCount = 0;
                    for (FoodNode child : node.parentNode.children) {
                        if (child.isSelected) {
                            childSelectCount++;
                        }
                    }
                    if (childSelectCount != 0 && childSelectCount == node.parentNode.children.size()) {
                        changeParentNodeState(node, selected);
                    }
                }
            }
        }
    }

    /**
     * Reads through the headers' children lists, so collapsed groups are included. The child count
     * is refreshed here as a side effect.
     */
    public List<RecipeRecord> getSelectedData() {
        currentChildNodeCounts = 0;
        List<RecipeRecord> selectGoods = new ArrayList<>();
        for (FoodNode node : nodeList) {
            if (node.children != null) {
                for (FoodNode node1 : node.children) {
                    currentChildNodeCounts++;
                    if (node1.isSelected) {
                        if (node1.food != null) {
                            selectGoods.add(node1.food);
                        }
                    }
                }
            }
        }
        return selectGoods;
    }

    /**
     * 获取全部的菜肴
     *
     * @return
     */
    public List<RecipeRecord> getAllData() {
        List<RecipeRecord> allData = new ArrayList<>();
        for (FoodNode node : nodeList) {
            if (node.children != null) {
                for (FoodNode node1 : node.children) {
                    if (node1.food != null) {
                        allData.add(node1.food);
                    }
                }
            }
        }
        return allData;
    }

    /**
     * Returns null rather than an empty list when the node has no children.
     */
    public List<RecipeRecord> getAllChildren(FoodNode parentNode) {
        List<RecipeRecord> allData = null;
        if (CollectionUtill.isEmptyList(parentNode.children)) {
            return null;
        } else {
            allData = new ArrayList<>();
            for (FoodNode node1 : parentNode.children) {
                if (node1.food != null) {
                    allData.add(node1.food);
                }
            }
        }
        return allData;
    }


    /**
     * 给RecyclerView设置原始的数据
     */
    public void setData(List<ExpandRecipe> contentList) {
        list = contentList;
        nodeList.clear();
        if (!CollectionUtill.isEmptyList(contentList)) {
            generateItemNodes();
        }
        notifyDataSetChanged();
    }

    // 添加到RecyclerView
    private void addAll(List<FoodNode> list, int position) {
        if (list != null) {
            nodeList.addAll(position, list);
            notifyDataSetChanged();
        }
    }

    // 移除子项
    private void removeAll(List<FoodNode> list) {
        nodeList.removeAll(list);
        notifyDataSetChanged();
    }


    /**
     * Each non-null item becomes a level-1 header, keyed by foodType and followed directly by its
     * children, while null items are skipped. The same child objects sit both in the header's
     * children list and in nodeList, which is what lets expanding and collapsing add and remove
     * them.
     */
    private void generateItemNodes() {
        for (ExpandRecipe item : list) {
            if (item != null) {
                final FoodNode node = new FoodNode(TYPE_GROUP,
                        item.foodType, item.itemName);
                node.level = 1;
                node.data = item;
                node.children = generateTocNodes(node, item.contentList);
                nodeList.add(node);
                nodeList.addAll(node.children);
            }
        }
    }


    /**
     * Returns an empty list, not null, when there are no records, so a header built here always
     * has a non-null children list. Each child's id is its recipe id, and both data and food hold
     * the record.
     */
    private List<FoodNode> generateTocNodes(FoodNode parentNode, List<RecipeRecord> childList) {
        List<FoodNode> tocNodes = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(childList)) {
            for (RecipeRecord child : childList) {
                FoodNode node = new FoodNode(TYPE_CHILD, child.getRecipedId(), child.getName());
                node.level = 2;
                node.data = child;
                node.food = child;
                node.parentNode = parentNode;
                tocNodes.add(node);
            }
        }
        return tocNodes;
    }


    /**
     * One node type serves both headers and food rows. Its private fields are read and written
     * directly by the enclosing adapter.
     */
    public class FoodNode {


        /**
         * 生成一个树节点.
         *
         * @param id
         * @param name
         */
        public FoodNode(int type, long id, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }


        /**
         * 当前节点的类型.
         */
        private int type;

        /**
         * 当前节点的id.
         */
        private long id;

        /**
         * 当前节点的名称.
         */
        private String name;

        /**
         * 节点所存的对象.
         */
        private Object data;

        /**
         * 子节点所在的最顶叶的菜，父母的热量的和是由此获得
         */
        private RecipeRecord food;

        /**
         * 用于记录子节点的文件夹是否打开.
         */
        private boolean isExpand = true;


        /**
         * 记录当前树节点的层次.
         */
        private int level;
        /**
         * 记录当前树节点的子项父节点
         */
        private FoodNode parentNode;

        /**
         * 记录当前树节点下的所有子项.
         */
        private List<FoodNode> children;

        /**
         * 标记子节点是否被选中，如果所有子节点都被选中，父节点也被选中
         */
        private boolean isSelected;


        /**
         * 用于存放子节点
         *
         * @param children
         */
        public void setChildren(List<FoodNode> children) {
            this.children = children;
        }

        public Object getData() {
            return data;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * This listener is optional. When it is null, expanding and collapsing skip the scroll call.
     */
    private OnScrollToListener mOnScrollToListener;


    public OnScrollToListener getOnScrollToListener() {
        return mOnScrollToListener;
    }

    public void setOnScrollToListener(OnScrollToListener mOnScrollToListener) {
        this.mOnScrollToListener = mOnScrollToListener;
    }

    public OnNodeClickListener getOnNodeClickListener() {
        return mOnNodeClickListener;
    }


    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        this.mOnNodeClickListener = onNodeClickListener;
    }

    /**
     * scrollTo receives -1 after a collapse and 1 after an expand, not a row index.
     */
    public static interface OnScrollToListener {

        public void scrollTo(int position);

    }

    public static interface OnNodeChangeListener {
        public void add(FoodNode foodNode, List<RecipeRecord> list);

        public void delete(FoodNode foodNode, List<RecipeRecord> list);
    }


    /**
     * Returns the count from the last getSelectedData call, or 0 before the first call.
     */
    public int getCurrentChildNodeCounts() {
        return currentChildNodeCounts;
    }

    /**
     * 弹出显示重量的弹出窗口
     *
     * @param position
     * @param textWeight
     */
    private void showWeightWindow(int position, TextView textWeight) {
        // The popup is built once, on the first call, with these ruler settings, and reused after
        // that. Its callback edits the row stored in clickPosition.
        clickPosition = position;
        if (weightWindow == null) {
            RulerSelectPopWindow.RulerBuilder builder = new RulerSelectPopWindow.RulerBuilder();
            builder.setFirstScale(10);
            builder.setMaxScale(60);
            builder.setMinScale(0);
            builder.setScaleCount(10);
            builder.setScaleLimit(50);
            builder.setShowPoint(false);
            builder.setTipsText("左右滑动确认物品的重量");
            builder.setUnit("g");
            weightWindow = new RulerSelectPopWindow(mContext, builder);
            weightWindow.setChooseCallback(new RulerSelectPopWindow.IChooseCallback() {
                @Override
                public void chooseResult(String result) {
                    if (!StringUtils.isEmpty(result)) {
                        RecipeRecord record = nodeList.get(clickPosition).food;
                        // The result is parsed as whole grams. Calories are weight / 100 × energy:
                        // 250 g with an energy of 120 gives 300.
                        int weight = Integer.parseInt(result);
                        record.setWeight(weight);
                        record.setCal(weight / 100f * record.getEnergy());
                        notifyItemChanged(clickPosition);
                        // The header total is recomputed and rebound. The header is found by this
                        // child's recipe id.
                        changeParentCal(nodeList.get(clickPosition).parentNode,
                                getParentPostion(nodeList.get(clickPosition)));
                        if (calChangeListener != null) {
                            // getCal is called with 0 after each accepted weight change.
                            calChangeListener.getCal(0);
                        }
                    }
                }
            });
            weightWindow.setOnDismissListener(this);
        }
        // The ruler is positioned from the current weight divided by 50: 150 g gives 3.0.
        weightWindow.changeFirstScale(nodeList.get(position).food.getWeight() / 50.f);
        weightWindow.showAtLocation(textWeight, Gravity.CENTER, 0, 0);
        isEditMode = true;
    }


    @Override
    public void onDismiss() {
        isEditMode = false;
    }
}
