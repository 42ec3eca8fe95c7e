/*
 * Groups the request and response bodies exchanged for recommendation messages, each a HoMsgBody
 * subclass whose public fields are filled by its constructor. Requests carry parameters such as a
 * date, a sheet or diet-menu id, and recipe lists; responses carry results plus a status or state
 * code. The inherited msgClass and msgId stay 0 unless the sender sets them, and RecommendHD
 * rejects any body whose msgClass is not MSG_CLASS_APP_RECOMMEND.
 */
package online.ho.Model.app.recommend;

import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;

public class RecommendMsg {


    public static class RequestRecommendMsg extends HoMsgBody {
        public int type;
        public int sheetId;
        public String date;
        public RequestRecommendMsg (int type, int sheetId, String date) {
            this.type = type;
            this.sheetId = sheetId;
            this.date = date;
        }
    }

    /**
     * The constructor sets only date and reportData, so sheetId and type stay 0 until assigned
     * directly.
     */
    public static class ReportSelectFoodRequest extends HoMsgBody {
        public int sheetId;
        public int type;
        public String date;
        public List<RecipeRecord> reportData;
        public ReportSelectFoodRequest(String date, List<RecipeRecord> reportData) {
            this.date = date;
            this.reportData = reportData;
        }
    }

    public static class RequestSelectFoodMsg extends HoMsgBody {
        public int sheetId;
        public String date;

        public RequestSelectFoodMsg(int sheetId, String date) {
            this.sheetId = sheetId;
            this.date = date;
        }
    }

    public static class RecommendResponse extends HoMsgBody {
        public int type;
        public List<RecipeRecord> recommendInfo;

        public RecommendResponse(int type, List<RecipeRecord> recommendInfo) {
            this.type = type;
            this.recommendInfo = recommendInfo;
        }
    }

    public static class SelectFoodResponse extends HoMsgBody {
        public int sheetId;
        public List<RecipeRecord> selectList;

        /**
         * The recommendInfo argument is stored in selectList.
         */
        public SelectFoodResponse(int sheetId, List<RecipeRecord> recommendInfo) {
            this.sheetId = sheetId;
            this.selectList = recommendInfo;
        }
    }

    public static class ReportSelectFoodResponse extends HoMsgBody {
        public int dietmenuId ;
        public int state;
        public int type;

        /**
         * type is not a constructor argument and stays 0 unless set afterwards.
         */
        public ReportSelectFoodResponse(int dietmenuId, int state) {
            this.dietmenuId = dietmenuId;
            this.state = state;
        }
    }

    public static class SearchRecommendMsg extends HoMsgBody {
        public String foodName;
        public int userId;

        /**
         * Also sets the inherited tag field, which the other bodies here leave null.
         */
        public SearchRecommendMsg(String foodName, int userId, String tag) {
            this.foodName = foodName;
            this.userId = userId;
            this.tag = tag;
        }
    }

    public static class DeleteFoodResponse extends HoMsgBody {
        public int dietmenuId;
        public int state;

        public DeleteFoodResponse(int dietmenuId, int state) {
            this.dietmenuId = dietmenuId;
            this.state = state;
        }
    }

    public static class AddFoodRequest extends HoMsgBody {
        public int dietmenuId;
        public String date;
        public List<RecipeRecord> addList;

        public AddFoodRequest(int dietmenuId, String date, List<RecipeRecord> addList) {
            this.dietmenuId = dietmenuId;
            this.date = date;
            this.addList = addList;
        }
    }

    public static class AddFoodResponse extends HoMsgBody {
        public int dietmenuId;
        public int state;

        public AddFoodResponse(int dietmenuId, int state) {
            this.dietmenuId = dietmenuId;
            this.state = state;
        }
    }

    /**
     * status is not set by the constructor and starts at 0.
     */
    public static class FoodListResponse extends HoMsgBody {
        public int status;
        public int dietMenuId;
        public String date;
        public List<RecipeRecord> foodList;

        public FoodListResponse(int dietMenuId, String date, List<RecipeRecord> foodList) {
            this.dietMenuId = dietMenuId;
            this.date = date;
            this.foodList = foodList;
        }
    }

    public static class GetRecipeListRequest extends HoMsgBody {

        public int userId;
        public String date;
        public int dietMenuId;

        public GetRecipeListRequest(int dietMenuId, int userId, String date) {
            this.dietMenuId = dietMenuId;
            this.userId = userId;
            this.date = date;
        }


    }

    public static class GetRecipeListResponse extends HoMsgBody {
        public int status;
        public List<RecipeRecord> foodList;
        public int menuStatus;

        /**
         * Only foodList and menuStatus come from the arguments; status starts at 0.
         */
        public GetRecipeListResponse(List<RecipeRecord> foodList, int menuStatus) {
            this.foodList = foodList;
            this.menuStatus = menuStatus;
        }
    }

    public static class RecipeDetailRequest extends HoMsgBody {
        public int recipeId;
        public RecipeDetailRequest(int recipeId) {
            this.recipeId = recipeId;
        }
    }

    public static class RecipeDetailResponse extends HoMsgBody {
        public int status;
        public RecipeRecord recipe;

        /**
         * Takes the recipe before the status, so argument order matters when building one.
         */
        public RecipeDetailResponse(RecipeRecord recipe, int status) {
            this.recipe = recipe;
            this.status = status;
        }


    }

    public static class SaveRecipeListRequest extends HoMsgBody {
        public String date;
        public List<RecipeRecord> recipeList;

        public SaveRecipeListRequest(String date, List<RecipeRecord> recipeList) {
            this.date = date;
            this.recipeList = recipeList;
        }

    }

    /**
     * Has no constructor arguments: status, like msgClass and msgId, must be assigned after
     * creation and otherwise reads 0.
     */
    public static class SaveRecipeListResponse extends HoMsgBody {
        public int status;
    }

    /**
     * Same shape as SaveRecipeListResponse, so status defaults to 0 until set.
     */
    public static class DeleteRecipeFoodResponse extends HoMsgBody {
        public int status;
    }

}
