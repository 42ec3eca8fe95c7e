/*
 * Holds one body cell of the blood-record table: its position index, display colors, status, the
 * numeric blood value and the BloodRecord it came from. The adapter reads only the record, whose
 * level picks the text color, and the blood value, which it prints; a cell with no record is drawn
 * blank.
 */
package online.ho.View.personal.record.excel;

import online.ho.Model.app.record.measure.BloodRecord;

public class Cell {
    private int index;
    private int textColor;
    private int bgColor;
    private float bloodValue;
    private int status;
    private BloodRecord record;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getBloodValue() {
        return bloodValue;
    }

    public void setBloodValue(float bloodValue) {
        this.bloodValue = bloodValue;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public BloodRecord getRecord() {
        return record;
    }

    public void setRecord(BloodRecord record) {
        this.record = record;
    }
}
