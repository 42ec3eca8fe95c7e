/*
 * Checks that equipment-connection messages handled by DbMsgHd are written to
 * tbl_bluetooth_connect_history, and that ElectronicScaleManager.GetHistoryMacFromDb returns the
 * scale MAC with the latest connection. The test builds its own HoDbManager and sets it as the
 * shared instance, so the handler and the scale lookup use the same database.
 */
package online.ho.Model.dbms;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import online.ho.Model.app.record.recognize.ElectronicScaleManager;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HoDbManagerTest {

    private static boolean connected(int type, String name, String mac, long time) {
        DbMsgBody.DbConnectEquipment msg = new DbMsgBody.DbConnectEquipment(type, name, mac, time);
        msg.msgClass = 1; // as BLEConnectClient queues it
        msg.msgId = DbMsgId.DEV_MSG_DB_CONNECT_EQUIPMENT;
        // ProcMsg's boolean result is returned so each write can be asserted.
        return new DbMsgHd().ProcMsg(msg);
    }

    @Test
    public void scaleReconnectsToTheLastConnectedMac() {
        HoDbManager db = new HoDbManager(RuntimeEnvironment.getApplication());
        db.SetHoDbManagerInstance(db); // as HoManager.Init
        assertTrue(connected(0, "SWAN", "AA:00", 100));
        assertTrue(connected(0, "SWAN", "BB:00", 200));
        assertTrue(connected(1, "meter", "CC:00", 900));
        // Of the type 0 rows, AA:00 at 100 and BB:00 at 200, BB:00 is newer. The type 1 row at 900
        // is ignored even though it is the latest overall.
        assertEquals("BB:00", ElectronicScaleManager.GetHistoryMacFromDb());
        assertTrue(connected(0, "SWAN", "AA:00", 300));
        assertEquals("AA:00", ElectronicScaleManager.GetHistoryMacFromDb());
        // Three rows after four messages means the second AA:00 connection updated its row, rather
        // than adding one, while moving it to time 300.
        assertEquals(3, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "tbl_bluetooth_connect_history"));
    }
}
