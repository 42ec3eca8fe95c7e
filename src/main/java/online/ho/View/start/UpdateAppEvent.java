/*
 * Event from the update check: either a cancel flag, or an update state together with the APK
 * download address.
 */
package online.ho.View.start;

public class UpdateAppEvent {

    public String downloadAddress;

    public int state;

    public boolean cancel;

    public UpdateAppEvent(boolean cancel) {
        this.cancel = cancel;
    }

    public UpdateAppEvent(int state, String downloadAddress) {
        this.state = state;
        this.downloadAddress = downloadAddress;
    }
}
