/*
 * Persists DeviceInfo rows in a six-column table whose _id is the SQLite row key. Writes go from
 * an entity through bindValues, which fills statement slots 1 to 6. Reads go from a cursor through
 * readEntity, which takes columns offset to offset+5 in the same order. After an insert without an
 * _id, updateKeyAfterInsert copies the new row id into the entity so that getKey and hasKey see
 * it.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.user.device.DeviceInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DeviceInfo to the DEVICE_INFO table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class DeviceInfoDao extends AbstractDao<DeviceInfo, Long> {

    public static final String TABLENAME = "DEVICE_INFO";

    /**
     * Properties of entity DeviceInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal: bindValues uses ordinal + 1 as the parameter index
         * and readEntity uses offset + ordinal, so an ordinal changed here needs the same change
         * in both.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property DeviceId = new Property(1, int.class, "deviceId", false, "deviceId");
        public final static Property DeviceName = new Property(2, String.class, "deviceName", false, "deviceName");
        public final static Property Type = new Property(3, int.class, "type", false, "type");
        public final static Property Steps = new Property(4, String.class, "steps", false, "steps");
        public final static Property StepIcon = new Property(5, int.class, "stepIcon", false, "stepIcon");
    }


    public DeviceInfoDao(DaoConfig config) {
        super(config);
    }

    public DeviceInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"deviceId\" INTEGER NOT NULL ," + // 1: deviceId
                "\"deviceName\" TEXT," + // 2: deviceName
                "\"type\" INTEGER NOT NULL ," + // 3: type
                "\"steps\" TEXT," + // 4: steps
                "\"stepIcon\" INTEGER NOT NULL );"); // 5: stepIcon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeviceInfo entity) {
        // Cleared first because the null fields below are skipped; if the statement is reused, a
        // skipped slot would otherwise keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // Slot 1 stays unbound when _id is null, so the insert stores NULL in the INTEGER
            // PRIMARY KEY and SQLite picks the row id.
            stmt.bindLong(1, _id);
        }
        // deviceId, type and stepIcon are ints widened to long and bound unconditionally, matching
        // their NOT NULL columns.
        stmt.bindLong(2, entity.getDeviceId());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
        stmt.bindLong(4, entity.getType());
 
        String steps = entity.getSteps();
        if (steps != null) {
            stmt.bindString(5, steps);
        }
        stmt.bindLong(6, entity.getStepIcon());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DeviceInfo entity) {
        // Same slots and order as the DatabaseStatement overload, for the platform statement type;
        // a change to one must be copied to the other.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getDeviceId());
 
        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(3, deviceName);
        }
        stmt.bindLong(4, entity.getType());
 
        String steps = entity.getSteps();
        if (steps != null) {
            stmt.bindString(5, steps);
        }
        stmt.bindLong(6, entity.getStepIcon());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL there yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DeviceInfo readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so with offset 3 the _id comes from column 3 and
        // stepIcon from column 8. Only the nullable columns are checked with isNull; the NOT NULL
        // int columns are read directly.
        DeviceInfo entity = new DeviceInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // deviceId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceName
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // steps
            cursor.getInt(offset + 5) // stepIcon
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceInfo entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceId(cursor.getInt(offset + 1));
        entity.setDeviceName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setSteps(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStepIcon(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DeviceInfo entity, long rowId) {
        // rowId is the id SQLite assigned, for example 7 for an entity inserted with a null _id;
        // writing it back makes later updates and deletes of this entity target row 7.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DeviceInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DeviceInfo entity) {
        // Needs a non-null entity; returns false while _id is still null, as before the first
        // insert writes a row id back.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class refill an existing instance through the three-argument
        // readEntity, not only build new ones.
        return true;
    }
    
}
