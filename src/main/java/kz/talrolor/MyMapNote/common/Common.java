/*
 * Collects the app's shared constants and helpers bound to one Context and to the default
 * SharedPreferences that the constructor caches. The constants cover database settings,
 * SharedPreferences keys, Intent extra keys, map defaults and plug-in paths. The place-search
 * helpers form a set: isPlaceSearchNow reports whether any of six PlaceSearchValue keys is stored,
 * clearSharedPlaceSearchKey removes those same six, and getPlaceWhereSql turns search values into
 * a SQL where clause. initInstallorVersionUp prepares the database through SettingsDbCommon,
 * stores the version and shows messages, while chkPlugin checks for a companion package and its
 * preference file. Logger relies on showMessageLong to display errors.
 */
package kz.talrolor.MyMapNote.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class Common
{
	private Context m_context = null;
	private final String CLASS_NAME = Common.class.getSimpleName();

	// ロケール(国) Setting	
	public static final String LOCALE_JAPANESE = "Japanese";
	
	// DB参照系の Constants
	public static final String MY_SEPARATOR_STRING = "@#@SAMPLEDEV@#@";
	/**
	 * A quote and its doubled form: getPlaceWhereSql replaces the first with the second so text
	 * can sit inside a single-quoted SQL literal, e.g. it's becomes it''s.
	 */
	public static final String DB_SINGLE_QUOTE_STRING = "'";
	public static final String DB_SINGLE_QUOTE_STRING_ESCAPE = "''";
	/**
	 * A newline and the single space listed as its replacement.
	 */
	public static final String DB_NEW_LINE_STRING = "\n";
	public static final String DB_NEW_LINE_STRING_ESCAPE = " ";
	public static final String DB_FILE_NAME = "MyMapNoteDb.db";
	public static final int    DB_VERSION = 1;
	/**
	 * The leading space lets these be appended directly after a column name without adding a
	 * separator.
	 */
	public static final String ORDER_BY_ASC = " asc";
	public static final String ORDER_BY_DESC = " desc";
	public static final int    NOTUSED_CATEGORY_SORTORDER = 10000;
	public static final String INIT_GROUP_VALUE = "PlaceInputDate";
	public static final int	   INIT_PLACE_CATEGORY_ID = 0;
	public static final int	   INIT_PLACE_MYMAP_ID = 0;
	public static final String INIT_PLACE_VALUE = "-";
	public static final String INIT_CATEGORY_ICON_RESOURCE_NAME = "map_icon_main";
	public static final int    CATEGORY_NAME_MAX_LENGTH = 30;
	public static final int    MYMAP_NAME_MAX_LENGTH = 30;
	public static final int    MEMO_MAX_LENGTH = 50;
	
	// SharedPreferences(設定値の保存先)のセッティング
	// [設定Key覚書] 
	// Map の カメラ角度    ：カメラの角度（0-90。0は上から直下に見下ろす。 = Tilt )
	// Map の 方角         ：カメラの方向(真北から時計回り)       = Bearing )
	// Map の 拡大率       ：カメラの拡大率(0-21)                = Zoom )
	// Map の 表示位置     ：カメラの位置（緯度、経度）          = Latitude, Longitude ) ※ここから2つを取得すると表示範囲の中心が取得できる
	public static final String SETTING_KEY_APL_VERSION = "AplVersion";
	public static final String SETTING_KEY_SelectGroupValueNow = "SelectGroupValueNow";
	public static final String SETTING_KEY_IsSelectGroupNow = "IsSelectGroupNow";
	public static final String SETTING_KEY_Maps_Now_Zoom = "Maps_Now_Zoom";
	public static final String SETTING_KEY_Maps_Now_Bearing = "Maps_Now_Bearing";
	public static final String SETTING_KEY_Maps_Now_Tilt = "Maps_Now_Tilt";
	public static final String SETTING_KEY_Maps_Now_Latitude = "Maps_Now_Latitude";
	public static final String SETTING_KEY_Maps_Now_Longitude = "Maps_Now_Longitude";
	public static final String SETTING_KEY_Maps_Now_Maps_Type = "Now_Maps_Type";
	public static final String SETTING_KEY_Maps_Now_ShowTrafficInfo = "Maps_Now_ShowTrafficInfo";	
	/**
	 * The five SearchMarkerInfo keys are removed together by clearSharedSearchMarkerInfo; only the
	 * IsInfoWindow key can also be removed on its own.
	 */
	public static final String SETTING_KEY_Maps_SearchMarkerInfo_Label = "Maps_SearchMarkerInfo_Label";
	public static final String SETTING_KEY_Maps_SearchMarkerInfo_Address = "Maps_SearchMarkerInfo_Address";
	public static final String SETTING_KEY_Maps_SearchMarkerInfo_Latitude = "Maps_SearchMarkerInfo_Latitude";
	public static final String SETTING_KEY_Maps_SearchMarkerInfo_Longitude = "Maps_SearchMarkerInfo_Longitude";
	public static final String SETTING_KEY_Maps_SearchMarkerInfo_IsInfoWindow = "Maps_SearchMarkerInfo_IsInfoWindow";
	/**
	 * These six keys are the set that isPlaceSearchNow checks and clearSharedPlaceSearchKey
	 * removes, so a key added here must be added to both methods to keep them in step.
	 */
	public static final String SETTING_KEY_PlaceSearchValue_CategoryId = "PlaceSearchValue_CategoryId";
	public static final String SETTING_KEY_PlaceSearchValue_CategoryName = "PlaceSearchValue_CategoryName";
	public static final String SETTING_KEY_PlaceSearchValue_MyMapId = "PlaceSearchValue_MyMapId";
	public static final String SETTING_KEY_PlaceSearchValue_MyMapName = "PlaceSearchValue_MyMapName";
	public static final String SETTING_KEY_PlaceSearchValue_Memo = "PlaceSearchValue_Memo";
	public static final String SETTING_KEY_PlaceSearchValue_Address = "PlaceSearchValue_Address";
	
	// Activity間の大事なVarialbe
	public static final int ACT_MAP_LCLICK_REQUEST_CODE = 1937;
	public static final String ACT_MAP_LCLICK_EXTRA_ReturnCode = "ACT_MAP_LCLICK_EXTRA_ReturnCode";	
	public static final String ACT_MAP_LCLICK_EXTRA_PlaceAddress = "ACT_MAP_LCLICK_EXTRA_PlaceAddress";	
	public static final String ACT_MAP_LCLICK_EXTRA_PlaceCountryAndCity = "ACT_MAP_LCLICK_EXTRA_PlaceCountryAndCity";
	public static final String ACT_PLACE_ADD_EXTRA_PlaceAddress = "ACT_PLACE_ADD_EXTRA_PlaceAddress";	
	public static final String ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity = "ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity";
	public static final String ACT_PLACE_ADD_EXTRA_PlaceDefaultMemo = "ACT_PLACE_ADD_EXTRA_PlaceDefaultMemo";
	public static final String ACT_PLACE_ADD_EXTRA_PlaceLatitude = "ACT_PLACE_ADD_EXTRA_PlaceLatitude";
	public static final String ACT_PLACE_ADD_EXTRA_PlaceLongitude = "ACT_PLACE_ADD_EXTRA_PlaceLongitude";
	public static final String ACT_PLACE_ADD_EXTRA_IsClearSearchMarker = "ACT_PLACE_ADD_EXTRA_IsClearSearchMarker";
	public static final String ACT_PLACE_EDT_EXTRA_PlaceId = "ACT_PLACE_EDT_EXTRA_PlaceId";	
	public static final String ACT_PLACE_EDT_EXTRA_IsMoveMap = "ACT_PLACE_EDT_EXTRA_IsMoveMap";
	public static final String ACT_EDTCTG_EXTRA_CategoryName = "ACT_EDTCTG_EXTRA_CategoryName";
	public static final String ACT_EDTCTG_EXTRA_CategorId = "ACT_EDTCTG_EXTRA_CategorId";
	public static final String ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int = "ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int";
	public static final String ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str = "ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str";
	public static final String ACT_EDTCTG_EXTRA_NowListViewPosition = "ACT_EDTCTG_EXTRA_NowListViewPosition";
	public static final int ACT_EDTCTG_REQUEST_CODE = 1802;
	/**
	 * The four SELADDR keys carry the parallel arrays read by ActivitySelectAddress: two String
	 * arrays and two double arrays, one entry per place.
	 */
	public static final String ACT_SELADDR_EXTRA_Label = "ACT_SELADDR_EXTRA_Label";
	public static final String ACT_SELADDR_EXTRA_Address = "ACT_SELADDR_EXTRA_Address";
	public static final String ACT_SELADDR_EXTRA_Latitude = "ACT_SELADDR_EXTRA_Latitude";
	public static final String ACT_SELADDR_EXTRA_Longitude = "ACT_SELADDR_EXTRA_Longitude";
	
	// マップ表示時に見つけた場所を表示するサーチマーカーで使用する
	public static final int SEARCH_RESULT_ADDRESS_GETMAX = 10;	
	// マップ表示時の基本とするズーム値
	public static final float MAP_DEFAULT_ZOOM = 16;	
	// マップ表示時の基本とするズーム値に現在のズーム値を足す値
	public static final float MAP_DEFAULT_ZOOM_PLUS = 2;	
	
	// パッケージ・クラス名をここで登録しておく
	public static String GOOGLE_PALY_URL		= "https://play.google.com/store/apps/details?id=";
	public static String GOOGLE_PLAY_KZAPP_URL	= "https://play.google.com/store/apps/developer?id=SampleDev";
	public static String GOOGLE_STREET_VIEW_URL = "google.streetview:cbll=";
	public static String GOOGLE_NAVI_URL		= "http://maps.google.com/maps?daddr=";
	public static String GOOGLE_NAVI_CLASS1	    = "com.google.android.apps.maps";
	public static String GOOGLE_NAVI_CLASS2	    = "com.google.android.maps.MapsActivity";
	
	// plug-in Constants
	public static final String PLUG_IN_PACKAGE_NAME = "kz.talrolor.MyMapNote_plus";
	/**
	 * chkPlugin looks for this file inside the plug-in package's shared_prefs folder.
	 */
	public static final String PLUG_IN_XML_FILE = "plug_in_babybaby_by_MyMapNote.xml";
	public static final String PLUG_IN_SDCARD_ROOT_DIR = "/SampleDev/MyMapNote/plugin/";
	/**
	 * Backup folder nested under the plug-in root folder.
	 */
	public static final String PLUG_IN_SDCARD_BKUP_DIR = PLUG_IN_SDCARD_ROOT_DIR + "backup/";

	public static final String ADG_LOCATION_ID = "YOUR_ADG_LOCATION_ID";
	public static final String SETTING_KEY_ListViewGroupByName  = "ListViewGroupByName";
	public static final String SETTING_XML_KEY_ListInfoWindowColor  = "ListInfoWindowColor";
	public static final String SETTING_XML_KEY_IsDisableKoukoku  	= "IsDisableKoukoku";
	public static final String SETTING_XML_KEY_IsSaveSearchValue  	= "IsSaveSearchValue";

	// シェアード・プリファレンス設定操作用の宣言
	private SharedPreferences m_SharedPrefSettings = null;
	
	// ===================================================================================================
	// コンストラクタ
	// ===================================================================================================
	public Common(Context context)
	{
		// Every preference helper below reads and writes this one default SharedPreferences
		// instance.
		m_context = context;
		m_SharedPrefSettings = PreferenceManager.getDefaultSharedPreferences(m_context);
	}

	// ===================================================================================================
	// LENGTH_LONGで、長めにメッセージを表示
	// ===================================================================================================
	public void showMessageLong(String msg)
	{
		// Shows a long toast centred both ways on screen; Logger routes its error text through
		// here.
		Toast toast = Toast.makeText(m_context, msg,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}
	
	// ===================================================================================================
	// Contextを返却するメソッド
	// ===================================================================================================
    public Context getContext() throws Exception
    {
        return m_context;
    }
    
    // ===================================================================================================
    // SharedPreferencesを返却するメソッド
    // ===================================================================================================
    public SharedPreferences getSharedPreferences() throws Exception
    {
    	return m_SharedPrefSettings;
    }
	
    // ===================================================================================================
    //  マルチスレッド対応になるようにsleepを定義
    // ===================================================================================================
    public synchronized void sleep(long msec) throws Exception
    {
		try
		{
			// wait needs this object's monitor, which the synchronized modifier provides. It
			// returns after msec milliseconds or on notify, and an interrupt just ends the wait
			// early. A msec of 0 waits until notified rather than returning at once.
			this.wait( msec );
		}
		catch(InterruptedException e)
		{
			
		}
	}
    // ===================================================================================================
    // plug-in(プラグイン)がMyMapNoteと一緒にインストールされているか否かによって処理を行う
    // ===================================================================================================
    public boolean chkPlugin(PackageManager packageManager) throws Exception
    {
        List<ResolveInfo> appInfo;
        Intent intent = null;
        boolean result = false;
        
        // アプリ情報を取得
        intent = new Intent();
         
        // Asks the PackageManager for every activity launchable from the home screen, then scans
        // them for the plug-in package.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
         
        appInfo = packageManager.queryIntentActivities(intent, 0);
         
        if(appInfo != null) {
            for(ResolveInfo app : appInfo) {
         
            	// plug-in アプリの場合
                if (app.activityInfo.packageName.equals(Common.PLUG_IN_PACKAGE_NAME))
                {
                	StringBuilder sFilePath = new StringBuilder();
                	// getFilesDir() is this app's files folder, its parent is the app's data
                	// folder, and that folder's parent holds each app's data folder, so the built
                	// path points into the plug-in's own shared_prefs.
                	sFilePath.append(m_context.getFilesDir().getParentFile().getParent()).append("/");
                	sFilePath.append(Common.PLUG_IN_PACKAGE_NAME).append("/shared_prefs/").append(Common.PLUG_IN_XML_FILE);
                	File f = new File(sFilePath.toString());
                	// The result becomes true only when the plug-in is both listed as launchable
                	// and has its preference file on disk; otherwise it stays false.
                	if (f.exists())
                	{
                		result = true;
                	}
                	// Only the first activity from the plug-in package is checked.
                	break;
                }    
            }
        }
		return result;
    }
    
    // ===================================================================================================
    // 場所サーチ中か否かを判断
    // ===================================================================================================
    public boolean isPlaceSearchNow() throws Exception
    {
    	Log.i(CLASS_NAME, "isPlaceSearchNow");
    	
    	// Only null counts as unset, so any stored value, even an empty string, makes this true;
    	// e.g. a Memo of "" alone returns true.
    	boolean isPlaceSearchNow = false;
    	
    	// カテゴリサーチの確認
    	String placeSearchValue_CategoryId = m_SharedPrefSettings.getString(Common.SETTING_KEY_PlaceSearchValue_CategoryId, null);
    	String placeSearchValue_CategoryName = m_SharedPrefSettings.getString(Common.SETTING_KEY_PlaceSearchValue_CategoryName, null);
    	if (placeSearchValue_CategoryId != null) { isPlaceSearchNow = true;}
    	if (placeSearchValue_CategoryName != null) { isPlaceSearchNow = true;}
    	
    	// マイマップサーチの確認
    	String placeSearchValue_MyMapId = m_SharedPrefSettings.getString(Common.SETTING_KEY_PlaceSearchValue_MyMapId, null);
    	String placeSearchValue_MyMapName = m_SharedPrefSettings.getString(Common.SETTING_KEY_PlaceSearchValue_MyMapName, null);
    	if (placeSearchValue_MyMapId != null) { isPlaceSearchNow = true;}
    	if (placeSearchValue_MyMapName != null) { isPlaceSearchNow = true;}

    	// メモ検索の確認
    	String placeSearchValue_Memo = m_SharedPrefSettings.getString(Common.SETTING_KEY_PlaceSearchValue_Memo, null);
    	if (placeSearchValue_Memo != null) { isPlaceSearchNow = true;}
    	
    	// 住所検索の確認
    	String placeSearchValue_Address = m_SharedPrefSettings.getString(Common.SETTING_KEY_PlaceSearchValue_Address, null);
    	if (placeSearchValue_Address != null) { isPlaceSearchNow = true;}
    	
    	return isPlaceSearchNow;
    }

    // ===================================================================================================
    // 検索中に利用する共有設定を削除
    // ===================================================================================================
    public void clearSharedPlaceSearchKey() throws Exception
    {
    	Log.i(CLASS_NAME, "clearSharedPlaceSearchKey");
    	
		// Removes all six keys read by isPlaceSearchNow, so that method returns false until a key
		// is stored again.
		Editor editor = m_SharedPrefSettings.edit();
		editor.remove(Common.SETTING_KEY_PlaceSearchValue_CategoryId);
		editor.remove(Common.SETTING_KEY_PlaceSearchValue_CategoryName);
		editor.remove(Common.SETTING_KEY_PlaceSearchValue_Memo);
		editor.remove(Common.SETTING_KEY_PlaceSearchValue_MyMapId);
		editor.remove(Common.SETTING_KEY_PlaceSearchValue_MyMapName);
		editor.remove(Common.SETTING_KEY_PlaceSearchValue_Address);
		// commit writes synchronously, so the removals are stored before this method returns.
		editor.commit();
    }
    
    // ===================================================================================================
    // グループ選択中に利用する共有設定を削除
    // ===================================================================================================
    public void clearSharedSelectGroupKey() throws Exception
    {
    	Log.i(CLASS_NAME, "clearSharedSelectGroupKey");
    	
		// Removes both group-selection keys in a single commit.
		Editor editor = m_SharedPrefSettings.edit();
		editor.remove(Common.SETTING_KEY_IsSelectGroupNow);
		editor.remove(Common.SETTING_KEY_SelectGroupValueNow);
		editor.commit();
    }
    
    // ===================================================================================================
    // サーチマーカーの表示変数を削除
    // ===================================================================================================
    public void clearSharedSearchMarkerInfo_IsInfoWindow() throws Exception
    {
    	Log.i(CLASS_NAME, "clearSharedSearchMarkerInfo_IsInfoWindow");
    	
		// Drops only the info-window flag; label, address and coordinates stay stored.
		Editor editor = m_SharedPrefSettings.edit();
		editor.remove(Common.SETTING_KEY_Maps_SearchMarkerInfo_IsInfoWindow);
		editor.commit();
    }
    
    // ===================================================================================================
    // サーチマーカーの表示変数を削除
    // ===================================================================================================
    public void clearSharedSearchMarkerInfo() throws Exception
    {
    	Log.i(CLASS_NAME, "clearSharedSearchMarkerInfo");
    	
		// Removes all five marker keys, the info-window flag included.
		Editor editor = m_SharedPrefSettings.edit();
		editor.remove(Common.SETTING_KEY_Maps_SearchMarkerInfo_Label);
		editor.remove(Common.SETTING_KEY_Maps_SearchMarkerInfo_Address);
		editor.remove(Common.SETTING_KEY_Maps_SearchMarkerInfo_Latitude);
		editor.remove(Common.SETTING_KEY_Maps_SearchMarkerInfo_Longitude);
		editor.remove(Common.SETTING_KEY_Maps_SearchMarkerInfo_IsInfoWindow);
		editor.commit();
    }
    
    // ===================================================================================================
    // DBの中からのSQL where句文字列を作成する
    // ===================================================================================================
    public String getPlaceWhereSql(
    		  String placeSearchValue_CategoryId
    		, String placeSearchValue_Memo
    		, String placeSearchValue_MyMapId
    		, String placeSearchValue_Address) throws Exception
    {
    	// (1) 作業変数の定義
    	String sqltmp = "";
    	// 戻り値の・初期化
    	String selectSql_Where = "";
    	// (2) SqlのwhereSql文の組み立て
        // カテゴリID
        if (placeSearchValue_CategoryId.length() != 0)
        {
    		// Each non-empty argument appends one " and " condition, while an empty string skips
    		// it and a null argument throws from length(). The id values are inserted as written;
    		// memo and address text has single quotes doubled and is wrapped in %...% for a
    		// contains match.
    		sqltmp = " and " + "PlaceCategoryId" + " = " + placeSearchValue_CategoryId;
        }
        // メモ サーチ可能生とする
        if (placeSearchValue_Memo.length() != 0)
        {
        	sqltmp = sqltmp + " and " + "PlaceMemo" + " like '%" + placeSearchValue_Memo.replace(Common.DB_SINGLE_QUOTE_STRING, Common.DB_SINGLE_QUOTE_STRING_ESCAPE) + "%'";
        }
        // マイマップID
        if (placeSearchValue_MyMapId.length() != 0)
        {
    		sqltmp = sqltmp + " and " + "PlaceMyMapId" + " = " + placeSearchValue_MyMapId;
        }
        // 住所 サーチ可能生とする
        if (placeSearchValue_Address.length() != 0)
        {
        	// Example: id "3", memo "it's" and other arguments empty give " and PlaceCategoryId =
        	// 3 and PlaceMemo like '%it''s%'". substring(5) then drops the five-character " and "
        	// at the start, returning " where PlaceCategoryId = 3 and PlaceMemo like '%it''s%'".
        	// If every argument is empty the result is an empty string.
        	sqltmp = sqltmp + " and " + "PlaceAddress" + " like '%" + placeSearchValue_Address.replace(Common.DB_SINGLE_QUOTE_STRING, Common.DB_SINGLE_QUOTE_STRING_ESCAPE) + "%'";
        }
        // select句の設定
	    if (!sqltmp.isEmpty()) 
	    {
	    	// SQL文1文字目の「 and 」を「 where 」に変更
    		selectSql_Where = " where " + sqltmp.substring(5);	
	    }	    	
        // 作成したSqlのseelct句を戻す
    	return selectSql_Where;
    }

    
	// ===================================================================================================
	// Version Check
	// ===================================================================================================
    public void initInstallorVersionUp(String myVersion
			,String initMsg1
			,String initMsg2
			,String initMsg3
			,String initMsg4
    		) throws Exception
	{
    	Log.i(CLASS_NAME, "initInstallorVersionUp");
    	
		// DB
		SettingsDbCommon db = null;
		
		try
		{
			// どのVersionでのバージョンアップでも起動時必ず必要な処理
			// (1) 初回起動もしくはVersion Up の場合、共通情報の初期化を実施する。
			Log.w(CLASS_NAME, "initInstallorVersionUp:Init Start - Version = " + myVersion);

			db = new SettingsDbCommon(m_context);
			// The database must be open before the init and addColumn calls below; the finally
			// block closes it even if one of them throws.
			db.openMyDB();

			// DB初期処理のまとめ
			// Category Master へデフォルトのカテゴリ情報を登録する
			db.initCategoryArray();
			// MyMap Master へデフォルトのマイマップ情報を登録する
			db.initMyMap();
			// PlaceTableにメールアドレス、URL、写真パス、評価の各項目を追加する
			db.addColumnMyDB("PlaceTable", "PlaceMailAddress", Common.INIT_PLACE_VALUE);
			// All four new PlaceTable columns get Common.INIT_PLACE_VALUE as their initial value.
			db.addColumnMyDB("PlaceTable", "PlaceUrl", Common.INIT_PLACE_VALUE);
			db.addColumnMyDB("PlaceTable", "PlacePictureFilePath", Common.INIT_PLACE_VALUE);
			db.addColumnMyDB("PlaceTable", "PlaceReputation", Common.INIT_PLACE_VALUE);
			
			Log.w(CLASS_NAME, "initInstallorVersionUp:Init End - AplVersion = " + myVersion);
			
			// (2) シェアードプリファレンスのバージョン情報を更新する。
			Editor editor = m_SharedPrefSettings.edit();
			// The version is stored only after every database step has succeeded; an exception
			// skips this, closes the database and propagates to the caller.
			editor.putString(Common.SETTING_KEY_APL_VERSION, myVersion);
			editor.commit();
			
			// (3) 変更された起動時のメッセージをここで改めて表示しておく
			showMessageLong(initMsg1);
			// Four long toasts are shown in order, one per message.
			showMessageLong(initMsg2);
			showMessageLong(initMsg3);
			showMessageLong(initMsg4);
		}
		finally
		{
			if (db != null)
			{
				// DB Close
				db.closeMyDB();
				// closeMyDB runs before close; db is still null only if the SettingsDbCommon
				// constructor itself threw.
				db.close();
			}
		}
	}
}
