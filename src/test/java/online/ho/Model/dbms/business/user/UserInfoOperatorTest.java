/*
 * Tests the user store behind IUserInfoOperator on Robolectric. The first test stores a user found
 * by phone and then sets its password; the second updates an edited record and its data version.
 * Each test builds its own operator and checks the store through its getters. Closing size checks
 * assert that updates never add a second row.
 */
package online.ho.Model.dbms.business.user;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import online.ho.Model.app.user.login.UserInfo;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserInfoOperatorTest {

    @Test
    public void loginStoresTheUserThenLoginAndLogoutSetThePassword() {
        IUserInfoOperator operator = new UserInfoOperator();
        // first login (LoginHandle): an unknown phone, so the user is stored
        UserInfo login = new UserInfo();
        login.setPhoneNumber("13800000001");
        login.setUserId(7);
        assertNull(operator.getUserByPhone("13800000001"));
        operator.updateUser(login);
        assertEquals(7, operator.getUserByPhone("13800000001").getUserId());
        // a later login stores its password, logout (AccountDetailActivity) clears it
        operator.updatePassword(7, "pw2");
        assertEquals("pw2", operator.getUserByPhone("13800000001").getPassword());
        operator.updatePassword(7, "");
        assertEquals("", operator.getUserById(7).getPassword());
        // An id that was never stored makes updatePassword return false, and the count below shows
        // that no user was created for it.
        assertFalse(operator.updatePassword(8, "x"));
        assertEquals(1, operator.getAllUser().size());
    }

    @Test
    public void editedUserIsUpdatedInPlaceAndUploadVersionRead() {
        IUserInfoOperator operator = new UserInfoOperator();
        UserInfo user = new UserInfo();
        user.setUserId(3);
        operator.updateUser(user);
        UserInfo stored = operator.getUserById(3);
        stored.setHeight("170");
        // The record read back for id 3 is changed and passed in again; it must overwrite the
        // stored row rather than add one, which the size check at the end asserts.
        operator.updateUser(stored);
        // an upload reply stores the server's data version; MainActivity compares it at login
        operator.updateUserDataVersion(3, 5);
        assertEquals(5, operator.getUserById(3).getUserDataVersion());
        assertEquals("170", operator.getUserById(3).getHeight());
        assertEquals(1, operator.getAllUser().size());
    }
}
