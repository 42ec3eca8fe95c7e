package online.ho.Model.app.account.mydata;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import online.ho.Model.dbms.HoDbTbls.UserLabel;

/**
 * Reads the account's local data from the app's SQLite tables.
 */
public class AccountData {

    /**
     * All user labels synchronised from the server (tbl_user_label), in the order they were
     * stored.
     */
    public static Cursor getUserLabel(SQLiteDatabase db) {
        return db.query(UserLabel.TABLE_NAME, null, null, null, null, null, UserLabel._ID);
    }
}
