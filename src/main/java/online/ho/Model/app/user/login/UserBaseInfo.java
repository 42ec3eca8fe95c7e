/*
 * Holds one user's profile as a plain serializable bean: body measurements, the disease-related
 * fields, and the calorie settings grouped under the meal-ordering defaults. The
 * seventeen-argument constructor copies each argument into the field at the same position. The
 * no-argument constructor leaves every number at zero and every string and _id at null, so the
 * fields are filled later through the setters. No accessor checks or derives anything, so age and
 * birthDay, for instance, are stored separately and nothing here keeps them in agreement.
 */
package online.ho.Model.app.user.login;

import java.io.Serializable;

public class UserBaseInfo implements Serializable {
    /**
     * Fixed version id for Java serialization. Keeping it unchanged lets instances written earlier
     * still deserialize after compatible field changes; changing it makes old serialized data fail
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -4336655445501627966L;
    /**
     * Unlike the other fields, this one is public and boxed, so it can hold null, which is its
     * value after the no-argument constructor. It is reachable both directly and through get_id
     * and set_id.
     */
    public Long _id;
    private int userId;
    private int height;              //身高
    private float weight;            //体重
    private int age;
    /**
     * Kept as a free-form string in whatever format the caller passes; it is not parsed here or
     * checked against age.
     */
    private String birthDay;            //生日
    private int gender;                //性别
    private int labourLevel;        //劳动强度
    private int dieaseType;            //糖尿病类型
    private String dieaseHistory;    //糖尿病病史
    private String treatmentType;   //治疗方式
    private String complicationType; //并发症
    private String bloodStatusType;   // 血糖控制情况

    //订餐默认信息
    private int baseCal;        //单餐热量上限
    /**
     * The three per-meal values are stored independently of baseCal, and nothing here checks that
     * any of them stays at or below it.
     */
    private int breakfastCal;    //早餐设定热量
    private int lunchCal;        //中餐设定热量
    private int dinnerCal;        //晚餐设定热量

    /**
     * Arguments map to fields strictly by position, so swapping two neighbouring ints such as
     * breakfastCal and lunchCal still compiles and silently stores wrong values.
     */
    public UserBaseInfo(Long _id, int userId, int height, float weight, int age,
                        String birthDay, int gender, int labourLevel, int dieaseType,
                        String dieaseHistory, String treatmentType, String complicationType,
                        String bloodStatusType, int baseCal, int breakfastCal, int lunchCal,
                        int dinnerCal) {
        this._id = _id;
        this.userId = userId;
        this.height = height;
        this.weight = weight;
        this.age = age;
        this.birthDay = birthDay;
        this.gender = gender;
        this.labourLevel = labourLevel;
        this.dieaseType = dieaseType;
        this.dieaseHistory = dieaseHistory;
        this.treatmentType = treatmentType;
        this.complicationType = complicationType;
        this.bloodStatusType = bloodStatusType;
        this.baseCal = baseCal;
        this.breakfastCal = breakfastCal;
        this.lunchCal = lunchCal;
        this.dinnerCal = dinnerCal;
    }

    /**
     * Leaves userId, height, gender and every calorie value at 0 until a setter runs, so a reader
     * cannot tell an unset value from a real zero.
     */
    public UserBaseInfo() {

    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getLabourLevel() {
        return labourLevel;
    }

    public void setLabourLevel(int labourLevel) {
        this.labourLevel = labourLevel;
    }

    public int getDieaseType() {
        return dieaseType;
    }

    public void setDieaseType(int dieaseType) {
        this.dieaseType = dieaseType;
    }

    public String getDieaseHistory() {
        return dieaseHistory;
    }

    public void setDieaseHistory(String dieaseHistory) {
        this.dieaseHistory = dieaseHistory;
    }

    public String getTreatmentType() {
        return treatmentType;
    }

    public void setTreatmentType(String treatmentType) {
        this.treatmentType = treatmentType;
    }

    public String getComplicationType() {
        return complicationType;
    }

    public void setComplicationType(String complicationType) {
        this.complicationType = complicationType;
    }

    public String getBloodStatusType() {
        return bloodStatusType;
    }

    public void setBloodStatusType(String bloodStatusType) {
        this.bloodStatusType = bloodStatusType;
    }

    /**
     * Returns the stored value as is; no total of the per-meal values is computed here.
     */
    public int getBaseCal() {
        return baseCal;
    }

    public void setBaseCal(int baseCal) {
        this.baseCal = baseCal;
    }

    public int getBreakfastCal() {
        return breakfastCal;
    }

    public void setBreakfastCal(int breakfastCal) {
        this.breakfastCal = breakfastCal;
    }

    public int getLunchCal() {
        return lunchCal;
    }

    public void setLunchCal(int lunchCal) {
        this.lunchCal = lunchCal;
    }

    public int getDinnerCal() {
        return dinnerCal;
    }

    public void setDinnerCal(int dinnerCal) {
        this.dinnerCal = dinnerCal;
    }


}
