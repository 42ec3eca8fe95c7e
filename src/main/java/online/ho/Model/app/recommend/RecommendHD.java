/*
 * Handler for the recommendation message class. It rejects a null body, or one whose msgClass is
 * not MSG_CLASS_APP_RECOMMEND, then forwards the body by its msgId to the matching static
 * RecommendMsgHandle method. The handler keeps no state of its own. ProcMsg returns false on every
 * path, even after forwarding, and both queues ignore that value.
 */
package online.ho.Model.app.recommend;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.msg.HoMsgClass;
import online.ho.Model.app.msg.HoMsgHandle;
import online.ho.Utils.LogUtils;


public class RecommendHD implements HoMsgHandle {

    public RecommendHD() {

    }

    public boolean ProcMsg(HoMsgBody msg) {

        if(msg == null){
            LogUtils.e(TAG, "ProcMsg: input msg is null !");
            return false;
        }

        // The check reads the body's own msgClass field, so a sender must set it on the body as
        // well; AllocMsg fills only the Message's arg1.
        if(msg.msgClass != HoMsgClass.MSG_CLASS_APP_RECOMMEND){
            LogUtils.e(TAG, "ProcMsg: msg.msgClass is not HoMsgClass.MSG_CLASS_APP_RECOMMEND !");
            return false;
        }

        // Dispatch uses the body's msgId, not Message.what. Unknown ids are accepted and do nothing.
        switch(msg.msgId){
            case RecommendMsgId.RECOMMEND_DIET_RECOMMEND_REQ:
                RecommendMsgHandle.requestRecommend(msg);
                break;

            case RecommendMsgId.SEARCH_RECOMMEND_REQ:
                RecommendMsgHandle.searchRecommendFood(msg);
                break;

            case RecommendMsgId.REQUEST_SELECT_FOOD:
                RecommendMsgHandle.requestSelectFood(msg);
                break;

            // Both report ids lead to the same reportRecipeInfo call.
            case RecommendMsgId.REPORT_RECIPE_REQ:
            case RecommendMsgId.REPORT_SELECT_FOOD:
                RecommendMsgHandle.reportRecipeInfo(msg);
                break;

            case RecommendMsgId.GET_DIET_MENU_FOOD_LIST:
                RecommendMsgHandle.getRecipeList(msg);
                break;
            case RecommendMsgId.ADD_FOOD_TO_DIET_MENU:
                RecommendMsgHandle.addToDietMenu(msg);
                break;

            case RecommendMsgId.GET_RECIPE_DETAIL:
                RecommendMsgHandle.getRecipeDetail(msg);
                break;

            case RecommendMsgId.SAVE_RECIPE_LIST:
                RecommendMsgHandle.saveRecipeList(msg);
                break;
            case RecommendMsgId.DELETE_FOOD_IN_RECIPE_LIST:
                RecommendMsgHandle.deleteFoodInRecipeList(msg);
                break;

            default:
                break;
        }

        return false;
    }

    private static final String TAG = RecommendHD.class.getSimpleName();

}
