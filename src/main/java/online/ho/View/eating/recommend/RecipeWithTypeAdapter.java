/*
 * Backs a RecyclerView that shows recipe records grouped by category as a flat, expandable list.
 * setData turns each ExpandRecipe into a group FoodNode followed by one child FoodNode per
 * RecipeRecord, all held in nodeList, whose indices are the adapter positions; getItemViewType
 * reads each node's type to pick a holder. Tapping a group row removes its children from nodeList
 * or puts them back. Each child row has a check box whose state propagates to its group. Tapping a
 * child's weight opens one shared ruler pop-up that rewrites that record's weight and calories and
 * recomputes the group total.
 */
package online.ho.View.eating.recommend;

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
import com.sn.library.util.NumberUtill;
import com.sn.library.util.StringUtils;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.CustomView.pop.RulerSelectPopWindow;
import online.ho.View.eating.ICalChangeListener;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.record.eatPlan.ExpandRecipe;

/**
 * Implements OnDismissListener so the weight pop-up can clear isEditMode when it closes.
 */
public class RecipeWithTypeAdapter extends RecyclerView.Adapter<RecipeWithTypeAdapter.BaseViewHolder> implements PopupWindow.OnDismissListener {


    /**
     * View-type codes stored in FoodNode.type; onCreateViewHolder maps 0 to the head layout, 1 to
     * a group title and 2 to a recipe row, and any other value falls back to a group title.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    private Activity mContext;
    /**
     * Flat, ordered list of visible rows: each expanded group is followed immediately by its
     * children. It is public and changed in place, so every structural change must be paired with
     * a notify call or positions drift from the views.
     */
    public List<FoodNode> nodeList;
    /**
     * Last list handed to setData; generateItemNodes reads it to build the nodes.
     */
    private List<ExpandRecipe> list;

    /**
     * Number of child nodes counted by the last getSelectedData call, including children of
     * collapsed groups; stays 0 until that call runs.
     */
    private int currentChildNodeCounts = 0;
    private int currentSheetId;
    private OnScrollToListener mOnScrollToListener;
    private OnNodeClickListener mOnNodeClickListener;
    /**
     * Node recorded by deleteFood(FoodNode) and removed from the list by the later public
     * deleteFood() call.
     */
    private FoodNode waitDeleteNode;
    private String dietMenuDate;
    /**
     * Index 0 to 6 of the day selected in the head row, counting from today; kept on the adapter
     * so a recreated head holder restores the same selection.
     */
    private int dayIndex;
    /**
     * Position of the row whose weight is being edited; the pop-up callback is created only once,
     * so it reads this field instead of capturing a position.
     */
    private int clickPosition = 0;
    private boolean isEditMode;
    /**
     * Created lazily on the first weight tap and reused for every later tap.
     */
    private RulerSelectPopWindow weightWindow;
    private ICalChangeListener calChangeListener;

    /**
     * nodeList starts empty; rows appear only after setData is called.
     */
    public RecipeWithTypeAdapter(Activity context, int sheetId, String dietMenuDate) {
        mContext = context;
        nodeList = new ArrayList<FoodNode>();
        currentSheetId = sheetId;
        this.dietMenuDate = dietMenuDate;
    }

    public void setCurrentSheetId(int currentSheetId) {
        this.currentSheetId = currentSheetId;
    }

    public void setDietMenuDate(String dietMenuDate) {
        this.dietMenuDate = dietMenuDate;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View v;
        switch (viewType) {
            case TYPE_HEAD:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_with_type_head, parent, false);
                holder = new HeadViewHolder(v);
                break;
            case TYPE_GROUP:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_with_type_title, parent, false);
                holder = new GroupViewHolder(v);
                break;
            case TYPE_CHILD:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe, parent, false);
                holder = new ChildViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_with_type_title, parent, false);
                holder = new GroupViewHolder(v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions always index nodeList directly, so a position outside it throws.
        return nodeList.get(position).type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder looks up its own node in nodeList, so binding relies on nodeList and adapter
        // positions staying in step.
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    /**
     * Head and group nodes have no food or parent and are rejected with a failure toast. Otherwise
     * the node is only recorded; nothing leaves nodeList until deleteFood() is called.
     */
    private void deleteFood(FoodNode node) {
        if (node == null || node.food == null || node.parentNode == null) {
            ToastUtils.showShortToast(mContext, "删除失败");
            return;
        }

        waitDeleteNode = node;
        List<RecipeRecord> deleteFood = new ArrayList<>();
        deleteFood.add(node.food);
    }

    /**
     * Second step of deletion: removes the node recorded earlier, and does nothing if no node has
     * been recorded.
     */
    public void deleteFood() {
        if (waitDeleteNode != null) {
            deleteNode(waitDeleteNode);
        }
    }

    /**
     * Both positions are looked up before anything is removed, because the notify calls need the
     * old indices. If the node is its group's only child, the group row and the child go together;
     * otherwise only the child is taken out of the group's children and of nodeList, and the group
     * row is redrawn.
     */
    private void deleteNode(FoodNode node) {
        boolean isRefreshParentNode = false;
        int parentPosition = getParentPostion(node);
        int childPosition = getChildPostion(node);
        List<FoodNode> childrens = node.parentNode.children;
        if (childrens.size() == 1) {
            nodeList.remove(node.parentNode);
            nodeList.remove(node);
            isRefreshParentNode = true;
        } else {
            // Matches by id, which for child nodes is the recipe id; if several children share it,
            // the last match in the loop wins.
            FoodNode needRemove = null;
            for (FoodNode temp : childrens) {
                if (temp.getId() == node.getId()) {
                    needRemove = temp;
                }
            }
            if (needRemove != null) {
                node.parentNode.children.remove(needRemove);
                nodeList.remove(needRemove);
            }
        }

        if (isRefreshParentNode && parentPosition != -1) {
            // A visible child sits just after its group, so the rows form one range; a collapsed
            // group removes only its own row.
            notifyItemRangeRemoved(parentPosition, childPosition != -1 ? 2 : 1);
        } else {
            // The group stays, so it is redrawn because its child list changed. Only the child row
            // is removed, and childPosition is -1 when the group is collapsed and the child is not
            // a visible row.
            if (parentPosition != -1) {
                notifyItemChanged(parentPosition);
            }
            if (childPosition != -1) {
                notifyItemRemoved(childPosition);
            }

        }

        // The listener is told only after the rows and notifications are updated.
        if (mOnNodeClickListener != null) {
            mOnNodeClickListener.onDeleteNode(node);
        }

    }

    /**
     * Scans every group's child list, including collapsed ones, and returns the nodeList index of
     * the first group holding a child with the same recipe id, or -1. Example: with nodeList
     * [groupA, a1, a2, groupB, b1] and a child carrying b1's recipe id, the result is 3.
     */
    private int getParentPostion(FoodNode childNode) {
        for (int i = 0; i < nodeList.size(); i++) {
            List<FoodNode> tempChild = nodeList.get(i).children;
            if (tempChild != null) {
                for (FoodNode temp : tempChild) {
                    if (temp.food.getRecipedId() == childNode.food.getRecipedId()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private void changeParentNodeState(FoodNode childNode, boolean selected) {
        for (FoodNode temp : nodeList) {
            // The group is matched by node identity, so child nodes with the same id are never
            // changed here.
            if (childNode.parentNode == temp) {
                temp.isSelected = selected;
            }
        }
    }

    /**
     * Returns the index of the first visible row whose food has the same recipe id, or -1 when the
     * child is hidden in a collapsed group. Head and group rows have no food and are skipped.
     */
    private int getChildPostion(FoodNode childNode) {
        int position = -1;
        for (int i = 0; i < nodeList.size(); i++) {
            FoodNode temp = nodeList.get(i);
            if (temp.food != null && temp.food.getRecipedId() == childNode.food.getRecipedId()) {
                return i;
            }
        }
        return position;
    }

    //计算之后刷新该条目
    private void changeParentCal(FoodNode parentNode, int parentPosition) {
        // Sums each child's cal value; a group with no children ends with a total of 0.
        float totalCal = 0f;
        for (FoodNode node : parentNode.children) {
            totalCal += node.food.getCal();
        }
        ((ExpandRecipe) parentNode.data).totalCal = totalCal;
        notifyItemChanged(parentPosition);
    }

    /**
     * Starts from every visible row. Children of expanded groups are set once through their group
     * and again as their own rows, with the same value both times. Children of collapsed groups
     * are still reached through their group.
     */
    public void selectAll(boolean statu) {
        for (FoodNode node : nodeList) {
            setSelected(node, statu);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the node and its record, then either cascades down to all children (for a group) or
     * updates the parent group (for a child). Unchecking any child always unchecks its group.
     * Checking a child marks the group only when every sibling is checked: with three children,
     * two already checked, checking the third gives a count of 3, equal to the size, so the group
     * is checked.
     */
    public void setSelected(FoodNode node, boolean selected) {
        if (node == null) {
            return;
        }
        node.isSelected = selected;
        if (node.food != null) {
            node.food.setSelect(selected);
        }

        if (node.children != null) {
            for (FoodNode n : node.children)
                setSelected(n, selected);
        } else {
            if (node.parentNode != null) {
                if (!selected) {
                    changeParentNodeState(node, selected);
                } else {
                    // The count includes this node, whose flag was already set above.
                    int childSelectCount = 0;
                    for (FoodNode child : node.parentNode.children) {
                        if (child.isSelected) {
                            childSelectCount++;
                        }
                    }
                    if (childSelectCount == 0) {
                        return;
                    }
                    if (childSelectCount == node.parentNode.children.size()) {
                        changeParentNodeState(node, selected);
                    }
                }
            }
        }
    }

    /**
     * 获取选中的多选数据
     */
    public List<RecipeRecord> getSelectedData() {
        // Walks the groups' child lists rather than the visible rows, so children of collapsed
        // groups are included. It also resets and recounts currentChildNodeCounts as a side
        // effect.
        currentChildNodeCounts = 0;
        List<RecipeRecord> selectGoods = new ArrayList<>();
        for (FoodNode node : nodeList) {
            if (node.children != null) {
                List<FoodNode> foodNodes = node.children;
                for (FoodNode node1 : foodNodes) {
                    currentChildNodeCounts++;
                    if (node1.isSelected && node1.food != null) {
                        selectGoods.add(node1.food);
                    }
                }
            }
        }
        return selectGoods;
    }

    /**
     * 获取所有的数据
     */
    public List<RecipeRecord> getAllData() {
        // Like getSelectedData, reads the groups' child lists, so hidden children are included.
        // Records come in group order, then child order.
        List<RecipeRecord> allData = new ArrayList<>();
        for (FoodNode node : nodeList) {
            if (node.children != null) {
                List<FoodNode> foodNodes = node.children;
                for (FoodNode node1 : foodNodes) {
                    if (node1.food != null) {
                        allData.add(node1.food);
                    }
                }
            }
        }
        return allData;
    }

    public List<RecipeRecord> getAllChildren(FoodNode parentNode) {
        // Returns null, not an empty list, when the group has no children.
        List<RecipeRecord> allData = null;
        if (CollectionUtill.isEmptyList(parentNode.children)) {
            return allData;
        }
        allData = new ArrayList<>();
        List<FoodNode> foodNodes = parentNode.children;
        for (FoodNode node1 : foodNodes) {
            if (node1.food != null) {
                allData.add(node1.food);
            }
        }
        return allData;
    }

    public void setData(List<ExpandRecipe> contentList) {
        // The given list itself is kept, not copied. Every group starts expanded because
        // FoodNode.isExpand defaults to true, and the whole list is redrawn. An empty list leaves
        // nodeList empty.
        this.list = contentList;
        nodeList.clear();
        if (!CollectionUtill.isEmptyList(contentList)) {
            generateItemNodes();
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts at position and shifts later rows down; a group uses it to show its children again
     * right after its own row.
     */
    private void addAll(List<FoodNode> list, int position) {
        if (list != null) {
            nodeList.addAll(position, list);
            notifyDataSetChanged();
        }

    }

    /**
     * FoodNode does not override equals, so only these exact node objects are removed.
     */
    private void removeAll(List<FoodNode> list) {
        nodeList.removeAll(list);
        notifyDataSetChanged();
    }


    private void generateHead() {
        // Head row with id 0 and an empty name.
        FoodNode node = new FoodNode(TYPE_HEAD, 0, "");
        node.level = 0;
        nodeList.add(node);
    }

    /**
     * Skips null items. Each group's children come from item.contentList and are inserted right
     * after it, giving the flat order group, its children, next group, and so on.
     */
    private void generateItemNodes() {
        for (ExpandRecipe item : list) {
            if (item == null) {
                continue;
            }
            // A group node's id is the item's foodType.
            FoodNode node = new FoodNode(TYPE_GROUP, item.foodType, item.itemName);
            node.level = 1;
            node.data = item;
            List<FoodNode> subNodes = generateTocNodes(node, item.contentList);
            node.children = subNodes;
            nodeList.add(node);
            nodeList.addAll(subNodes);
        }
    }

    /**
     * Each child node keeps its RecipeRecord as both data and food, points back to its group, and
     * starts with the record's own selection flag. An empty contentList yields an empty, non-null
     * list, so every group gets a children list.
     */
    private List<FoodNode> generateTocNodes(FoodNode parentNode, List<RecipeRecord> childList) {
        List<FoodNode> tocNodes = new ArrayList<>();
        if (CollectionUtill.isEmptyList(childList)) {
            return tocNodes;
        }
        for (RecipeRecord child : childList) {
            FoodNode node = new FoodNode(TYPE_CHILD, child.getRecipedId(), child.getName());
            node.level = 2;
            node.data = child;
            node.food = child;
            node.parentNode = parentNode;
            node.isSelected = child.isSelect();
            tocNodes.add(node);
        }
        return tocNodes;
    }

    public OnScrollToListener getOnScrollToListener() {
        return mOnScrollToListener;
    }

    public void setOnScrollToListener(OnScrollToListener listener) {
        mOnScrollToListener = listener;
    }

    public OnNodeClickListener getOnNodeClickListener() {
        return mOnNodeClickListener;
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        mOnNodeClickListener = listener;
    }


    /**
     * Holds a count only after getSelectedData has run.
     */
    public int getCurrentChildNodeCounts() {
        return currentChildNodeCounts;
    }

    /**
     * Common holder type so onBindViewHolder can call onBind without knowing the row type.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void onBind(int position);
    }


    /**
     * Shows a strip of seven days starting with today. Tapping a day highlights it and stores its
     * index in the adapter's dayIndex.
     */
    class HeadViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView textWeek1;
        private TextView textWeek2;
        private TextView textWeek3;
        private TextView textWeek4;
        private TextView textWeek5;
        private TextView textWeek6;
        private TextView textWeek7;
        private TextView textDay1;
        private TextView textDay2;
        private TextView textDay3;
        private TextView textDay4;
        private TextView textDay5;
        private TextView textDay6;
        private TextView textDay7;

        private LinearLayout layoutDay1;
        private LinearLayout layoutDay2;
        private LinearLayout layoutDay3;
        private LinearLayout layoutDay4;
        private LinearLayout layoutDay5;
        private LinearLayout layoutDay6;
        private LinearLayout layoutDay7;


        int position;

        public HeadViewHolder(View itemView) {
            super(itemView);
            initWeekAndDay(itemView);
        }

        @Override
        void onBind(int position) {
            // Only stores the position; the labels are filled once in the constructor, so they
            // show the dates as of holder creation.
            this.position = position;
        }


        private void initWeekAndDay(View itemView) {
            textWeek1 = (TextView) itemView.findViewById(R.id.text_week1);
            textWeek2 = (TextView) itemView.findViewById(R.id.text_week2);
            textWeek3 = (TextView) itemView.findViewById(R.id.text_week3);
            textWeek4 = (TextView) itemView.findViewById(R.id.text_week4);
            textWeek5 = (TextView) itemView.findViewById(R.id.text_week5);
            textWeek6 = (TextView) itemView.findViewById(R.id.text_week6);
            textWeek7 = (TextView) itemView.findViewById(R.id.text_week7);

            textDay1 = (TextView) itemView.findViewById(R.id.text_day1);
            textDay2 = (TextView) itemView.findViewById(R.id.text_day2);
            textDay3 = (TextView) itemView.findViewById(R.id.text_day3);
            textDay4 = (TextView) itemView.findViewById(R.id.text_day4);
            textDay5 = (TextView) itemView.findViewById(R.id.text_day5);
            textDay6 = (TextView) itemView.findViewById(R.id.text_day6);
            textDay7 = (TextView) itemView.findViewById(R.id.text_day7);

            layoutDay1 = (LinearLayout) itemView.findViewById(R.id.day1_layout);
            layoutDay2 = (LinearLayout) itemView.findViewById(R.id.day2_layout);
            layoutDay3 = (LinearLayout) itemView.findViewById(R.id.day3_layout);
            layoutDay4 = (LinearLayout) itemView.findViewById(R.id.day4_layout);
            layoutDay5 = (LinearLayout) itemView.findViewById(R.id.day5_layout);
            layoutDay6 = (LinearLayout) itemView.findViewById(R.id.day6_layout);
            layoutDay7 = (LinearLayout) itemView.findViewById(R.id.day7_layout);

            // Offsets of 0 to 6 days from the current time.
            setTime(textDay1, textWeek1, 0);
            setTime(textDay2, textWeek2, 1);
            setTime(textDay3, textWeek3, 2);
            setTime(textDay4, textWeek4, 3);
            setTime(textDay5, textWeek5, 4);
            setTime(textDay6, textWeek6, 5);
            setTime(textDay7, textWeek7, 6);

            layoutDay1.setOnClickListener(this);
            layoutDay2.setOnClickListener(this);
            layoutDay3.setOnClickListener(this);
            layoutDay4.setOnClickListener(this);
            layoutDay5.setOnClickListener(this);
            layoutDay6.setOnClickListener(this);
            layoutDay7.setOnClickListener(this);
            // Restores the previously chosen day, or today on first creation because dayIndex
            // starts at 0.
            changePlanTime(dayIndex);
        }

        /**
         * Clears every day and then selects one; an index outside 0 to 6 leaves none selected.
         * Only the day views' selected state changes, and no listener is notified.
         */
        private void changePlanTime(int index) {
            dayIndex = index;
            textDay1.setSelected(false);
            textDay2.setSelected(false);
            textDay3.setSelected(false);
            textDay4.setSelected(false);
            textDay5.setSelected(false);
            textDay6.setSelected(false);
            textDay7.setSelected(false);
            switch (index) {
                case 0:
                    textDay1.setSelected(true);
                    break;
                case 1:
                    textDay2.setSelected(true);
                    break;
                case 2:
                    textDay3.setSelected(true);
                    break;
                case 3:
                    textDay4.setSelected(true);
                    break;
                case 4:
                    textDay5.setSelected(true);
                    break;
                case 5:
                    textDay6.setSelected(true);
                    break;
                case 6:
                    textDay7.setSelected(true);
                    break;
            }
        }

        private void setTime(TextView textDay, TextView textWeek, int index) {
            long currentTime = DateUtils.getCurrentMillis();
            // The product is int arithmetic; for index 6 it is 518,400,000 ms, which fits in an
            // int before it is added to the long.
            currentTime += index * 24 * 60 * 60 * 1000;
            textDay.setText("" + DateUtils.getDayOfTime(currentTime));
            // Today shows this label instead of its day number.
            if (index == 0) {
                textDay.setText("今");
            }
            // WEEK holds seven labels, so the value returned here must be 0 to 6.
            int weekZone = DateUtils.getWeekZone(DateUtils.formateTimeStamp(currentTime, DateUtils.YMD_HMS_FORMAT));
            textWeek.setText(WEEK[weekZone]);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.day1_layout:
                    changePlanTime(0);
                    break;
                case R.id.day2_layout:
                    changePlanTime(1);
                    break;
                case R.id.day3_layout:
                    changePlanTime(2);
                    break;
                case R.id.day4_layout:
                    changePlanTime(3);
                    break;
                case R.id.day5_layout:
                    changePlanTime(4);
                    break;
                case R.id.day6_layout:
                    changePlanTime(5);
                    break;
                case R.id.day7_layout:
                    changePlanTime(6);
                    break;
            }
        }
    }

    /**
     * Seven weekday labels, indexed by the value DateUtils.getWeekZone returns.
     */
    private static final String[] WEEK = new String[]{"日", "一", "二", "三", "四", "五", "六"};


    /**
     * Shows a group's name and tips, and on tap hides or shows its children.
     */
    class GroupViewHolder extends BaseViewHolder {
        private View mItemView;
        private TextView itemTitle;
        private TextView itemTips;
        int position;

        public GroupViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            itemTitle = (TextView) itemView.findViewById(R.id.text_title);
            itemTips = (TextView) itemView.findViewById(R.id.text_tips);
        }

        @Override
        void onBind(int position) {
            this.position = position;
            // node is final, so the click listener set at bind time acts on this row's node; each
            // rebind installs a new listener.
            final FoodNode node = nodeList.get(position);
            ExpandRecipe expandRecipe = (ExpandRecipe) node.data;
            if (expandRecipe != null) {
                itemTitle.setText(expandRecipe.itemName);
                itemTips.setText(expandRecipe.tips);
            }
            // If the group is expanded, its children are removed from nodeList and the list
            // scrolls to the group. If it is collapsed, the children are reinserted just after it
            // and the list scrolls to the first one. position is the onBind argument, captured
            // when the row was bound.
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (node.isExpand) { // 折疊
                        if (node.children != null) {
                            removeAll(node.children);

                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(position);
                            }
                        }
                    } else {
                        // 展開
                        if (node.children != null) {
                            addAll(node.children, position + 1);

                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(position + 1);
                            }
                        }
                    }

                    // The listener fires before isExpand flips, so it sees the state from before
                    // the tap.
                    if (mOnNodeClickListener != null) {
                        mOnNodeClickListener.onNonLeafNodeClick(node);
                    }
                    // Flipped only after the rows change, so the branch above read the old state.
                    node.isExpand = !node.isExpand;
                    notifyDataSetChanged();
                }
            });
        }


    }


    /**
     * Shows one recipe record with a check box, name, energy, weight label and round icon; tapping
     * the row opens the food detail screen.
     */
    class ChildViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView textName;
        private TextView textCal;
        private PopImageView iconResult;
        private TextView textWeight;
        private ImageView itemCheck;
        private int currentPosition;
        private FoodNode currentNode;

        public ChildViewHolder(View itemView) {
            super(itemView);
            itemCheck = (ImageView) itemView.findViewById(R.id.item_select);
            textName = (TextView) itemView.findViewById(R.id.text_title);
            textCal = (TextView) itemView.findViewById(R.id.text_cal);
            textWeight = (TextView) itemView.findViewById(R.id.text_weight);
            iconResult = (PopImageView) itemView.findViewById(R.id.icon_result);

            textWeight.setOnClickListener(this);
            itemCheck.setOnClickListener(this);
        }

        @Override
        void onBind(int position) {
            this.currentPosition = position;
            // currentNode and currentPosition are replaced on every bind and read by the shared
            // onClick, so a click acts on the data last bound to this holder.
            this.currentNode = nodeList.get(position);
            RecipeRecord temp = currentNode.food;
            itemCheck.setSelected(currentNode.isSelected);
            textName.setText(temp.getName());
            // Energy is shown with one decimal place; the weight label always reads per 100 g,
            // whatever weight has been set.
            textCal.setText(NumberUtill.formateFloat(temp.getEnergy(), 1));
            textWeight.setText("/ 100 g");

            Glide.with(mContext).load(temp.getIconUrl()).apply(new RequestOptions().circleCrop()).into(iconResult);
            iconResult.setPicUrl(temp.getIconUrl());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EatingRecord eatingRecord = new EatingRecord();
                    // Only the recipe id is passed to the detail screen.
                    eatingRecord.setFoodDetailId(currentNode.food.getRecipedId());
                    FoodMaterialDetailActivity.start(mContext, eatingRecord);
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.text_weight:
                    showWeightWindow(currentPosition, textWeight);
                    break;
                case R.id.item_select:
                    // Toggles from the check view's current state. The full redraw also refreshes
                    // the group's check, since setSelected may change it.
                    setSelected(currentNode, !itemCheck.isSelected());
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Records the row position, builds the ruler pop-up on first use, then moves the ruler to the
     * record's current weight and shows it centred on the tapped view. The callback reads
     * clickPosition at choose time, so it always edits the row opened most recently.
     */
    private void showWeightWindow(int position, TextView textWeight) {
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
                        // parseInt throws NumberFormatException if the ruler reports text that is
                        // not an integer. Example: weight 150 and energy 80 give cal 150 / 100 ×
                        // 80 = 120.
                        int weight = Integer.parseInt(result);
                        record.setWeight(weight);
                        // 热量按每100克的能量值与重量换算
                        record.setCal(weight / 100f * record.getEnergy());
                        notifyItemChanged(clickPosition);
                        // The group total is recomputed from every child's cal, hidden ones
                        // included, and its row is redrawn at the position found by recipe id.
                        changeParentCal(nodeList.get(clickPosition).parentNode, getParentPostion(nodeList.get(clickPosition)));
                        if (calChangeListener != null) {
                            // The listener receives the constant 0f, not the new total.
                            calChangeListener.getCal(0f);
                        }
                    }
                }
            });
            // The adapter's onDismiss clears isEditMode when the pop-up closes.
            weightWindow.setOnDismissListener(this);
        }
        // The starting scale is the weight divided by 50: a 150 g record gives 3.0.
        weightWindow.changeFirstScale((nodeList.get(position).food.getWeight() / 50f));
        weightWindow.showAtLocation(textWeight, Gravity.CENTER, 0, 0);
        // Set after the pop-up is shown and cleared again in onDismiss.
        isEditMode = true;
    }

    /**
     * One row of the list: head, group or child. Groups hold their children and an ExpandRecipe in
     * data; children hold the RecipeRecord in both data and food and point to their group. The
     * adapter reads these private fields directly.
     */
    public class FoodNode {
        /**
         * Groups start expanded, which matches setData inserting every child row.
         */
        private boolean isExpand = true;
        /**
         * Group nodes use foodType, child nodes the recipe id, and the head node 0.
         */
        private long id;
        private String name;
        private int type;
        private FoodNode parentNode;
        private List<FoodNode> children;
        private boolean isSelected;
        private int level;
        private Object data;
        private RecipeRecord food;

        public FoodNode(int type, long id, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }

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
     * Receives the nodeList position to scroll to after a group is expanded or collapsed.
     */
    public interface OnScrollToListener {
        void scrollTo(int position);
    }

    /**
     * onDeleteNode fires after the rows are removed; onNonLeafNodeClick fires after a group tap,
     * before its expanded state flips.
     */
    public interface OnNodeClickListener {
        void onDeleteNode(FoodNode delete);

        void onNonLeafNodeClick(FoodNode node);

        void onLeafNodeClick(FoodNode node, LinearLayout llayout);
    }

    public interface OnNodeChangeListener {
        void delete(FoodNode deleteNode, List<RecipeRecord> allChildren);

        void add(FoodNode addNode, List<RecipeRecord> allChildren);
    }

    @Override
    public void onDismiss() {
        // Ends the edit state set when the weight pop-up was shown.
        isEditMode = false;
    }
}
