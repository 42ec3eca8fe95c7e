/*
 * Converts UserInfo objects to and from rows of the USER_INFO table through greenDAO's
 * AbstractDao, using the same pattern as the sport record DAO. Statements are filled by 1-based
 * bind index, cursors are read from a 0-based offset, and the nullable _id becomes the SQLite row
 * id on insert. The static createTable and dropTable calls manage the table without a DAO
 * instance.
 */
package online.ho.Model.app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import online.ho.Model.app.user.login.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps UserInfo to the USER_INFO table, keyed by the nullable _id.
 * Column order is one contract across Properties, createTable, both bindValues overloads and
 * both readEntity methods.
 */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    /**
     * The name is repeated literally inside createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals double as cursor offsets in readEntity, and bind indexes are ordinal
         * plus one: Age is ordinal 6, is read at offset + 6 and is bound at 7.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "userId");
        public final static Property PhoneNumber = new Property(2, String.class, "phoneNumber", false, "phoneNumber");
        public final static Property Password = new Property(3, String.class, "password", false, "password");
        public final static Property NickName = new Property(4, String.class, "nickName", false, "nickName");
        public final static Property UserName = new Property(5, String.class, "userName", false, "userName");
        public final static Property Age = new Property(6, int.class, "age", false, "age");
        public final static Property Gender = new Property(7, int.class, "gender", false, "gender");
        /**
         * Height and weight are kept as String, so their columns are TEXT and a missing value
         * stays null rather than 0.
         */
        public final static Property Height = new Property(8, String.class, "height", false, "height");
        public final static Property Weight = new Property(9, String.class, "weight", false, "weight");
        public final static Property UserDataVersion = new Property(10, int.class, "userDataVersion", false, "userDataVersion");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so a repeated call with true does nothing while a
        // repeated call with false fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields map to NOT NULL INTEGER columns and String fields to nullable TEXT. The
        // inline numbers are the cursor offsets that readEntity uses.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: _id
                "\"userId\" INTEGER NOT NULL ," + // 1: userId
                "\"phoneNumber\" TEXT," + // 2: phoneNumber
                "\"password\" TEXT," + // 3: password
                "\"nickName\" TEXT," + // 4: nickName
                "\"userName\" TEXT," + // 5: userName
                "\"age\" INTEGER NOT NULL ," + // 6: age
                "\"gender\" INTEGER NOT NULL ," + // 7: gender
                "\"height\" TEXT," + // 8: height
                "\"weight\" TEXT," + // 9: weight
                "\"userDataVersion\" INTEGER NOT NULL );"); // 10: userDataVersion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table and all its rows; with ifExists false, an absent table makes the
        // statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing first matters because nullable strings are bound only when present. A cleared
        // slot is NULL, whereas a reused statement would otherwise keep the last entity's value,
        // such as an earlier user's phoneNumber.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Left unbound when null, so the INTEGER PRIMARY KEY column receives NULL and SQLite
        // allocates the row id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }
        // age and gender are ints and always bound, so they store 0 when never set.
        stmt.bindLong(7, entity.getAge());
        stmt.bindLong(8, entity.getGender());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(9, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(10, weight);
        }
        stmt.bindLong(11, entity.getUserDataVersion());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // Mirror of the DatabaseStatement overload for SQLiteStatement; both must list the same
        // indexes in the same order.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(3, phoneNumber);
        }
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(4, password);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(5, nickName);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(6, userName);
        }
        stmt.bindLong(7, entity.getAge());
        stmt.bindLong(8, entity.getGender());
 
        String height = entity.getHeight();
        if (height != null) {
            stmt.bindString(9, height);
        }
 
        String weight = entity.getWeight();
        if (weight != null) {
            stmt.bindString(10, weight);
        }
        stmt.bindLong(11, entity.getUserDataVersion());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key cell, so a row without a key is not mistaken for id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // Values are taken by position, so the constructor's argument order must follow the
        // table's column order exactly.
        UserInfo entity = new UserInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneNumber
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // password
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userName
            cursor.getInt(offset + 6), // age
            cursor.getInt(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // height
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // weight
            cursor.getInt(offset + 10) // userDataVersion
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        // Overwrites every field of the given entity from the cursor row at the offset, including
        // _id.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPassword(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.getInt(offset + 6));
        entity.setGender(cursor.getInt(offset + 7));
        entity.setHeight(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWeight(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserDataVersion(cursor.getInt(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Stores the assigned row id on the entity and returns it as the key greenDAO keeps for
        // that entity.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserInfo entity) {
        // Tolerates null entities, returning null.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UserInfo entity) {
        // Dereferences the entity directly, so callers must pass a non-null one. false means it
        // was never inserted or its key was cleared.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity by key.
        return true;
    }
    
}
