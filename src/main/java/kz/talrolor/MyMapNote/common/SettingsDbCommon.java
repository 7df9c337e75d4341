/*
 * Keeps a single SQLite file with three tables (places, categories and named maps) and offers
 * insert, update, delete and lookup helpers over them. openMyDB must run before any other helper,
 * because each one works through the shared m_ReadWriteDB handle that it sets, and closeMyDB ends
 * that use. Opening the file lets SQLiteOpenHelper call onCreate or onUpgrade when needed. The
 * category and map list methods fill UI adapters from filtered, sorted queries. Their matching
 * position lookups repeat the same filter and order, so the indexes they return line up with those
 * adapter entries. Resource strings, reached through the Common context, supply the seed rows and
 * the marker text that hides unused entries.
 */
package kz.talrolor.MyMapNote.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import kz.talrolor.MyMapNote.R;

//アプリ設定情報用データベースを管理する
public class SettingsDbCommon extends SQLiteOpenHelper
{
    //***** 外部公開項目 *****
    //テーブル名
    public static final String TABLENAME_Place = "PlaceTable";
    public static final String COLNAME_Place_PlaceId = "PlaceId";
    public static final String COLNAME_Place_PlaceInputDate = "PlaceInputDate";
    public static final String COLNAME_Place_PlaceCategoryId = "PlaceCategoryId";
    public static final String COLNAME_Place_PlaceMemo = "PlaceMemo";
    public static final String COLNAME_Place_PlaceAddress = "PlaceAddress";
    public static final String COLNAME_Place_PlaceLatitude = "PlaceLatitude";
    public static final String COLNAME_Place_PlaceLongitude = "PlaceLongitude";
    public static final String COLNAME_Place_PlaceCountryAndCity = "PlaceCountryAndCity";
    public static final String COLNAME_Place_PlacePhoneNumber = "PlacePhoneNumber";
    public static final String COLNAME_Place_PlacePostalCode = "PlacePostalCode";
    public static final String COLNAME_Place_PlaceMyMapId = "PlaceMyMapId";
    /**
     * onCreate does not create the mail, URL, picture path and reputation columns, yet addPlace
     * writes them. On a file that lacks them, they have to be added with addColumnMyDB before any
     * place is inserted, or the insert fails.
     */
    public static final String COLNAME_Place_PlaceMailAddress = "PlaceMailAddress";
    public static final String COLNAME_Place_PlaceUrl = "PlaceUrl";
    public static final String COLNAME_Place_PlacePictureFilePath = "PlacePictureFilePath";
    public static final String COLNAME_Place_PlaceReputation = "PlaceReputation";
    //テーブル名
    public static final String TABLENAME_Category = "CategoryTable";
    public static final String COLNAME_Category_CategoryId = "CategoryId";
    public static final String COLNAME_Category_CategoryName = "CategoryName";
    /**
     * Stored as text, not as an integer id. getCategoryInfo uses the text "map_icon_main" as its
     * fallback when no row matches.
     */
    public static final String COLNAME_Category_CategoryIconResourceId = "CategoryIconResourceId";
    /**
     * Rows whose value is at or above Common.NOTUSED_CATEGORY_SORTORDER drop out of
     * getCategoryArray and getCategoryPosition but stay in getAllCategoryArray.
     */
    public static final String COLNAME_Category_CategorySortOrder = "CategorySortOrder";
    //テーブル名
    public static final String TABLENAME_MyMap = "MyMapTable";
    /**
     * Id 0 holds the default map seeded by initMyMap. The list and position queries skip it and
     * place the default name at index 0 themselves.
     */
    public static final String COLNAME_MyMap_MyMapId = "MyMapId";
    public static final String COLNAME_MyMap_MyMapName = "MyMapName";

    //***** 内部使用項目 *****
    private Common m_Common = null;
    private Logger m_Logger = null;
    private final String CLASS_NAME = "SettingsDbCommon";
    /**
     * Null until openMyDB runs. Every data method uses it directly, so calling one first throws
     * NullPointerException. closeMyDB closes the handle but leaves it assigned.
     */
    public SQLiteDatabase m_ReadWriteDB = null;

    //コンストラクタ
    public SettingsDbCommon(Context context){
        // DB_VERSION is the schema version. onUpgrade runs only when this number is raised above
        // the version stored in an existing file.
        super(context, "MyMapNoteDb.db", null, Common.DB_VERSION);
        // The super call does not open the file. The first getWritableDatabase call in openMyDB
        // opens or creates it, and that is when onCreate or onUpgrade can run.
        m_Common = new Common(context);
        m_Logger = new Logger(m_Common);
    }

    //DBが無い場合の処理を行う。
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only while the file is first being created, inside that first getWritableDatabase
        // call, so seeding by initMyMap and initCategoryArray has to happen through separate
        // calls.
        m_Logger.infoLog(CLASS_NAME, "onCreate", "");

        // PlaceId is a text primary key, and category and map names are UNIQUE, so a repeated id
        // or name makes insert fail. Latitude and longitude are kept as TEXT; getPlaceInfo turns
        // them back into doubles.
        m_Logger.debugLog(CLASS_NAME, "onCreate", "Create Table");
        //スポットデータテーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME_Place + " (" +
                COLNAME_Place_PlaceId+ " TEXT PRIMARY KEY NOT NULL," +
                COLNAME_Place_PlaceInputDate + " TEXT NOT NULL," +
                COLNAME_Place_PlaceCategoryId + " INTEGER NOT NULL," +
                COLNAME_Place_PlaceMemo + " TEXT NOT NULL," +
                COLNAME_Place_PlaceAddress + " TEXT NOT NULL," +
                COLNAME_Place_PlaceLatitude + " TEXT NOT NULL," +
                COLNAME_Place_PlaceLongitude + " TEXT NOT NULL," +
                COLNAME_Place_PlaceCountryAndCity + " TEXT NOT NULL," +
                COLNAME_Place_PlacePhoneNumber + " TEXT NOT NULL," +
                COLNAME_Place_PlacePostalCode + " TEXT NOT NULL," +
                COLNAME_Place_PlaceMyMapId + " INTEGER NOT NULL);");
        //カテゴリデータテーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME_Category + " (" +
                COLNAME_Category_CategoryId + " INTEGER PRIMARY KEY NOT NULL," +
                COLNAME_Category_CategoryName + " TEXT NOT NULL UNIQUE," +
                COLNAME_Category_CategoryIconResourceId + " TEXT NOT NULL," +
                COLNAME_Category_CategorySortOrder + " INTEGER NOT NULL);");
        //マイマップデータテーブル
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLENAME_MyMap + " (" +
                COLNAME_MyMap_MyMapId + " INTEGER PRIMARY KEY NOT NULL," +
                COLNAME_MyMap_MyMapName + " TEXT NOT NULL UNIQUE);");
        return;
    }

    //アップグレード処理
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only logs. Raising Common.DB_VERSION runs this but changes no table, so an existing file
        // keeps the columns it already had.
        m_Logger.infoLog(CLASS_NAME, "onUpgrade", "");

        //データ変換が必要な場合はここに実装
    }

    //DBのオープン
    public void openMyDB(){
        // getWritableDatabase can throw if the file cannot be opened or created. On success it may
        // trigger onCreate or onUpgrade before returning.
        m_Logger.infoLog(CLASS_NAME, "openMyDB", "");
        m_ReadWriteDB = getWritableDatabase();
    }

    //DBのクローズ
    public void closeMyDB(){
        m_Logger.infoLog(CLASS_NAME, "closeMyDB", "");
        // The null check lets close run even if open never happened. The field is not reset, so
        // any helper called after this works on a closed database and fails.
        if(m_ReadWriteDB != null){
            m_Logger.debugLog(CLASS_NAME, "closeMyDB", "m_ReadWriteDB Close");
            m_ReadWriteDB.close();
        }
    }

    //テキスト型の列を既定値付きで追加する
    public void addColumnMyDB(String tableName,String columnName,String defaultString)
            throws Exception{
        // tableName and columnName are pasted into the SQL as they are, so they must be plain
        // identifiers such as the constants above. Only defaultString gets quote escaping.
        m_Logger.infoLog(CLASS_NAME, "addColumnMyDB", "");
        // A column that already exists is left as it is, so the setup can run again.
        Cursor cursor = m_ReadWriteDB.rawQuery("select * from " + tableName + " limit 0;", null);
        // A limit 0 query returns no rows, but its cursor still reports the table's column names.
        // getColumnIndex gives -1 for a name that is absent.
        final boolean exists = cursor.getColumnIndex(columnName) >= 0;
        cursor.close();
        if (exists) return;
        // SQLite only lets a NOT NULL column be added when a non-null default is given, and
        // existing rows get that default. Quotes are doubled, so a default of it's becomes
        // 'it''s'.
        final String execSql = "ALTER TABLE " + tableName + " ADD COLUMN "+columnName+
                " TEXT NOT NULL DEFAULT '" + defaultString.replace("'","''") + "' ;";
        m_Logger.infoLog(CLASS_NAME, "addColumnMyDB", "Exec Sql = " + execSql);
        m_ReadWriteDB.execSQL(execSql);
    }

    //***** スポット管理テーブル *****
    //スポットデータを追加
    public void addPlace(
            String placeId,
            int placeCategoryId,
            String placeMemo,
            String placeAddress,
            String placeLatitude,
            String placeLongitude,
            String placeCountryAndCity,
            String placePhoneNumber,
            String placePostalCode,
            int placeMyMapId,
            String placeMailAddress,
            String placeUrl,
            String placePictureFilePath,
            String placeReputation)
            throws Exception{
        // placeInputDate is the first eight characters of placeId; for example, "ABCDEFGH123"
        // gives "ABCDEFGH". A null placeId, or one shorter than eight characters, throws here
        // before anything is written.
        m_Logger.infoLog(CLASS_NAME, "addPlace", "");
        //データを詰める
        final String placeInputDate = placeId.substring(0, 8);
        ContentValues val = new ContentValues();
        // Fifteen columns are filled. A null string for any NOT NULL column, or a column missing
        // from the table, makes the insert fail.
        val.put(COLNAME_Place_PlaceId, placeId);
        val.put(COLNAME_Place_PlaceInputDate, placeInputDate);
        val.put(COLNAME_Place_PlaceCategoryId, placeCategoryId);
        val.put(COLNAME_Place_PlaceMemo, placeMemo);
        val.put(COLNAME_Place_PlaceAddress, placeAddress);
        val.put(COLNAME_Place_PlaceLatitude, placeLatitude);
        val.put(COLNAME_Place_PlaceLongitude, placeLongitude);
        val.put(COLNAME_Place_PlaceCountryAndCity, placeCountryAndCity);
        val.put(COLNAME_Place_PlacePhoneNumber, placePhoneNumber);
        val.put(COLNAME_Place_PlacePostalCode, placePostalCode);
        val.put(COLNAME_Place_PlaceMyMapId, placeMyMapId);
        val.put(COLNAME_Place_PlaceMailAddress, placeMailAddress);
        val.put(COLNAME_Place_PlaceUrl, placeUrl);
        val.put(COLNAME_Place_PlacePictureFilePath, placePictureFilePath);
        val.put(COLNAME_Place_PlaceReputation, placeReputation);

        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeId = " + placeId);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeInputDate = " + placeInputDate);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeCategoryId = " + Integer.toString(placeCategoryId));
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeMemo = " + placeMemo);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeAddress = " + placeAddress);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeLatitude = " + placeLatitude);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeLongitude = " + placeLongitude);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeCountryAndCity = " + placeCountryAndCity);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placePhoneNumber = " + placePhoneNumber);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placePostalCode = " + placePostalCode);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeMyMapId = " + Integer.toString(placeMyMapId));
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeMailAddress = " + placeMailAddress);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeUrl = " + placeUrl);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placePictureFilePath = " + placePictureFilePath);
        m_Logger.debugLog(CLASS_NAME, "addPlace", "Add placeReputation = " + placeReputation);

        //データの追加を実行する
        final long retCode = m_ReadWriteDB.insert(TABLENAME_Place, null, val);
        // insert reports failures such as a duplicate PlaceId by returning -1 rather than
        // throwing. This branch turns that result into an Exception that names the id.
        if(retCode == -1){
            throw new Exception("[" + COLNAME_Place_PlaceId + " = " + placeId +
                    "] is error,return code = " + Long.toString(retCode));
        }
        return;
    }

    //スポットデータを更新
    public void updatePlace(
            String placeId,
            int placeCategoryId,
            String placeMemo,
            String placeAddress,
            String placeCountryAndCity,
            int placeMyMapId)
            throws Exception{
        // Only category, memo, address, country/city and map id are rewritten. Coordinates, phone,
        // postal code and the four added columns keep their stored values.
        m_Logger.infoLog(CLASS_NAME, "updatePlace", "");
        //データを詰める
        ContentValues val = new ContentValues();
        val.put(COLNAME_Place_PlaceCategoryId, placeCategoryId);
        val.put(COLNAME_Place_PlaceMemo, placeMemo);
        val.put(COLNAME_Place_PlaceAddress, placeAddress);
        val.put(COLNAME_Place_PlaceCountryAndCity, placeCountryAndCity);
        val.put(COLNAME_Place_PlaceMyMapId, placeMyMapId);

        // The row count returned by update is ignored, so an unknown placeId changes nothing and
        // raises no error.
        m_Logger.debugLog(CLASS_NAME, "updatePlace", "Update placeId = " + placeId);
        m_Logger.debugLog(CLASS_NAME, "updatePlace", "Update placeCategoryId = " + Integer.toString(placeCategoryId));
        m_Logger.debugLog(CLASS_NAME, "updatePlace", "Update placeMemo = " + placeMemo);
        m_Logger.debugLog(CLASS_NAME, "updatePlace", "Update placeAddress = " + placeAddress);
        m_Logger.debugLog(CLASS_NAME, "updatePlace", "Update placeCountryAndCity = " + placeCountryAndCity);
        m_Logger.debugLog(CLASS_NAME, "updatePlace", "Update placeMyMapId = " + Integer.toString(placeMyMapId));


        //データの更新を実行する
        m_ReadWriteDB.update(TABLENAME_Place, val, COLNAME_Place_PlaceId + "= ? ", new String[]{ placeId });
        return;
    }

    //スポットデータを削除
    public void deletePlace(String placeId) throws Exception{
        // placeId is passed as a bound ? argument, so quotes need no escaping. An id with no row
        // deletes nothing without error.
        m_Logger.infoLog(CLASS_NAME, "deletePlace", "");
        m_Logger.debugLog(CLASS_NAME, "deletePlace", "Delete placeId = " + placeId);

        m_ReadWriteDB.delete(TABLENAME_Place, COLNAME_Place_PlaceId + "= ? ", new String[]{ placeId });
        return;
    }

    //***** カテゴリ管理テーブル *****
    //カテゴリーを追加
    public void addCategory(
            int categoryId,
            String categoryName,
            String categoryIconResourceId,
            int ctegorySortOrder)
            throws Exception{
        // CategoryId is the primary key and CategoryName is UNIQUE. Repeating either makes insert
        // return -1, and the check below then throws.
        m_Logger.infoLog(CLASS_NAME, "addCategory", "");
        //データを詰める
        ContentValues val = new ContentValues();
        val.put(COLNAME_Category_CategoryId, categoryId);
        val.put(COLNAME_Category_CategoryName, categoryName);
        val.put(COLNAME_Category_CategoryIconResourceId, categoryIconResourceId);
        val.put(COLNAME_Category_CategorySortOrder, ctegorySortOrder);

        m_Logger.debugLog(CLASS_NAME, "addCategory", "Add categoryId = " + Integer.toString(categoryId));
        m_Logger.debugLog(CLASS_NAME, "addCategory", "Add categoryName = " + categoryName);
        m_Logger.debugLog(CLASS_NAME, "addCategory", "Add categoryIconResourceId = " + categoryIconResourceId);
        m_Logger.debugLog(CLASS_NAME, "addCategory", "Add ctegorySortOrder = " + Integer.toString(ctegorySortOrder));

        //データの追加を実行する
        final long retCode = m_ReadWriteDB.insert(TABLENAME_Category, null, val);
        if(retCode == -1){
            throw new Exception("[" + COLNAME_Category_CategoryId + " = " + Integer.toString(categoryId) +
                    "] is error,return code = " + Long.toString(retCode));
        }
        return;
    }

    //カテゴリーを更新
    public void updateCategory(
            int categoryId,
            String categoryName,
            String categoryIconResourceId,
            int ctegorySortOrder)
            throws Exception{
        // The id is written back with the same value as the where argument, so the key does not
        // change. update does not turn constraint errors into -1, so a name already held by
        // another row throws. An unknown id changes nothing.
        m_Logger.infoLog(CLASS_NAME, "updateCategory", "");
        //データを詰める
        ContentValues val = new ContentValues();
        val.put(COLNAME_Category_CategoryId, categoryId);
        val.put(COLNAME_Category_CategoryName, categoryName);
        val.put(COLNAME_Category_CategoryIconResourceId, categoryIconResourceId);
        val.put(COLNAME_Category_CategorySortOrder, ctegorySortOrder);

        m_Logger.debugLog(CLASS_NAME, "updateCategory", "Update categoryId = " + Integer.toString(categoryId));
        m_Logger.debugLog(CLASS_NAME, "updateCategory", "Update categoryName = " + categoryName);
        m_Logger.debugLog(CLASS_NAME, "updateCategory", "Update categoryIconResourceId = " + categoryIconResourceId);
        m_Logger.debugLog(CLASS_NAME, "updateCategory", "Update ctegorySortOrder = " + Integer.toString(ctegorySortOrder));

        //データの更新を実行する
        m_ReadWriteDB.update(TABLENAME_Category, val, COLNAME_Category_CategoryId + "= ? ", new String[]{ Integer.toString(categoryId) });
        return;
    }

    //***** マイマップ管理テーブル *****
    //マイマップを追加
    public void addMyMap(int myMapId,String myMapName)
            throws Exception{
        // MyMapId is the primary key and MyMapName is UNIQUE. Repeating either gives -1 from
        // insert and an Exception here.
        m_Logger.infoLog(CLASS_NAME, "addMyMap", "");
        //データを詰める
        ContentValues val = new ContentValues();
        val.put(COLNAME_MyMap_MyMapId, myMapId);
        val.put(COLNAME_MyMap_MyMapName, myMapName);

        m_Logger.debugLog(CLASS_NAME, "addMyMap", "Add myMapId = " + Integer.toString(myMapId));
        m_Logger.debugLog(CLASS_NAME, "addMyMap", "Add myMapName = " + myMapName);

        //データの追加を実行する
        final long retCode = m_ReadWriteDB.insert(TABLENAME_MyMap, null, val);
        if(retCode == -1){
            throw new Exception("[" + COLNAME_MyMap_MyMapId + " = " + Integer.toString(myMapId) +
                    "] is error,return code = " + Long.toString(retCode));
        }
        return;
    }

    //マイマップを更新
    public void updateMyMap(int myMapId,String myMapName)
            throws Exception{
        // Writes the id unchanged and renames the row. A name held by another row breaks the
        // UNIQUE constraint and throws, while an unknown id changes nothing.
        m_Logger.infoLog(CLASS_NAME, "updateMyMap", "");
        //データを詰める
        ContentValues val = new ContentValues();
        val.put(COLNAME_MyMap_MyMapId, myMapId);
        val.put(COLNAME_MyMap_MyMapName, myMapName);

        m_Logger.debugLog(CLASS_NAME, "updateMyMap", "Update myMapId = " + Integer.toString(myMapId));
        m_Logger.debugLog(CLASS_NAME, "updateMyMap", "Update myMapName = " + myMapName);

        //データの更新を実行する
        m_ReadWriteDB.update(TABLENAME_MyMap, val, COLNAME_MyMap_MyMapId + "= ? ", new String[]{ Integer.toString(myMapId) });
        return;
    }

    //マイマップの初期化
    public void initMyMap() throws Exception{
        // Clears every map row and reseeds ids 0 to 4 from resources. Place rows keep their
        // PlaceMyMapId values. If two seed strings are equal, the second addMyMap throws on the
        // UNIQUE name.
        m_Logger.infoLog(CLASS_NAME, "initMyMap", "");

        m_Logger.warnLog(CLASS_NAME, "initMyMap", "Delete All MyMap Data");
        //登録済みのデータを全削除
        m_ReadWriteDB.execSQL("delete from " + TABLENAME_MyMap + ";");

        //初期データを入れる
        m_Logger.warnLog(CLASS_NAME, "initMyMap", "Add Init MyMap Data");
        Context context = m_Common.getContext();
        Resources resources = context.getResources();
        // Id 0 gets the default name that getMyMapArray also adds on its own. Right after seeding,
        // getMaxMyMapId returns 4.
        addMyMap(0,resources.getString(R.string.Default_MyMapsName));
        addMyMap(1,resources.getString(R.string.Init_MyMapsName1));
        addMyMap(2,resources.getString(R.string.Init_MyMapsName2));
        addMyMap(3,resources.getString(R.string.Init_MyMapsName3));
        addMyMap(4,resources.getString(R.string.Init_MyMapsName4));
        return;
    }

    //マイマップ一覧をArrayAdapterに設定する
    public void getMyMapArray(ArrayAdapter<String> arrayAdapter) throws Exception {
        // Appends to whatever the adapter already holds. It adds the default name first, then the
        // names of every row except id 0 and those containing the not-used marker, sorted by name.
        // For example, rows 0 default, 1 "Park", 2 "Cafe" and 3 with the marker give default,
        // "Cafe", "Park". SQLite LIKE ignores ASCII case, so the marker match does too.
        m_Logger.infoLog(CLASS_NAME, "getMyMapArray", "");

        Cursor cursor = null;
        try{
            //マイマップ一覧を取得する
            Context context = m_Common.getContext();
            Resources resources = context.getResources();
            final String notUsedString = resources.getString(R.string.Error_NotUsed);
            final String selectSql =
                    "select * from " + TABLENAME_MyMap +
                            " where " + COLNAME_MyMap_MyMapName + " not like '%" + notUsedString + "%' " +
                            "and " + COLNAME_MyMap_MyMapId + " != " + Integer.toString(0) + " " +
                            "order by " + COLNAME_MyMap_MyMapName + " asc;";
            m_Logger.infoLog(CLASS_NAME, "getMyMapArray", "Select Sql = " + selectSql);

            // Added before the query runs, so the default is present even when no rows qualify.
            // getMyMapPosition relies on it sitting at index 0.
            arrayAdapter.add(resources.getString(R.string.Default_MyMapsName));

            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            boolean isNext = cursor.moveToFirst();
            String myMapName = null;
            final int indexMyMapName =
                    cursor.getColumnIndex(COLNAME_MyMap_MyMapName);
            while (isNext) {
                myMapName = cursor.getString(indexMyMapName);
                arrayAdapter.add(myMapName);
                isNext = cursor.moveToNext();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getMyMapArray", "Cursor close");
                cursor.close();
            }
        }
        return;
    }

    //登録済みのマイマップで、MyMapIdの最大を取得する
    public int getMaxMyMapId() throws Exception {
        // Reads the first row of a descending sort by id, which is the largest id. With an empty
        // table moveToFirst is false and getInt throws, and the exception passes up after the
        // finally closes the cursor.
        m_Logger.infoLog(CLASS_NAME, "getMaxMyMapId", "");

        Cursor cursor = null;
        try{
            //マイマップ一覧を取得する
            final String selectSql =
                    "select * from " + TABLENAME_MyMap +
                            " order by " + COLNAME_MyMap_MyMapId + " desc;";
            m_Logger.infoLog(CLASS_NAME, "getMaxMyMapId", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            cursor.moveToFirst();
            final int indexMyMapId = cursor.getColumnIndex(COLNAME_MyMap_MyMapId);
            final int myMapId = cursor.getInt(indexMyMapId);
            m_Logger.infoLog(CLASS_NAME, "getMaxMyMapId", "Max MyMapId = " + Integer.toString(myMapId));
            return myMapId;
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getMaxMyMapId", "Cursor close");
                cursor.close();
            }
        }
    }

    //登録済みのマイマップで、MyMapNameからマイマップIDを取得する
    public int getMyMapId(String myMapName) throws Exception{
        // Matches the whole name with =, which in SQLite compares case-sensitively by default.
        // Quotes are doubled so a name such as Joe's stays one literal. Returns -1 when no row
        // matches; the UNIQUE name allows at most one.
        m_Logger.infoLog(CLASS_NAME, "getMyMapId", "");

        Cursor cursor = null;
        try{
            String myMapNameAfterReplace = myMapName.replace("'","''");
            final String selectSql =
                    "select * from " + TABLENAME_MyMap +
                            " where " + COLNAME_MyMap_MyMapName + " = '" + myMapNameAfterReplace + "';";
            m_Logger.infoLog(CLASS_NAME, "getMyMapId", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            if(!cursor.moveToFirst()) {
                //一致するマイマップ名が無い場合
                m_Logger.debugLog(CLASS_NAME, "getMyMapId", "Not Found Name = " + myMapName);
                return -1;
            }

            final int indexMyMapId =
                    cursor.getColumnIndex(COLNAME_MyMap_MyMapId);
            return cursor.getInt(indexMyMapId);
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getMyMapId", "Cursor close");
                cursor.close();
            }
        }
    }

    //登録済みのマイマップで、MyMapNameから指定のMyMapNameが存在するかを調べる
    public boolean isExistMyMapName(String myMapName) throws Exception{
        // Checks every row, including id 0 and names carrying the not-used marker, which the list
        // methods hide. It is therefore stricter than what the user sees.
        m_Logger.infoLog(CLASS_NAME, "isExistMyMapName", "");

        Cursor cursor = null;
        try{
            String myMapNameAfterReplace = myMapName.replace("'","''");
            final String selectSql =
                    "select * from " + TABLENAME_MyMap +
                            " where " + COLNAME_MyMap_MyMapName + " = '" + myMapNameAfterReplace + "';";
            m_Logger.infoLog(CLASS_NAME, "isExistMyMapName", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "isExistMyMapName", "Cursor close");
                cursor.close();
            }
        }
    }

    //登録済みのマイマップで、マイマップIDが一致するList位置を取得する
    public int getMyMapPosition(int myMapId) throws Exception{
        // Returns the index into the adapter built by getMyMapArray, so the filter and sort below
        // must stay identical to that method.
        m_Logger.infoLog(CLASS_NAME, "getMyMapPosition", "");

        //デフォルトは初期値が選択される
        if(myMapId == 0){
            return 0;
        }

        Cursor cursor = null;
        try{
            Context context = m_Common.getContext();
            Resources resources = context.getResources();
            final String notUsedString = resources.getString(R.string.Error_NotUsed);
            final String selectSql =
                    "select * from " + TABLENAME_MyMap +
                            " where " + COLNAME_MyMap_MyMapName + " not like '%" + notUsedString + "%' " +
                            "and " + COLNAME_MyMap_MyMapId + " != " + Integer.toString(0) + " " +
                            "order by " + COLNAME_MyMap_MyMapName + " asc;";
            m_Logger.infoLog(CLASS_NAME, "getMyMapPosition", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            boolean isNext = cursor.moveToFirst();
            boolean findMyMapId = false;
            final int indexMyMapId = cursor.getColumnIndex(COLNAME_MyMap_MyMapId);
            // Starts at 1 to step over the default entry. With rows sorted "Cafe" (id 2) and
            // "Park" (id 1), asking for id 1 skips the first row, moves to 2, matches and returns
            // 2, which is "Park" in the adapter.
            int position = 1;
            while (isNext) {
                final int tmpMyMapId = cursor.getInt(indexMyMapId);
                if (tmpMyMapId == myMapId) {
                    findMyMapId = true;
                    break;
                }
                isNext = cursor.moveToNext();
                position++;
            }
            // An id that is unknown, is hidden by the marker, or is filtered out returns 0, which
            // selects the default entry.
            if(!findMyMapId){
                //一致するマイマップが無い場合
                m_Logger.debugLog(CLASS_NAME, "getMyMapPosition", "Not Found Id = " + Integer.toString(myMapId));
                return 0;
            }
            return position;
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getMyMapPosition", "Cursor close");
                cursor.close();
            }
        }
    }

    //***** カテゴリ管理テーブル *****
    //カテゴリーの初期化
    public void initCategoryArray() throws Exception{
        // Deletes every category and rebuilds the table from three resource arrays read in
        // parallel by index. Index i becomes the category id, and its sort order is parsed from
        // text. The icon and sort arrays must be at least as long as the name array, and every
        // sort entry must be numeric, or the loop throws.
        m_Logger.infoLog(CLASS_NAME, "initCategoryArray", "");

        Cursor cursor = null;
        try{
            //登録済みデータを取得
            // The 10000 limit must match the amount added to unused categories below and the
            // filters in getCategoryArray and getCategoryPosition.
            final String selectSql =
                    "select * from " + TABLENAME_Category +
                            " where " + COLNAME_Category_CategorySortOrder + " < " +
                            Integer.toString(Common.NOTUSED_CATEGORY_SORTORDER) + " " +
                            "order by " + COLNAME_Category_CategorySortOrder + " asc;";
            m_Logger.infoLog(CLASS_NAME, "initCategoryArray", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            cursor.moveToFirst();

            //登録済みのデータを全削除
            m_Logger.warnLog(CLASS_NAME, "initCategoryArray", "Delete All Category Data");
            m_ReadWriteDB.execSQL("delete from " + TABLENAME_Category + ";");

            //初期データを入れる
            m_Logger.warnLog(CLASS_NAME, "initCategoryArray", "Add Init Category Data");
            Context context = m_Common.getContext();
            Resources resources = context.getResources();
            final String[] initCategoryNameArray =
                    resources.getStringArray(R.array.Init_CategoryName_Entries);
            final String[] initCategoryIconArray =
                    resources.getStringArray(R.array.Init_CategoryIcon_Entries);
            final String[] initCategorySortOrderArray =
                    resources.getStringArray(R.array.Init_CategorySortOrder_Entries);
            String categoryName = null;
            String categoryIconResId = null;
            int categorySortOrder = 0;
            int categoryId = 0;
            final int arrayMax = initCategoryNameArray.length;
            for(int i=0; i< arrayMax; i++){
                categoryName = initCategoryNameArray[i];
                categoryIconResId = initCategoryIconArray[i];
                categorySortOrder = Integer.parseInt(initCategorySortOrderArray[i]);
                categoryId = i;
                // contains is case-sensitive, unlike the LIKE used for maps. Raising the sort
                // order pushes the row past the < filter, while getAllCategoryArray and
                // getCategoryInfo still return it.
                if(categoryName.contains(resources.getString(R.string.Error_NotUsed))){
                    //未使用のカテゴリは10000を加算して、一覧の対象外にする。
                    categorySortOrder+= Common.NOTUSED_CATEGORY_SORTORDER;
                }
                // A repeated name in the resources fails the UNIQUE constraint, so addCategory
                // throws and stops the loop with the earlier rows already inserted.
                addCategory(categoryId,categoryName,categoryIconResId,categorySortOrder);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "initCategoryArray", "Cursor close");
                cursor.close();
            }
        }
        return;
    }

    //カテゴリー一覧をArrayAdapterに設定する
    public void getCategoryArray(ArrayAdapter<String> arrayAdapter) throws Exception {
        // No default entry is added, so adapter index 0 is the first listed category. Entries are
        // appended after anything the adapter already holds.
        m_Logger.infoLog(CLASS_NAME, "getCategoryArray", "");

        Cursor cursor = null;
        try{
            //登録済みデータを取得
            // Only rows with sort order below 10000 are listed, in ascending sort order.
            // getCategoryPosition counts positions over this same result.
            final String selectSql =
                    "select * from " + TABLENAME_Category +
                    " where " + COLNAME_Category_CategorySortOrder + " < " +
                            Integer.toString(Common.NOTUSED_CATEGORY_SORTORDER) + " " +
                    "order by " + COLNAME_Category_CategorySortOrder + " asc;";
            m_Logger.infoLog(CLASS_NAME, "getCategoryArray", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            boolean isNext = cursor.moveToFirst();
            String categoryName = null;
            final int indexCategoryName =
                    cursor.getColumnIndex(COLNAME_Category_CategoryName);
            while (isNext) {
                categoryName = cursor.getString(indexCategoryName);
                arrayAdapter.add(categoryName);
                isNext = cursor.moveToNext();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getCategoryArray", "Cursor close");
                cursor.close();
            }
        }
        return;
    }

    //カテゴリー一覧(全項目:削除済、未使用含む)をArrayList(String)に設定する
    public void getAllCategoryArray(ArrayList<String> arrayList) throws Exception{
        // Has no filter, so hidden rows are included. Because their sort order was raised by the
        // constant, they come after every row whose sort order is below it.
        m_Logger.infoLog(CLASS_NAME, "getAllCategoryArray", "");

        Cursor cursor = null;
        try{
            //登録済みデータを取得
            final String selectSql =
                    "select * from " + TABLENAME_Category +
                            " order by " + COLNAME_Category_CategorySortOrder + " asc;";
            m_Logger.infoLog(CLASS_NAME, "getAllCategoryArray", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            boolean isNext = cursor.moveToFirst();
            String categoryName = null;
            final int indexCategoryName =
                    cursor.getColumnIndex(COLNAME_Category_CategoryName);
            while (isNext) {
                categoryName = cursor.getString(indexCategoryName);
                arrayList.add(categoryName);
                isNext = cursor.moveToNext();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getAllCategoryArray", "Cursor close");
                cursor.close();
            }
        }
        return;
    }

    //カテゴリー情報(カテゴリID、アイコンのリソースID)を取得する
    public void getCategoryInfo(String categoryName,CategoryInfo retCategoryInfo) throws Exception{
        // Defaults are written first, so every return path leaves the output filled: id 0, the
        // given name and the "map_icon_main" icon.
        m_Logger.infoLog(CLASS_NAME, "getCategoryInfo", "");

        Cursor cursor = null;
        try{
            //戻り値を初期化する
            retCategoryInfo.m_CategoryId = 0;
            retCategoryInfo.m_CategoryName = categoryName;
            retCategoryInfo.m_CategoryIconResourceId = "map_icon_main";

            // The name field has already been set, so a null or empty name comes back unchanged
            // alongside the default id and icon.
            if (categoryName == null || categoryName.isEmpty()) {
                //未選択時は何もせずに初期値を設定して戻る
                return;
            }

            //DB問い合わせ
            String categoryNameAfterReplace = categoryName.replace("'","''");
            final String selectSql =
                    "select * from " + TABLENAME_Category +
                    " where " + COLNAME_Category_CategoryName + " = '" + categoryNameAfterReplace + "';";
            m_Logger.infoLog(CLASS_NAME, "getCategoryInfo", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            // No match keeps the defaults. Id 0 is also the id that initCategoryArray gives to its
            // first seed row.
            if(!cursor.moveToFirst()){
                //一致するカテゴリーが無い場合
                m_Logger.debugLog(CLASS_NAME, "getCategoryInfo", "Not Found");
                return;
            }

            //一致するカテゴリーが発見された場合
            final int indexCategoryId = cursor.getColumnIndex(COLNAME_Category_CategoryId);
            final int indexCategoryIconResourceId =
                    cursor.getColumnIndex(COLNAME_Category_CategoryIconResourceId);
            // The loop keeps the values of the last row read. Because CategoryName is UNIQUE, at
            // most one row can match.
            boolean isNext = true;
            while (isNext) {
                retCategoryInfo.m_CategoryId = cursor.getInt(indexCategoryId);
                retCategoryInfo.m_CategoryIconResourceId = cursor.getString(indexCategoryIconResourceId);
                isNext = cursor.moveToNext();
            }
            return;
        } catch (Exception e) {
            throw e;
        } finally {
            //Cursorは最後にクローズする
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getCategoryInfo", "Cursor close");
                cursor.close();
            }
        }
    }

    //CategoryNameが存在するかどうかを返す
    public boolean isExistCategoryName(String categoryName) throws Exception{
        // Unlike getCategoryInfo there is no null check, so a null name throws at replace. Hidden
        // categories count as existing.
        m_Logger.infoLog(CLASS_NAME, "isExistCategoryName", "");

        Cursor cursor = null;
        try{
            //データの存在確認を行う
            String categoryNameAfterReplace = categoryName.replace("'","''");
            final String selectSql =
                    "select * from " + TABLENAME_Category +
                            " where " + COLNAME_Category_CategoryName + " = '" + categoryNameAfterReplace + "';";
            m_Logger.infoLog(CLASS_NAME, "isExistCategoryName", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            return cursor.moveToFirst();
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "isExistCategoryName", "Cursor close");
                cursor.close();
            }
        }
    }

    //カテゴリーIDで登録済みのカテゴリーと位置(配列)のマッチングを行う
    public int getCategoryPosition(int categoryId) throws Exception {
        // Counts from 0 because getCategoryArray adds no leading entry. For rows sorted with ids
        // 5, 2, 7, asking for id 7 returns 2.
        m_Logger.infoLog(CLASS_NAME, "getCategoryPosition", "");

        Cursor cursor = null;
        try{
            //登録済みデータを取得
            final String selectSql =
                    "select * from " + TABLENAME_Category +
                            " where " + COLNAME_Category_CategorySortOrder + " < " +
                            Integer.toString(Common.NOTUSED_CATEGORY_SORTORDER) + " " +
                            "order by " + COLNAME_Category_CategorySortOrder + " asc;";
            m_Logger.infoLog(CLASS_NAME, "getCategoryPosition", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql,null);
            boolean isNext = cursor.moveToFirst();
            boolean findCategoryId = false;
            final int indexCategoryId = cursor.getColumnIndex(COLNAME_Category_CategoryId);
            int position = 0;
            while (isNext) {
                final int tmpCategoryId = cursor.getInt(indexCategoryId);
                if (tmpCategoryId == categoryId) {
                    findCategoryId = true;
                    break;
                }
                isNext = cursor.moveToNext();
                position++;
            }
            // An unknown or hidden id returns 0, which is the same index as the first listed
            // category.
            if(!findCategoryId){
                //一致するカテゴリーが無い場合
                m_Logger.debugLog(CLASS_NAME, "getCategoryPosition", "Not Found");
                return 0;
            }
            return position;
        } catch (Exception e) {
            throw e;
        } finally {
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getCategoryPosition", "Cursor close");
                cursor.close();
            }
        }
    }

    //***** スポット管理テーブル *****
    //スポット情報(各種項目)を取得する
    public void getPlaceInfo(String placeId,PlaceInfo retPlaceInfo) throws Exception{
        // Fills only id, category, memo, address, country/city, coordinates and map id. Other
        // fields of retPlaceInfo are left as they were.
        m_Logger.infoLog(CLASS_NAME, "getPlaceInfo", "");

        Cursor cursor = null;
        try{
            //戻り値を初期化する
            retPlaceInfo.m_PlaceId = placeId;
            retPlaceInfo.m_PlaceCategoryId = 0;
            retPlaceInfo.m_PlaceMemo = "";
            retPlaceInfo.m_PlaceAddress = "";
            retPlaceInfo.m_PlaceCountryAndCity = "";
            retPlaceInfo.m_PlaceLatitude = 0.0;
            retPlaceInfo.m_PlaceLongitude = 0.0;
            retPlaceInfo.m_PlaceMyMapId = 0;

            // The output already holds the defaults set above when this early return happens, so
            // callers get zeros and empty strings.
            if (placeId == null || placeId.isEmpty()) {
                //未選択時は何もせずに初期値を設定して戻る
                return;
            }

            //DB問い合わせ
            String placeIdAfterReplace = placeId.replace("'","''");
            final String selectSql =
                    "select * from " + TABLENAME_Place +
                            " where " + COLNAME_Place_PlaceId + " = '" + placeIdAfterReplace + "';";
            m_Logger.infoLog(CLASS_NAME, "getPlaceInfo", "Select Sql = " + selectSql);
            cursor = m_ReadWriteDB.rawQuery(selectSql, null);
            if(!cursor.moveToFirst()){
                //一致するスポットが無い場合
                m_Logger.debugLog(CLASS_NAME, "getPlaceInfo", "Not Found");
                return;
            }

            //一致するスポットが発見された場合
            final int indexCategoryId =
                    cursor.getColumnIndex(COLNAME_Place_PlaceCategoryId);
            final int indexPlaceMemo =
                    cursor.getColumnIndex(COLNAME_Place_PlaceMemo);
            final int indexPlaceAddress =
                    cursor.getColumnIndex(COLNAME_Place_PlaceAddress);
            final int indexPlaceCountryAndCity =
                    cursor.getColumnIndex(COLNAME_Place_PlaceCountryAndCity);
            final int indexPlaceLatitude =
                    cursor.getColumnIndex(COLNAME_Place_PlaceLatitude);
            final int indexPlaceLongitude =
                    cursor.getColumnIndex(COLNAME_Place_PlaceLongitude);
            final int indexPlaceMyMapId =
                    cursor.getColumnIndex(COLNAME_Place_PlaceMyMapId);
            // PlaceId is the primary key, so the loop runs once and keeps that row's values.
            boolean isNext = true;
            while (isNext) {
                retPlaceInfo.m_PlaceCategoryId = cursor.getInt(indexCategoryId);
                retPlaceInfo.m_PlaceMemo = cursor.getString(indexPlaceMemo);
                retPlaceInfo.m_PlaceAddress = cursor.getString(indexPlaceAddress);
                retPlaceInfo.m_PlaceCountryAndCity = cursor.getString(indexPlaceCountryAndCity);
                retPlaceInfo.m_PlaceLatitude = cursor.getDouble(indexPlaceLatitude);
                retPlaceInfo.m_PlaceLongitude = cursor.getDouble(indexPlaceLongitude);
                retPlaceInfo.m_PlaceMyMapId = cursor.getInt(indexPlaceMyMapId);
                isNext = cursor.moveToNext();
            }
            return;
        } catch (Exception e) {
            throw e;
        } finally {
            //Cursorは最後にクローズする
            if(cursor != null){
                m_Logger.debugLog(CLASS_NAME, "getPlaceInfo", "Cursor close");
                cursor.close();
            }
        }
    }


}
