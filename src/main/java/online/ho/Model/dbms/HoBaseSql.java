/*
 * Holds the SQL that creates and drops the app's local SQLite tables, one CREATE and one DROP
 * constant per table. The tables cover Bluetooth connection history, food reference data and
 * eating records, movement cost, dietary menus, user-data version and user labels. Every table
 * uses _id INTEGER PRIMARY KEY, which in SQLite aliases the rowid and is assigned automatically
 * when an insert omits it. The DROP statements use IF EXISTS, so they succeed even when the table
 * was never created, which lets a drop-then-create sequence run on a fresh or an existing
 * database.
 */
package online.ho.Model.dbms;

public final class HoBaseSql
{
    private static final String TEXT_TYPE = " TEXT";
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String SMALLINT_TYPE = " SMALLINT";
    private static final String DATE_TYPE = " DATE";
    private static final String COMMA_SEP = ",";

    //bluetooth
    public static final String SQL_CREATE_TBL_BLUETOOTH_CONNECT_HISTORY =
            "CREATE TABLE tbl_bluetooth_connect_history (_id INTEGER PRIMARY KEY,category INTEGER,connect_name TEXT,peer_mac TEXT UNIQUE,connect_time INTEGER )";
    /**
     * peer_mac in the create statement above is UNIQUE, so the constraint rejects a second insert
     * with the same MAC; DbMsgProc checks for an existing row first and updates it instead.
     */
    public static final String SQL_DEL_TBL_BLUETOOTH_CONNECT_HISTORY =
            "DROP TABLE IF EXISTS tbl_bluetooth_connect_history";

    //Food
    public static final String SQL_CREATE_TBL_FOOD_TABLES_VERSION =
            "CREATE TABLE tbl_food_tables_version (_id INTEGER PRIMARY KEY,version TEXT )";
    /**
     * The food-table version is stored as TEXT, unlike tbl_userdata_version, whose uv_version is
     * REAL.
     */
    public static final String SQL_DEL_TBL_FOOD_TABLES_VERSION =
            "DROP TABLE IF EXISTS tbl_food_tables_version";

    /**
     * Per-user eating records repeat the nutrient columns of tbl_food_element, with detail_id here
     * where that table has detailId. They add the eaten weight, eat and create times, taskId and
     * an is_upload SMALLINT flag.
     */
    public static final String SQL_CREATE_TBL_FOOD_EAT_COUNTING =
            "CREATE TABLE tbl_food_eat_counting (_id INTEGER PRIMARY KEY,user_id INTEGER,detail_id INTEGER,food_weight INTEGER,eat_time TEXT,create_time INTEGER,energy REAL,VE REAL,VC REAL,cholesterol REAL,protein REAL,potassium REAL,fat REAL,natrium REAL,carbohydrate REAL,calcium REAL,cellulose REAL,magnesium REAL,carotene REAL,iron REAL,VA REAL,manganese REAL,retinol REAL,zinc REAL,VB1 REAL,copper REAL,VB2 REAL,phosphorus REAL,selenium REAL,GI INTEGER,GL REAL,taskId INTEGER,is_upload SMALLINT)";
    public static final String SQL_DEL_TBL_FOOD_EAT_COUNTING =
            "DROP TABLE IF EXISTS tbl_food_eat_counting";

    public static final String SQL_CREATE_TBL_FOOD_DETAIL_CODE =
            "CREATE TABLE tbl_food_detail_code (_id INTEGER PRIMARY KEY,detail_id INTEGER,class_name TEXT,class_code TEXT,sub_category TEXT,sub_category_code TEXT,detail_name TEXT,detail_code TEXT,food_name TEXT,food_code TEXT,description TEXT )";
    public static final String SQL_DEL_TBL_FOOD_DETAIL_CODE =
            "DROP TABLE IF EXISTS tbl_food_detail_code";

    public static final String SQL_CREATE_TBL_FOOD_ELEMENT =
            "CREATE TABLE tbl_food_element (_id INTEGER PRIMARY KEY,detailId INTEGER,energy REAL,VE REAL,VC REAL,cholesterol REAL,protein REAL,potassium REAL,fat REAL,natrium REAL,carbohydrate REAL,calcium REAL,cellulose REAL,magnesium REAL,carotene REAL,iron REAL,VA REAL,manganese REAL,retinol REAL,zinc REAL,VB1 REAL,copper REAL,VB2 REAL,phosphorus REAL,selenium REAL,GI INTEGER,GL REAL )";
    public static final String SQL_DEL_TBL_FOOD_ELEMENT =
            "DROP TABLE IF EXISTS tbl_food_element";

    /**
     * Uses the same nutrient column names as tbl_food_element, but every one is TEXT instead of
     * REAL or INTEGER.
     */
    public static final String SQL_CREATE_TBL_FOOD_ELEMENT_UNIT =
            "CREATE TABLE tbl_food_element_unit (_id INTEGER PRIMARY KEY,energy TEXT,VE TEXT,VC TEXT,cholesterol TEXT,protein TEXT,potassium TEXT,fat TEXT,natrium TEXT,carbohydrate TEXT,calcium TEXT,cellulose TEXT,magnesium TEXT,carotene TEXT,iron TEXT,VA TEXT,manganese TEXT,retinol TEXT,zinc TEXT,VB1 TEXT,copper TEXT,VB2 TEXT,phosphorus TEXT,selenium TEXT,GI TEXT,GL TEXT )";
    public static final String SQL_DEL_TBL_FOOD_ELEMENT_UNIT =
            "DROP TABLE IF EXISTS tbl_food_element_unit";

    public static final String SQL_CREATE_TBL_MOVEMENT_COST =
            "CREATE TABLE tbl_movement_cost (_id INTEGER PRIMARY KEY,mc_step TEXT,mc_heat REAL,mc_time TEXT )";

    /**
     * mc_step and mc_time are TEXT and only mc_heat is numeric, so SQL sorting or comparison on
     * steps or time works on text unless cast.
     */
    public static final String SQL_DEL_TBL_MOVEMENT_COST =
            "DROP TABLE IF EXISTS tbl_movement_cost";
    //Dietary management
    public static final String SQL_CREATE_TBL_DIETARY_MENU =
            "CREATE TABLE tbl_dietary_menu (_id INTEGER PRIMARY KEY,cookmenuId INTEGER,menuName TEXT,menuEnergy INTEGER,itemId INTEGER,portion REAL,itemType TEXT,time TEXT,description TEXT,titlePic TEXT )";
    /**
     * Apart from _id, nothing in the menu table is UNIQUE, so several rows may share a cookmenuId,
     * for instance one row per itemId.
     */
    public static final String SQL_DEL_TBL_DIETARY_MENU=
            "DROP TABLE IF EXISTS tbl_dietary_menu";

    public static final String SQL_CREATE_TBL_USERDATA_VERSION =
            "CREATE TABLE tbl_userdata_version (_id INTEGER PRIMARY KEY,uv_id INTEGER,uv_version REAL )";
    public static final String SQL_DEL_TBL_USERDATA_VERSION =
            "DROP TABLE IF EXISTS tbl_userdata_version";

    /**
     * The label table has both the automatic _id and a separate id column, and it stores isSelect
     * as an INTEGER.
     */
    public static final String SQL_CREATE_TBL_USER_LABEL =
            "CREATE TABLE tbl_user_label (_id INTEGER PRIMARY KEY,id INTEGER,tagName TEXT,isSelect INTEGER,tagLevel TEXT )";
    public static final String SQL_DEL_TBL_USER_LABEL =
            "DROP TABLE IF EXISTS tbl_user_label";
}
