package online.ho.Model.app.user.login;

import java.io.Serializable;

import online.ho.Model.dbms.business.user.UserInfoOperator;

/**
 * The account kept on the device: phone number and password used to log in, the names and body
 * data shown on the account screens, and the user data version synchronised with the server.
 * Stored by greenDAO in the USER_INFO table (UserInfoDao).
 */
public class UserInfo implements Serializable {
    private static final long serialVersionUID = -4331655445501627966L;

    public Long _id;
    private int userId;
    private String phoneNumber;
    private String password;
    private String nickName;
    private String userName;        //真实姓名
    private int age;
    private int gender;             //0 男, 1 女
    private String height;          //身高 cm
    private String weight;          //体重 kg
    private int userDataVersion;

    public UserInfo(Long _id, int userId, String phoneNumber, String password, String nickName,
                    String userName, int age, int gender, String height, String weight,
                    int userDataVersion) {
        this._id = _id;
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.nickName = nickName;
        this.userName = userName;
        this.age = age;
        this.gender = gender;
        this.height = height;
        this.weight = weight;
        this.userDataVersion = userDataVersion;
    }

    public UserInfo() {
    }

    /**
     * Basal metabolism (kcal per day) of the stored user with this id, by the Harris-Benedict
     * formula from weight, height, age and gender. 0 when the user or one of these values is not
     * stored.
     */
    public static int getBasicMetaBolism(int userId) {
        UserInfo user = new UserInfoOperator().getUserById(userId);
        if (user == null || user.getAge() <= 0) {
            return 0;
        }
        float weight;
        float height;
        try {
            weight = Float.parseFloat(user.getWeight());
            height = Float.parseFloat(user.getHeight());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
        if (weight <= 0 || height <= 0) {
            return 0;
        }
        double bmr;
        if (user.getGender() == 0) {
            bmr = 66.5 + 13.75 * weight + 5.003 * height - 6.755 * user.getAge();
        } else {
            bmr = 655.1 + 9.563 * weight + 1.850 * height - 4.676 * user.getAge();
        }
        return (int) Math.round(bmr);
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public int getUserDataVersion() {
        return userDataVersion;
    }

    public void setUserDataVersion(int userDataVersion) {
        this.userDataVersion = userDataVersion;
    }
}
