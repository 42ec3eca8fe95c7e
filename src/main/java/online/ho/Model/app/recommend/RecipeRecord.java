/*
 * Serializable record for one food or recipe item, holding identity, display text, portion units,
 * nutrition figures and meal classification. Lists of these travel inside the recommendation
 * message bodies. Two helpers work on the meal type field: getSpecifiedTypeRecipe filters a list
 * by type, and getRecipeTypeName turns the type into a meal name.
 */
package online.ho.Model.app.recommend;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeRecord implements Serializable {
    /**
     * A fixed serial id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = -321514698541627966L;

    public static final float FOOD_STANDARD_WEIGHT = 100.0f;

    /**
     * String keys for the three meals; getRecipeTypeName works on the int type field instead of
     * these.
     */
    public static final String KEY_BREAKFAST = "breakfast";
    public static final String KEY_LUNCH = "lunch";
    public static final String KEY_DINNER = "dinner";
    /**
     * Chinese category labels meaning staple food, fish-meat-egg, vegetables and fruit, and other.
     */
    public static final String CATEGORY_MAIN_FOOD = "主食";
    public static final String CATEGORY_MEAT = "鱼肉蛋";
    public static final String CATEGORY_VEGETABLES = "蔬果";
    public static final String CATEGORY_OTHER = "其他";

    /**
     * These are two separate code sets: 0, 1 and -1 name food, recipe and other, while 101 to 103
     * number the main, meat and vegetable groups.
     */
    public static final int TYPE_VALUE_FOOD = 0;
    public static final int TYPE_VALUE_RECIPE = 1;
    public static final int TYPE_VALUE_OTHER = -1;
    public static final int TYPE_VALUE_MAIN = 101;
    public static final int TYPE_VALUE_MEAT = 102;
    public static final int TYPE_VALUE_VEGETABLES = 103;


    /**
     * A boxed Long, so unlike the other numeric fields it can be null, as it is after the
     * no-argument constructor.
     */
    public Long _id;
    private int recipedId;
    private String name;
    private String iconUrl;
    private String desc;

    private int energyLevel;
    /**
     * Neither constructor sets this flag, so it starts false.
     */
    private boolean isSelect;
    private int recipeType;
    private int unitWeight;
    private int unit2g;
    private String unit;
    private float weight;
    private float energy;
    private float cal;
    private float fat;
    private float carbohydrate;
    private float protein;
    private float GI;
    private float GL;

    /**
     * Meal type, which getSpecifiedTypeRecipe filters on and getRecipeTypeName reads as 1, 2 or 3
     * (breakfast, lunch, dinner), matching the RECIPE_TYPE_* codes.
     */
    private int type;
    private String category;
    /**
     * tags, materials and steps are not set by the full constructor and stay null until their
     * setters run.
     */
    private String tags;
    private String materials;

    private String steps;

    /**
     * Copies each argument straight into its field with no checks. The order is easy to mix up:
     * type and category come before name, and unitWeight and unit2g are adjacent ints.
     */
    public RecipeRecord(Long _id, int recipedId, int type, String category, String name, String iconUrl, String desc, float weight, int unitWeight,
                        int unit2g, float energy, int energyLevel, float cal, float fat, float carbohydrate,
                        float protein, float GI, float GL, int recipeType, String unit) {
        this._id = _id;
        this.recipedId = recipedId;
        this.type = type;
        this.category = category;
        this.name = name;
        this.iconUrl = iconUrl;
        this.desc = desc;
        this.weight = weight;
        this.unitWeight = unitWeight;
        this.unit2g = unit2g;
        this.energy = energy;
        this.energyLevel = energyLevel;
        this.cal = cal;
        this.fat = fat;
        this.carbohydrate = carbohydrate;
        this.protein = protein;
        this.GI = GI;
        this.GL = GL;
        this.recipeType = recipeType;
        this.unit = unit;
    }

    /**
     * Leaves numbers at 0, isSelect false and all references, _id included, null.
     */
    public RecipeRecord(){
        super();
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getRecipedId() {
        return recipedId;
    }

    public void setRecipedId(int recipedId) {
        this.recipedId = recipedId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(int unitWeight) {
        this.unitWeight = unitWeight;
    }

    public int getUnit2g() {
        return unit2g;
    }

    public void setUnit2g(int unit2g) {
        this.unit2g = unit2g;
    }

    public float getFat() {
        return fat;
    }

    public void setFat(float fat) {
        this.fat = fat;
    }

    public float getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(float carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
    }

    public float getGI() {
        return GI;
    }

    public void setGI(float GI) {
        this.GI = GI;
    }

    public float getGL() {
        return GL;
    }

    public void setGL(float GL) {
        this.GL = GL;
    }

    /**
     * Returns a new list holding, in their original order, the records whose type equals the
     * argument. For example, types [1, 2, 1] filtered by 1 give the first and third records. An
     * empty input gives an empty list, and a null list throws NullPointerException in the for-each
     * loop.
     */
    public static List<RecipeRecord> getSpecifiedTypeRecipe(List<RecipeRecord> recommendList, int type) {
        List<RecipeRecord> temp = new ArrayList<>();

        for (RecipeRecord recipeRecord : recommendList) {
            if (recipeRecord.getType() == type) {
                temp.add(recipeRecord);
            }
        }

        return temp;
    }



    /**
     * Maps type 1, 2 and 3 to the Chinese names for breakfast, lunch and dinner. Any other value,
     * including RECIPE_TYPE_ALL (0), falls through and keeps the breakfast default.
     */
    public String getRecipeTypeName() {
        String typeName = "早餐";
        switch (type) {
            case 1:
                typeName = "早餐";
                break;
            case 2:
                typeName = "午餐";
                break;
            case 3:
                typeName = "晚餐";
                break;
            default:
                break;
        }
        return typeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public int getEnergyLevel() {
        return energyLevel;
    }

    public void setEnergyLevel(int energyLevel) {
        this.energyLevel = energyLevel;
    }

    public int getRecipeType() {
        return recipeType;
    }

    public void setRecipeType(int recipeType) {
        this.recipeType = recipeType;
    }

    /**
     * Meal-type codes for the type field; 0 means all meals and has no name of its own in
     * getRecipeTypeName.
     */
    public static final int RECIPE_TYPE_ALL = 0;
    public static final int RECIPE_TYPE_BREAKFAST = 1;
    public static final int RECIPE_TYPE_LUNCH = 2;
    public static final int RECIPE_TYPE_DINNER = 3;

}
