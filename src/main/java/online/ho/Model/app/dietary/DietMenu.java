package online.ho.Model.app.dietary;

/**
 * The diet menu a user chose for one day: the server's menu id and the day (yyyy-MM-dd) it is
 * for. Stored by greenDAO in the DIET_MENU table (DietMenuDao).
 */
public class DietMenu {
    public Long _id;
    private int dietId;
    private int userId;
    private long createTime;
    private String date;

    public DietMenu(Long _id, int dietId, int userId, long createTime, String date) {
        this._id = _id;
        this.dietId = dietId;
        this.userId = userId;
        this.createTime = createTime;
        this.date = date;
    }

    public DietMenu() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getDietId() {
        return dietId;
    }

    public void setDietId(int dietId) {
        this.dietId = dietId;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
