/*
 * Event that carries whether a data sync succeeded.
 */
package online.ho.View.start;

public class SyncDataEvent {

    public boolean isSuccess;

    public SyncDataEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
