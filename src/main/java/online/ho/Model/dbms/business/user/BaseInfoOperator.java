/*
 * Reads and writes a user's base profile through the DAO session held by the application
 * singleton, keyed by user id. Lookup returns the first matching row or null, and saving inserts
 * when no row has that id and updates otherwise.
 */
package online.ho.Model.dbms.business.user;

import com.sn.library.util.CollectionUtill;

import java.util.List;

import online.ho.Model.app.dao.UserBaseInfoDao;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.View.start.MyApplication;

public class BaseInfoOperator {

	/**
	 * Taken from the application's session when the operator is built, so the application instance
	 * must be set up first.
	 */
	private UserBaseInfoDao userDao = MyApplication.getInstance().getDaoSession().getUserBaseInfoDao();

	public UserBaseInfo getInfoByUserId(int userId) {
		List<UserBaseInfo> temp = userDao.queryBuilder().where(UserBaseInfoDao.Properties.UserId.eq(userId)).list();
		return CollectionUtill.isEmptyList(temp) ? null : temp.get(0);
	}
	
	public BaseInfoOperator() {
		
	}

	/**
	 * The lookup result alone decides between insert and update, so saving the same id twice
	 * updates instead of adding a second row.
	 */
	public void updateBaseInfo(UserBaseInfo baseInfo) {
		List<UserBaseInfo> temp = userDao.queryBuilder().where(UserBaseInfoDao.Properties.UserId.eq(baseInfo.getUserId())).list();
		if (CollectionUtill.isEmptyList(temp)) {
			userDao.insert(baseInfo);
		} else {
			userDao.update(baseInfo);
		}
	}
	
}
