/*
 * Persists DietArticle rows in a five-column table: the _id row key plus four text columns, all
 * nullable. bindValues writes an entity into statement slots 1 to 5, and readEntity builds or
 * refills one from cursor columns offset to offset+4. updateKeyAfterInsert stores the row id
 * SQLite assigned, so later calls to getKey and hasKey find it.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.View.eating.encyclopedia.DietArticle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps DietArticle to the DIET_ARTICLE table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class DietArticleDao extends AbstractDao<DietArticle, Long> {

    public static final String TABLENAME = "DIET_ARTICLE";

    /**
     * Properties of entity DietArticle.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 fix the column order: the bind slot is ordinal + 1 and the cursor column
         * is offset + ordinal.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Desc = new Property(2, String.class, "desc", false, "desc");
        public final static Property IconUrl = new Property(3, String.class, "iconUrl", false, "iconUrl");
        public final static Property Url = new Property(4, String.class, "url", false, "url");
    }


    public DietArticleDao(DaoConfig config) {
        super(config);
    }

    public DietArticleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // constraint is either empty or "IF NOT EXISTS ", so with ifNotExists true the statement
        // begins CREATE TABLE IF NOT EXISTS "DIET_ARTICLE".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DIET_ARTICLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"title\" TEXT," + // 1: title
                "\"desc\" TEXT," + // 2: desc
                "\"iconUrl\" TEXT," + // 3: iconUrl
                "\"url\" TEXT);"); // 4: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIET_ARTICLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DietArticle entity) {
        // Every field below is skipped when null, and a cleared slot binds as NULL; without the
        // clear, a reused statement would carry over the previous article's strings.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // An empty title is bound as an empty string; only null leaves the slot as NULL.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DietArticle entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; the two must
        // bind the same slots in the same order.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(4, iconUrl);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DietArticle readEntity(Cursor cursor, int offset) {
        // Every column is null-checked, so NULL text columns produce an article with null fields.
        // With offset 2, title is read from column 3 and url from column 6.
        DietArticle entity = new DietArticle(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DietArticle entity, int offset) {
        // Refills an existing instance in the same order, replacing each field and setting to null
        // any field whose column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DietArticle entity, long rowId) {
        // Runs after an insert: a new row given id 12 sets the entity's _id to 12 and returns 12
        // as its key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DietArticle entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DietArticle entity) {
        // Dereferences entity, so it must be non-null; the result is false until _id has been set.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the three-argument readEntity to refresh an already loaded article.
        return true;
    }
    
}
