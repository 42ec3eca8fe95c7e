package online.ho.Model.app.record;

/**
 * One row of a food's nutrient table: the nutrient's name, its display value (amount and unit)
 * and a remark (tag); weight and unit hold the amount and unit separately.
 */
public class Nutrition {
    private String name;
    private String value;
    private String tag;
    private float weight;
    private String unit;

    public Nutrition() {
    }

    public Nutrition(String name, String value, String tag) {
        this.name = name;
        this.value = value;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
