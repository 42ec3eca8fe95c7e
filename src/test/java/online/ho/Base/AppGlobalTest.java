/*
 * Checks that AppGlobal.initConfigValue loads glucose measuring times and glucose targets from the
 * user config saved through AppConfig.saveUserConfig. After that load, BloodRecord.getHMByTimeType
 * answers with the configured time for a slot, or with a default where the config gives none. Each
 * test saves a config and only then calls initConfigValue, because the lookups see only what the
 * last load read.
 */
package online.ho.Base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import online.ho.Model.app.record.measure.BloodRecord;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppGlobalTest {

    @Test
    public void measureTimesComeFromLoginConfigWithDefaults() throws Exception {
        // the config object the login reply stores (LoginHandle)
        AppConfig.saveUserConfig("{\"glucoseMeasureTime\":{\"breakfast\":\"07:30:00\",\"lunch\":\"\","
                + "\"bedtime\":\"21:30:00\"},\"targetGlucose\":{\"fasting\":[4.4,7.0]}}");
        AppGlobal.initConfigValue();
        // This config has no weeHours entry, so type 0 gets the default 01:00:00. Types 1 and 16
        // get the configured 07:30:00 and 21:30:00, and types 4, 6 and 12 expect the values used
        // when nothing non-empty is configured for them.
        assertEquals("01:00:00", BloodRecord.getHMByTimeType(0));
        assertEquals("07:30:00", BloodRecord.getHMByTimeType(1));
        assertEquals("09:30:00", BloodRecord.getHMByTimeType(4));
        assertEquals("12:00:00", BloodRecord.getHMByTimeType(6));
        assertEquals("18:30:00", BloodRecord.getHMByTimeType(12));
        assertEquals("21:30:00", BloodRecord.getHMByTimeType(16));
        // targetBlood is read as JSON, so the fasting pair [4.4, 7.0] gives 7.0 at index 1.
        assertEquals(7.0, AppGlobal.targetBlood.getJSONArray("fasting").getDouble(1), 0);
    }

    @Test
    public void weeHoursComeFromLoginConfigAndAConfigWithoutMeasureTimesGivesDefaults() {
        // a configured wee-hours time is used; a config that sets no measure times falls back to the defaults
        AppConfig.saveUserConfig("{\"glucoseMeasureTime\":{\"weeHours\":\"02:00:00\"}}");
        AppGlobal.initConfigValue();
        assertEquals("02:00:00", BloodRecord.getHMByTimeType(0));
        // This config has no glucoseMeasureTime at all, so reloading must drop the 02:00:00 from
        // the first load and fall back to 01:00:00 and 08:00:00.
        AppConfig.saveUserConfig("{\"targetGlucose\":{\"fasting\":[4.4,7.0]}}");
        AppGlobal.initConfigValue();
        assertEquals("01:00:00", BloodRecord.getHMByTimeType(0));
        assertEquals("08:00:00", BloodRecord.getHMByTimeType(1));
    }
}
