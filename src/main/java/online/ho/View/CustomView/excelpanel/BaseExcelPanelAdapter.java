/*
 * Holds the data for ExcelPanel and declares the hooks the panel calls to build its views: top
 * headers, left headers, cells addressed as (row, column), and the corner view. setAllData
 * replaces all three lists and, once setExcelPanel has linked a panel, makes it rebuild. The
 * panel's row and column counts come only from the left and top lists, so getMajorItem answers
 * null for any cell the major data lacks.
 */
package online.ho.View.CustomView.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格数据：T 为顶部表头（每列一个），L 为左侧表头（每行一个），M 为单元格；
 * 单元格数据按行存放，majorData.get(行).get(列)。子类负责创建和绑定三种视图以及左上角视图。
 */
public abstract class BaseExcelPanelAdapter<T, L, M> {

    protected Context mContext;
    private List<T> topData = new ArrayList<>();
    private List<L> leftData = new ArrayList<>();
    private List<List<M>> majorData = new ArrayList<>();
    /**
     * Linked by ExcelPanel.setAdapter; until then setAllData only stores the lists.
     */
    private ExcelPanel excelPanel;

    public BaseExcelPanelAdapter(Context context) {
        mContext = context;
    }

    void setExcelPanel(ExcelPanel panel) {
        excelPanel = panel;
    }

    /**
     * Sets the rows (left), the columns (top) and the cells by row, and redraws the panel.
     */
    public void setAllData(List<L> leftData, List<T> topData, List<List<M>> majorData) {
        // Null becomes an empty list so counts and getters never see null; non-null lists are kept
        // by reference.
        this.leftData = leftData == null ? new ArrayList<L>() : leftData;
        this.topData = topData == null ? new ArrayList<T>() : topData;
        this.majorData = majorData == null ? new ArrayList<List<M>>() : majorData;
        if (excelPanel != null) {
            excelPanel.notifyDataChanged();
        }
    }

    /**
     * Column count used by both of the panel's horizontal lists.
     */
    int getTopCount() {
        return topData.size();
    }

    /**
     * Row count: the number of row headers and of cells in each column.
     */
    int getLeftCount() {
        return leftData.size();
    }

    public T getTopItem(int position) {
        if (position < 0 || position >= topData.size()) {
            return null;
        }
        return topData.get(position);
    }

    public L getLeftItem(int position) {
        if (position < 0 || position >= leftData.size()) {
            return null;
        }
        return leftData.get(position);
    }

    /**
     * The cell in row verticalPosition and column horizontalPosition, or null outside the data.
     */
    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        if (verticalPosition < 0 || verticalPosition >= majorData.size()) {
            return null;
        }
        List<M> row = majorData.get(verticalPosition);
        // A row may be null or shorter than the top list, so onBindCellViewHolder can receive
        // positions whose item is null.
        if (row == null || horizontalPosition < 0 || horizontalPosition >= row.size()) {
            return null;
        }
        return row.get(horizontalPosition);
    }

    /**
     * The panel also calls each create method once with a throw-away parent just to read the
     * itemView's layout params; a positive width or height there sets the column width and row
     * height.
     */
    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract View onCreateTopLeftView();
}
