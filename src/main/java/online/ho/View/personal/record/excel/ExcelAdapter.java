/*
 * Binds blood readings into an excel-style panel with three kinds of item. ColTitle items fill the
 * top header with a date and a week name, and RowTitle items fill the left header with
 * measure-type names. Cell items fill the body and are looked up by vertical and horizontal
 * position. Each create method inflates its own layout and wraps it in a matching holder. Each
 * bind method checks the holder type and the item for null before it writes text.
 */
package online.ho.View.personal.record.excel;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.View.CustomView.excelpanel.BaseExcelPanelAdapter;

// 表盘样式
public class ExcelAdapter extends BaseExcelPanelAdapter<ColTitle,RowTitle,Cell> {
    private LayoutInflater inflater;
    /**
     * Kept for the resource lookup of the theme color while binding cells.
     */
    private Context mContext;

    public ExcelAdapter(Context context) {
        super(context);
        mContext=context;
        inflater=LayoutInflater.from(context);

    }//end constructor

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.view_table_cell_layout,parent,false);
        return new CellHolder(view);
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition) {
        // The body cell is found by row (vertical) and column (horizontal) position in the base
        // class data.
        Cell cell=getMajorItem(verticalPosition,horizontalPosition);
        if(holder!=null&&holder instanceof CellHolder&&cell!=null){
            CellHolder viewHolder=(CellHolder)holder;
            // Cleared first so that a recycled holder never keeps an earlier cell's value when
            // this cell has no record.
            viewHolder.bloodValue.setText("");
            BloodRecord record=cell.getRecord();
            if(record!=null){
                // 1 = normal level
                if(record.getLevel()!= 1){
                    // Any level other than 1, such as 0 or 2, shows in red; level 1 uses the theme
                    // color.
                    viewHolder.bloodValue.setTextColor(Color.RED);
                }else{
                    viewHolder.bloodValue.setTextColor(mContext.getResources().getColor(R.color.theme_color));
                }
                // Adding "" prints the float's default string, so 5.6f shows as "5.6".
                viewHolder.bloodValue.setText(cell.getBloodValue()+"");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.view_table_col_layout,parent,false);
        return new TopHolder(view);
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColTitle colTitle=getTopItem(position);
        if(holder!=null&&holder instanceof TopHolder&&colTitle!=null){
            TopHolder viewHolder=(TopHolder)holder;
            viewHolder.textDate.setText(DateUtils.formateTimeStamp(colTitle.getRecordTime(),DateUtils.MD_FORMAT));
            viewHolder.textWeek.setText(colTitle.getWeekName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.view_table_row_layout,parent,false);
        return new LeftHolder(view);
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowTitle rowTitle=getLeftItem(position);
        if(holder!=null&&holder instanceof LeftHolder&&rowTitle!=null){
            LeftHolder viewHolder=(LeftHolder)holder;
            viewHolder.measureTypeName.setText(rowTitle.getMeasureTypeName());
        }
    }

    @Override
    public View onCreateTopLeftView() {
        // The corner view reuses the cell layout and is inflated with no parent, so the XML root's
        // layout attributes are not applied from a container.
        return inflater.inflate(R.layout.view_table_cell_layout,null);
    }

    /**
     * Holds one body cell; the view lookup happens once here and not on every bind.
     */
    static class CellHolder extends RecyclerView.ViewHolder{
        public TextView bloodValue;

        public CellHolder(View itemView) {
            super(itemView);
            bloodValue=itemView.findViewById(R.id.text_blood_value);
        }
    }

    static class TopHolder extends RecyclerView.ViewHolder{
        public TextView textDate;
        public TextView textWeek;

        public TopHolder(View itemView) {
            super(itemView);
            textDate=itemView.findViewById(R.id.item_text_date);
            textWeek=itemView.findViewById(R.id.item_text_week);
        }
    }

    static class LeftHolder extends RecyclerView.ViewHolder{
        public final TextView measureTypeName;
        public LeftHolder(View itemView) {
            super(itemView);
            measureTypeName=itemView.findViewById(R.id.measure_type_name);
        }
    }
}
