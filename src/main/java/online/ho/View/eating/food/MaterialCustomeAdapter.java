/*
 * Shows a list of food-material entries in a RecyclerView, where each entry's itemViewType chooses
 * between an editable food row and an add row. getItemViewType reads that type from the entry,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder stores the adapter
 * position in the holder and shows the entry's displayName as the edit field's hint. A tap on
 * whichever row sits in the last position creates a new food entry and passes it to addItem, so
 * the click logic depends on the position recorded during binding.
 */
package online.ho.View.eating.food;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sn.library.common.BaseRecyclerAdapter;
import com.sn.library.common.callback.ItemPositionCallback;

import java.util.List;

import online.ho.R;
import online.ho.View.eating.recognize.RecognizeResult;

/**
 * 食材adapter
 */

public class MaterialCustomeAdapter extends BaseRecyclerAdapter<RecognizeResult, MaterialCustomeAdapter.MaterialHolder> {
    public final static int ITEM_TYPE_FOOD = 1;
    public final static int ITEM_TYPE_ADD = 2;

    private Activity mContext;
    private ItemPositionCallback<RecognizeResult> positionCallback;

    public MaterialCustomeAdapter(Activity context, List<RecognizeResult> datas) {
        super(context, datas);
        this.mContext = context;
    }

    public class MaterialHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private EditText textName;
        /**
         * Adapter position written by onBindViewHolder; the click listener compares it with the
         * current list size.
         */
        private int position;

        public MaterialHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == ITEM_TYPE_FOOD) {
                textName = (EditText) itemView.findViewById(R.id.item_name);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the row bound at the last index reacts: with 3 entries that is position
                    // 2, and the new food entry is passed to addItem with index 1 (size minus
                    // two).
                    if (position == list.size() - 1) {
                        RecognizeResult temp = new RecognizeResult();
                        temp.itemViewType = ITEM_TYPE_FOOD;
                        addItem(temp, list.size() - 2);
                    }
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }

    @Override
    public MaterialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case ITEM_TYPE_FOOD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custome_material, parent, false);
                break;
            case ITEM_TYPE_ADD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_material, parent, false);
                break;
        }
        // viewType comes from getItemViewType, so the holder looks up the edit field only for food
        // rows.
        return new MaterialHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).itemViewType;
    }

    @Override
    public void onBindViewHolder(MaterialHolder holder, int position) {
        holder.position = position;
        RecognizeResult temp = list.get(position);
        // Add rows and null entries have no textName, so they skip the hint.
        if (temp == null || temp.itemViewType == ITEM_TYPE_ADD) {
            return;
        }
        holder.textName.setHint(list.get(position).displayName);
    }

    @Override
    public void removeItem(int position) {
        if (position > list.size() - 1) {
            return;
        }
        list.remove(position);
        // Redraws every row, so each holder's stored position is rebound after the removal shifts
        // later entries.
        notifyDataSetChanged();
    }

}
