/*
 * Holds one sport as six separate fields, each written and read only through its own setter and
 * getter, with no checks or derived values.
 */
package online.ho.Model.app.record.movement;

/**
 * A kind of sport from the server's sport list, with the calories it burns in half an hour.
 */
public class SportType {
    private int id;
    private String name;
    private String category;
    private float cal;          //半小时消耗的热量
    private String description;
    private String iconUrl;

    /**
     * Leaves id and cal at 0 and the strings null until the setters fill them.
     */
    public SportType() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returned as stored; no unit conversion happens here.
     */
    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
