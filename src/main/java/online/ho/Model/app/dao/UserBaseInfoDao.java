/*
 * Maps UserBaseInfo objects to and from rows of the USER_BASE_INFO SQLite table for greenDAO. A
 * row holds a user id, height, weight and age, a birthDay string, the integer fields gender,
 * labourLevel and dieaseType, four free-text fields and four calorie figures. createTable and
 * dropTable issue the schema SQL. Both bindValues overloads write the seventeen fields into
 * statement parameters 1 to 17, and the readEntity overloads read them back from cursor columns
 * offset to offset+16, following the Properties ordinals. An insert without an _id gets its row id
 * from SQLite, which updateKeyAfterInsert stores in the entity.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.user.login.UserBaseInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserBaseInfoDao extends AbstractDao<UserBaseInfo, Long> {

    /**
     * Must match the quoted table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_BASE_INFO";

    /**
     * Properties of entity UserBaseInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs an ordinal with a Java type and a column name. Ordinal n must equal
         * parameter index n+1 in bindValues and cursor column offset+n in readEntity, so
         * reordering fields here means changing all four mapping methods.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "userId");
        public final static Property Height = new Property(2, int.class, "height", false, "height");
        /**
         * weight is the only float property: it is stored as REAL, bound with bindDouble and read
         * back with getFloat, so it passes through double precision and is narrowed to float on
         * read.
         */
        public final static Property Weight = new Property(3, float.class, "weight", false, "weight");
        public final static Property Age = new Property(4, int.class, "age", false, "age");
        public final static Property BirthDay = new Property(5, String.class, "birthDay", false, "birthDay");
        public final static Property Gender = new Property(6, int.class, "gender", false, "gender");
        public final static Property LabourLevel = new Property(7, int.class, "labourLevel", false, "labourLevel");
        public final static Property DieaseType = new Property(8, int.class, "dieaseType", false, "dieaseType");
        public final static Property DieaseHistory = new Property(9, String.class, "dieaseHistory", false, "dieaseHistory");
        public final static Property TreatmentType = new Property(10, String.class, "treatmentType", false, "treatmentType");
        public final static Property ComplicationType = new Property(11, String.class, "complicationType", false, "complicationType");
        public final static Property BloodStatusType = new Property(12, String.class, "bloodStatusType", false, "bloodStatusType");
        public final static Property BaseCal = new Property(13, int.class, "baseCal", false, "baseCal");
        public final static Property BreakfastCal = new Property(14, int.class, "breakfastCal", false, "breakfastCal");
        public final static Property LunchCal = new Property(15, int.class, "lunchCal", false, "lunchCal");
        public final static Property DinnerCal = new Property(16, int.class, "dinnerCal", false, "dinnerCal");
    }


    public UserBaseInfoDao(DaoConfig config) {
        super(config);
    }

    public UserBaseInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // birthDay, dieaseHistory, treatmentType, complicationType and bloodStatusType are the
        // only nullable columns. Every numeric column is NOT NULL, matching the primitive getters,
        // which always bind a value.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BASE_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"height\" INTEGER NOT NULL ," + // 2: height
                "\"weight\" REAL NOT NULL ," + // 3: weight
                "\"age\" INTEGER NOT NULL ," + // 4: age
                "\"birthDay\" TEXT," + // 5: birthDay
                "\"gender\" INTEGER NOT NULL ," + // 6: gender
                "\"labourLevel\" INTEGER NOT NULL ," + // 7: labourLevel
                "\"dieaseType\" INTEGER NOT NULL ," + // 8: dieaseType
                "\"dieaseHistory\" TEXT," + // 9: dieaseHistory
                "\"treatmentType\" TEXT," + // 10: treatmentType
                "\"complicationType\" TEXT," + // 11: complicationType
                "\"bloodStatusType\" TEXT," + // 12: bloodStatusType
                "\"baseCal\" INTEGER NOT NULL ," + // 13: baseCal
                "\"breakfastCal\" INTEGER NOT NULL ," + // 14: breakfastCal
                "\"lunchCal\" INTEGER NOT NULL ," + // 15: lunchCal
                "\"dinnerCal\" INTEGER NOT NULL );"); // 16: dinnerCal
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BASE_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBaseInfo entity) {
        // The statement is reused between entities, so clearing is what makes an unbound null
        // string or null _id reach the database as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // With no _id bound, the primary key receives NULL and SQLite allocates the next row id,
        // which is later copied into the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getHeight());
        stmt.bindDouble(4, entity.getWeight());
        stmt.bindLong(5, entity.getAge());
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(6, birthDay);
        }
        stmt.bindLong(7, entity.getGender());
        stmt.bindLong(8, entity.getLabourLevel());
        stmt.bindLong(9, entity.getDieaseType());
 
        // Each of the four text fields is bound only when present. For example, an entity with a
        // treatmentType but no dieaseHistory binds parameter 11 and leaves 10 as NULL.
        String dieaseHistory = entity.getDieaseHistory();
        if (dieaseHistory != null) {
            stmt.bindString(10, dieaseHistory);
        }
 
        String treatmentType = entity.getTreatmentType();
        if (treatmentType != null) {
            stmt.bindString(11, treatmentType);
        }
 
        String complicationType = entity.getComplicationType();
        if (complicationType != null) {
            stmt.bindString(12, complicationType);
        }
 
        String bloodStatusType = entity.getBloodStatusType();
        if (bloodStatusType != null) {
            stmt.bindString(13, bloodStatusType);
        }
        stmt.bindLong(14, entity.getBaseCal());
        stmt.bindLong(15, entity.getBreakfastCal());
        stmt.bindLong(16, entity.getLunchCal());
        stmt.bindLong(17, entity.getDinnerCal());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBaseInfo entity) {
        // Mirrors the DatabaseStatement overload parameter for parameter; which overload runs
        // depends on the statement type in use, so edits must be kept identical in both.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getHeight());
        stmt.bindDouble(4, entity.getWeight());
        stmt.bindLong(5, entity.getAge());
 
        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(6, birthDay);
        }
        stmt.bindLong(7, entity.getGender());
        stmt.bindLong(8, entity.getLabourLevel());
        stmt.bindLong(9, entity.getDieaseType());
 
        String dieaseHistory = entity.getDieaseHistory();
        if (dieaseHistory != null) {
            stmt.bindString(10, dieaseHistory);
        }
 
        String treatmentType = entity.getTreatmentType();
        if (treatmentType != null) {
            stmt.bindString(11, treatmentType);
        }
 
        String complicationType = entity.getComplicationType();
        if (complicationType != null) {
            stmt.bindString(12, complicationType);
        }
 
        String bloodStatusType = entity.getBloodStatusType();
        if (bloodStatusType != null) {
            stmt.bindString(13, bloodStatusType);
        }
        stmt.bindLong(14, entity.getBaseCal());
        stmt.bindLong(15, entity.getBreakfastCal());
        stmt.bindLong(16, entity.getLunchCal());
        stmt.bindLong(17, entity.getDinnerCal());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, otherwise the Long row id; offset is the index
        // of this table's first column in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserBaseInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the ordinals. With
        // offset 0, dinnerCal is column 16; with offset 4, it would be column 20.
        UserBaseInfo entity = new UserBaseInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // userId
            cursor.getInt(offset + 2), // height
            cursor.getFloat(offset + 3), // weight
            cursor.getInt(offset + 4), // age
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // birthDay
            cursor.getInt(offset + 6), // gender
            cursor.getInt(offset + 7), // labourLevel
            cursor.getInt(offset + 8), // dieaseType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // dieaseHistory
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // treatmentType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // complicationType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bloodStatusType
            cursor.getInt(offset + 13), // baseCal
            cursor.getInt(offset + 14), // breakfastCal
            cursor.getInt(offset + 15), // lunchCal
            cursor.getInt(offset + 16) // dinnerCal
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBaseInfo entity, int offset) {
        // Refreshes an existing object in place instead of allocating one, overwriting every
        // field, _id included, with the row's values.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setHeight(cursor.getInt(offset + 2));
        entity.setWeight(cursor.getFloat(offset + 3));
        entity.setAge(cursor.getInt(offset + 4));
        entity.setBirthDay(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setLabourLevel(cursor.getInt(offset + 7));
        entity.setDieaseType(cursor.getInt(offset + 8));
        entity.setDieaseHistory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTreatmentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setComplicationType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBloodStatusType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBaseCal(cursor.getInt(offset + 13));
        entity.setBreakfastCal(cursor.getInt(offset + 14));
        entity.setLunchCal(cursor.getInt(offset + 15));
        entity.setDinnerCal(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserBaseInfo entity, long rowId) {
        // rowId is what SQLite returned for the insert; storing it lets a later update or delete
        // of the same object find its row.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserBaseInfo entity) {
        // Returns null both for a null entity and for one never inserted.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserBaseInfo entity) {
        // An entity whose _id is still null is treated as not yet stored.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true declares that entities of this type can be changed in place, which the
        // setters used by readEntity and updateKeyAfterInsert allow.
        return true;
    }
    
}
