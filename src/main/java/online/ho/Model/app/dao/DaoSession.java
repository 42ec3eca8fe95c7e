/*
 * Builds one greenDAO session over a single database that owns a DAO for each of ten entity types.
 * The constructor copies each type's shared DaoConfig from the supplied map, gives the copy its
 * own identity scope of the requested kind, builds the DAO on it and registers that DAO under its
 * entity class. Callers then fetch a DAO through the getters, or use the base class's
 * entity-generic methods, which find the DAO by the registered class. clear() empties every
 * identity scope the session holds, so later loads read rows afresh instead of returning cached
 * objects.
 */
package online.ho.Model.app.dao;

import java.util.Map;

import online.ho.Model.app.dietary.DietMenu;
import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.SportRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.user.device.DeviceInfo;
import online.ho.Model.app.user.login.UserBaseInfo;
import online.ho.Model.app.user.login.UserInfo;
import online.ho.View.eating.encyclopedia.DietArticle;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's config; each holds the identity scope that clear() empties,
     * so these fields keep the scopes reachable after construction.
     */
    private final DaoConfig dietMenuDaoConfig;
    private final DaoConfig recipeRecordDaoConfig;
    private final DaoConfig bloodRecordDaoConfig;
    private final DaoConfig sportRecordDaoConfig;
    private final DaoConfig stepRecordDaoConfig;
    private final DaoConfig eatingRecordDaoConfig;
    private final DaoConfig deviceInfoDaoConfig;
    private final DaoConfig userBaseInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig dietArticleDaoConfig;

    private final DietMenuDao dietMenuDao;
    private final RecipeRecordDao recipeRecordDao;
    private final BloodRecordDao bloodRecordDao;
    private final SportRecordDao sportRecordDao;
    private final StepRecordDao stepRecordDao;
    private final EatingRecordDao eatingRecordDao;
    private final DeviceInfoDao deviceInfoDao;
    private final UserBaseInfoDao userBaseInfoDao;
    private final UserInfoDao userInfoDao;
    private final DietArticleDao dietArticleDao;

    /**
     * daoConfigMap must hold an entry for every one of the ten DAO classes: a missing key makes
     * get return null, and the following clone call then throws NullPointerException before any
     * DAO exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session and
        // leaves the map's config as it was, so another session built from the same map gets its
        // own cache of loaded entities.
        dietMenuDaoConfig = daoConfigMap.get(DietMenuDao.class).clone();
        dietMenuDaoConfig.initIdentityScope(type);

        recipeRecordDaoConfig = daoConfigMap.get(RecipeRecordDao.class).clone();
        recipeRecordDaoConfig.initIdentityScope(type);

        bloodRecordDaoConfig = daoConfigMap.get(BloodRecordDao.class).clone();
        bloodRecordDaoConfig.initIdentityScope(type);

        sportRecordDaoConfig = daoConfigMap.get(SportRecordDao.class).clone();
        sportRecordDaoConfig.initIdentityScope(type);

        stepRecordDaoConfig = daoConfigMap.get(StepRecordDao.class).clone();
        stepRecordDaoConfig.initIdentityScope(type);

        eatingRecordDaoConfig = daoConfigMap.get(EatingRecordDao.class).clone();
        eatingRecordDaoConfig.initIdentityScope(type);

        deviceInfoDaoConfig = daoConfigMap.get(DeviceInfoDao.class).clone();
        deviceInfoDaoConfig.initIdentityScope(type);

        userBaseInfoDaoConfig = daoConfigMap.get(UserBaseInfoDao.class).clone();
        userBaseInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        dietArticleDaoConfig = daoConfigMap.get(DietArticleDao.class).clone();
        dietArticleDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO is
        // handed its config here; passing this also ties each DAO to the session that registers
        // it.
        dietMenuDao = new DietMenuDao(dietMenuDaoConfig, this);
        recipeRecordDao = new RecipeRecordDao(recipeRecordDaoConfig, this);
        bloodRecordDao = new BloodRecordDao(bloodRecordDaoConfig, this);
        sportRecordDao = new SportRecordDao(sportRecordDaoConfig, this);
        stepRecordDao = new StepRecordDao(stepRecordDaoConfig, this);
        eatingRecordDao = new EatingRecordDao(eatingRecordDaoConfig, this);
        deviceInfoDao = new DeviceInfoDao(deviceInfoDaoConfig, this);
        userBaseInfoDao = new UserBaseInfoDao(userBaseInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        dietArticleDao = new DietArticleDao(dietArticleDaoConfig, this);

        // Registration keys each DAO by its entity class, which lets the session's generic insert,
        // load and delete calls route an entity to the right DAO; an entity class left out here
        // could not be found that way.
        registerDao(DietMenu.class, dietMenuDao);
        registerDao(RecipeRecord.class, recipeRecordDao);
        registerDao(BloodRecord.class, bloodRecordDao);
        registerDao(SportRecord.class, sportRecordDao);
        registerDao(StepRecord.class, stepRecordDao);
        registerDao(EatingRecord.class, eatingRecordDao);
        registerDao(DeviceInfo.class, deviceInfoDao);
        registerDao(UserBaseInfo.class, userBaseInfoDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(DietArticle.class, dietArticleDao);
    }
    
    /**
     * Empties the cached entities in each config's identity scope; rows already in the database
     * are untouched, and a later load of the same key builds a new object instead of returning the
     * cached one.
     */
    public void clear() {
        dietMenuDaoConfig.clearIdentityScope();
        recipeRecordDaoConfig.clearIdentityScope();
        bloodRecordDaoConfig.clearIdentityScope();
        sportRecordDaoConfig.clearIdentityScope();
        stepRecordDaoConfig.clearIdentityScope();
        eatingRecordDaoConfig.clearIdentityScope();
        deviceInfoDaoConfig.clearIdentityScope();
        userBaseInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        dietArticleDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the DAO built in the constructor; because the fields are final, every getter hands
     * out the same instance for the life of the session.
     */
    public DietMenuDao getDietMenuDao() {
        return dietMenuDao;
    }

    public RecipeRecordDao getRecipeRecordDao() {
        return recipeRecordDao;
    }

    public BloodRecordDao getBloodRecordDao() {
        return bloodRecordDao;
    }

    public SportRecordDao getSportRecordDao() {
        return sportRecordDao;
    }

    public StepRecordDao getStepRecordDao() {
        return stepRecordDao;
    }

    public EatingRecordDao getEatingRecordDao() {
        return eatingRecordDao;
    }

    public DeviceInfoDao getDeviceInfoDao() {
        return deviceInfoDao;
    }

    public UserBaseInfoDao getUserBaseInfoDao() {
        return userBaseInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public DietArticleDao getDietArticleDao() {
        return dietArticleDao;
    }

}
