/*
 * Maps EatingRecord objects to the EATING_RECORD SQLite table for greenDAO. Properties lists 29
 * columns by ordinal, createTable and dropTable manage the table, the bindValues pair writes an
 * entity's fields into a prepared statement, and the readEntity methods rebuild or refill an
 * entity from a cursor row. One column order ties all of these together: a property's ordinal is
 * its cursor offset from the row start and one less than its bind index, so a column added or
 * moved must change in every method at once. The nullable _id key is filled from the rowid after
 * insert, so new records can be saved without an id.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.record.recognize.EatingRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class EatingRecordDao extends AbstractDao<EatingRecord, Long> {

    /**
     * Table name the base class uses when it builds its SQL; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "EATING_RECORD";


    /**
     * Each Property gives the ordinal, Java type, property name, primary-key flag and column name,
     * and is what query conditions such as Properties.UserId.eq(...) are built from. Only _id is
     * flagged as the key.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RecordId = new Property(1, int.class, "recordId", false, "recordId");
        public final static Property TaskId = new Property(2, int.class, "taskId", false, "taskId");
        public final static Property FoodDetailId = new Property(3, int.class, "foodDetailId", false, "foodDetailId");
        public final static Property FoodName = new Property(4, String.class, "foodName", false, "foodName");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "iconUrl");
        public final static Property LoacalPicPath = new Property(6, String.class, "loacalPicPath", false, "loacalPicPath");
        public final static Property Tags = new Property(7, String.class, "tags", false, "tags");
        public final static Property Description = new Property(8, String.class, "description", false, "description");
        /**
         * The only property whose column name differs from its property name: conditions on Weight
         * query the foodWeight column, so raw SQL must use foodWeight.
         */
        public final static Property Weight = new Property(9, int.class, "weight", false, "foodWeight");
        public final static Property UserId = new Property(10, int.class, "userId", false, "userId");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "createTime");
        public final static Property IsReport = new Property(12, boolean.class, "isReport", false, "isReport");
        public final static Property Energy = new Property(13, float.class, "energy", false, "energy");
        public final static Property Cal = new Property(14, float.class, "cal", false, "cal");
        public final static Property Protein = new Property(15, float.class, "protein", false, "protein");
        public final static Property Fat = new Property(16, float.class, "fat", false, "fat");
        public final static Property Carbohydrate = new Property(17, float.class, "carbohydrate", false, "carbohydrate");
        public final static Property Natrium = new Property(18, float.class, "natrium", false, "natrium");
        public final static Property GI = new Property(19, float.class, "GI", false, "GI");
        public final static Property GL = new Property(20, float.class, "GL", false, "GL");
        public final static Property Probability = new Property(21, float.class, "probability", false, "probability");
        public final static Property FoodType = new Property(22, int.class, "foodType", false, "foodType");
        public final static Property EnergyLevel = new Property(23, int.class, "energyLevel", false, "energyLevel");
        public final static Property GILevel = new Property(24, int.class, "GILevel", false, "GILevel");
        public final static Property GLLevel = new Property(25, int.class, "GLLevel", false, "GLLevel");
        public final static Property UnitWeight = new Property(26, float.class, "unitWeight", false, "unitWeight");
        public final static Property Unit2g = new Property(27, int.class, "unit2g", false, "unit2g");
        public final static Property Unit = new Property(28, String.class, "unit", false, "unit");
    }


    /**
     * Used when no DaoSession is involved; DaoSession builds this DAO with the two-argument form
     * below.
     */
    public EatingRecordDao(DaoConfig config) {
        super(config);
    }
    
    public EatingRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "EATING_RECORD"
        // (...), so running it on a database that already has the table does nothing instead of
        // failing. The columns follow the Properties ordinals; _id is an INTEGER PRIMARY KEY and
        // so stands for the SQLite rowid, the six TEXT columns accept NULL, and every numeric
        // column is NOT NULL because the entity holds primitives there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EATING_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"recordId\" INTEGER NOT NULL ," + // 1: recordId
                "\"taskId\" INTEGER NOT NULL ," + // 2: taskId
                "\"foodDetailId\" INTEGER NOT NULL ," + // 3: foodDetailId
                "\"foodName\" TEXT," + // 4: foodName
                "\"iconUrl\" TEXT," + // 5: iconUrl
                "\"loacalPicPath\" TEXT," + // 6: loacalPicPath
                "\"tags\" TEXT," + // 7: tags
                "\"description\" TEXT," + // 8: description
                "\"foodWeight\" INTEGER NOT NULL ," + // 9: weight
                "\"userId\" INTEGER NOT NULL ," + // 10: userId
                "\"createTime\" INTEGER NOT NULL ," + // 11: createTime
                "\"isReport\" INTEGER NOT NULL ," + // 12: isReport
                "\"energy\" REAL NOT NULL ," + // 13: energy
                "\"cal\" REAL NOT NULL ," + // 14: cal
                "\"protein\" REAL NOT NULL ," + // 15: protein
                "\"fat\" REAL NOT NULL ," + // 16: fat
                "\"carbohydrate\" REAL NOT NULL ," + // 17: carbohydrate
                "\"natrium\" REAL NOT NULL ," + // 18: natrium
                "\"GI\" REAL NOT NULL ," + // 19: GI
                "\"GL\" REAL NOT NULL ," + // 20: GL
                "\"probability\" REAL NOT NULL ," + // 21: probability
                "\"foodType\" INTEGER NOT NULL ," + // 22: foodType
                "\"energyLevel\" INTEGER NOT NULL ," + // 23: energyLevel
                "\"GILevel\" INTEGER NOT NULL ," + // 24: GILevel
                "\"GLLevel\" INTEGER NOT NULL ," + // 25: GLLevel
                "\"unitWeight\" REAL NOT NULL ," + // 26: unitWeight
                "\"unit2g\" INTEGER NOT NULL ," + // 27: unit2g
                "\"unit\" TEXT);"); // 28: unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EATING_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EatingRecord entity) {
        // Bindings are cleared first because a prepared statement can be reused; a null field
        // below is simply left unbound, an unbound parameter is NULL, and so no value from a
        // previously bound entity can leak into this row.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id binds NULL into the INTEGER PRIMARY KEY column, so SQLite picks the next
        // rowid; updateKeyAfterInsert then copies it back into the entity.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Bind indexes are 1-based and run one above the property ordinals: recordId is ordinal 1
        // and binds at 2, and weight is ordinal 9 and binds at 10 into the foodWeight column.
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getTaskId());
        stmt.bindLong(4, entity.getFoodDetailId());
 
        String foodName = entity.getFoodName();
        if (foodName != null) {
            stmt.bindString(5, foodName);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String loacalPicPath = entity.getLoacalPicPath();
        if (loacalPicPath != null) {
            stmt.bindString(7, loacalPicPath);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tags);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
        stmt.bindLong(10, entity.getWeight());
        stmt.bindLong(11, entity.getUserId());
        stmt.bindLong(12, entity.getCreateTime());
        // SQLite has no boolean type, so isReport is stored as 1 or 0; readEntity turns it back
        // with != 0, so any nonzero value written by other code also reads as true.
        stmt.bindLong(13, entity.getIsReport() ? 1L: 0L);
        // The float getters are widened to double for bindDouble, and readEntity narrows them back
        // with getFloat; a float widened to double and narrowed again keeps its exact value.
        stmt.bindDouble(14, entity.getEnergy());
        stmt.bindDouble(15, entity.getCal());
        stmt.bindDouble(16, entity.getProtein());
        stmt.bindDouble(17, entity.getFat());
        stmt.bindDouble(18, entity.getCarbohydrate());
        stmt.bindDouble(19, entity.getNatrium());
        stmt.bindDouble(20, entity.getGI());
        stmt.bindDouble(21, entity.getGL());
        stmt.bindDouble(22, entity.getProbability());
        stmt.bindLong(23, entity.getFoodType());
        stmt.bindLong(24, entity.getEnergyLevel());
        stmt.bindLong(25, entity.getGILevel());
        stmt.bindLong(26, entity.getGLLevel());
        stmt.bindDouble(27, entity.getUnitWeight());
        stmt.bindLong(28, entity.getUnit2g());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(29, unit);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for plain Android SQLiteStatement objects;
     * the two must stay identical, or an entity would be written differently depending on which
     * statement type the base class passes in.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EatingRecord entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecordId());
        stmt.bindLong(3, entity.getTaskId());
        stmt.bindLong(4, entity.getFoodDetailId());
 
        String foodName = entity.getFoodName();
        if (foodName != null) {
            stmt.bindString(5, foodName);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String loacalPicPath = entity.getLoacalPicPath();
        if (loacalPicPath != null) {
            stmt.bindString(7, loacalPicPath);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(8, tags);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(9, description);
        }
        stmt.bindLong(10, entity.getWeight());
        stmt.bindLong(11, entity.getUserId());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getIsReport() ? 1L: 0L);
        stmt.bindDouble(14, entity.getEnergy());
        stmt.bindDouble(15, entity.getCal());
        stmt.bindDouble(16, entity.getProtein());
        stmt.bindDouble(17, entity.getFat());
        stmt.bindDouble(18, entity.getCarbohydrate());
        stmt.bindDouble(19, entity.getNatrium());
        stmt.bindDouble(20, entity.getGI());
        stmt.bindDouble(21, entity.getGL());
        stmt.bindDouble(22, entity.getProbability());
        stmt.bindLong(23, entity.getFoodType());
        stmt.bindLong(24, entity.getEnergyLevel());
        stmt.bindLong(25, entity.getGILevel());
        stmt.bindLong(26, entity.getGLLevel());
        stmt.bindDouble(27, entity.getUnitWeight());
        stmt.bindLong(28, entity.getUnit2g());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(29, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL there yields null rather than a number,
        // matching the nullable _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EatingRecord readEntity(Cursor cursor, int offset) {
        // Cursor positions start at offset and follow the Properties ordinals, so offset lets this
        // entity's columns begin partway through a wider row, as in a joined query. Only the key
        // and the six TEXT columns are checked with isNull; the others are declared NOT NULL and
        // are read straight into primitives.
        EatingRecord entity = new EatingRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // recordId
            cursor.getInt(offset + 2), // taskId
            cursor.getInt(offset + 3), // foodDetailId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // foodName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // loacalPicPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tags
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // description
            cursor.getInt(offset + 9), // weight
            cursor.getInt(offset + 10), // userId
            cursor.getLong(offset + 11), // createTime
            cursor.getShort(offset + 12) != 0, // isReport
            cursor.getFloat(offset + 13), // energy
            cursor.getFloat(offset + 14), // cal
            cursor.getFloat(offset + 15), // protein
            cursor.getFloat(offset + 16), // fat
            cursor.getFloat(offset + 17), // carbohydrate
            cursor.getFloat(offset + 18), // natrium
            cursor.getFloat(offset + 19), // GI
            cursor.getFloat(offset + 20), // GL
            cursor.getFloat(offset + 21), // probability
            cursor.getInt(offset + 22), // foodType
            cursor.getInt(offset + 23), // energyLevel
            cursor.getInt(offset + 24), // GILevel
            cursor.getInt(offset + 25), // GLLevel
            cursor.getFloat(offset + 26), // unitWeight
            cursor.getInt(offset + 27), // unit2g
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // unit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EatingRecord entity, int offset) {
        // Refills an existing object in place, using the same column positions as the constructor
        // form above, so the two readEntity methods must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecordId(cursor.getInt(offset + 1));
        entity.setTaskId(cursor.getInt(offset + 2));
        entity.setFoodDetailId(cursor.getInt(offset + 3));
        entity.setFoodName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLoacalPicPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTags(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDescription(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWeight(cursor.getInt(offset + 9));
        entity.setUserId(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setIsReport(cursor.getShort(offset + 12) != 0);
        entity.setEnergy(cursor.getFloat(offset + 13));
        entity.setCal(cursor.getFloat(offset + 14));
        entity.setProtein(cursor.getFloat(offset + 15));
        entity.setFat(cursor.getFloat(offset + 16));
        entity.setCarbohydrate(cursor.getFloat(offset + 17));
        entity.setNatrium(cursor.getFloat(offset + 18));
        entity.setGI(cursor.getFloat(offset + 19));
        entity.setGL(cursor.getFloat(offset + 20));
        entity.setProbability(cursor.getFloat(offset + 21));
        entity.setFoodType(cursor.getInt(offset + 22));
        entity.setEnergyLevel(cursor.getInt(offset + 23));
        entity.setGILevel(cursor.getInt(offset + 24));
        entity.setGLLevel(cursor.getInt(offset + 25));
        entity.setUnitWeight(cursor.getFloat(offset + 26));
        entity.setUnit2g(cursor.getInt(offset + 27));
        entity.setUnit(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(EatingRecord entity, long rowId) {
        // rowId is the value SQLite assigned, which for an INTEGER PRIMARY KEY table is the _id
        // column itself; writing it into the entity lets a later update or delete of the same
        // object find its row. Example: inserting a record with a null _id into an empty table
        // gives rowId 1, and the entity's _id becomes 1.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(EatingRecord entity) {
        // A null entity gives a null key here instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EatingRecord entity) {
        // Unlike getKey, this calls the entity without a null check, so callers must pass a
        // non-null entity; a record whose _id is still null reports no key.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
