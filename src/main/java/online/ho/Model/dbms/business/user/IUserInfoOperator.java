/*
 * Contract for storing and finding user accounts by phone number or id, with upsert, password and
 * data-version updates that report success as a boolean.
 */
package online.ho.Model.dbms.business.user;

import java.util.List;

import online.ho.Model.app.user.login.UserInfo;

public interface IUserInfoOperator {

	public boolean insert(UserInfo userInfo);

	public List<UserInfo> getAllUser();

	public boolean updateUser(UserInfo userInfo);

	public UserInfo getUserByPhone(String phoneNumber);

	public UserInfo getUserById(int userId);

	public boolean updatePassword(int userId, String password);

	public boolean updateUserDataVersion(int userId, int userDataVersion);
	
}
