/*
 * Persists RecipeRecord rows in a twenty-column table: the _id row key, five nullable text fields,
 * and fourteen required numbers split between int and float fields. bindValues fills statement
 * slots 1 to 20, binding ints with bindLong and floats with bindDouble. readEntity reads cursor
 * columns offset to offset+19 back, using getInt and getFloat for the numbers. After an insert
 * without a key, updateKeyAfterInsert stores the row id SQLite assigned.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.recommend.RecipeRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps RecipeRecord to the RECIPE_RECORD table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class RecipeRecordDao extends AbstractDao<RecipeRecord, Long> {

    public static final String TABLENAME = "RECIPE_RECORD";

    /**
     * Properties of entity RecipeRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n maps to bind slot n + 1 and to cursor column offset + n, so Unit at ordinal 19
         * is slot 20 and, with offset 0, column 19.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property RecipedId = new Property(1, int.class, "recipedId", false, "recipedId");
        public final static Property Type = new Property(2, int.class, "type", false, "type");
        public final static Property Category = new Property(3, String.class, "category", false, "category");
        public final static Property Name = new Property(4, String.class, "name", false, "name");
        public final static Property IconUrl = new Property(5, String.class, "iconUrl", false, "iconUrl");
        public final static Property Desc = new Property(6, String.class, "desc", false, "desc");
        /**
         * Float properties map to REAL columns and int properties to INTEGER columns.
         */
        public final static Property Weight = new Property(7, float.class, "weight", false, "weight");
        public final static Property UnitWeight = new Property(8, int.class, "unitWeight", false, "unitWeight");
        public final static Property Unit2g = new Property(9, int.class, "unit2g", false, "unit2g");
        public final static Property Energy = new Property(10, float.class, "energy", false, "energy");
        public final static Property EnergyLevel = new Property(11, int.class, "energyLevel", false, "energyLevel");
        public final static Property Cal = new Property(12, float.class, "cal", false, "cal");
        public final static Property Fat = new Property(13, float.class, "fat", false, "fat");
        public final static Property Carbohydrate = new Property(14, float.class, "carbohydrate", false, "carbohydrate");
        public final static Property Protein = new Property(15, float.class, "protein", false, "protein");
        public final static Property GI = new Property(16, float.class, "GI", false, "GI");
        public final static Property GL = new Property(17, float.class, "GL", false, "GL");
        public final static Property RecipeType = new Property(18, int.class, "recipeType", false, "recipeType");
        public final static Property Unit = new Property(19, String.class, "unit", false, "unit");
    }


    public RecipeRecordDao(DaoConfig config) {
        super(config);
    }

    public RecipeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // constraint is empty or "IF NOT EXISTS ", so with ifNotExists true the statement becomes
        // CREATE TABLE IF NOT EXISTS "RECIPE_RECORD".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPE_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"recipedId\" INTEGER NOT NULL ," + // 1: recipedId
                "\"type\" INTEGER NOT NULL ," + // 2: type
                "\"category\" TEXT," + // 3: category
                "\"name\" TEXT," + // 4: name
                "\"iconUrl\" TEXT," + // 5: iconUrl
                "\"desc\" TEXT," + // 6: desc
                "\"weight\" REAL NOT NULL ," + // 7: weight
                "\"unitWeight\" INTEGER NOT NULL ," + // 8: unitWeight
                "\"unit2g\" INTEGER NOT NULL ," + // 9: unit2g
                "\"energy\" REAL NOT NULL ," + // 10: energy
                "\"energyLevel\" INTEGER NOT NULL ," + // 11: energyLevel
                "\"cal\" REAL NOT NULL ," + // 12: cal
                "\"fat\" REAL NOT NULL ," + // 13: fat
                "\"carbohydrate\" REAL NOT NULL ," + // 14: carbohydrate
                "\"protein\" REAL NOT NULL ," + // 15: protein
                "\"GI\" REAL NOT NULL ," + // 16: GI
                "\"GL\" REAL NOT NULL ," + // 17: GL
                "\"recipeType\" INTEGER NOT NULL ," + // 18: recipeType
                "\"unit\" TEXT);"); // 19: unit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecipeRecord entity) {
        // Clearing first means a skipped null string leaves NULL in its slot, rather than a value
        // from an earlier bind on a reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Ints are widened to long for binding; recipedId 42 binds as 42L into its INTEGER column.
        stmt.bindLong(2, entity.getRecipedId());
        stmt.bindLong(3, entity.getType());
 
        // Text fields are bound only when non-null; an unbound slot stores NULL.
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
        // Floats are widened to double for the REAL column: 0.1f binds as 0.10000000149011612, and
        // getFloat in readEntity narrows it back to exactly 0.1f.
        stmt.bindDouble(8, entity.getWeight());
        stmt.bindLong(9, entity.getUnitWeight());
        stmt.bindLong(10, entity.getUnit2g());
        stmt.bindDouble(11, entity.getEnergy());
        stmt.bindLong(12, entity.getEnergyLevel());
        stmt.bindDouble(13, entity.getCal());
        stmt.bindDouble(14, entity.getFat());
        stmt.bindDouble(15, entity.getCarbohydrate());
        stmt.bindDouble(16, entity.getProtein());
        stmt.bindDouble(17, entity.getGI());
        stmt.bindDouble(18, entity.getGL());
        stmt.bindLong(19, entity.getRecipeType());
 
        String unit = entity.getUnit();
        if (unit != null) {
            // unit is the last column, slot 20; a column appended after it needs slot 21 in both
            // overloads and offset + 20 in both readers.
            stmt.bindString(20, unit);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecipeRecord entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; the two must
        // bind identical slots.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getRecipedId());
        stmt.bindLong(3, entity.getType());
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(4, category);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(6, iconUrl);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(7, desc);
        }
        stmt.bindDouble(8, entity.getWeight());
        stmt.bindLong(9, entity.getUnitWeight());
        stmt.bindLong(10, entity.getUnit2g());
        stmt.bindDouble(11, entity.getEnergy());
        stmt.bindLong(12, entity.getEnergyLevel());
        stmt.bindDouble(13, entity.getCal());
        stmt.bindDouble(14, entity.getFat());
        stmt.bindDouble(15, entity.getCarbohydrate());
        stmt.bindDouble(16, entity.getProtein());
        stmt.bindDouble(17, entity.getGI());
        stmt.bindDouble(18, entity.getGL());
        stmt.bindLong(19, entity.getRecipeType());
 
        String unit = entity.getUnit();
        if (unit != null) {
            stmt.bindString(20, unit);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecipeRecord readEntity(Cursor cursor, int offset) {
        // With offset 2 the row spans columns 2 to 21: _id at 2, weight at 9, unit at 21. Text
        // columns are null-checked; numeric ones are read directly because their columns are NOT
        // NULL.
        RecipeRecord entity = new RecipeRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // recipedId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // category
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // desc
            cursor.getFloat(offset + 7), // weight
            cursor.getInt(offset + 8), // unitWeight
            cursor.getInt(offset + 9), // unit2g
            cursor.getFloat(offset + 10), // energy
            cursor.getInt(offset + 11), // energyLevel
            cursor.getFloat(offset + 12), // cal
            cursor.getFloat(offset + 13), // fat
            cursor.getFloat(offset + 14), // carbohydrate
            cursor.getFloat(offset + 15), // protein
            cursor.getFloat(offset + 16), // GI
            cursor.getFloat(offset + 17), // GL
            cursor.getInt(offset + 18), // recipeType
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // unit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecipeRecord entity, int offset) {
        // Refills an existing instance in the same column order as the constructor call,
        // overwriting every field.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecipedId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDesc(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWeight(cursor.getFloat(offset + 7));
        entity.setUnitWeight(cursor.getInt(offset + 8));
        entity.setUnit2g(cursor.getInt(offset + 9));
        entity.setEnergy(cursor.getFloat(offset + 10));
        entity.setEnergyLevel(cursor.getInt(offset + 11));
        entity.setCal(cursor.getFloat(offset + 12));
        entity.setFat(cursor.getFloat(offset + 13));
        entity.setCarbohydrate(cursor.getFloat(offset + 14));
        entity.setProtein(cursor.getFloat(offset + 15));
        entity.setGI(cursor.getFloat(offset + 16));
        entity.setGL(cursor.getFloat(offset + 17));
        entity.setRecipeType(cursor.getInt(offset + 18));
        entity.setUnit(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecipeRecord entity, long rowId) {
        // The row id SQLite assigned, for example 15, becomes the entity's _id and is returned as
        // the key, so a later update of this entity targets row 15.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecipeRecord entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RecipeRecord entity) {
        // Expects a non-null entity; false while _id is null, as before the first insert writes
        // the key back.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class refresh an already loaded record through the three-argument
        // readEntity.
        return true;
    }
    
}
