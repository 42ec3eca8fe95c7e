/*
 * Persists DietMenu rows: the _id row key, the three required numbers dietId, userId and
 * createTime, and a nullable date string. bindValues fills statement slots 1 to 5 from an entity.
 * readEntity reads cursor columns offset to offset+4 into a new or existing instance, and
 * updateKeyAfterInsert records the row id SQLite gives an insert made without a key.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.dietary.DietMenu;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DietMenu to the DIET_MENU table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class DietMenuDao extends AbstractDao<DietMenu, Long> {

    public static final String TABLENAME = "DIET_MENU";

    /**
     * Properties of entity DietMenu.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property DietId = new Property(1, int.class, "dietId", false, "dietId");
        public final static Property UserId = new Property(2, int.class, "userId", false, "userId");
        /**
         * createTime is the only long field: it maps to an INTEGER column and is read back with
         * getLong, so a value such as 5000000000, beyond the int range, keeps all its digits.
         */
        public final static Property CreateTime = new Property(3, long.class, "createTime", false, "createTime");
        public final static Property Date = new Property(4, String.class, "date", false, "date");
    }


    public DietMenuDao(DaoConfig config) {
        super(config);
    }

    public DietMenuDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so a NULL _id on insert is replaced by a
        // new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DIET_MENU\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"dietId\" INTEGER NOT NULL ," + // 1: dietId
                "\"userId\" INTEGER NOT NULL ," + // 2: userId
                "\"createTime\" INTEGER NOT NULL ," + // 3: createTime
                "\"date\" TEXT);"); // 4: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIET_MENU\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DietMenu entity) {
        // Cleared first because _id and date are skipped when null; a reused statement would
        // otherwise keep the last entity's values in those slots.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // The three numeric fields are always bound; dietId and userId are ints widened to long,
        // and createTime is already a long.
        stmt.bindLong(2, entity.getDietId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getCreateTime());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DietMenu entity) {
        // Same bindings as the DatabaseStatement overload for the platform statement type; keep
        // the two in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getDietId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getCreateTime());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column maps to null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DietMenu readEntity(Cursor cursor, int offset) {
        // With offset 0 the columns map one to one onto the constructor arguments. Only _id and
        // date are checked for NULL; the other three come from NOT NULL columns.
        DietMenu entity = new DietMenu(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // dietId
            cursor.getInt(offset + 2), // userId
            cursor.getLong(offset + 3), // createTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DietMenu entity, int offset) {
        // Replaces each field of the given instance, in constructor order.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDietId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.getInt(offset + 2));
        entity.setCreateTime(cursor.getLong(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DietMenu entity, long rowId) {
        // The assigned row id, say 3, becomes the entity's _id and is also returned as its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DietMenu entity) {
        // Tolerates null: no entity means no key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DietMenu entity) {
        // Needs a non-null entity; returns false while _id is null.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the three-argument readEntity refill a DietMenu that is already loaded.
        return true;
    }
    
}
