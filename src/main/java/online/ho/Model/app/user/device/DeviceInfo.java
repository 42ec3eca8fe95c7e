/*
 * A bean holding one device entry with a nullable boxed key. It can be filled all at once by the
 * full constructor or field by field through the setters.
 */
package online.ho.Model.app.user.device;

import java.io.Serializable;

/**
 * A measuring device of the user (type from DeviceType), or one step of a device's help text
 * (steps with its picture stepIcon). Stored by greenDAO in the DEVICE_INFO table (DeviceInfoDao).
 */
public class DeviceInfo implements Serializable {
    /**
     * Fixed serial version, so serialized copies stay readable after compatible edits.
     */
    private static final long serialVersionUID = -4121655445501627966L;

    /**
     * Public and boxed: null means no key has been assigned yet, and code can read or write it
     * without the accessors.
     */
    public Long _id;
    private int deviceId;
    private String deviceName;
    private int type;
    private String steps;
    private int stepIcon;

    /**
     * Argument order follows the field order, key first.
     */
    public DeviceInfo(Long _id, int deviceId, String deviceName, int type, String steps, int stepIcon) {
        this._id = _id;
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.type = type;
        this.steps = steps;
        this.stepIcon = stepIcon;
    }

    public DeviceInfo() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public int getStepIcon() {
        return stepIcon;
    }

    public void setStepIcon(int stepIcon) {
        this.stepIcon = stepIcon;
    }
}
