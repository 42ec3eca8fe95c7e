package online.ho.Base;

import android.app.Application;

import com.sn.library.app.AppManager;

import online.ho.Model.app.dao.DaoMaster;
import online.ho.Model.app.dao.DaoSession;

/**
 * Base of the app's Application: holds the one greenDAO session over the local database, from
 * which every *Operator takes its DAO.
 */
public class BaseApplication extends Application {
    /**
     * greenDAO's own file, apart from HoDbManager's HoClient.db.
     */
    public static final String DAO_DATABASE_NAME = "HoDao.db";

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // AppManager keeps the activity stack from the lifecycle callbacks.
        registerActivityLifecycleCallbacks(AppManager.getInstance());
    }

    /**
     * Opens the database on the first call; later calls return the same session.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DAO_DATABASE_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
