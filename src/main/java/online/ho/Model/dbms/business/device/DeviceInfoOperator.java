/*
 * Reads and writes device rows through the greenDAO DeviceInfoDao, which the constructor takes
 * from the application's DAO session. It can list all devices, list the devices of one type, or
 * insert-or-update a device, where device name decides whether the device already exists.
 */
package online.ho.Model.dbms.business.device;

import java.util.List;

import online.ho.Model.app.dao.DeviceInfoDao;
import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.View.start.MyApplication;

import org.greenrobot.greendao.query.QueryBuilder;

public class DeviceInfoOperator implements IDeviceInfoOperator {
    private DeviceInfoDao infoDao;

    public DeviceInfoOperator () {
        infoDao = MyApplication.getInstance().getDaoSession().getDeviceInfoDao();
    }

    @Override
    public List<DeviceInfo> getAll() {
        List<DeviceInfo> result = infoDao.loadAll();
        return result;
    }

    @Override
    public List<DeviceInfo> getDeviceByType(int type) {
        QueryBuilder<DeviceInfo> queryBuilder = infoDao.queryBuilder();
        queryBuilder.where(DeviceInfoDao.Properties.Type.eq(type));
        List<DeviceInfo> resultList = queryBuilder.list();
        return resultList;
    }

    @Override
    public void updateDeviceInfo(DeviceInfo info) {
        if (info != null) {
            // Device name alone decides between insert and update. greenDAO's update writes by the
            // entity's own key, so when a match exists, info must carry that stored row's key.
            List<DeviceInfo> temp = infoDao.queryBuilder().where(DeviceInfoDao.Properties.DeviceName.eq(info.getDeviceName())).list();
            if (temp == null || temp.size() == 0) {
                infoDao.insert(info);
            } else {
                infoDao.update(info);
            }
        }
    }
}
