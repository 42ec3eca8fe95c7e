/*
 * Shows grouped eating records as a two-level expandable list flattened into nodeList, where each
 * group node is followed directly by its child nodes. setData rebuilds nodeList from
 * ExpandEatingHistory groups. generateItemNodes makes a TYPE_GROUP node for each group, and
 * generateTocNodes makes a TYPE_CHILD node for each record that points back to its group.
 * getItemViewType reads the node type so that onCreateViewHolder picks the title or the record
 * layout, and each holder's onBind reads its node straight from nodeList. Tapping a group removes
 * its children from nodeList or inserts them back after it, toggles isExpand and notifies the
 * optional scroll and node-click listeners.
 */
package online.ho.View.personal.history;

import android.app.Activity;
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
import com.sn.library.util.NumberUtill;

import java.util.ArrayList;
import java.util.List;

import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.R;

public class EatingHistoryAdapter extends RecyclerView.Adapter<EatingHistoryAdapter.BaseViewHolder> {
    /**
     * generateItemNodes and generateTocNodes never produce TYPE_HEAD. Like any type other than
     * group or child, it would reach the default case and get a group holder.
     */
    public static final int TYPE_HEAD = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    private Activity mContext;
    private OnNodeClickListener mOnNodeClickListener;
    private OnScrollToListener mOnScrollToListener;
    private LayoutInflater inflater;
    private List<ExpandEatingHistory> list;

    /**
     * A flat list in display order: an index in nodeList equals the adapter position, so every
     * position lookup goes through it.
     */
    public List<EatingHistoryAdapter.FoodNode> nodeList;

    public EatingHistoryAdapter(Activity context) {
        mContext = context;
        nodeList = new ArrayList<>();
    }

    @Override
    public EatingHistoryAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_GROUP:
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_eating_history_title, parent, false);
                holder = new EatingHistoryAdapter.GroupViewHolder(view1);
                break;
            case TYPE_CHILD:
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_eating_history_layout, parent, false);
                holder = new EatingHistoryAdapter.ChildViewHolder(view2);
                break;
            default:
                View view3 = LayoutInflater.from(mContext).inflate(R.layout.item_eating_history_title, parent, false);
                holder = new EatingHistoryAdapter.GroupViewHolder(view3);
                break;
        }
        return holder;
    }

    /**
     * One list entry. Group nodes carry their ExpandEatingHistory in data and have no record.
     * Child nodes carry their EatingRecord in both data and record, and they also set parentNode.
     * isExpand starts true, which matches generateItemNodes putting each group's children into
     * nodeList from the start.
     */
    public class FoodNode{
        private EatingRecord record;
        private FoodNode parentNode;
        private int type,level;
        private long id;
        private String name;
        private List<FoodNode> children;
        private boolean isExpand = true;

        private boolean isSelected;
        private Object data;

        public FoodNode(int type, long id, String name) {
            this.id = id;
            this.type = type;
            this.name = name;
        }

        public void setChildren(List<FoodNode> children) {
            this.children = children;
        }

        public Object getData(){
            return data;
        }

        public long getId() {
            return id;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return nodeList.get(position).type;
    }

    @Override
    public void onBindViewHolder(EatingHistoryAdapter.BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return nodeList.size();
    }

    /**
     * Inserts the nodes at position, shifting later nodes down. A null list is ignored.
     */
    private void addAll(List<EatingHistoryAdapter.FoodNode> list, int position) {
        if (list != null) {
            nodeList.addAll(position, list);
            notifyDataSetChanged();
        }
    }

    /**
     * FoodNode does not override equals, so removal matches these exact node objects.
     */
    private void removeAll(List<EatingHistoryAdapter.FoodNode> list) {
        nodeList.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first node whose children contain a record with the same food
     * detail id, or -1 if there is none. childNode must have a record. Duplicate ids resolve to
     * the first group found.
     */
    private int getParentPostion(FoodNode childNode) {
        for (int i =0 ;i < nodeList.size();i++) {
            List<FoodNode> childs = nodeList.get(i).children;
            if (childs == null) {
                continue;
            }
            for (FoodNode temp : childs) {
                if (temp.record.getFoodDetailId() == childNode.record.getFoodDetailId()) {
                    return i ;
                }
            }
        }
        return -1;
    }

    /**
     * Only valid for child nodes, since parentNode must be set. It marks the parent node itself.
     */
    private void changeParentNodeState(FoodNode childNode, boolean selected) {
        // Compares by reference, so only nodes that are the very parentNode object get marked.
        for (FoodNode temp : nodeList) {
            if (childNode.parentNode == temp) {
                temp.isSelected = selected;
            }
        }
    }

    /**
     * Group nodes are skipped by the record null check. Returns the index of the first child with
     * the same food detail id, or -1 if there is none.
     */
    private int getChildPostion(FoodNode childNode) {
        for (int i = 0; i < nodeList.size(); i++) {
            FoodNode temp = nodeList.get(i);
            if (temp.record != null && temp.record.getFoodDetailId() == childNode.record.getFoodDetailId() ) {
                return i;
            }
        }
        return -1;

    }

    /**
     * The previous nodes are dropped even when contentList is empty, which leaves an empty list
     * after the notify.
     */
    public void setData(List<ExpandEatingHistory> contentList) {
        this.list = contentList;
        nodeList.clear();
        if (!CollectionUtill.isEmptyList(contentList)) {
            generateItemNodes();
        }
        notifyDataSetChanged();
    }



    private void generateItemNodes() {
        for (ExpandEatingHistory item : this.list) {
            if (item == null) {
                continue;
            }
            // 姑且 分组数据节点为 自定义对象ExpandEatingHistory
            FoodNode node = new FoodNode(TYPE_GROUP, item.eatingTime,item.time);
            node.level = 1;
            node.data = item;
            node.children = generateTocNodes(node, item.contentList);
            nodeList.add(node);
            // Children follow their group immediately. The expand code relies on this layout when
            // it reinserts them at position + 1.
            nodeList.addAll(node.children);
        }

    }

    private List<FoodNode> generateTocNodes(FoodNode parentNode,
                                                    List<EatingRecord> childList) {
        List<FoodNode> tocNodes = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(childList)) {
            for (EatingRecord child : childList) {
                // The child id is the record's food detail id, the same key that the position
                // lookups compare.
                FoodNode nodeTwo = new FoodNode(TYPE_CHILD, child.getFoodDetailId(), child.getFoodName());
                nodeTwo.level = 2;
                nodeTwo.data = child;
                nodeTwo.record = child;
                nodeTwo.parentNode = parentNode;
                tocNodes.add(nodeTwo);
            }
        }
        return tocNodes;
    }

    /**
     * holders
     */
    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
        abstract void onBind(int position);
    }


    class GroupViewHolder extends EatingHistoryAdapter.BaseViewHolder {

        int position;
        private View mItemView;

        private TextView textTime,textCalSum;
        public GroupViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            textTime = (TextView) itemView.findViewById(R.id.text_time);
            textCalSum = (TextView) itemView.findViewById(R.id.text_cal_sum);
        }

        @Override
        void onBind(final int position) {
            // The position is captured at bind time. It stays correct for the click handler
            // because every add or remove ends in notifyDataSetChanged, which rebinds all rows
            // with fresh positions.
            this.position = position;
            final FoodNode node = nodeList.get(position);
            // getItemViewType routes only group nodes to this holder, so data is an
            // ExpandEatingHistory here.
            ExpandEatingHistory expandRecord = (ExpandEatingHistory) node.data;
            textTime.setText(expandRecord.time);
            textCalSum.setText(NumberUtill.formateFloat(expandRecord.calSum,1));
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapse: the children leave nodeList and the listener is asked to scroll to
                    // the group row. Expand: the children are reinserted right after the group and
                    // the listener is asked to scroll to the first child.
                    if (node.isExpand) {
                        // 移除节点
                        if (node.children != null) {
                            removeAll(node.children);
                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(position);
                            }
                        }
                    }else {
                        // 添加节点
                        if (node.children != null) {
                            addAll(node.children, position + 1);
                            if (mOnScrollToListener != null) {
                                mOnScrollToListener.scrollTo(position + 1);
                            }
                        }
                    }
                    // 非叶子节点点击回调
                    if (mOnNodeClickListener != null) {
                        // Called before isExpand flips, so the listener still sees the state the
                        // node had when it was tapped.
                        mOnNodeClickListener.onNonLeafNodeClick(node);
                    }
                    node.isExpand = !node.isExpand;
                    notifyDataSetChanged();
                }
            });
        }


    }

    class ChildViewHolder extends EatingHistoryAdapter.BaseViewHolder implements View.OnClickListener{

        private TextView textName,textCal,textWeight;
        private ImageView itemIcon;
        private int currentPosition;
        private FoodNode currentNode;

        public ChildViewHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.item_name);
            textCal = (TextView) itemView.findViewById(R.id.item_cal);
            textWeight = (TextView) itemView.findViewById(R.id.item_weight);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
        }

        @Override
        void onBind(int position) {
            currentPosition = position;
            currentNode = nodeList.get(position);
            // Only child nodes reach this holder, so record is set.
            EatingRecord record = currentNode.record;
            textName.setText(record.getFoodName());
            textCal.setText(NumberUtill.formateFloat(record.getCal(),1));
            String unitResult = "";

            // The unit part is added only for a positive unit weight, giving "/ <weight>
            // g(<unitWeight><unit>)". Otherwise the text ends at "g".
            if (record.getUnitWeight() > 0){
                unitResult = "("+record.getUnitWeight()+record.getUnit()+")";
            }
            textWeight.setText("/ "+record.getWeight()+" g"+unitResult);
            Glide.with(mContext).load(record.getIconUrl()).apply(new RequestOptions().circleCrop()).into(itemIcon);
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id){

            }
        }
    }

    public void setOnScrollToListener(OnScrollToListener listener) {
        this.mOnScrollToListener = listener;
    }

    public OnScrollToListener getOnScrollToListener() {
        return mOnScrollToListener;
    }

    /**
     * Receives the adapter position to scroll to after a group is collapsed or expanded.
     */
    public interface OnScrollToListener {
        void scrollTo(int position);
    }


    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.mOnNodeClickListener = listener;
    }

    public OnNodeClickListener getOnNodeClickListener() {
        return mOnNodeClickListener;
    }

    public interface OnNodeClickListener {
        /**
         * 非叶子节点被点击
         *
         * @param node
         */
        void onNonLeafNodeClick(FoodNode node);

        void onLeafNodeClick(FoodNode node, LinearLayout parent);

        void onDeleteNode(FoodNode node);
    }
}
