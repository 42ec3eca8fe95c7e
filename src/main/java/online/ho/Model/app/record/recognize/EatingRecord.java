/*
 * Serializable holder for one eaten food item: ids, name, picture paths, weight, nutrition values
 * with their level codes, unit data, a creation timestamp and a reported flag. EatingMessageHandle
 * fills it from a food-detail reply and derives cal from weight and energy. It also sends these
 * records in eating reports and uses createTime as the key for marking them reported. Besides a
 * full constructor and a no-argument one, it has only getters and setters, with no checks.
 */
package online.ho.Model.app.record.recognize;

import java.io.Serializable;

public class EatingRecord implements Serializable{
    /**
     * Fixed value; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4337711567211627966L;
    /**
     * Sets every field except isSelected and unitInfos, which stay false and null. Argument order
     * must match the call sites exactly, because many adjacent parameters share a type and a
     * swapped pair still compiles.
     */
    public  EatingRecord(Long _id, int recordId,int taskId, int foodDetailId, String foodName, String iconUrl,String loacalPicPath,
                         String tags, String description, int weight, int userId, long createTime, boolean isReport
                            , float energy, float cal,float protein,float fat,float carbohydrate,float natrium,float GI,float GL , float probability, int foodType
            ,int energyLevel, int GILevel, int GLLevel,float unitWeight,int unit2g,String unit) {

        this._id = _id;
        this.recordId = recordId;
        this.taskId = taskId;
        this.foodDetailId = foodDetailId;
        this.foodName = foodName;
        this.iconUrl = iconUrl;
        this.loacalPicPath = loacalPicPath;
        this.tags = tags;
        this.description = description;
        this.weight = weight;
        this.userId = userId;
        this.createTime = createTime;
        this.isReport = isReport;
        this.energy = energy;
        this.cal = cal;
        this.protein = protein;
        this.fat = fat;
        this.carbohydrate = carbohydrate;
        this.natrium = natrium;
        this.GI = GI;
        this.GL = GL;
        this.probability = probability;
        this.foodType = foodType;

        this.energyLevel = energyLevel;
        this.GILevel = GILevel;
        this.GLLevel = GLLevel;

        this.unitWeight = unitWeight;
        this.unit2g = unit2g;
        this.unit = unit;

    }
    public  EatingRecord(){}

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    /**
     * A boxed, public Long that may be null; it is separate from recordId.
     */
    public    Long _id;
    private   int recordId;
    /**
     * Copied from the request in requestFoodDetail and sent in reports as taskId.
     */
    private   int taskId;


    private   int foodDetailId;
    private   String foodName;

    private   String iconUrl;

    /**
     * An int; the food-detail reply's estimateWeight lands here, and reports send it as
     * foodWeight.
     */
    private   int weight;
    private   int userId;
    /**
     * EatingMessageHandle matches on this key to tell sent records apart and to update them, so
     * records sharing a timestamp are treated there as the same record.
     */
    private   long  createTime;
    /**
     * Set true after a status 0 report reply, for the stored records that match a sent one.
     */
    private   boolean isReport;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getFoodDetailId() {
        return foodDetailId;
    }

    public void setFoodDetailId(int foodDetailId) {
        this.foodDetailId = foodDetailId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean getIsReport() {
        return isReport;
    }

    public void setIsReport(boolean isReport) {
        this.isReport = isReport;
    }

    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    /**
     * Stored, not computed on read: requestFoodDetail sets it to weight/100*energy, so a later
     * change to weight or energy leaves it unchanged.
     */
    private   float cal;

    public float getGI() {
        return GI;
    }

    public void setGI(float GI) {
        this.GI = GI;
    }

    private   float GI;

    public float getProbability() {
        return probability;
    }


    public void setProbability(float probability) {
        this.probability = probability;
    }

    private   float probability;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Not part of either constructor, so records start unselected.
     */
    private   boolean isSelected;

    public float getProtein() {
        return protein;
    }

    public void setProtein(float protein) {
        this.protein = protein;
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

    public float getNatrium() {
        return natrium;
    }

    public void setNatrium(float natrium) {
        this.natrium = natrium;
    }

    private   float protein;
    private   float fat;
    private   float carbohydrate;
    private   float natrium;

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public int getFoodType() {
        return foodType;
    }

    public void setFoodType(int foodType) {
        this.foodType = foodType;
    }

    /**
     * The per-100-weight figure in requestFoodDetail's cal formula; a value missing from the reply
     * arrives as NaN.
     */
    private   float energy;
    /**
     * Copied from the request in requestFoodDetail rather than read from the reply.
     */
    private   int foodType;

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    private   String tags;
    private   String description;

    public int getEnergyLevel() {
        return energyLevel;
    }

    public void setEnergyLevel(int energyLevel) {
        this.energyLevel = energyLevel;
    }

    public int getGILevel() {
        return GILevel;
    }

    public void setGILevel(int GILevel) {
        this.GILevel = GILevel;
    }

    public int getGLLevel() {
        return GLLevel;
    }

    public void setGLLevel(int GLLevel) {
        this.GLLevel = GLLevel;
    }

    public float getGL() {
        return GL;
    }

    public void setGL(float GL) {
        this.GL = GL;
    }

    private   float GL;
    private   int energyLevel;
    private   int GILevel;
    private   int GLLevel;

    public String getLoacalPicPath() {
        return loacalPicPath;
    }

    public void setLoacalPicPath(String loacalPicPath) {
        this.loacalPicPath = loacalPicPath;
    }

    private   String loacalPicPath;

    public float getUnitWeight() {
        return unitWeight;
    }

    public void setUnitWeight(float unitWeight) {
        this.unitWeight = unitWeight;
    }

    public int getUnit2g() {
        return unit2g;
    }

    public void setUnit2g(int unit2g) {
        this.unit2g = unit2g;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
    public String getUnitInfos() {
        return unitInfos;
    }

    public void setUnitInfos(String unitInfos) {
        this.unitInfos = unitInfos;
    }

    private   float unitWeight;
    private   int unit2g;
    private   String unit;
    /**
     * Left out of the full constructor, so it is null until setUnitInfos is called.
     */
    private   String unitInfos;

}
