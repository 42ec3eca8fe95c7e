/*
 * Owns the app's local SQLite database file through SQLiteOpenHelper. On first open it creates ten
 * tables from the name constants in HoDbTbls and seeds the unit and version tables. On any version
 * change, up or down, it drops all ten tables and rebuilds them, discarding stored rows. A
 * process-wide instance is kept in a static field, which callers set through an instance method
 * and read through the static getter. Table creation must come before seeding, and the drop list
 * must stay in step with the create list.
 */
package online.ho.Model.dbms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import online.ho.Model.dbms.HoDbTbls.*;
import online.ho.Utils.LogUtils;

/**
 * SQLiteOpenHelper decides from the version stored in the file whether to call onCreate, onUpgrade
 * or onDowngrade the first time a database is requested from this helper.
 */
public class HoDbManager extends SQLiteOpenHelper
{
    /*Inner Const Define*/
    public static final int DATABASE_VERSION = 12;
    /**
     * Name of the file in the app's private databases directory. Changing it makes the helper
     * create a fresh file rather than migrate the old one.
     */
    public static final String DATABASE_NAME = "HoClient.db";

    /*Inner Variable Define*/
    private static HoDbManager m_instance = null;



    /**
     * Each construction makes a separate helper. A helper only becomes visible to
     * GetHoDbManagerInstance after it is passed to SetHoDbManagerInstance.
     */
    public HoDbManager(Context context)
    {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file. A higher
        // number runs onUpgrade and a lower one runs onDowngrade, so raising it from 12 to 13
        // wipes every table. The file is opened by the first getReadableDatabase or
        // getWritableDatabase call, not by this constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        LogUtils.d("HoDbManager", "创建了表格");
        // SQLiteOpenHelper calls onCreate only when the file has no stored version yet, and it
        // runs it inside a transaction, so an exception in any CREATE or insert rolls all of it
        // back.
        CreateDbTbls(db);
        // Seeding must follow creation because both inserts target tables made in the previous
        // step.
        InsertInitData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every table is dropped before onCreate runs, because CreateDbTbls uses plain CREATE
        // TABLE and fails on an existing table. All rows, such as eat records, connection history
        // and labels, are lost, and the reseed sets the food table version back to 0.
        DelTables(db);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The default SQLiteOpenHelper downgrade handler throws. Routing to onUpgrade makes a
        // lower DATABASE_VERSION rebuild the schema instead of failing to open the database.
        onUpgrade(db, oldVersion, newVersion);
    }

    /*Open Api Define*/
    public void SetHoDbManagerInstance(HoDbManager hoDbManager)
    {
        // This is an instance method, but it writes the static field, so any HoDbManager can
        // replace the shared instance and the last call wins.
        m_instance = hoDbManager;
    }

    public static HoDbManager GetHoDbManagerInstance()
    {
        // Returns null until SetHoDbManagerInstance has been called, so callers depend on that
        // call happening first.
        return m_instance;
    }

    /**
     * Issues one CREATE TABLE per nested class of HoDbTbls and builds each statement from the
     * column constants, so schema and query code share the same names. Each _ID is INTEGER PRIMARY
     * KEY, an alias of SQLite's rowid, so an insert that omits it gets the next id automatically.
     * Calling this on a database that already holds these tables throws an SQLiteException, since
     * no IF NOT EXISTS is used.
     */
    public void CreateDbTbls(SQLiteDatabase db)
    {
        // The detail id column is spelled detail_id here and in FoodEatCounting but detailId in
        // FoodElement, so any statement relating these tables must use each class's own constant.
        db.execSQL("CREATE TABLE " + FoodDetailCode.TABLE_NAME + " (" +
                FoodDetailCode._ID + " INTEGER PRIMARY KEY," +
                FoodDetailCode.COLUMN_NAME_DETAILID + " INTEGER," +
                FoodDetailCode.COLUMN_NAME_CLASS_NAME + " TEXT," +
                FoodDetailCode.COLUMN_NAME_CLASS_CODE + " TEXT," +
                FoodDetailCode.COLUMN_NAME_SUB_CATEGORY + " TEXT," +
                FoodDetailCode.COLUMN_NAME_SUB_CATEGORY_CODE + " TEXT," +
                FoodDetailCode.COLUMN_NAME_DETAIL_NAME + " TEXT," +
                FoodDetailCode.COLUMN_NAME_DETAIL_CODE + " TEXT," +
                FoodDetailCode.COLUMN_NAME_FOOD_NAME + " TEXT," +
                FoodDetailCode.COLUMN_NAME_FOOD_CODE + " TEXT," +
                FoodDetailCode.COLUMN_NAME_DESCRIPTION + " TEXT" +
                " )");
        // Apart from the detail id, every column holds a REAL amount, except GI, which is declared
        // INTEGER.
        db.execSQL("CREATE TABLE " + FoodElement.TABLE_NAME + " (" +
                FoodElement._ID + " INTEGER PRIMARY KEY," +
                FoodElement.COLUMN_NAME_DETAILID + " INTEGER," +
                FoodElement.COLUMN_NAME_ENERGY + " REAL," +
                FoodElement.COLUMN_NAME_VE + " REAL," +
                FoodElement.COLUMN_NAME_VC + " REAL," +
                FoodElement.COLUMN_NAME_CHOLESTEROL + " REAL," +
                FoodElement.COLUMN_NAME_PROTEIN + " REAL," +
                FoodElement.COLUMN_NAME_POTASSIUM + " REAL," +
                FoodElement.COLUMN_NAME_FAT + " REAL," +
                FoodElement.COLUMN_NAME_NATRIUM + " REAL," +
                FoodElement.COLUMN_NAME_CARBOHYDRATE + " REAL," +
                FoodElement.COLUMN_NAME_CALCIUM + " REAL," +
                FoodElement.COLUMN_NAME_CELLULOSE + " REAL," +
                FoodElement.COLUMN_NAME_MAGNESIUM + " REAL," +
                FoodElement.COLUMN_NAME_CAROTENE + " REAL," +
                FoodElement.COLUMN_NAME_IRON + " REAL," +
                FoodElement.COLUMN_NAME_VA + " REAL," +
                FoodElement.COLUMN_NAME_MANGANESE + " REAL," +
                FoodElement.COLUMN_NAME_RETINOL + " REAL," +
                FoodElement.COLUMN_NAME_ZINC + " REAL," +
                FoodElement.COLUMN_NAME_VB1 + " REAL," +
                FoodElement.COLUMN_NAME_COPPER + " REAL," +
                FoodElement.COLUMN_NAME_VB2 + " REAL," +
                FoodElement.COLUMN_NAME_PHOSPHORUS + " REAL," +
                FoodElement.COLUMN_NAME_SELENIUM + " REAL," +
                FoodElement.COLUMN_NAME_GI + " INTEGER," +
                FoodElement.COLUMN_NAME_GL + " REAL" +
                " )");
        // Every column here is TEXT, because the table holds one seeded row of unit labels rather
        // than amounts.
        db.execSQL("CREATE TABLE " + FoodElementUnit.TABLE_NAME + " (" +
                FoodElementUnit._ID + " INTEGER PRIMARY KEY," +
                FoodElementUnit.COLUMN_NAME_ENERGY + " TEXT," +
                FoodElementUnit.COLUMN_NAME_VE + " TEXT," +
                FoodElementUnit.COLUMN_NAME_VC + " TEXT," +
                FoodElementUnit.COLUMN_NAME_CHOLESTEROL + " TEXT," +
                FoodElementUnit.COLUMN_NAME_PROTEIN + " TEXT," +
                FoodElementUnit.COLUMN_NAME_POTASSIUM + " TEXT," +
                FoodElementUnit.COLUMN_NAME_FAT + " TEXT," +
                FoodElementUnit.COLUMN_NAME_NATRIUM + " TEXT," +
                FoodElementUnit.COLUMN_NAME_CARBOHYDRATE + " TEXT," +
                FoodElementUnit.COLUMN_NAME_CALCIUM + " TEXT," +
                FoodElementUnit.COLUMN_NAME_CELLULOSE + " TEXT," +
                FoodElementUnit.COLUMN_NAME_MAGNESIUM + " TEXT," +
                FoodElementUnit.COLUMN_NAME_CAROTENE + " TEXT," +
                FoodElementUnit.COLUMN_NAME_IRON + " TEXT," +
                FoodElementUnit.COLUMN_NAME_VA + " TEXT," +
                FoodElementUnit.COLUMN_NAME_MANGANESE + " TEXT," +
                FoodElementUnit.COLUMN_NAME_RETINOL + " TEXT," +
                FoodElementUnit.COLUMN_NAME_ZINC + " TEXT," +
                FoodElementUnit.COLUMN_NAME_VB1 + " TEXT," +
                FoodElementUnit.COLUMN_NAME_COPPER + " TEXT," +
                FoodElementUnit.COLUMN_NAME_VB2 + " TEXT," +
                FoodElementUnit.COLUMN_NAME_PHOSPHORUS + " TEXT," +
                FoodElementUnit.COLUMN_NAME_SELENIUM + " TEXT," +
                FoodElementUnit.COLUMN_NAME_GI + " TEXT," +
                FoodElementUnit.COLUMN_NAME_GL + " TEXT" +
                " )");
        // InsertInitData seeds exactly one row into this table.
        db.execSQL("CREATE TABLE " + FoodTablesVersion.TABLE_NAME + " (" +
                FoodTablesVersion._ID + " INTEGER PRIMARY KEY," +
                FoodTablesVersion.COLUMN_NAME_VERSION + " TEXT" +
                " )");
        // The UNIQUE constraint on peer_mac allows one row per device address. A plain insert with
        // an existing address fails, and SQLiteDatabase.insert returns -1. Refreshing a device's
        // entry therefore needs an update or a conflict-replacing insert.
        db.execSQL("CREATE TABLE " + BlueToothConnectHistory.TABLE_NAME + " (" +
                BlueToothConnectHistory._ID + " INTEGER PRIMARY KEY," +
                BlueToothConnectHistory.COLUMN_NAME_CATEGORY + " INTEGER," +
                BlueToothConnectHistory.COLUMN_NAME_CONNECT_NAME + " TEXT," +
                BlueToothConnectHistory.COLUMN_NAME_PEER_MAC + " TEXT UNIQUE," +
                BlueToothConnectHistory.COLUMN_NAME_CONNECT_TIME + " INTEGER" +
                " )");
        // Besides user, detail id, weight and the two times, each record carries its own copy of
        // every nutrient column, plus taskId and the is_upload flag, so the values can be read
        // from the record itself.
        db.execSQL("CREATE TABLE " + FoodEatCounting.TABLE_NAME + " (" +
                FoodEatCounting._ID + " INTEGER PRIMARY KEY," +
                FoodEatCounting.COLUMN_NAME_USER_ID + " INTEGER," +
                FoodEatCounting.COLUMN_NAME_DETAILID + " INTEGER," +
                FoodEatCounting.COLUMN_NAME_FOOD_WEIGHT + " INTEGER," +
                FoodEatCounting.COLUMN_NAME_EAT_TIME + " TEXT," +
                FoodEatCounting.CREATE_TIME + " INTEGER," +
                FoodEatCounting.COLUMN_NAME_ENERGY + " REAL," +
                FoodEatCounting.COLUMN_NAME_VE + " REAL," +
                FoodEatCounting.COLUMN_NAME_VC + " REAL," +
                FoodEatCounting.COLUMN_NAME_CHOLESTEROL + " REAL," +
                FoodEatCounting.COLUMN_NAME_PROTEIN + " REAL," +
                FoodEatCounting.COLUMN_NAME_POTASSIUM + " REAL," +
                FoodEatCounting.COLUMN_NAME_FAT + " REAL," +
                FoodEatCounting.COLUMN_NAME_NATRIUM + " REAL," +
                FoodEatCounting.COLUMN_NAME_CARBOHYDRATE + " REAL," +
                FoodEatCounting.COLUMN_NAME_CALCIUM + " REAL," +
                FoodEatCounting.COLUMN_NAME_CELLULOSE + " REAL," +
                FoodEatCounting.COLUMN_NAME_MAGNESIUM + " REAL," +
                FoodEatCounting.COLUMN_NAME_CAROTENE + " REAL," +
                FoodEatCounting.COLUMN_NAME_IRON + " REAL," +
                FoodEatCounting.COLUMN_NAME_VA + " REAL," +
                FoodEatCounting.COLUMN_NAME_MANGANESE + " REAL," +
                FoodEatCounting.COLUMN_NAME_RETINOL + " REAL," +
                FoodEatCounting.COLUMN_NAME_ZINC + " REAL," +
                FoodEatCounting.COLUMN_NAME_VB1 + " REAL," +
                FoodEatCounting.COLUMN_NAME_COPPER + " REAL," +
                FoodEatCounting.COLUMN_NAME_VB2 + " REAL," +
                FoodEatCounting.COLUMN_NAME_PHOSPHORUS + " REAL," +
                FoodEatCounting.COLUMN_NAME_SELENIUM + " REAL," +
                FoodEatCounting.COLUMN_NAME_GI + " INTEGER," +
                FoodEatCounting.COLUMN_NAME_GL + " REAL," +
                FoodEatCounting.COLUMN_NAME_TASKID + " INTEGER," +
                FoodEatCounting.COLUMN_NAME_UP_STATE + " SMALLINT" +
                ")");
        // Step count is TEXT, so SQL ordering and comparison on it are textual unless cast: '9'
        // sorts after '10'.
        db.execSQL("CREATE TABLE " + MovementCost.TABLE_NAME + " (" +
                MovementCost._ID + " INTEGER PRIMARY KEY," +
                MovementCost.COLUMN_NAME_STEP_COUNT + " TEXT," +
                MovementCost.COLUMN_NAME_HEAT + " REAL," +
                MovementCost.COLUMN_NAME_TIME + " TEXT" +
                " )");
        db.execSQL("CREATE TABLE " + UserDataVersion.TABLE_NAME + " (" +
                UserDataVersion._ID + " INTEGER PRIMARY KEY," +
                UserDataVersion.COLUMN_NAME_USERID + " INTEGER," +
                UserDataVersion.COLUMN_NAME_VERSION + " REAL" +
                " )");
        db.execSQL("CREATE TABLE " + DietaryMenu.TABLE_NAME + " (" +
                DietaryMenu._ID + " INTEGER PRIMARY KEY," +
                DietaryMenu.COLUMN_NAME_COOKMENUID + " INTEGER," +
                DietaryMenu.COLUMN_NAME_MENUNAME + " TEXT," +
                DietaryMenu.COLUMN_NAME_MENUENERGY + " INTEGER," +
                DietaryMenu.COLUMN_NAME_ITEMID + " INTEGER," +
                DietaryMenu.COLUMN_NAME_PORTION + " REAL," +
                DietaryMenu.COLUMN_NAME_ITEMTYPE + " TEXT," +
                DietaryMenu.COLUMN_NAME_TIME + " TEXT," +
                DietaryMenu.COLUMN_NAME_DESCRIPTION + " TEXT," +
                DietaryMenu.COLUMN_NAME_TITLEPIC + " TEXT" +
                " )");
        db.execSQL("CREATE TABLE " + UserLabel.TABLE_NAME + " (" +
                UserLabel._ID + " INTEGER PRIMARY KEY," +
                UserLabel.COLUMN_NAME_ID + " INTEGER," +
                UserLabel.COLUMN_NAME_TAGNAME + " TEXT," +
                UserLabel.COLUMN_NAME_SELECT + " INTEGER," +
                UserLabel.COLUMN_NAME_TAGLEVEL + " TEXT" +
                " )");
    }

    /**
     * Must name every table that CreateDbTbls creates. A table left out here survives the drop,
     * and the following onCreate then fails on its CREATE TABLE. IF EXISTS lets the drop run even
     * where a table was never created.
     */
    private void DelTables(SQLiteDatabase db)
    {
        db.execSQL("DROP TABLE IF EXISTS " + FoodDetailCode.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FoodElement.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FoodElementUnit.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FoodTablesVersion.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + BlueToothConnectHistory.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + FoodEatCounting.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + MovementCost.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + UserDataVersion.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DietaryMenu.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + UserLabel.TABLE_NAME);
    }

    private void InsertInitData(SQLiteDatabase db)
    {
        // Builds the single row of unit labels, one per nutrient column. With no _ID given, SQLite
        // assigns this row rowid 1 in the freshly created table.
        ContentValues element_unit_values = new ContentValues();
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_ENERGY, "Kcal");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_VE, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_VC, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_CHOLESTEROL, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_PROTEIN, "g");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_POTASSIUM, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_FAT, "g");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_NATRIUM, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_CARBOHYDRATE, "g");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_CALCIUM, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_CELLULOSE, "g");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_MAGNESIUM, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_CAROTENE, "µg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_IRON, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_VA, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_MANGANESE, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_RETINOL, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_ZINC, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_VB1, "µg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_COPPER, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_VB2, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_PHOSPHORUS, "mg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_SELENIUM, "µg");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_GI, "");
        element_unit_values.put(FoodElementUnit.COLUMN_NAME_GL, "");
        db.insert(FoodElementUnit.TABLE_NAME, null, element_unit_values);

        ContentValues fooTablesValues = new ContentValues();
        // The integer 0 goes into a TEXT column, so SQLite's type affinity stores it as the text
        // '0', and readers get a string back.
        fooTablesValues.put(FoodTablesVersion.COLUMN_NAME_VERSION, 0);
        db.insert(FoodTablesVersion.TABLE_NAME, null, fooTablesValues);
    }

    /**
     * Reads the first row of the unit table and logs its id and three of its unit labels. It
     * writes nothing and returns nothing.
     */
    public void GetTestInfo(SQLiteDatabase db)
    {
        String projection[] =
                {
                        FoodElementUnit._ID,
                        FoodElementUnit.COLUMN_NAME_ENERGY,
                        FoodElementUnit.COLUMN_NAME_VE,
                        FoodElementUnit.COLUMN_NAME_CELLULOSE
                };

        Cursor resultCursor = db.query(
                FoodElementUnit.TABLE_NAME, // The table to query
                projection,                       // The array of columns to return (pass null to get all)
                null,                             // The columns for the WHERE clause
                null,                             // The values for the WHERE clause
                null,                             // don't group the rows
                null,                             // don't filter by row groups
                null                              // The sort order
        );

        // Depends on the row seeded by InsertInitData. On an empty table moveToFirst returns false
        // and the reads below throw.
        resultCursor.moveToFirst();
        // getColumnIndexOrThrow throws IllegalArgumentException for a name not in the projection,
        // so every column read here must be listed in the projection array above.
        long unit_id = resultCursor.getLong(resultCursor.getColumnIndexOrThrow(FoodElementUnit._ID));
        String unit_energy = resultCursor.getString(resultCursor.getColumnIndexOrThrow(FoodElementUnit.COLUMN_NAME_ENERGY));
        String unit_ve = resultCursor.getString(resultCursor.getColumnIndexOrThrow(FoodElementUnit.COLUMN_NAME_VE));
        String unit_cellulose = resultCursor.getString(resultCursor.getColumnIndexOrThrow(FoodElementUnit.COLUMN_NAME_CELLULOSE));
        // The cursor can be closed before logging because the values are already held in locals.
        resultCursor.close();

        LogUtils.i("DBMS", "unit_id = " + unit_id);
        LogUtils.i("DBMS", "unit_energy = " + unit_energy);
        LogUtils.i("DBMS", "unit_ve = " + unit_ve);
        LogUtils.i("DBMS", "unit_cellulose = " + unit_cellulose);
    }
}
