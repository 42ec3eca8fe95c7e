/*
 * Static helpers that derive a daily calorie target from basal metabolism plus walking calories,
 * and grade a blood sugar reading as LOW, NORMAL or HIGHT. getCalStandard relies on getStepCal,
 * and the current GI and heat values are kept as process-wide static state that starts at 0 until
 * a setter runs.
 */
package online.ho.Model.app.record;

import com.sn.library.util.CollectionUtill;

import java.util.List;

import online.ho.Base.AppGlobal;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.Model.dbms.business.sport.StepRecordOperator;

public class HealthStandard {
    /**
     * Created on the first getStepCal call, then reused.
     */
    private static StepRecordOperator stepOperator;

    //BLOOD DATA
    public static final int HIGHT = 1;
    public static final int NORMAL = 2;
    public static final int LOW = 3;

    //STEP DATA
    public static final float PER_STEP_CAL = 0.04f;

    //EATING DATA
    public static final float GI = 80f;
    private static float mCurrentGI = 0f;

    public static float getCurrentGI()
    {
        return mCurrentGI;
    }

    public static void setCurrentGI(float GI)
    {
        mCurrentGI = GI;
    }

    private static float mCurrentHeat = 0f;

    public static float getmCurrentHeat() {
        return mCurrentHeat;
    }

    public static void setmCurrentHeat(float mCurrentHeat) {
        HealthStandard.mCurrentHeat = mCurrentHeat;
    }

    public static final int Heat = 2000;

    /**
     * A basal metabolism of 0 or less falls back to Heat; otherwise it is scaled by 1.3 and
     * truncated, so 1500 gives 1950, and 1000 steps add 40 for 1990. The step part always reads
     * AppGlobal.userId, not selfId.
     */
    public static int getCalStandard(int selfId)
    {
        int cal = UserInfo.getBasicMetaBolism(selfId);
        if (cal <= 0)
        {
            return Heat + getStepCal();
        }
        else
        {
            return (int)(cal * 1.3) + getStepCal();
        }
    }

    /**
     * Below 3.9 is LOW for any record; the upper limit is 6.7 for time type 0 and 9.4 otherwise,
     * so 7.0 is HIGHT for type 0 but NORMAL for others.
     */
    public static int isHealthyBloodSugar(BloodRecord record)
    {
        float sugar = record.getBloodSugar();
        int type = 0;
        if (record.getRecordTimeType() == 0)
        {
            if (sugar < 3.9)
                type = LOW;
            else if (sugar >= 3.9 && sugar < 6.7)
                type = NORMAL;
            else
                type = HIGHT;
        }
        else
        {
            if (sugar < 3.9)
                type = LOW;
            else if (sugar >= 3.9 && sugar < 9.4)
                type = NORMAL;
            else
                type = HIGHT;
        }

        return type;
    }

    public static int getStepCal()
    {
        if (stepOperator == null)
        {
            stepOperator = new StepRecordOperator();
        }
        List<StepRecord> records = stepOperator.getRecordWithTypeAndTime(AppGlobal.userId, 1);
        // Only the first returned record counts; an empty list yields 0.
        if (!CollectionUtill.isEmptyList(records))
        {
            long count = records.get(0).getStepCount();
            return (int)(count * PER_STEP_CAL);
        }
        return 0;
    }
}
