/*
 * Carries a food's data as a Serializable bean, with each value in its own field and plain
 * accessors. The exception is the tags, which are held as JSON text and turned back into a
 * JSONArray on each read.
 */
package online.ho.Model.app.record.recognize;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.Serializable;

/**
 * A food material (ingredient or plain food) as the server describes it: nutrients per 100 g,
 * GI/GL with their levels, tags and description, or, inside a recipe, its amount.
 */
public class FoodMaterial implements Serializable {
    /**
     * Fixed so that serialized instances still deserialize after compatible changes to the class;
     * changing it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = -4337711567211628966L;

    private int materialId;
    private String materialName;
    private String iconUrl;
    private String loacalPicPath;
    private String description;
    private String advice;
    private String amount;
    /**
     * Held as a whole number, unlike the float nutrient values around it.
     */
    private int weight;
    private int foodType;
    private float cal;
    private float energy;
    private int energyLevel;
    private float protein;
    private float fat;
    private float carbohydrate;
    private float natrium;
    /**
     * GI and GL are float values, each paired with an int level field that is set separately;
     * nothing here derives a level from its value.
     */
    private float GI;
    private int GILevel;
    private float GL;
    private int GLLevel;
    /**
     * The tags JSON array kept as its text, so the material stays serializable for intents.
     */
    private String tags;

    public FoodMaterial() {
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLoacalPicPath() {
        return loacalPicPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdvice() {
        return advice;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getFoodType() {
        return foodType;
    }

    public float getCal() {
        return cal;
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public int getEnergyLevel() {
        return energyLevel;
    }

    public void setEnergyLevel(int energyLevel) {
        this.energyLevel = energyLevel;
    }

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

    public float getGI() {
        return GI;
    }

    public void setGI(float GI) {
        this.GI = GI;
    }

    public int getGILevel() {
        return GILevel;
    }

    public void setGILevel(int GILevel) {
        this.GILevel = GILevel;
    }

    public float getGL() {
        return GL;
    }

    public void setGL(float GL) {
        this.GL = GL;
    }

    public int getGLLevel() {
        return GLLevel;
    }

    public void setGLLevel(int GLLevel) {
        this.GLLevel = GLLevel;
    }

    /**
     * null when no tags were set.
     */
    public JSONArray getTags() {
        // Parses the stored text on every call, so each call returns a new JSONArray. Editing that
        // array does not change the stored tags unless it is passed back to setTags.
        if (tags == null) {
            return null;
        }
        try {
            return new JSONArray(tags);
        } catch (JSONException e) {
            return null;
        }
    }

    public void setTags(JSONArray tags) {
        // Stores the array's JSON text, so an array holding 1 and 2 becomes "[1,2]"; passing null
        // clears the tags.
        this.tags = tags == null ? null : tags.toString();
    }
}
