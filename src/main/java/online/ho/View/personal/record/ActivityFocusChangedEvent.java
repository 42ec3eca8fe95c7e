/*
 * Plain value holder pairing a string tag with a focus flag in public fields.
 */
package online.ho.View.personal.record;

public class ActivityFocusChangedEvent {
    public String tag;
    public boolean hasFocus;

    public ActivityFocusChangedEvent(String tag, boolean hasFocus) {
        this.tag = tag;
        this.hasFocus = hasFocus;
    }
}
