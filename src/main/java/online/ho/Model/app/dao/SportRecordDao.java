/*
 * Translates SportRecord objects to and from rows of one SQLite table for greenDAO's AbstractDao.
 * Writes go through bindValues, which fills a prepared statement by 1-based parameter index. Reads
 * go through readEntity, which pulls values from a cursor starting at a column offset the caller
 * gives. readKey, getKey, hasKey and updateKeyAfterInsert handle the nullable _id key, which
 * SQLite fills in on insert. createTable and dropTable are static and need no DAO instance, so the
 * table can be made before any DAO exists.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.record.movement.SportRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps SportRecord to the SPORT_RECORD table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class SportRecordDao extends AbstractDao<SportRecord, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell it out again
     * rather than using this constant.
     */
    public static final String TABLENAME = "SPORT_RECORD";

    /**
     * Properties of entity SportRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is also the column's cursor offset in readEntity and is one less than its
         * bind index: SportName is ordinal 4, is read at offset + 4 and is bound at index 5.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RecordId = new Property(1, int.class, "recordId", false, "recordId");
        public final static Property SportId = new Property(2, int.class, "sportId", false, "sportId");
        public final static Property UserId = new Property(3, int.class, "userId", false, "userId");
        public final static Property SportName = new Property(4, String.class, "sportName", false, "sportName");
        public final static Property Description = new Property(5, String.class, "description", false, "description");
        public final static Property Category = new Property(6, String.class, "category", false, "category");
        public final static Property IconUrl = new Property(7, String.class, "iconUrl", false, "iconUrl");
        public final static Property HalfHourCal = new Property(8, float.class, "halfHourCal", false, "halfHourCal");
        public final static Property ExpendCalorie = new Property(9, float.class, "expendCalorie", false, "expendCalorie");
        public final static Property SportDuration = new Property(10, int.class, "sportDuration", false, "sportDuration");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "createTime");
        public final static Property RecordTime = new Property(12, String.class, "recordTime", false, "recordTime");
        /**
         * Declared boolean but stored in an INTEGER column holding 1 or 0.
         */
        public final static Property IsReport = new Property(13, boolean.class, "isReport", false, "isReport");
    }


    public SportRecordDao(DaoConfig config) {
        super(config);
    }

    public SportRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so SQLite treats it as the row id and assigns one
        // when NULL is inserted. Columns for primitive fields are NOT NULL, while String columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SPORT_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"recordId\" INTEGER NOT NULL ," + // 1: recordId
                "\"sportId\" INTEGER NOT NULL ," + // 2: sportId
                "\"userId\" INTEGER NOT NULL ," + // 3: userId
                "\"sportName\" TEXT," + // 4: sportName
                "\"description\" TEXT," + // 5: description
                "\"category\" TEXT," + // 6: category
                "\"iconUrl\" TEXT," + // 7: iconUrl
                "\"halfHourCal\" REAL NOT NULL ," + // 8: halfHourCal
                "\"expendCalorie\" REAL NOT NULL ," + // 9: expendCalorie
                "\"sportDuration\" INTEGER NOT NULL ," + // 10: sportDuration
                "\"createTime\" INTEGER NOT NULL ," + // 11: createTime
                "\"recordTime\" TEXT," + // 12: recordTime
                "\"isReport\" INTEGER NOT NULL );"); // 13: isReport
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is absent makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPORT_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SportRecord entity) {
        // Statements are reused between entities, so old bindings must be cleared first. A null
        // field skips its bind, and a cleared parameter is NULL in SQLite. Without this call, the
        // previous entity's value would be written instead.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null key leaves parameter 1 NULL so SQLite picks the row id; updateKeyAfterInsert then
        // copies it back into the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getSportId());
        stmt.bindLong(4, entity.getUserId());
 
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(5, sportName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
        // Float values widen to double for the REAL columns, and readEntity narrows them back with
        // getFloat without loss.
        stmt.bindDouble(9, entity.getHalfHourCal());
        stmt.bindDouble(10, entity.getExpendCalorie());
        stmt.bindLong(11, entity.getSportDuration());
        stmt.bindLong(12, entity.getCreateTime());
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(13, recordTime);
        }
        // true is stored as 1 and false as 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(14, entity.getIsReport() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SportRecord entity) {
        // Same binding as the DatabaseStatement overload, but for the platform SQLiteStatement
        // type, so a column change must be made in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getSportId());
        stmt.bindLong(4, entity.getUserId());
 
        String sportName = entity.getSportName();
        if (sportName != null) {
            stmt.bindString(5, sportName);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(7, category);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(8, iconUrl);
        }
        stmt.bindDouble(9, entity.getHalfHourCal());
        stmt.bindDouble(10, entity.getExpendCalorie());
        stmt.bindLong(11, entity.getSportDuration());
        stmt.bindLong(12, entity.getCreateTime());
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(13, recordTime);
        }
        stmt.bindLong(14, entity.getIsReport() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset, returning null for a NULL cell rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SportRecord readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must match
        // the column offsets. NOT NULL columns are read directly, and NULL in a nullable text
        // column becomes null.
        SportRecord entity = new SportRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // recordId
            cursor.getInt(offset + 2), // sportId
            cursor.getInt(offset + 3), // userId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sportName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // category
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // iconUrl
            cursor.getFloat(offset + 8), // halfHourCal
            cursor.getFloat(offset + 9), // expendCalorie
            cursor.getInt(offset + 10), // sportDuration
            cursor.getLong(offset + 11), // createTime
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // recordTime
            cursor.getShort(offset + 13) != 0 // isReport
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SportRecord entity, int offset) {
        // Fills an existing entity in place, using the same offsets and null handling as the
        // constructing readEntity.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getInt(offset + 1));
        entity.setSportId(cursor.getInt(offset + 2));
        entity.setUserId(cursor.getInt(offset + 3));
        entity.setSportName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIconUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHalfHourCal(cursor.getFloat(offset + 8));
        entity.setExpendCalorie(cursor.getFloat(offset + 9));
        entity.setSportDuration(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setRecordTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setIsReport(cursor.getShort(offset + 13) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SportRecord entity, long rowId) {
        // Writes the row id SQLite assigned into the entity, so later updates and deletes by key
        // find this row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SportRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SportRecord entity) {
        // Unlike getKey, this needs a non-null entity; it returns false for one that has not been
        // inserted yet.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls for this entity type, which match the row by its _id.
        return true;
    }
    
}
