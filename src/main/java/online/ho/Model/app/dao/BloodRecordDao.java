/*
 * Maps BloodRecord to the BLOOD_RECORD table for greenDAO. The column positions in Properties run
 * from 0, SQL bind indexes run from 1, and cursor reads use offset plus that position. createTable
 * defines the schema, the bindValues methods write one row, and the readEntity methods read one
 * row. updateKeyAfterInsert copies the new row id back into the entity.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.record.measure.BloodRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps BloodRecord to the BLOOD_RECORD table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class BloodRecordDao extends AbstractDao<BloodRecord, Long> {

    public static final String TABLENAME = "BLOOD_RECORD";

    /**
     * Properties of entity BloodRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal equals its offset in readEntity and is one less than its bind
         * index.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RecordId = new Property(1, int.class, "recordId", false, "recordId");
        public final static Property TaskId = new Property(2, int.class, "taskId", false, "taskId");
        public final static Property UserId = new Property(3, int.class, "userId", false, "userId");
        public final static Property BloodSugar = new Property(4, float.class, "bloodSugar", false, "bloodSugar");
        public final static Property RecordTimeType = new Property(5, int.class, "recordTimeType", false, "recordTimeType");
        public final static Property RecordTime = new Property(6, long.class, "recordTime", false, "recordTime");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "createTime");
        public final static Property Extension = new Property(8, String.class, "extension", false, "extension");
        /**
         * The boolean is stored as INTEGER 1 or 0.
         */
        public final static Property IsReport = new Property(9, boolean.class, "isReport", false, "isReport");
    }


    public BloodRecordDao(DaoConfig config) {
        super(config);
    }

    public BloodRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An _id declared INTEGER PRIMARY KEY becomes SQLite's rowid, so inserting a null _id
        // produces a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"recordId\" INTEGER NOT NULL ," + // 1: recordId
                "\"taskId\" INTEGER NOT NULL ," + // 2: taskId
                "\"userId\" INTEGER NOT NULL ," + // 3: userId
                "\"bloodSugar\" REAL NOT NULL ," + // 4: bloodSugar
                "\"recordTimeType\" INTEGER NOT NULL ," + // 5: recordTimeType
                "\"recordTime\" INTEGER NOT NULL ," + // 6: recordTime
                "\"createTime\" INTEGER NOT NULL ," + // 7: createTime
                "\"extension\" TEXT," + // 8: extension
                "\"isReport\" INTEGER NOT NULL );"); // 9: isReport
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BloodRecord entity) {
        // Clearing first means a null _id or extension is inserted as NULL rather than the
        // previous entity's value left bound on a reused statement.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns the key.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind indexes are 1-based, so column ordinal n binds at index n + 1.
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getTaskId());
        stmt.bindLong(4, entity.getUserId());
        // The float is widened to double and read back with getFloat.
        stmt.bindDouble(5, entity.getBloodSugar());
        stmt.bindLong(6, entity.getRecordTimeType());
        stmt.bindLong(7, entity.getRecordTime());
        stmt.bindLong(8, entity.getCreateTime());
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(9, extension);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(10, entity.getIsReport() ? 1L: 0L);
    }

    /**
     * This is the same binding for the platform SQLiteStatement, and it must stay identical to the
     * overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BloodRecord entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getTaskId());
        stmt.bindLong(4, entity.getUserId());
        stmt.bindDouble(5, entity.getBloodSugar());
        stmt.bindLong(6, entity.getRecordTimeType());
        stmt.bindLong(7, entity.getRecordTime());
        stmt.bindLong(8, entity.getCreateTime());
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(9, extension);
        }
        stmt.bindLong(10, entity.getIsReport() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the entity's first column in the cursor row, which is nonzero when its columns
        // follow another entity's.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BloodRecord readEntity(Cursor cursor, int offset) {
        // The arguments follow the BloodRecord constructor's parameter order, which matches the
        // column ordinals.
        BloodRecord entity = new BloodRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // recordId
            cursor.getInt(offset + 2), // taskId
            cursor.getInt(offset + 3), // userId
            cursor.getFloat(offset + 4), // bloodSugar
            cursor.getInt(offset + 5), // recordTimeType
            cursor.getLong(offset + 6), // recordTime
            cursor.getLong(offset + 7), // createTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extension
            cursor.getShort(offset + 9) != 0 // isReport
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BloodRecord entity, int offset) {
        // This is the in-place variant: it overwrites every field of an existing entity from the
        // same columns.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getInt(offset + 1));
        entity.setTaskId(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setBloodSugar(cursor.getFloat(offset + 4));
        entity.setRecordTimeType(cursor.getInt(offset + 5));
        entity.setRecordTime(cursor.getLong(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setExtension(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsReport(cursor.getShort(offset + 9) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BloodRecord entity, long rowId) {
        // The rowId SQLite assigned becomes the entity's _id and the returned key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BloodRecord entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BloodRecord entity) {
        // An entity with a null _id counts as not yet stored.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets greenDAO refresh an existing entity in place through the second readEntity.
        return true;
    }
    
}
