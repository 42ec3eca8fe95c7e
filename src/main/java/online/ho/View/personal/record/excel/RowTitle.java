/*
 * Row header of the table: the adapter displays only measureTypeName in the left column, and
 * measureType carries the numeric type code alongside it.
 */
package online.ho.View.personal.record.excel;

public class RowTitle {
    private String measureTypeName;
    private int measureType;

    public String getMeasureTypeName() {
        return measureTypeName;
    }

    public void setMeasureTypeName(String measureTypeName) {
        this.measureTypeName = measureTypeName;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
    }
}
