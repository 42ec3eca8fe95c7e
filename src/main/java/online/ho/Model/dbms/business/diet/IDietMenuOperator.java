/*
 * Contract for diet menu storage: a history listing with an order flag, lookup by date or by id, a
 * plain insert, and an upsert.
 */
package online.ho.Model.dbms.business.diet;

import java.util.List;

import online.ho.Model.app.dietary.DietMenu;

public interface IDietMenuOperator {
    List<DietMenu> getAllRecord(int userId, int orderType);
    DietMenu getDietByDate(int userId, String date);
    DietMenu getDietById(int dietMenuId);
    void add(DietMenu dietMenu);
    void update(DietMenu dietMenu);
}
