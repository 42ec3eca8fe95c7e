/*
 * Maps StepRecord objects to and from rows of the STEP_RECORD SQLite table for greenDAO.
 * createTable and dropTable issue the schema SQL. The two bindValues overloads copy an entity's
 * fields into a prepared statement's parameters, and the two readEntity overloads copy a cursor
 * row into a new or an existing object. All four follow the column order fixed by the Properties
 * ordinals: ordinal n is bound as parameter n+1 and read from cursor column offset+n. After an
 * insert, the row id SQLite assigned is written back into the entity, so getKey and hasKey then
 * see it as stored.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.record.movement.StepRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by a nullable Long _id, so a record that has never been inserted can be told apart from
 * one that has.
 */
public class StepRecordDao extends AbstractDao<StepRecord, Long> {

    /**
     * Must equal the quoted table name that createTable and dropTable write as literals rather
     * than taking from this constant.
     */
    public static final String TABLENAME = "STEP_RECORD";

    /**
     * Properties of entity StepRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the ordinal first and the SQL column name last. The ordinal must
         * match the bind index minus one in bindValues and the cursor position in readEntity. Only
         * _id is flagged as the primary key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RecordId = new Property(1, int.class, "recordId", false, "recordId");
        public final static Property UserId = new Property(2, int.class, "userId", false, "userId");
        public final static Property StepCount = new Property(3, long.class, "stepCount", false, "stepCount");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "createTime");
        public final static Property RecordTime = new Property(5, String.class, "recordTime", false, "recordTime");
        public final static Property Extension = new Property(6, String.class, "extension", false, "extension");
        public final static Property IsReport = new Property(7, boolean.class, "isReport", false, "isReport");
        public final static Property IsHourData = new Property(8, boolean.class, "isHourData", false, "isHourData");
    }


    public StepRecordDao(DaoConfig config) {
        super(config);
    }

    public StepRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only recordTime and extension may be NULL. The two flags are INTEGER NOT NULL holding 1
        // or 0, and INTEGER PRIMARY KEY lets SQLite pick _id when an insert supplies NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"recordId\" INTEGER NOT NULL ," + // 1: recordId
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"stepCount\" INTEGER NOT NULL ," + // 3: stepCount
                "\"createTime\" INTEGER NOT NULL ," + // 4: createTime
                "\"recordTime\" TEXT," + // 5: recordTime
                "\"extension\" TEXT," + // 6: extension
                "\"isReport\" INTEGER NOT NULL ," + // 7: isReport
                "\"isHourData\" INTEGER NOT NULL );"); // 8: isHourData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StepRecord entity) {
        // The statement is reused between entities, so clearing is what turns an unbound null _id,
        // recordTime or extension into NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // Leaving _id unbound inserts NULL into the primary key, and SQLite then allocates a new
        // row id, which updateKeyAfterInsert stores back.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getStepCount());
        stmt.bindLong(5, entity.getCreateTime());
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(6, recordTime);
        }
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
        // Booleans are written as 1 or 0, and readEntity maps any non-zero value back to true.
        stmt.bindLong(8, entity.getIsReport() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsHourData() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StepRecord entity) {
        // Binds exactly as the DatabaseStatement overload does, for the platform SQLiteStatement;
        // a column change has to be made in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getStepCount());
        stmt.bindLong(5, entity.getCreateTime());
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(6, recordTime);
        }
 
        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
        stmt.bindLong(8, entity.getIsReport() ? 1L: 0L);
        stmt.bindLong(9, entity.getIsHourData() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which sits at offset, the index where this table's columns
        // start in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public StepRecord readEntity(Cursor cursor, int offset) {
        // Column n is read at offset+n. With offset 0, isHourData comes from column 8; with offset
        // 9, where another table's columns come first, it comes from column 17.
        StepRecord entity = new StepRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // recordId
            cursor.getInt(offset + 2), // userId
            cursor.getLong(offset + 3), // stepCount
            cursor.getLong(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // recordTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extension
            cursor.getShort(offset + 7) != 0, // isReport
            cursor.getShort(offset + 8) != 0 // isHourData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, StepRecord entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setStepCount(cursor.getLong(offset + 3));
        entity.setCreateTime(cursor.getLong(offset + 4));
        entity.setRecordTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtension(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsReport(cursor.getShort(offset + 7) != 0);
        entity.setIsHourData(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(StepRecord entity, long rowId) {
        // rowId is the id SQLite assigned, so a freshly inserted record now reports hasKey as
        // true.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StepRecord entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(StepRecord entity) {
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
