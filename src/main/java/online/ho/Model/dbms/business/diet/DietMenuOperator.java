/*
 * Stores per-user diet menus through the greenDAO DietMenuDao, which the constructor takes from
 * the application session. Reads list a user's menus sorted by creation time, or fetch one menu by
 * user and date or by id; both single lookups return null when nothing matches. Writes either
 * insert directly or upsert, and for an upsert a menu is identified by its user and date.
 */
package online.ho.Model.dbms.business.diet;

import com.sn.library.util.CollectionUtill;

import java.util.List;

import online.ho.Model.app.dao.DietMenuDao;
import online.ho.Model.app.dietary.DietMenu;
import online.ho.View.start.MyApplication;

import org.greenrobot.greendao.query.QueryBuilder;

public class DietMenuOperator implements IDietMenuOperator {

    private DietMenuDao dietMenuDao;

    public DietMenuOperator() {
        dietMenuDao = MyApplication.getInstance().getDaoSession().getDietMenuDao();
    }

    @Override
    public List<DietMenu> getAllRecord(int userId, int orderType) {
        //获取该饮食管理的饮食历史记录,1为倒序,2为顺序
        QueryBuilder<DietMenu> queryBuilder = dietMenuDao.queryBuilder();
        queryBuilder.where(DietMenuDao.Properties.UserId.eq(userId));
        // The values 1 and 2 match IRecordOperator's ORDER_DESC and ORDER_ASC. Any other value
        // adds no ordering, so the rows come back without an explicit order.
        if (orderType == 1) {
            queryBuilder.orderDesc(DietMenuDao.Properties.CreateTime);
        } else if (orderType == 2) {
            queryBuilder.orderAsc(DietMenuDao.Properties.CreateTime);
        }
        return queryBuilder.list();
    }

    @Override
    public DietMenu getDietByDate(int userId, String date) {
        QueryBuilder<DietMenu> queryBuilder = dietMenuDao.queryBuilder();
        queryBuilder.where(DietMenuDao.Properties.UserId.eq(userId), DietMenuDao.Properties.Date.eq(date));
        List<DietMenu> result = queryBuilder.list();

        // When several menus share a user and date, only the first match is returned.
        return CollectionUtill.isEmptyList(result) ? null : result.get(0);
    }

    @Override
    public DietMenu getDietById(int dietMenuId) {
        QueryBuilder<DietMenu> queryBuilder = dietMenuDao.queryBuilder();
        queryBuilder.where(DietMenuDao.Properties.DietId.eq(dietMenuId));
        List<DietMenu> result = queryBuilder.list();

        return CollectionUtill.isEmptyList(result) ? null : result.get(0);
    }

    @Override
    public void add(DietMenu dietMenu) {
        if (dietMenu != null) {
            dietMenuDao.insert(dietMenu);
        }
    }

    @Override
    public void update(DietMenu dietMenu) {
        if (dietMenu != null) {
            // Existence is judged by user and date; a null dietMenu is ignored.
            List<DietMenu> temp = dietMenuDao.queryBuilder().where(DietMenuDao.Properties.UserId.eq(dietMenu.getUserId()), DietMenuDao.Properties.Date.eq(dietMenu.getDate())).list();
            // When a stored menu exists for that user and date, greenDAO's update writes by
            // dietMenu's own key, so the caller's object must carry that row's key.
            if (temp == null || temp.size() == 0) {
                dietMenuDao.insert(dietMenu);
            } else {
                dietMenuDao.update(dietMenu);
            }
        }
    }
}
