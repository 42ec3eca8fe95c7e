/*
 * Checks that DietMenuOperator keeps one menu per user and date. The choose helper reads the row
 * for the user and date and updates it in place, or builds a new menu when none exists. A second
 * test checks that DeviceInfoOperator updates seeded devices in place and reads them by type.
 */
package online.ho.Model.dbms.business.diet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import online.ho.Model.app.dietary.DietMenu;
import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.Model.dbms.business.device.DeviceInfoOperator;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DietMenuOperatorTest {

    /** What RecommendListActivity.addToCache and EatingPlanActivity do with a chosen menu. */
    private static void choose(DietMenuOperator operator, int userId, String date, int dietId, long time) {
        DietMenu menu = operator.getDietByDate(userId, date);
        // getDietByDate returns null for a day with no menu, which is what starts a new row.
        if (menu == null) {
            menu = new DietMenu();
        }
        menu.setDietId(dietId);
        menu.setUserId(userId);
        menu.setCreateTime(time);
        menu.setDate(date);
        operator.update(menu);
    }

    @Test
    public void oneMenuPerUserAndDay() {
        DietMenuOperator operator = new DietMenuOperator();
        choose(operator, 1, "2024-06-03", 11, 1000);
        choose(operator, 1, "2024-06-04", 12, 2000);
        // The same user and date again, so diet 11 is replaced by 13 rather than a second row
        // being added.
        choose(operator, 1, "2024-06-03", 13, 3000);
        // another user on the same phone picks a menu for the same day
        choose(operator, 2, "2024-06-03", 21, 4000);
        assertEquals(13, operator.getDietByDate(1, "2024-06-03").getDietId());
        assertEquals(21, operator.getDietByDate(2, "2024-06-03").getDietId());
        // User 1 ends with two rows, one per date, even though choose was called three times for
        // that user.
        assertEquals(2, operator.getAllRecord(1, 1).size());
        assertEquals("2024-06-04", operator.getDietById(12).getDate());
        assertNull(operator.getDietByDate(1, "2024-06-05"));
    }

    @Test
    public void deviceListSeedsOnceAndReadsByType() {
        // DeviceListActivity seeds three meters of its type when it has none
        DeviceInfoOperator operator = new DeviceInfoOperator();
        // Device ids 1 to 3 are seeded with no type set; they are read back below under type 0.
        for (int i = 1; i < 4; i++) {
            DeviceInfo info = new DeviceInfo();
            info.setDeviceId(i);
            info.setDeviceName("三诺血糖仪" + i);
            operator.updateDeviceInfo(info);
        }
        DeviceInfo stored = operator.getDeviceByType(0).get(1);
        stored.setSteps("1");
        // Writing back the row that was read updates it in place: index 1 still holds that device
        // with steps "1", and type 1 stays empty.
        operator.updateDeviceInfo(stored);
        assertEquals("1", operator.getDeviceByType(0).get(1).getSteps());
        assertEquals(0, operator.getDeviceByType(1).size());
    }
}
