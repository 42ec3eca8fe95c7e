/*
 * Holds the database's table and column names as string constants, one nested class per table.
 * HoDbManager concatenates them into its CREATE and DROP statements, and query code can use them
 * to name columns. Each nested class implements BaseColumns and so inherits the _ID constant that
 * every table uses as its INTEGER PRIMARY KEY. Because the schema is built from these strings, a
 * renamed constant only reaches an installed database after DATABASE_VERSION changes and the
 * tables are rebuilt. Until then, queries using the new name fail with a no such column error.
 */
package online.ho.Model.dbms;

import android.provider.BaseColumns;

public final class HoDbTbls
{
    /**
     * The private constructor keeps the holder from being instantiated, so only the nested classes
     * and their static fields are used.
     */
    private HoDbTbls() {}

    /**
     * Classification columns for a food: class, sub-category and detail names, each paired with a
     * code column, plus food name, food code and description. All are TEXT except detail_id.
     */
    public static class FoodDetailCode implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_food_detail_code";
        public static final String COLUMN_NAME_DETAILID = "detail_id";
        public static final String COLUMN_NAME_CLASS_NAME = "class_name";
        public static final String COLUMN_NAME_CLASS_CODE = "class_code";
        public static final String COLUMN_NAME_SUB_CATEGORY = "sub_category";
        public static final String COLUMN_NAME_SUB_CATEGORY_CODE = "sub_category_code";
        public static final String COLUMN_NAME_DETAIL_NAME = "detail_name";
        public static final String COLUMN_NAME_DETAIL_CODE = "detail_code";
        public static final String COLUMN_NAME_FOOD_NAME = "food_name";
        public static final String COLUMN_NAME_FOOD_CODE = "food_code";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
    }

    /**
     * Per-food nutrient amounts. The nutrient column strings are identical to those in
     * FoodElementUnit and FoodEatCounting, so a value can be matched with its unit and with eaten
     * records by the same name.
     */
    public static class FoodElement implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_food_element";
        public static final String COLUMN_NAME_DETAILID = "detailId";
        public static final String COLUMN_NAME_ENERGY = "energy";
        public static final String COLUMN_NAME_VE = "VE";
        public static final String COLUMN_NAME_VC = "VC";
        public static final String COLUMN_NAME_CHOLESTEROL = "cholesterol";
        public static final String COLUMN_NAME_PROTEIN = "protein";
        public static final String COLUMN_NAME_POTASSIUM = "potassium";
        public static final String COLUMN_NAME_FAT = "fat";
        public static final String COLUMN_NAME_NATRIUM = "natrium";
        public static final String COLUMN_NAME_CARBOHYDRATE = "carbohydrate";
        public static final String COLUMN_NAME_CALCIUM = "calcium";
        public static final String COLUMN_NAME_CELLULOSE = "cellulose";
        public static final String COLUMN_NAME_MAGNESIUM = "magnesium";
        public static final String COLUMN_NAME_CAROTENE = "carotene";
        public static final String COLUMN_NAME_IRON = "iron";
        public static final String COLUMN_NAME_VA = "VA";
        public static final String COLUMN_NAME_MANGANESE = "manganese";
        public static final String COLUMN_NAME_RETINOL = "retinol";
        public static final String COLUMN_NAME_ZINC = "zinc";
        public static final String COLUMN_NAME_VB1 = "VB1";
        public static final String COLUMN_NAME_COPPER = "copper";
        public static final String COLUMN_NAME_VB2 = "VB2";
        public static final String COLUMN_NAME_PHOSPHORUS = "phosphorus";
        public static final String COLUMN_NAME_SELENIUM = "selenium";
        public static final String COLUMN_NAME_GI = "GI";
        public static final String COLUMN_NAME_GL = "GL";
    }

    /**
     * Unit labels for the nutrients, one column per nutrient under the same string names as
     * FoodElement. HoDbManager seeds a single row, for example Kcal for energy, g for protein and
     * µg for selenium.
     */
    public static class FoodElementUnit implements BaseColumns
    {
        //食物元素默认单位
        public static final String TABLE_NAME = "tbl_food_element_unit";
        public static final String COLUMN_NAME_ENERGY = "energy";
        public static final String COLUMN_NAME_VE = "VE";
        public static final String COLUMN_NAME_VC = "VC";
        public static final String COLUMN_NAME_CHOLESTEROL = "cholesterol";
        public static final String COLUMN_NAME_PROTEIN = "protein";
        public static final String COLUMN_NAME_POTASSIUM = "potassium";
        public static final String COLUMN_NAME_FAT = "fat";
        public static final String COLUMN_NAME_NATRIUM = "natrium";
        public static final String COLUMN_NAME_CARBOHYDRATE = "carbohydrate";
        public static final String COLUMN_NAME_CALCIUM = "calcium";
        public static final String COLUMN_NAME_CELLULOSE = "cellulose";
        public static final String COLUMN_NAME_MAGNESIUM = "magnesium";
        public static final String COLUMN_NAME_CAROTENE = "carotene";
        public static final String COLUMN_NAME_IRON = "iron";
        public static final String COLUMN_NAME_VA = "VA";
        public static final String COLUMN_NAME_MANGANESE = "manganese";
        public static final String COLUMN_NAME_RETINOL = "retinol";
        public static final String COLUMN_NAME_ZINC = "zinc";
        public static final String COLUMN_NAME_VB1 = "VB1";
        public static final String COLUMN_NAME_COPPER = "copper";
        public static final String COLUMN_NAME_VB2 = "VB2";
        public static final String COLUMN_NAME_PHOSPHORUS = "phosphorus";
        public static final String COLUMN_NAME_SELENIUM = "selenium";
        public static final String COLUMN_NAME_GI = "GI";
        public static final String COLUMN_NAME_GL = "GL";
    }

    /**
     * Holds one version column, whose seeded row starts at 0.
     */
    public static class FoodTablesVersion implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_food_tables_version";
        public static final String COLUMN_NAME_VERSION = "version";
    }

    /**
     * Connection history per Bluetooth peer. category and connect_time are INTEGER columns, and
     * connect_name and peer_mac are TEXT.
     */
    public static class BlueToothConnectHistory implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_bluetooth_connect_history";
        public static final String COLUMN_NAME_CATEGORY = "category";
        public static final String COLUMN_NAME_CONNECT_NAME = "connect_name";
        public static final String COLUMN_NAME_PEER_MAC = "peer_mac";
        public static final String COLUMN_NAME_CONNECT_TIME = "connect_time";
    }

    /**
     * Its nutrient constants repeat FoodElement's strings, so the same column names exist in both
     * tables.
     */
    public static class FoodEatCounting implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_food_eat_counting";
        public static final String COLUMN_NAME_USER_ID = "user_id";
        public static final String COLUMN_NAME_DETAILID = "detail_id";
        public static final String COLUMN_NAME_FOOD_WEIGHT = "food_weight";
        public static final String COLUMN_NAME_EAT_TIME = "eat_time";
        public static final String CREATE_TIME = "create_time";
        public static final String COLUMN_NAME_ENERGY = "energy";
        public static final String COLUMN_NAME_VE = "VE";
        public static final String COLUMN_NAME_VC = "VC";
        public static final String COLUMN_NAME_CHOLESTEROL = "cholesterol";
        public static final String COLUMN_NAME_PROTEIN = "protein";
        public static final String COLUMN_NAME_POTASSIUM = "potassium";
        public static final String COLUMN_NAME_FAT = "fat";
        public static final String COLUMN_NAME_NATRIUM = "natrium";
        public static final String COLUMN_NAME_CARBOHYDRATE = "carbohydrate";
        public static final String COLUMN_NAME_CALCIUM = "calcium";
        public static final String COLUMN_NAME_CELLULOSE = "cellulose";
        public static final String COLUMN_NAME_MAGNESIUM = "magnesium";
        public static final String COLUMN_NAME_CAROTENE = "carotene";
        public static final String COLUMN_NAME_IRON = "iron";
        public static final String COLUMN_NAME_VA = "VA";
        public static final String COLUMN_NAME_MANGANESE = "manganese";
        public static final String COLUMN_NAME_RETINOL = "retinol";
        public static final String COLUMN_NAME_ZINC = "zinc";
        public static final String COLUMN_NAME_VB1 = "VB1";
        public static final String COLUMN_NAME_COPPER = "copper";
        public static final String COLUMN_NAME_VB2 = "VB2";
        public static final String COLUMN_NAME_PHOSPHORUS = "phosphorus";
        public static final String COLUMN_NAME_SELENIUM = "selenium";
        public static final String COLUMN_NAME_GI = "GI";
        public static final String COLUMN_NAME_GL = "GL";
        public static final String COLUMN_NAME_TASKID = "taskId";
        /**
         * Maps to the is_upload column, declared SMALLINT, which SQLite stores with integer
         * affinity.
         */
        public static final String COLUMN_NAME_UP_STATE = "is_upload";
    }

    /**
     * Columns carry an mc_ prefix. mc_heat is REAL, while mc_step and mc_time are TEXT.
     */
    public static class MovementCost implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_movement_cost";
        public static final String COLUMN_NAME_STEP_COUNT = "mc_step";
        public static final String COLUMN_NAME_HEAT = "mc_heat";
        public static final String COLUMN_NAME_TIME = "mc_time";
    }

    /**
     * Pairs an INTEGER uv_id column with a REAL uv_version value. uv_id is separate from the _id
     * row key.
     */
    public static class UserDataVersion implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_userdata_version";
        public static final String COLUMN_NAME_USERID = "uv_id";
        public static final String COLUMN_NAME_VERSION = "uv_version";
    }

    /**
     * Menu-level and item-level columns sit in the same row. No column is declared unique, so the
     * same cookmenuId may appear on several rows.
     */
    public static class DietaryMenu implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_dietary_menu";
        public static final String COLUMN_NAME_COOKMENUID = "cookmenuId";
        public static final String COLUMN_NAME_MENUNAME = "menuName";
        public static final String COLUMN_NAME_MENUENERGY = "menuEnergy";
        public static final String COLUMN_NAME_ITEMID = "itemId";
        public static final String COLUMN_NAME_PORTION = "portion";
        public static final String COLUMN_NAME_ITEMTYPE = "itemType";
        public static final String COLUMN_NAME_TIME = "time";
        public static final String COLUMN_NAME_DESCRIPTION = "description";
        public static final String COLUMN_NAME_TITLEPIC = "titlePic";
    }

    /**
     * COLUMN_NAME_ID names a column called id, separate from BaseColumns._ID, which names _id.
     * Both exist in the table, so a lookup by a label's own id must use COLUMN_NAME_ID.
     */
    public static class UserLabel implements BaseColumns
    {
        public static final String TABLE_NAME = "tbl_user_label";
        public static final String COLUMN_NAME_TAGNAME = "tagName";
        /**
         * isSelect is declared INTEGER in the schema, while tagLevel is TEXT.
         */
        public static final String COLUMN_NAME_SELECT = "isSelect";
        public static final String COLUMN_NAME_TAGLEVEL = "tagLevel";
        public static final String COLUMN_NAME_ID = "id";
    }
}
