/*
 * Contract for device storage: list every device, filter devices by type, and save one device.
 */
package online.ho.Model.dbms.business.device;

import java.util.List;

import online.ho.Model.app.user.device.DeviceInfo;

public interface IDeviceInfoOperator {
    List<DeviceInfo> getAll();

    List<DeviceInfo> getDeviceByType(int type);

    void updateDeviceInfo(DeviceInfo info);
}
