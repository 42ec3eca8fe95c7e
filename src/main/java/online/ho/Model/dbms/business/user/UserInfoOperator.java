/*
 * Stores and looks up user accounts through the DAO session held by the application singleton.
 * Lookups by phone or id return the first matching row or null. Saving is an upsert decided by an
 * id query, and a password change reads the row, edits it and writes it back. The data-version
 * change runs raw SQL and then clears the session's cached entities.
 */
package online.ho.Model.dbms.business.user;

import android.database.SQLException;

import com.sn.library.util.StringUtils;

import java.util.List;

import online.ho.Model.app.dao.UserInfoDao;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.View.start.MyApplication;

public class UserInfoOperator implements IUserInfoOperator {

	private UserInfoDao userDao = MyApplication.getInstance().getDaoSession().getUserInfoDao();
	
	public UserInfoOperator() {
		
	}
	
	@Override
	public boolean insert(UserInfo userInfo) {
		return false;
	}

	@Override
	public List<UserInfo> getAllUser() {
		return userDao.loadAll();
	}

	@Override
	public boolean updateUser(UserInfo userInfo) {
		// A null user writes nothing and returns false; any non-null user is inserted or updated
		// and returns true.
		if (userInfo != null) {
			List<UserInfo> userInfos = userDao.queryBuilder().where(UserInfoDao.Properties.UserId.eq(userInfo.getUserId())).list();
			if (userInfos == null || userInfos.size() == 0) {
				userDao.insert(userInfo);
			} else {
				userDao.update(userInfo);
			}
		}
		return userInfo != null;
	}

	@Override
	public UserInfo getUserByPhone(String phoneNumber) {
		UserInfo info = null;
		// An empty or null phone number returns null without querying.
		if (!StringUtils.isEmpty(phoneNumber)) {
			List<UserInfo> userInfos = userDao.queryBuilder().where(UserInfoDao.Properties.PhoneNumber.eq(phoneNumber)).list();
			if (userInfos != null && userInfos.size() > 0) {
				info = userInfos.get(0);
			}
		}
		return info;
	}

	@Override
	public UserInfo getUserById( int userId) {
		UserInfo info = null;
		// Ids of zero or below are treated as absent and return null without a query.
		if (userId > 0) {
			List<UserInfo> userInfos = userDao.queryBuilder().where(UserInfoDao.Properties.UserId.eq(userId)).list();
			if (userInfos != null && userInfos.size() > 0) {
				info = userInfos.get(0);
			}
		}
		return info;
	}

	@Override
	public boolean updatePassword( int userId, String password) {
		boolean result = false;
		// Returns true only when a row with that id exists and was written back; the password is
		// stored exactly as given.
		if (userId > 0) {
			List<UserInfo> userInfos = userDao.queryBuilder().where(UserInfoDao.Properties.UserId.eq(userId)).list();
			if (userInfos != null && userInfos.size() > 0) {
				UserInfo temp = userInfos.get(0);
				temp.setPassword(password);
				userDao.update(temp);
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean updateUserDataVersion(int userId, int userDataVersion) {
		boolean result = false;
		if (userId > 0) {
			// Only ints are concatenated, so no quoting is needed; for userId 7 and version 3 this
			// gives UPDATE <table> SET <version column> = 3 WHERE <id column> = 7.
			String sql = "UPDATE "
					+ userDao.getTablename()
					+ " SET " + UserInfoDao.Properties.UserDataVersion.columnName + " = " + userDataVersion
					+ " WHERE " + UserInfoDao.Properties.UserId.columnName + " = " + userId;
			try {
				userDao.getSession().getDatabase().execSQL(sql);
				// The SQL bypasses the session's cached users; drop them so later reads see the new version.
				userDao.detachAll();
				result = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
