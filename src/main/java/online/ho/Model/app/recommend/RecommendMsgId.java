/*
 * Message ids within the recommendation class, matched against HoMsgBody.msgId in RecommendHD. The
 * values 1 to 10 are all distinct, though ids 2 and 5 are handled the same way.
 */
package online.ho.Model.app.recommend;


public class RecommendMsgId {
    public static final int RECOMMEND_DIET_RECOMMEND_REQ = 1;
    public static final int REPORT_RECIPE_REQ = 2;
    public static final int SEARCH_RECOMMEND_REQ = 3;

    public static final int REQUEST_SELECT_FOOD = 4;
    public static final int REPORT_SELECT_FOOD = 5;
    public static final int GET_DIET_MENU_FOOD_LIST = 6;
    public static final int ADD_FOOD_TO_DIET_MENU = 7;

    public static final int GET_RECIPE_DETAIL = 8;
    public static final int SAVE_RECIPE_LIST =9;
    public static final int DELETE_FOOD_IN_RECIPE_LIST = 10;

}
