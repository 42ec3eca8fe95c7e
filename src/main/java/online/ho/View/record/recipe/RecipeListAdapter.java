/*
 * Shows a day's recipe groups as one flat RecyclerView list of group rows, each followed by its
 * child rows. setData builds FoodNode objects from ExpandRecipe groups and their RecipeRecord
 * items, and nodeList holds the rows now visible. A group keeps its children in its own node even
 * while they are collapsed out of nodeList. Tapping a group inserts or removes its child rows.
 * Deleting a child takes two steps: the delete icon sends a delete request through the app message
 * queue, and a later call to the public deleteFood() removes the remembered row. Selection flags
 * move down from a group to its children, and back up when every sibling is selected.
 */
package online.ho.View.record.recipe;

import android.app.Activity;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.HoManager;
import online.ho.Model.app.msg.HoMsgQue;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.recommend.RecommendMsg;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;
import online.ho.View.CustomView.PopImageView;
import online.ho.View.eating.food.FoodMaterialDetailActivity;
import online.ho.View.record.eatPlan.ExpandRecipe;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.recommend.RecommendMsgId;

public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.BaseViewHolder> {


    /**
     * These values are stored in FoodNode.type and returned by getItemViewType; onCreateViewHolder
     * gives any value other than TYPE_CHILD the group layout.
     */
    public static final int TYPE_HEAD = 0;//头布局
    public static final int TYPE_GROUP = 1;//分组布局
    public static final int TYPE_CHILD = 2;//列表布局


    private Activity mContext;
    /**
     * A collapsed group's children are absent here but still held in that group's children list,
     * so the row count changes on every expand or collapse.
     */
    public List<FoodNode> nodeList;//用来显示的数据列表
    private OnNodeClickListener mOnNodeClickListener;
    private OnScrollToListener mOnScrollToListener;
    /**
     * Only getSelectedData recomputes this count; it stays 0 until the first such call.
     */
    private int currentChildNodeCounts = 0;
    /**
     * Holds the last node whose delete request was sent, until the next request replaces it; the
     * public deleteFood() removes this node.
     */
    private FoodNode waitDeleteNode;
    /**
     * The groups last given to setData, read by generateItemNodes.
     */
    private List<ExpandRecipe> list;
    /**
     * Sent with every delete request to identify the day the records belong to.
     */
    private String mDate;

    public RecipeListAdapter(Activity context, String date) {
        this.mContext = context;
        this.mDate = date;
        nodeList = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        BaseViewHolder holder = null;
        switch (viewType) {
            case TYPE_GROUP:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_list_title, parent, false);
                holder = new GroupViewHolder(v);
                break;
            case TYPE_CHILD:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_list, parent, false);
                holder = new ChildViewHolder(v);
                break;
            default:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recipe_list_title, parent, false);
                holder = new GroupViewHolder(v);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows take their view type from their node, so position must index an existing entry of
        // nodeList.
        return nodeList.get(position).type;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder reads its node from nodeList by this position itself.
        holder.onBind(position);//绑定数据
    }


    @Override
    public int getItemCount() {
        return nodeList.size();
    }


    /**
     * 删除节点
     * @param adapterNode
     */
    private void deleteFood(FoodNode adapterNode) {
        if (adapterNode == null || adapterNode.food == null || adapterNode.parentNode == null) {
            ToastUtils.showShortToast(mContext,"删除失败");
            return;
        }
        // Remembered so that the public deleteFood() can later remove exactly this row.
        this.waitDeleteNode = adapterNode;
        List<RecipeRecord> deleteFood = new ArrayList<>();
        deleteFood.add(adapterNode.food);
        HoManager manager = HoManager.GetInstance();
        HoMsgQue pMsgQue = manager.GetAppMsgQue();
        RecommendMsg.SaveRecipeListRequest content =
                new RecommendMsg.SaveRecipeListRequest(mDate, deleteFood);
        content.msgClass = HoMsgClass.MSG_CLASS_APP_RECOMMEND;
        content.msgId = RecommendMsgId.DELETE_FOOD_IN_RECIPE_LIST;
        Message msg = pMsgQue.AllocMsg(content.msgClass, content.msgId, content);
        pMsgQue.SendMessage(msg);
    }

    /**
     * 删除节点
     */
    public void deleteFood() {
        if (waitDeleteNode != null) {
            deleteNode(waitDeleteNode);
        }
    }

    /**
     * 删除节点
     *
     * @param node
     */
    private void deleteNode(FoodNode node) {
        boolean isRefreshParentNode = false;
        // Both positions are found before anything is removed, because a removal shifts the index
        // of every later row. The child position is -1 when its group is collapsed.
        int parentPosition = getParentPostion(node);
        int childPosition = getChildPostion(node);
        List<FoodNode> childrens = node.parentNode.children;
        if (childrens.size() == 1) {
            //需要同时删除子分组节点和自身
            nodeList.remove(node.parentNode);
            // If the group is collapsed the child is not in nodeList, and this removal changes
            // nothing.
            nodeList.remove(node);
            isRefreshParentNode = true;
        } else {
            FoodNode needRemove = null;
            // Child ids are recipe ids set in generateTocNodes; if two children share an id, the
            // last match is the one removed.
            for(FoodNode temp : childrens) {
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
            // A visible child is assumed to sit directly after its group, so the rows form one
            // range; a collapsed group removes only its own row.
            notifyItemRangeRemoved(parentPosition, childPosition != -1 ? 2 : 1);
        } else {
            // Example: group at 3, child at 5 gives notifyItemChanged(3) then
            // notifyItemRemoved(5). If the group is collapsed, only the group row is refreshed.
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
     * 获取删除节点的父节点的位置
     *
     * @param childNode
     * @return
     */
    private int getParentPostion(FoodNode childNode) {
        for (int index = 0; index < nodeList.size(); index++) {
            FoodNode temp = nodeList.get(index);
            List<FoodNode> childs = temp.children;
            if(childs == null) {
                continue;
            }
            for (FoodNode node : childs) {
                if (node.food.getRecipedId() == childNode.food.getRecipedId()) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * 重置父节点的状态
     *
     * @param childNode
     * @param selected
     */
    private void changeParentNodeState(FoodNode childNode, boolean selected) {
        for (FoodNode temp : nodeList) {
            if (childNode.parentNode == temp) {
                temp.isSelected = selected;
            }
        }
    }

    /**
     * 获取删除节点的位置
     *
     * @param childNode
     * @return
     */
    private int getChildPostion(FoodNode childNode) {
        for (int index = 0; index < nodeList.size(); index++) {
            FoodNode temp = nodeList.get(index);
            if (temp.food != null &&
                    temp.food.getRecipedId() == childNode.food.getRecipedId()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * 设置选中状态，传递选中状态需要设置所有布局联动
     *
     * @param data
     */
    public void setSelected(FoodNode data, boolean isSelected) {
        if (data == null) {
            return;
        }
        data.isSelected = isSelected;
        // Groups built by generateItemNodes always have a list here, even an empty one, so a group
        // with no children only changes its own flag.
        if (data.children != null) {//存在子节点，遍历下层所有节点设置状态
            for (FoodNode node : data.children) {
                setSelected(node, isSelected);
            }
        } else {
            //如果是子元素，设置当前节点的点击状态后，判断父节点状态，
            //需要设置父节点状态
            if (data.parentNode != null) {
                if (!isSelected) {
                    changeParentNodeState(data, isSelected);
                } else {
                    //统计所有子元素的选中状态
                    int childSelectCount = 0;//当前子节点被选中的个数
                    for (FoodNode child : data.parentNode.children) {
                        if (child.isSelected) {
                            childSelectCount += 1;
                        }
                    }
                    // 如果子节点有一个没选中，则父节点不应该为选中状态
                    if (childSelectCount != 0
                            && childSelectCount == data.parentNode.children.size()) {
                        //子节点都为选中
                        changeParentNodeState(data, isSelected);
                    }
                }
            }
        }
    }

    /**
     * 获取所有选中的子节点数据，同时统计子节点个数
     *
     * @return
     */
    public List<RecipeRecord> getSelectedData() {
        currentChildNodeCounts = 0;
        List<RecipeRecord> selectGoods = new ArrayList<>();
        for (FoodNode node : nodeList) {
            if (node.children != null) {
                for (FoodNode node1 : node.children) {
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
     * 获取所有数据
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
     * Returns null, not an empty list, when the group has no children.
     */
    public List<RecipeRecord> getAllChildren(FoodNode parentNode) {
        List<RecipeRecord> allData = null;
        if (!CollectionUtill.isEmptyList(parentNode.children)) {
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
     * Builds new nodes each time, so expand and selection state from before is lost. A null or
     * empty list leaves nodeList empty.
     */
    public void setData(List<ExpandRecipe> contentList) {
        list = contentList;
        nodeList.clear();
        if (!CollectionUtill.isEmptyList(contentList)) {
            generateItemNodes();
        }
        notifyDataSetChanged();
    }

    /**
     * 为指定位置添加上对应的子节点
     *
     * @param list
     * @param position
     */
    private void addAll(List<FoodNode> list, int position) {
        if (list != null) {
            nodeList.addAll(position, list);
            notifyDataSetChanged();
        }
    }

    /**
     * FoodNode does not override equals, so rows are removed by identity.
     */
    private void removeAll(List<FoodNode> list) {
        nodeList.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends each group row followed at once by its children, which matches the default isExpand
     * of true. Null groups are skipped, and a group's foodType becomes its node id.
     */
    private void generateItemNodes() {
        for (ExpandRecipe item : list) {
            if (item != null) {
                // 一级目录
                FoodNode node = new FoodNode(TYPE_GROUP, item.foodType, item.itemName);
                node.level = 1;
                node.data = item;
                node.children = generateTocNodes(node, item.contentList);
                nodeList.add(node);
                nodeList.addAll(node.children);
            }
        }

    }

    /**
     * Each child node's id is the recipe id, and both data and food point to the same record. The
     * method returns an empty list, never null.
     */
    private List<FoodNode> generateTocNodes(FoodNode parentNode, List<RecipeRecord> childList) {
        List<FoodNode> tocNodes = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(childList)) {
            // 二级目录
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
     * Subclasses bind from nodeList using the adapter position passed in.
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract void onBind(int position);//交给子类去实现对应的逻辑
    }


    /**
     * The outer adapter reads and writes these private fields directly, since FoodNode is an inner
     * class.
     */
    public class FoodNode {

        public FoodNode(int type, long id, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }

        private String name;
        private long id;
        private int type;
        private int level;//层级
        private List<FoodNode> children;//第一层该属性才有效
        private FoodNode parentNode;//只有在二级节点的时候才有效
        /**
         * Starts true because generateItemNodes adds the children to nodeList right after the
         * group.
         */
        private boolean isExpand = true;
        private boolean isSelected;
        private RecipeRecord food;
        private Object data;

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

    class GroupViewHolder extends BaseViewHolder implements View.OnClickListener {
        private View mItemView;
        private TextView itemTitle;
        private TextView itemUnit;
        private TextView itemTips, itemExtend;
        int position;
        private TextView totalCal;

        public GroupViewHolder(View itemView) {
            super(itemView);
            this.mItemView = itemView;
            itemTitle = itemView.findViewById(R.id.text_title);
            itemTips = itemView.findViewById(R.id.text_tips);
            itemExtend = itemView.findViewById(R.id.text_extend);
        }

        @Override
        void onBind(final int position) {
            this.position = position;
            final FoodNode node = nodeList.get(position);
            ExpandRecipe expandRecipe = (ExpandRecipe) node.data;
            if (expandRecipe != null) {
                itemTitle.setText(expandRecipe.itemName);
                itemTips.setText(expandRecipe.tips);
            }

            //展开时隐藏扩展按钮
            if (node.isExpand) {
                itemExtend.setVisibility(View.INVISIBLE);
            } else {
                itemExtend.setVisibility(View.VISIBLE);
            }

            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (node.isExpand) {
                        //如果是展开状态，进行关闭操作
                        if (node.children != null) {
                            removeAll(node.children);
                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(position);
                            }
                        }
                    } else {
                        if (node.children != null) {
                            //如果需要展开，需要进行展开操作
                            addAll(node.children, position + 1);
                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(position + 1);
                            }
                        }
                    }
                    //回调
                    if (mOnNodeClickListener != null) {
                        mOnNodeClickListener.onNonLeafNodeClick(node);
                    }
                    //改变状态
                    node.isExpand = !node.isExpand;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }


    class ChildViewHolder extends BaseViewHolder implements View.OnClickListener {
        private FoodNode currentNode;
        private TextView textName;
        private TextView textCal;
        private TextView textWeight;
        private PopImageView iconResult;
        private ImageView itemDelete;
        private int currentPosition;


        public ChildViewHolder(View itemView) {
            super(itemView);
            this.textName = itemView.findViewById(R.id.text_title);
            this.textCal = itemView.findViewById(R.id.text_cal);
            this.textWeight = itemView.findViewById(R.id.text_weight);
            this.iconResult = itemView.findViewById(R.id.icon_result);
            this.itemDelete = itemView.findViewById(R.id.item_delete);
            this.textWeight.setOnClickListener(this);
            this.iconResult.setOnClickListener(this);
            this.itemDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        void onBind(int position) {
            this.currentPosition = position;
            this.currentNode = nodeList.get(position);
            RecipeRecord temp = currentNode.food;
            iconResult.setPicUrl(temp.getIconUrl());
            this.textName.setText(temp.getName());
            this.textCal.setText((int) temp.getEnergy() + "");
            String unitResult = "";
            if (temp.getUnitWeight() > 0) {
                unitResult = "(" + temp.getUnitWeight() + temp.getUnit() + ")";
            }
            this.textWeight.setText("/ 100 g" + unitResult);
            //加载图标
            Glide.with(mContext)
                    .load(temp.getIconUrl())
                    .apply(new RequestOptions().circleCrop())
                    .into(iconResult);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.itemView:
                    RecipeRecord recipe = nodeList.get(currentPosition).food;
                    if(recipe == null) {
                        ToastUtils.showShortToast(mContext, "无效数据");
                    } else {
                        if (recipe.getRecipeType() == 1) {
                            RecipeDetailActivity.start(mContext, recipe);
                        } else {
                            EatingRecord eatingRecord = new EatingRecord();
                            eatingRecord.setFoodDetailId(recipe.getRecipedId());
                            FoodMaterialDetailActivity.start(mContext, eatingRecord);
                        }
                    }

                    break;
                case R.id.item_delete:
                    //删除条目
                    deleteFood(currentNode);
                    break;
            }
        }
    }

    /**
     * onNonLeafNodeClick fires on each group tap, before the expand flag flips. onDeleteNode fires
     * after a row has been removed locally.
     */
    public interface OnNodeClickListener {

        void onNonLeafNodeClick(FoodNode node);

        void onDeleteNode(FoodNode node);

        void onLeafNodeClick(FoodNode node, LinearLayout showEditTextLayout);
    }

    /**
     * Given the group's position on collapse and the first child's position on expand.
     */
    public interface OnScrollToListener {
        void scrollTo(int postion);
    }


    public interface OnNodeChangeListener {
        public void add(FoodNode node, List<RecipeRecord> arrayList);

        public void delete(FoodNode node, List<RecipeRecord> arrayList);
    }


    public OnScrollToListener getOnScrollToListener() {
        return mOnScrollToListener;
    }

    public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
        this.mOnScrollToListener = onScrollToListener;
    }

    public OnNodeClickListener getOnNodeClickListener() {
        return mOnNodeClickListener;
    }

    public void setOnNodeClickListener(OnNodeClickListener onNodeClickListener) {
        this.mOnNodeClickListener = onNodeClickListener;
    }

    /**
     * Reflects the last getSelectedData call.
     */
    public int getCurrentChildNodeCounts() {
        return currentChildNodeCounts;
    }
}
