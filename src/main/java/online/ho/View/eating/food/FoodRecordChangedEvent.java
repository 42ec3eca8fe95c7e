/*
 * Plain event object carrying a status code and a user data version number.
 */
package online.ho.View.eating.food;

public class FoodRecordChangedEvent {
    public int status;
    public int userDataVersion;

    public FoodRecordChangedEvent(int status, int userDataVersion) {
        this.status = status;
        this.userDataVersion = userDataVersion;
    }
}
