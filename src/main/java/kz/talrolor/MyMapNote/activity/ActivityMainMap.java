/*
 * Runs the app's main map screen: on resume it restores the saved camera position, map type and
 * traffic setting, then draws a marker for each row returned by the filtered spot query plus one
 * marker for the last address search, and on pause it saves the camera position again.
 * Long-pressing the map geocodes that point and offers zoom, add-spot, Street View or navigation;
 * tapping a marker's info window offers similar actions, with edit and delete for spots. Dialogs
 * are opened through showMyDialog, which raises a flag that onCreateDialog checks, while the
 * clicked marker or long-pressed point waits in fields that the dialog handlers read later. An ad
 * view is built only when the plugin check fails, and in that case plugin-only menu items lead to
 * a store prompt.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.PlaceInfo;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;
import kz.talrolor.MyMapNote.view.OnClickListener_DefaultKoukoku;

/**
 * Activity_メイン画面（地図）
 */
public class ActivityMainMap extends FragmentActivity
{
	/**
	 * Tag passed as the first argument of every log call in this activity, so log lines can be
	 * traced back to it.
	 */
	final String CLASS_NAME = "ActivityMainMap";
	/**
	 * Taken from the map fragment in onCreate and null when the fragment returns no map; onResume
	 * and onPause test for null before touching it.
	 */
	GoogleMap m_Map;
	private Common m_Common = null;
	private Logger m_Logger = null;

//変数
	private Marker m_SelectMaker = null;                   // クリックされたマーカーオブジェクト
	/**
	 * Holds the clicked marker's title. For a spot marker this is the place ID that edit and
	 * delete use; for the search marker it is the search-marker title string.
	 */
	private String m_SelectPlaceId = null;				   // クリックされたマーカーに設定されているスポットID

	/**
	 * This field and m_LongClickPlaceInfo are both set by the long-click listener before the
	 * dialog opens, and they are read later by onPrepareDialog and the long-click actions.
	 */
	private LatLng m_LongClickPosition = null;             // 長押しされた場所
	private PlaceInfo m_LongClickPlaceInfo = null;	   // 長押しされた住所情報

//定数
	// マーカークリック時ダイアログ
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_ID = 2222;
	/**
	 * These indexes must follow the order of entries in the marker menu string array, because
	 * setItems reports the tapped row as a 0-based position.
	 */
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_ZOOM = 0;
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_HIDE_WINDOW = 1;
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_EDIT = 2;
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_DELETE = 3;
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_STREET_VIEW = 4;
	private final int MARKERINFO_CLICK_EXECUTE_DIALOG_NAVI = 5;
	// 検索マーカークリック時ダイアログ
	private final int SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ID = 2223;
	/**
	 * These indexes follow the order of entries in the search-marker menu array, and that array
	 * differs from the spot menu: it has an Add entry at 2 and no Edit or Delete.
	 */
	private final int SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ZOOM = 0;
	private final int SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_HIDE_WINDOW = 1;
	private final int SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ADD = 2;
	private final int SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_STREET_VIEW = 3;
	private final int SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_NAVI = 4;
	// 削除確認ダイアログ
	private final int DELETE_PLACE_CONFIRM_DIALOG_ID = 2225;

	//地図情報変更ダイアログ idをActivityMainSettingsと合わせること！
	private final int CHANGE_MAP_INFO_DIALOG_ID = 2230;
	/**
	 * These are row positions in the map-type list, not GoogleMap constants; the map-type dialog
	 * converts between the two in both directions.
	 */
	private final int CHANGE_MAP_INFO_DIALOG_TYPE_NORMAL = 0;
	private final int CHANGE_MAP_INFO_DIALOG_TYPE_SATELLITE = 1;
	private final int CHANGE_MAP_INFO_DIALOG_TYPE_HYBRID = 2;
	private final int CHANGE_MAP_INFO_DIALOG_TYPE_TERRAIN = 3;

	// プラグイン確認ダイアログ
	private final int PLUGIN_CONFIRM_DIALOG_ID = 2231;

	// 地図長押しダイアログ
	private final int MAP_LONGCLICK_DIALOG_ID = 403161713;

	// 設定情報
	private SharedPreferences m_SharedPrefSettings = null;

	/**
	 * Only showMyDialog sets this to true. While it is false, onCreateDialog returns null for
	 * every id, so a dialog that Android asks to create by any other route gets nothing.
	 */
	private boolean m_isShowMyDialog = false;		// ダイアログ開いているフラグ
	private Button m_btnDefaultKoukoku = null;      // 標準広告用ボタン
	private LinearLayout m_lytADGkoukoku = null;    // 広告貼り付け場所
	/**
	 * Stays null when the plugin is installed; onResume and onPause call start and pause only when
	 * it is set.
	 */
	private ADG m_ADG = null;						// 広告オブジェクト

	/**
	 * 画面生成時
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 共通クラス生成
		m_Common = new Common(getApplicationContext());
		m_Logger = new Logger(m_Common);
		m_Logger.infoLog(CLASS_NAME, "onCreate", "");

		// Any exception below is logged by the outer catch, and every listener after the failing
		// step is left unregistered, so the screen can come up only partly wired.
		try
		{
			// タイトルを非表示
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Activityのコンテンツ設定
			setContentView(R.layout.activity_mainmap);

			//設定情報を取得
			m_SharedPrefSettings = m_Common.getSharedPreferences();

			// バージョンチェック
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			String myVersion = packageInfo.versionName;
			String aplVersion = m_SharedPrefSettings.getString("AplVersion", "");
			// The stored value defaults to an empty string, so a first install also enters this
			// branch. A stored "3.0" takes the version-up path; any other mismatch, empty
			// included, goes to initInstallorVersionUp with the four init messages.
			if (!aplVersion.equals(myVersion)) {
				m_Logger.infoLog(CLASS_NAME, "onCreate", "Before Version = " + aplVersion);
				// 1つ前のバージョンのチェック
				if (!aplVersion.equals("3.0")) {
					// インストール or バージョンダウン or 処理済
					m_Common.initInstallorVersionUp(myVersion,
							getString(R.string.ActMainMap_Init_Message1),
							getString(R.string.ActMainMap_Init_Message2),
							getString(R.string.ActMainMap_Init_Message3),
							getString(R.string.ActMainMap_Init_Message4));
				} else {
					// バージョンアップ時処理
					m_Common.showMessageLong(getString(R.string.ActMainMap_Init_Message5));

					// バージョンアップした旨を保存
					SharedPreferences.Editor editor = m_SharedPrefSettings.edit();
					// Saving the new version means the next launch finds a match and skips the
					// whole check; commit writes to storage synchronously.
					editor.putString("AplVersion", myVersion);
					editor.commit();
				}
			}

			// プラグインチェック
			if (m_Common.chkPlugin(getPackageManager()))
			{
				// プラグインのバックアップ用ディレクトリー
				String plugin_BakupDirPath = Environment.getExternalStorageDirectory()
						+ "/KZapp/MyMapNote/plugin/backup/";
				// The backup directory under external storage is created only when the plugin
				// check passes, and only if it is not already there.
				File dir_BakupDir = new File(plugin_BakupDirPath);
				if (!dir_BakupDir.exists())
				{
					m_Logger.infoLog(CLASS_NAME, "onCreate", "Mkdir = " + dir_BakupDir.getAbsolutePath());
					dir_BakupDir.mkdirs();	//ディレクトリーが存在しない場合は作成する
				}
			}

			// 広告の設定
			m_btnDefaultKoukoku	= (Button)findViewById(R.id.ActMainMap_Btn_Default_Koukoku);
			m_lytADGkoukoku = (LinearLayout)findViewById(R.id.ActMainMap_Lyt_ADG);
			// The plugin check is repeated here to choose between hiding both ad widgets and
			// building the ad view.
			if (m_Common.chkPlugin(getPackageManager()))
			{
				//プラグインがインストールされている場合は表示しない
				m_ADG = null;
				m_Logger.warnLog(CLASS_NAME, "onCreate", "Disable Koukoku(Plugin)");
				m_lytADGkoukoku.setVisibility(View.GONE);
				m_btnDefaultKoukoku.setVisibility(View.GONE);
			}
			else
			{
				// The ad view is created and given its listener here, but it starts fetching only
				// when onResume calls start.
				m_ADG = new ADG(this);
				m_ADG.setLocationId("YOUR_ADG_LOCATION_ID");
				m_ADG.setAdListener(new ADGListener()
				{
					public void onInternalBrowserOpen()
					{
					}

					public void onInternalBrowserClose()
					{
					}

					public void onVideoPlayerStart()
					{
					}

					public void onVideoPlayerEnd()
					{
					}

					// A received ad swaps the ad layout in and hides the fallback button; the
					// failure callback below does the reverse.
					public void onReceiveAd()
					{
						m_Logger.infoLog(CLASS_NAME, "onReceiveAd", "");
						try
						{
							m_lytADGkoukoku.setVisibility(View.VISIBLE);
							m_btnDefaultKoukoku.setVisibility(View.GONE);
						}
						catch (Exception e)
						{
							m_Logger.warnLog(CLASS_NAME, "onReceiveAd", e.toString());
							e.printStackTrace();
						}
					}

					public void onFailedToReceiveAd()
					{
						m_Logger.infoLog(CLASS_NAME, "onFailedToReceiveAd", "");
						try
						{
							// When no ad arrives, the fallback button becomes visible; its click
							// handler is the OnClickListener_DefaultKoukoku set below.
							m_lytADGkoukoku.setVisibility(View.GONE);
							m_btnDefaultKoukoku.setVisibility(View.VISIBLE);
						}
						catch (Exception e)
						{
							m_Logger.warnLog(CLASS_NAME, "onFailedToReceiveAd", e.toString());
							e.printStackTrace();
						}
					}
				});
				// The ad view is placed inside the layout container, so the container's visibility
				// controls whether the ad shows.
				m_lytADGkoukoku.addView(m_ADG);
				// 標準広告クリック
				m_btnDefaultKoukoku.setOnClickListener(new OnClickListener_DefaultKoukoku(this, m_Logger));
			}

			// 地図フラグメントの設定
			FragmentManager manager = this.getSupportFragmentManager();
			SupportMapFragment frag = (SupportMapFragment)manager.findFragmentById(R.id.ActMainMap_Frag_Map);
			// A null map throws here, and the outer catch then skips all map and button listener
			// setup below; m_Map stays null, which onResume and onPause allow for.
			m_Map = frag.getMap();
			if (m_Map == null)
			{
				throw new Exception(getString(R.string.Error_MapEmpty));
			}

			// 地図のUI設定
			m_Map.setMyLocationEnabled(true);		// マイロケーションボタン＆現在地表示

			// マーカー吹き出しの設定
			m_Map.setInfoWindowAdapter(new MarkerInfoAdapter(m_Common));

			// 地図の長押しリスナー登録
			m_Map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener()
			{
				@Override
				public void onMapLongClick(LatLng point)
				{
					m_Logger.infoLog(CLASS_NAME, "onMapLongClick", "");
					try
					{
						// クリックされた場所の住所を求める
						m_LongClickPosition = point;
						m_LongClickPlaceInfo = new PlaceInfo();
						// The dialog opens only when reverse geocoding succeeds. getAddressInfo
						// shows its own error toast on failure, so a failed lookup leaves just
						// that message.
						if (getAddressInfo(m_LongClickPosition.latitude, m_LongClickPosition.longitude, m_LongClickPlaceInfo))
						{
							m_Logger.debugLog(CLASS_NAME, "onMapLongClick", "Long Click Address  = " + m_LongClickPlaceInfo.m_PlaceAddress);

							//ダイアログ表示
							showMyDialog(MAP_LONGCLICK_DIALOG_ID);
						}
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "onMapLongClick");
					}
				}
			});

			// 地図検索（→ボタン）
			ImageView img_Search_Exe = (ImageView)findViewById(R.id.ActMainMap_Img_Map_Search_Execute);
			// The arrow button and the keyboard's search action both call
			// searchMapAndSelectAddress.
			img_Search_Exe.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "img_Search_Exe + onClick", "");
					try
					{
						searchMapAndSelectAddress();
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "img_Search_Exe + onClick");
					}
				}
			});

			// 地図検索（✖ボタン）
			ImageView img_Search_Close = (ImageView)findViewById(R.id.ActMainMap_Img_Map_Search_Close);
			// The close button toggles the same layout as the show button, so it hides the panel
			// only when the panel is currently visible.
			img_Search_Close.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "img_Search_Close + onClick", "");
					try
					{
						changeMapSearchLayout();
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "img_Search_Close + onClick");
					}
				}
			});

			// 検索EditText＆Enter
			EditText edt_Search = (EditText)findViewById(R.id.ActMainMap_Edt_Map_Search);
			edt_Search.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
				{
					boolean ret = false;
					m_Logger.infoLog(CLASS_NAME, "edt_Search + onEditorAction", "");

					// Only the IME search action is handled. Any other action returns false so the
					// system does its default, and a failed search also returns false after
					// logging.
					if (actionId == EditorInfo.IME_ACTION_SEARCH)
					{
						try
						{
							searchMapAndSelectAddress();
							ret = true;
						}
						catch (Exception e)
						{
							m_Logger.errLog(e, CLASS_NAME, "edt_Search + onEditorAction");
						}
					}
					return ret;
				}
			});

			// マーカークリック
			m_Map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
			{
				@Override
				public void onInfoWindowClick(Marker marker)
				{
					m_Logger.infoLog(CLASS_NAME, "onInfoWindowClick", "");

					//クリックされたマーカーのIDを取得
					m_SelectMaker = marker;
					// A marker's title is used as its key: addMyMaker sets it to the place ID, and
					// addMyMaker_SearchMarker sets it to the search-marker title string.
					m_SelectPlaceId = m_SelectMaker.getTitle();
					m_Logger.debugLog(CLASS_NAME, "onInfoWindowClick", "Marker Click = " + m_SelectPlaceId);

					// The search marker is recognised by comparing its title with that same string
					// resource, which picks the dialog with the Add entry instead of Edit/Delete.
					if(m_SelectPlaceId.equals(getString(R.string.ActMainMap_SearchMarkerInfo_Title))) {
						//検索マーカーの場合、ダイアログ表示
						showMyDialog(SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ID);
					} else {
						// 選択メニュー表示
						showMyDialog(MARKERINFO_CLICK_EXECUTE_DIALOG_ID);
					}
				}
			});

			// 地図検索の表示切替
			ImageView img_Search_View = (ImageView)findViewById(R.id.ActMainMap_Img_Map_Search_View);
			// This button shares changeMapSearchLayout with the close button, so one tap shows the
			// search panel and the next hides it.
			img_Search_View.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "img_Search_View + onClick", "");
					try
					{
						changeMapSearchLayout();
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "img_Search_View + onClick");
					}
				}
			});

			// 現在地移動ボタン
			ImageView img_Present_Location = (ImageView)findViewById(R.id.ActMainMap_Img_Present_Location);
			// Same action as the menu's present-location item: it moves to the current fix if the
			// map layer has one.
			img_Present_Location.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "img_Present_Location + onClick", "");
					try
					{
						showMyLocation();
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "img_Present_Location + onClick");
					}
				}
			});

			// スポットリストボタン
			ImageView img_PlaceList = (ImageView)findViewById(R.id.ActMainMap_Img_Map_Place_List);
			// Opens the place list screen. Coming back runs onResume, which redraws all markers
			// from the database.
			img_PlaceList.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "img_PlaceList + onClick", "");
					try
					{
						Intent intent;
						intent = new Intent(getApplicationContext(), ActivityPlaceList.class);
						startActivity(intent);
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "img_PlaceList + onClick");
					}
				}
			});
		} catch (Exception e) {
			// Catches everything thrown during setup, including the missing-map exception, and
			// only logs it; the activity still stays open.
			m_Logger.errLog(e, CLASS_NAME, "onCreate");
		}
	}

    /**
     * ダイアログ表示前にダイアログのデータ設定を行う
     * 既にDialogが存在していた場合、onPrepareDialogが呼ばれる
     * @param id
     * @param dialog
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Android calls this each time showDialog runs, after onCreateDialog on first use and
        // alone on reuse, so per-click data is refilled here and not in onCreateDialog.
        m_Logger.infoLog(CLASS_NAME, "onPrepareDialog", "");

        Random random;
        int ran;
        int wkInt;

        try {
            // Only the long-click dialog shows data that changes between clicks; the other dialogs
            // pass straight to the superclass.
            if (id == MAP_LONGCLICK_DIALOG_ID) {
                TextView txtCountryAndCity = (TextView) dialog.findViewById(R.id.DlgMapLclick_Txt_CountryAndCity);
                TextView txtAddress = (TextView) dialog.findViewById(R.id.DlgMapLclick_Txt_Address);
                RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.DlgMapLclick_Rdo_Execute);
                Button btnOk = (Button) dialog.findViewById(R.id.DlgMapLclick_Btn_Ok);

                // The dialog object is reused, so the radio selection is reset to Zoom each time;
                // otherwise the previous choice would carry over.
                radioGroup.check(R.id.DlgMapLclick_Rdo_Execute_Zoom);
                // These values come from the m_LongClickPlaceInfo filled in by the long-click
                // listener just before showMyDialog.
                txtCountryAndCity.setText(m_LongClickPlaceInfo.m_PlaceCountryAndCity);
                txtAddress.setText(m_LongClickPlaceInfo.m_PlaceAddress);
                // 実行ボタンをランダムで変更する
                random = new Random();
                // nextInt(10) returns 0 to 9, so ran is 1 to 10. Only ran == 1, a one-in-ten
                // chance, picks the second button label; the other nine values use the first.
                ran = random.nextInt(10) + 1;
                wkInt = 0;
                switch (ran)
                {
                    case 1:
                        wkInt = R.string.DlgMapLclick_Btn_Execute2;
                        break;
                    default:
                        wkInt = R.string.DlgMapLclick_Btn_Execute1;
                        break;
                }
                btnOk.setText(getString(wkInt));
            }

            // The superclass call runs after the custom setup for every id, the ones not handled
            // above included.
            super.onPrepareDialog(id, dialog);
        } catch (Exception e) {
            m_Logger.errLog(e, CLASS_NAME, "onPrepareDialog");
        }
    }

    /**
	 * ダイアログ表示時
	 * @param id
	 * @return
	 */
    @Override
	protected Dialog onCreateDialog(int id)
    {
	    m_Logger.infoLog(CLASS_NAME, "onCreateDialog", "");
	    Dialog dialog = null;
		AlertDialog.Builder builder = null;

		View dialogView = null;

	    try
	    {
		    // ダイアログ表示フラグ処理（showMyDialog経由以外では表示しない）
		    if (!m_isShowMyDialog) {
			    // Dialog非表示設定
			    m_Logger.warnLog(CLASS_NAME, "onCreateDialog", "Invalid Dialog Id = " + Integer.toString(id));
			    // Returning null here means showDialog has nothing to show for this id.
			    dialog = null;
		    } else {
			    if (id == MAP_LONGCLICK_DIALOG_ID) {
				    // The long-click dialog uses a custom layout; its OK button reads the radio
				    // choice only when tapped, so onPrepareDialog's reset decides the default
				    // action.
				    dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_mainmap_longclick, null);
					final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.DlgMapLclick_Rdo_Execute);
					final Button btnOk = (Button) dialogView.findViewById(R.id.DlgMapLclick_Btn_Ok);
					Button btnCancel = (Button) dialogView.findViewById(R.id.DlgMapLclick_Btn_Cancel);

					btnOk.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick", "");
							// The dialog is dismissed before the chosen action runs, so it does
							// not stay up behind a started activity; dismissDialog keeps the
							// instance for the next showDialog.
							try {
								// ダイアログを閉じる
								dismissDialog(MAP_LONGCLICK_DIALOG_ID);

								// 選択した実行処理を行う
								switch (radioGroup.getCheckedRadioButtonId()) {
									case R.id.DlgMapLclick_Rdo_Execute_Zoom:
										m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick", "Rdo_Execute_Zoom");
										// false makes mapClick_Zoom, and the Street View and
										// navigation helpers below, use m_LongClickPosition
										// instead of the selected marker.
										mapClick_Zoom(false);
										break;
									case R.id.DlgMapLclick_Rdo_Execute_AddPlace:
										m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick", "Rdo_Execute_AddPlace");
										// The add screen gets the geocoded address,
										// country-and-area text and the exact long-pressed
										// coordinates, which getAddressInfo copied into
										// m_LongClickPlaceInfo.
										Intent intent = new Intent(getApplicationContext(), ActivityPlaceAdd.class);
										intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceAddress", m_LongClickPlaceInfo.m_PlaceAddress);
										intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity", m_LongClickPlaceInfo.m_PlaceCountryAndCity);
										intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceLatitude", m_LongClickPlaceInfo.m_PlaceLatitude);
										intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceLongitude", m_LongClickPlaceInfo.m_PlaceLongitude);
										startActivity(intent);
										break;
									case R.id.DlgMapLclick_Rdo_Execute_StreetView:
										m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick", "Rdo_Execute_StreetView");
										mapClick_StreetView(false);
										break;
									case R.id.DlgMapLclick_Rdo_Execute_Navigation:
										m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick", "Rdo_Execute_Navigation");
										mapClick_Navi(false);
										break;
									default:
										m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick", "Nothing");
										break;
								}
							} catch (Exception e) {
								m_Logger.errLog(e, CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onClick");
							}
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel only dismisses, so the dialog instance is kept for reuse and
							// onPrepareDialog refills it next time.
							m_Logger.infoLog(CLASS_NAME, "MAP_LONGCLICK_DIALOG_ID + onCancel", "");
							// ダイアログを閉じる
							dismissDialog(MAP_LONGCLICK_DIALOG_ID);
						}
					});

					// The custom view is wrapped in an AlertDialog that has a title and no
					// built-in buttons; closing goes only through the view's own OK and Cancel.
					dialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.DlgMapLclick_Title))
							.setView(dialogView)
							.create();
				}
				// マーカー押下時処理選択ダイアログ
				if(id == MARKERINFO_CLICK_EXECUTE_DIALOG_ID) {
					// The menu rows come from a string array whose order must match the MARKERINFO
					// index constants.
					final String[] menu = getResources().getStringArray(R.array.ActMainMap_MARKERINFO_CLICK_EXECUTE_DIALOG_Entries);
					dialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.Dialog_SelectExecute_Title))
							.setItems(menu , new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "");
									try {
										// which is the 0-based row tapped, compared against the
										// index constants; a row outside 0 to 5 only logs.
										switch (which) {
											case MARKERINFO_CLICK_EXECUTE_DIALOG_ZOOM:
												m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "MARKERINFO_CLICK_EXECUTE_DIALOG_ZOOM");
												mapClick_Zoom(true);
												break;
											case MARKERINFO_CLICK_EXECUTE_DIALOG_HIDE_WINDOW:
												// Hiding the window uses m_SelectMaker, which still
												// points to the marker whose window was tapped.
												markerClick_HideWindow();
												break;
											case MARKERINFO_CLICK_EXECUTE_DIALOG_EDIT:
											{
												m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "MARKERINFO_CLICK_EXECUTE_DIALOG_EDIT");

												// The edit screen receives the place ID taken from
												// the marker title and a flag that is set to true
												// here.
												Intent intent = new Intent(getApplicationContext(), ActivityPlaceEdit.class);
												intent.putExtra("ACT_PLACE_EDT_EXTRA_PlaceId", m_SelectPlaceId);
												intent.putExtra("ACT_PLACE_EDT_EXTRA_IsMoveMap", true);
												startActivity(intent);
												break;
											}
											case MARKERINFO_CLICK_EXECUTE_DIALOG_DELETE:
												m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "MARKERINFO_CLICK_EXECUTE_DIALOG_DELETE");
												//削除確認ダイアログ
												showMyDialog(DELETE_PLACE_CONFIRM_DIALOG_ID);
												break;
											case MARKERINFO_CLICK_EXECUTE_DIALOG_STREET_VIEW:
												m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "MARKERINFO_CLICK_EXECUTE_DIALOG_STREET_VIEW");
												mapClick_StreetView(true);
												break;
											case MARKERINFO_CLICK_EXECUTE_DIALOG_NAVI:
												m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "MARKERINFO_CLICK_EXECUTE_DIALOG_NAVI");
												mapClick_Navi(true);
												break;
											default:
												m_Logger.infoLog(CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "Nothing");
										}
									} catch (Exception e) {
										m_Logger.errLog(e, CLASS_NAME, "MARKERINFO_CLICK_EXECUTE_DIALOG + onClick");
									}
								}
							}).create();
				}
				// 検索マーカー押下時処理選択ダイアログ
				if(id == SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ID) {
					// The search-marker menu uses its own array and index set, in which Add
					// replaces Edit and Delete.
					final String[] menu = getResources().getStringArray(R.array.ActMainMap_SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_Entries);
					dialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.Dialog_SelectExecute_Title))
							.setItems(menu, new DialogInterface.OnClickListener()    // menuの項目のindexは0から始まる
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									m_Logger.infoLog(CLASS_NAME, "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "");
									try {
										switch (which) {
											case SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ZOOM:
												m_Logger.infoLog(CLASS_NAME, "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ZOOM");
												mapClick_Zoom(true);
												break;
											case SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_HIDE_WINDOW:
												markerClick_HideWindow();
												break;
											case SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_ADD: {
												String[] wkMemo;
												String wkPlaceAddress;
												PlaceInfo wkPlaceInfo = new PlaceInfo();
												// The marker's position is geocoded again to get the
												// country-and-area text and coordinates; if that
												// lookup fails, nothing is opened.
												LatLng wkPosition = m_SelectMaker.getPosition();
												if (getAddressInfo(wkPosition.latitude, wkPosition.longitude, wkPlaceInfo)) {
													// A search-marker snippet is label + separator +
													// address, so part 0 becomes the default memo and
													// part 1 the address. The geocoded address is not
													// used here.
													wkMemo = m_SelectMaker.getSnippet().split("@#@KZAPP@#@");
													String WkPlaceMemo = wkMemo[0];
													wkPlaceAddress = wkMemo[1];
													Intent intent = new Intent(getApplicationContext(), ActivityPlaceAdd.class);
													intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceAddress", wkPlaceAddress);
													intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity", wkPlaceInfo.m_PlaceCountryAndCity);
													intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceLatitude", wkPlaceInfo.m_PlaceLatitude);
													intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceLongitude", wkPlaceInfo.m_PlaceLongitude);
													intent.putExtra("ACT_PLACE_ADD_EXTRA_PlaceDefaultMemo", WkPlaceMemo);
													// The add screen gets a flag, set to true here,
													// along with the search label passed as the default
													// memo.
													intent.putExtra("ACT_PLACE_ADD_EXTRA_IsClearSearchMarker", true);
													startActivity(intent);
												}
											}
											break;
											case SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_STREET_VIEW:
												m_Logger.infoLog(CLASS_NAME, "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_STREET_VIEW");
												mapClick_StreetView(true);
												break;
											case SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_NAVI:
												m_Logger.infoLog(CLASS_NAME, "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG_NAVI");
												mapClick_Navi(true);
												break;
											default:
												m_Logger.infoLog(CLASS_NAME, "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG + onClick", "Nothing");
										}
									} catch (Exception e) {
										m_Logger.errLog(e, CLASS_NAME, "SEARCH_MARKERINFO_CLICK_EXECUTE_DIALOG + onClick");
									}
								}
							}).create();
				}
				// 削除確認ダイアログ
				else if(id == DELETE_PLACE_CONFIRM_DIALOG_ID)
				{
					// The confirm dialog deletes only after OK; Cancel has a null listener, which
					// just closes it.
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.Dialog_DeleteConfirm_Title));
					builder.setMessage(getString(R.string.Dialog_DeleteConfirm_Message));
					builder.setPositiveButton(getString(R.string.Button_Ok),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									m_Logger.infoLog(CLASS_NAME, "DELETE_PLACE_CONFIRM_DIALOG + onClick_OK", "");
									SettingsDbCommon settingsDb = null;
									try
									{
										// スポット削除
										settingsDb = new SettingsDbCommon(getApplicationContext());
										settingsDb.openMyDB();
										// After deleting, every marker is redrawn from the
										// database. Passing "0","0" means a spot window opens only
										// if a stored latitude and longitude are both the text
										// "0".
										settingsDb.deletePlace(m_SelectPlaceId);
										// マーカー再表示
										setMyMakers("0", "0");
									}
									catch (Exception e)
									{
										m_Logger.errLog(e, CLASS_NAME, "DELETE_PLACE_CONFIRM_DIALOG + onClick_OK");
									}
									finally
									{
										// The database helper is closed in finally, so it is
										// released even when the delete or the redraw throws.
										if (settingsDb != null)
										{
											settingsDb.closeMyDB();
											settingsDb.close();
										}
									}
								}
							}
					);
					builder.setNegativeButton(getString(R.string.Button_Cancel), null);
					dialog = builder.create();
				}
				// 地図情報変更ダイアログ
				else if(id == CHANGE_MAP_INFO_DIALOG_ID)
				{
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.Dialog_Change_MapType));

					// The stored value is a GoogleMap constant, not the list index, so it is
					// mapped to the index here and back again in onClick.
					int now_Maps_Type = m_SharedPrefSettings.getInt("Now_Maps_Type", GoogleMap.MAP_TYPE_NORMAL);
					// An unknown stored value leaves index 0 selected. For example, a stored
					// MAP_TYPE_HYBRID selects row 2.
					int select_Maps_Type = CHANGE_MAP_INFO_DIALOG_TYPE_NORMAL;
					if(now_Maps_Type == GoogleMap.MAP_TYPE_NORMAL)
						select_Maps_Type = CHANGE_MAP_INFO_DIALOG_TYPE_NORMAL;
					else if(now_Maps_Type == GoogleMap.MAP_TYPE_SATELLITE)
						select_Maps_Type = CHANGE_MAP_INFO_DIALOG_TYPE_SATELLITE;
					else if(now_Maps_Type == GoogleMap.MAP_TYPE_HYBRID)
						select_Maps_Type = CHANGE_MAP_INFO_DIALOG_TYPE_HYBRID;
					else if(now_Maps_Type == GoogleMap.MAP_TYPE_TERRAIN)
						select_Maps_Type = CHANGE_MAP_INFO_DIALOG_TYPE_TERRAIN;
					// setSingleChoiceItems marks the current type, and a tap on any row applies
					// the change at once, because the listener below does the work without a
					// confirm button.
					builder.setSingleChoiceItems(R.array.ActMainMap_MapType_Entries,		//表示リスト
							select_Maps_Type,												//選択している表示リストindex
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							m_Logger.infoLog(CLASS_NAME, "CHANGE_MAP_INFO_DIALOG_ID + onClick", "");
							// This reverses the earlier mapping; for example, tapping row 1 stores
							// and applies MAP_TYPE_SATELLITE, and an unexpected row falls back to
							// normal.
							int now_Maps_Type = GoogleMap.MAP_TYPE_NORMAL;
							if(which == CHANGE_MAP_INFO_DIALOG_TYPE_NORMAL)
								now_Maps_Type = GoogleMap.MAP_TYPE_NORMAL;
							else if(which == CHANGE_MAP_INFO_DIALOG_TYPE_SATELLITE)
								now_Maps_Type = GoogleMap.MAP_TYPE_SATELLITE;
							else if(which == CHANGE_MAP_INFO_DIALOG_TYPE_HYBRID)
								now_Maps_Type = GoogleMap.MAP_TYPE_HYBRID;
							else if(which == CHANGE_MAP_INFO_DIALOG_TYPE_TERRAIN)
								now_Maps_Type = GoogleMap.MAP_TYPE_TERRAIN;
							m_Logger.debugLog(CLASS_NAME, "CHANGE_MAP_INFO_DIALOG_ID + onClick", "Select Maps_Type = " + Integer.toString(now_Maps_Type));

							//共通設定に保存＆反映
							SharedPreferences.Editor editor = m_SharedPrefSettings.edit();
							editor.putInt("Now_Maps_Type", now_Maps_Type);
							editor.commit();

							dialog.dismiss();
							// The map type changes after the dialog is dismissed; the stored
							// preference is already written by then.
							m_Map.setMapType(now_Maps_Type);
						}
					});
					dialog = builder.create();
				}
				// プラグイン確認ダイアログ
				else if(id == PLUGIN_CONFIRM_DIALOG_ID)
				{
					// This dialog is shown by each plugin-only menu item when the plugin check
					// fails.
					builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.Dialog_PluginConfirm_Title));
					builder.setMessage(getString(R.string.Dialog_PluginConfirm_Message));
					builder.setPositiveButton(getString(R.string.Button_Ok),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									m_Logger.infoLog(CLASS_NAME, "PLUGIN_CONFIRM_DIALOG_ID + onClick_OK", "");
									try
									{
										// OK opens the store page built from the store URL prefix
										// and the plugin's package name through an ACTION_VIEW
										// intent; a failure to start it is logged.
										Uri uri_other = Uri.parse(Common.GOOGLE_PALY_URL + "kz.talrolor.MyMapNote_plus");
										Intent intent_other = new Intent(Intent.ACTION_VIEW, uri_other);
										startActivity(intent_other);
									}
									catch (Exception e)
									{
										m_Logger.errLog(e, CLASS_NAME, "PLUGIN_CONFIRM_DIALOG_ID + onClick_OK");
									}
								}
							}
					);
					builder.setNegativeButton(getString(R.string.Button_Cancel), null);
					dialog = builder.create();
				}
			}
	    }
	    catch (Exception e)
	    {
		    m_Logger.errLog(e, CLASS_NAME, "onCreateDialog");
	    }

	    // Returns null when the flag is off, when the id matches none of the branches, or when
	    // building throws.
	    return dialog;
    }


	/**
	 * 画面表示時
	 */
	@Override
	public void onResume()
	{
		// Runs on first start and after every return from another screen, so markers, camera and
		// map settings are reapplied each time.
		super.onResume();
		m_Logger.infoLog(CLASS_NAME, "onResume", "");

		try
		{
			// 広告の開始
			if (m_ADG != null)
			{
				// The ad starts only when it was created, that is, when no plugin was detected.
				m_ADG.start();
			}

			if (m_Map == null)
			{
				m_Logger.warnLog(CLASS_NAME, "onResume", "GoogleMap is Nothing");
			}
			else
			{
				// 設定ファイル読み込み
				CameraPosition pos = m_Map.getCameraPosition();
				SettingsPrefMapPos mapPos = new SettingsPrefMapPos(m_Common);
				// The current camera position is passed in, and the loaded values are then read
				// from mapPos's fields.
				mapPos.getFile_MapPos(pos);

				// 設定内容を元に地図を移動
				CameraPosition pos2 = (new CameraPosition.Builder())
						.bearing(mapPos.m_Bearing)
						.tilt(mapPos.m_Tilt)
						.zoom(mapPos.m_Zoom)
						.target(new LatLng(mapPos.m_Latitude, mapPos.m_Longitude))
						.build();
				// moveCamera jumps without animation, so the restored view appears at once, unlike
				// movePosition's animateCamera.
				m_Map.moveCamera(CameraUpdateFactory.newCameraPosition(pos2));

				// マーカー表示
				setMyMakers(Double.toString(mapPos.m_Latitude), Double.toString(mapPos.m_Longitude));
                // 地図設定取得
                int now_Maps_Type = m_SharedPrefSettings.getInt("Now_Maps_Type", GoogleMap.MAP_TYPE_NORMAL);
                // The default MAP_TYPE_NORMAL applies until the map-type dialog saves a choice.
                m_Map.setMapType(now_Maps_Type);
                // 交通状況を表示するかどうか
                boolean isShowTraffic = m_SharedPrefSettings.getBoolean("Maps_Now_ShowTrafficInfo", false);
                // The traffic layer follows the same key that the traffic menu item toggles.
                m_Map.setTrafficEnabled(isShowTraffic);
			}
		}
		catch (Exception e)
		{
			m_Logger.errLog(e, CLASS_NAME, "onResume");
		}
	}

	/**
	 * 再表示時
	 */
	@Override
	public void onRestart()
	{
		super.onRestart();
		m_Logger.infoLog(CLASS_NAME, "onRestart", "");
	}

	/**
	 * 画面非表示時
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		m_Logger.infoLog(CLASS_NAME, "onPause", "");

		try
		{
			// 広告の停止
			if (m_ADG != null)
			{
				// Pausing mirrors the start call in onResume and is skipped when no ad view
				// exists.
				m_ADG.pause();
			}

			if (m_Map == null)
			{
				m_Logger.warnLog(CLASS_NAME, "onPause", "GoogleMap is Nothing");
			}
			else
			{
				// 設定ファイル書き込み
				CameraPosition pos = m_Map.getCameraPosition();
				SettingsPrefMapPos mapPos = new SettingsPrefMapPos(m_Common);
				// The camera is saved here and restored by onResume, so the view survives moving
				// to other screens.
				mapPos.saveFile_MapPos(pos);

				// 検索マーカー情報クリア
				m_Common.clearSharedSearchMarkerInfo_IsInfoWindow();

				//検索Editはバックグランドに回った際非表示にする
				LinearLayout lyt_Map_Search = (LinearLayout) findViewById(R.id.ActMainMap_Lyt_Map_Search);
				// The search panel is always hidden on pause, so it starts hidden when the user
				// returns.
				lyt_Map_Search.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			m_Logger.errLog(e, CLASS_NAME, "onPause");
		}
	}

	/**
	 * 画面表示停止時
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		m_Logger.infoLog(CLASS_NAME, "onStop", "");
	}

	/**
	 * 画面閉じる時
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
		try
		{
			// 共通情報の保存
			// 　保存フラグがOFFの場合は検索情報をクリア
			boolean isSaveSearchValue = m_SharedPrefSettings.getBoolean("IsSaveSearchValue", true);
			if (!isSaveSearchValue)
			{
				m_Common.clearSharedPlaceSearchKey();
			}

			// カテゴリ選択情報
			// 　保存フラグに依らずクリアする
			m_Common.clearSharedSelectGroupKey();
		}
		catch (Exception e)
		{
			m_Logger.errLog(e, CLASS_NAME, "onDestroy");
		}
	}

	/**
	 * オプションメニュー生成を実行
	 * @param menu
	 * @return
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		m_Logger.infoLog(CLASS_NAME, "onCreateOptionsMenu", "");
		// メニュー項目を追加
		getMenuInflater().inflate(R.menu.menu_activity_mainmap, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	/**
	 * メニューボタンが押された時の処理
	 * @param item
	 * @return
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		m_Logger.infoLog(CLASS_NAME,"onOptionsItemSelected", "");
		try
		{
			Intent intent;
			Uri uri;
			// Each handled item returns true, and unknown ids return false so the superclass can
			// look at them.
			switch (item.getItemId())
			{
				// 現在地移動
				case R.id.ActMainMap_Menu_Present_Location:
					try
					{
						showMyLocation();
					}
					catch (Exception e)
					{
						m_Logger.errLog(e, CLASS_NAME, "onOptionsItemSelected");
					}
					// Errors from showMyLocation are caught here so a failed move still reports
					// the item as handled.
					return true;

				// スポットリスト表示
				case R.id.ActMainMap_Menu_Place_List:
					intent = new Intent(getApplicationContext(), ActivityPlaceList.class);
					startActivity(intent);
					return true;

				// 地名で検索
				case R.id.ActMainMap_Menu_Place_Search:
					intent = new Intent(getApplicationContext(), ActivityPlaceSearch.class);
					startActivity(intent);
					return true;

				// 地図上で検索
				case R.id.ActMainMap_Menu_Map_Search:
					// This toggles the on-map search panel, the same as the search view button.
					changeMapSearchLayout();
					return true;

				// 地図情報変更ダイアログ（マップタイプ変更）
				case R.id.ActMainMap_Menu_Change_MapType:
					showMyDialog(CHANGE_MAP_INFO_DIALOG_ID);
					return true;

				// ヘルプ
				case R.id.ActMainMap_Menu_Help:
					// Help and Reputation both open this app's store page by package name.
					uri = Uri.parse(Common.GOOGLE_PALY_URL + getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;

				// その他アプリ
				case R.id.ActMainMap_Menu_OtherApl:
					uri = Uri.parse(Common.GOOGLE_PLAY_KZAPP_URL);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;

				// 評価する
				case R.id.ActMainMap_Menu_Reputation:
					uri = Uri.parse(Common.GOOGLE_PALY_URL + getPackageName());
					intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;

				// プラグイン（広告無効化）
				case R.id.ActMainMap_Menu_Plugin_DisableKoukoku:
					// All four plugin-only items share this check: without the plugin they open
					// the store prompt, and with it they start their own screen or message.
					if (!m_Common.chkPlugin(getPackageManager()))
					{
						//プラグインがインストールされていない場合は市場に移動
						showMyDialog(PLUGIN_CONFIRM_DIALOG_ID);
					}
					else
					{
						//プラグインがインストールされている場合は広告無効化のメッセージ
						m_Common.showMessageLong(getString(R.string.ActMainMap_Already_DisabledAd_Message));
					}
					return true;

				// 設定
				case R.id.ActMainMap_Menu_Settings:
					intent = new Intent(getApplicationContext(), ActivityMainSettings.class);
					startActivity(intent);
					return true;

				// プラグイン（インポート・エクスポート）
				case R.id.ActMainMap_Menu_Plugin_BackupRestore:
					if (!m_Common.chkPlugin(getPackageManager()))
					{
						//プラグインがインストールされていない場合は市場に移動
						showMyDialog(PLUGIN_CONFIRM_DIALOG_ID);
					}
					else
					{
						//プラグインがインストールされている場合はプラグインメニューを表示
						Intent intent_bkup = new Intent(getApplicationContext(),ActivityBackupRestore.class);
						startActivity(intent_bkup);
					}
					return true;

				// プラグイン（カテゴリの追加・編集・削除）
				case R.id.ActMainMap_Menu_Plugin_AddEditCategory:
					if (!m_Common.chkPlugin(getPackageManager()))
					{
						//プラグインがインストールされていない場合は市場に移動
						showMyDialog(PLUGIN_CONFIRM_DIALOG_ID);
					}
					else
					{
						//プラグインがインストールされている場合はプラグインメニューを表示
						Intent intent_adedctg = new Intent(getApplicationContext(), ActivityAddEditCategory.class);
						startActivity(intent_adedctg);
					}
					return true;

				// プラグイン（地図の追加・編集・削除）
				case R.id.ActMainMap_Menu_Plugin_AddEditMyMap:
					if (!m_Common.chkPlugin(getPackageManager()))
					{
						//プラグインがインストールされていない場合は市場に移動
						showMyDialog(PLUGIN_CONFIRM_DIALOG_ID);
					}
					else
					{
						//プラグインがインストールされている場合はプラグインメニューを表示
						Intent intent_adedmap = new Intent(getApplicationContext(), ActivityAddEditMyMap.class);
						startActivity(intent_adedmap);
					}
					return true;

				// 地図画面上で交通状況を表示する
				case R.id.ActMainMap_Menu_Change_MapTraffic:
					boolean isShowTraffic;
					// The setting is read and flipped: stored true becomes false with the off
					// message, and false becomes true with the on message.
					boolean Maps_Now_ShowTrafficInfo = m_SharedPrefSettings.getBoolean("Maps_Now_ShowTrafficInfo", false);
					if(Maps_Now_ShowTrafficInfo)
					{
						isShowTraffic = false;
						m_Common.showMessageLong(getString(R.string.ActMainMap_TrafficOff_Message));
					}
					else
					{
						isShowTraffic = true;
						m_Common.showMessageLong(getString(R.string.ActMainMap_TrafficOn_Message));
					}
					SharedPreferences.Editor editorTraffic = m_SharedPrefSettings.edit();
					editorTraffic.putBoolean("Maps_Now_ShowTrafficInfo", isShowTraffic);
					editorTraffic.commit();
					// The new value is saved before it is applied, so onResume restores the same
					// state.
					m_Map.setTrafficEnabled(isShowTraffic);
					return true;

				default:
					return false;
			}
		}
		catch (Exception e)
		{
			m_Logger.errLog(e, CLASS_NAME, "onOptionsItemSelected");
		}
		// Reached only after an exception in the switch; the item is then reported as unhandled.
		return false;
	}

	/**
	 * 地名検索して場所選択処理
	 * @throws Exception
	 */
	private void searchMapAndSelectAddress() throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "searchMapAndSelectAddress", "");

		EditText edt_Search = (EditText)findViewById(R.id.ActMainMap_Edt_Map_Search);
		String searchString = edt_Search.getText().toString();
		List<Address> addrList;

		// An empty query shows an error and skips geocoding.
		if (searchString == null || searchString.isEmpty())
		{
			m_Common.showMessageLong(getString(R.string.Error_ValueEmpty));
		}
		else
		{
			// 検索(10件)
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			try
			{
				// Forward geocoding returns at most Common.SEARCH_RESULT_ADDRESS_GETMAX matches;
				// an IOException shows two toasts and ends the search.
				addrList = geocoder.getFromLocationName(searchString, Common.SEARCH_RESULT_ADDRESS_GETMAX);	// 第2引数：最大件数
			}
			catch (IOException ioerr)
			{
				m_Common.showMessageLong(getString(R.string.Error_SearchAddress1));
				m_Common.showMessageLong(getString(R.string.Error_SearchAddress2));
				m_Logger.warnLog(CLASS_NAME, "searchMapAndSelectAddress", ioerr.toString());
				ioerr.printStackTrace();
				return;
			}

			// Zero matches show only the first error message and open no screen.
			if(addrList.size() == 0) {
				m_Common.showMessageLong(getString(R.string.Error_SearchAddress1));
			} else {
				// 選択画面へ
				int addrListMax = addrList.size();
				// These four arrays run in parallel: index i of each one describes the same
				// result, which the selection screen depends on.
				String[] labelList = new String[addrListMax];
				String[] addresslList = new String[addrListMax];
				double[] latitudeList = new double[addrListMax];
				double[] longitudeList = new double[addrListMax];
				StringBuffer strAddr;
				Address addr;
				int idx;
				for(int i=0;i<addrListMax;i++) {
					strAddr = new StringBuffer();
					addr = addrList.get(i);
					// getMaxAddressLineIndex is the last valid line index, so the loop uses <= and
					// covers every line.
					idx = addr.getMaxAddressLineIndex();
					for(int n=0;n<=idx;n++)
					{
						// Lines are joined with no separator, except after a first line that
						// equals the country name when more lines follow. For example, lines [C,
						// L] with country C give C + separator + L.
						strAddr.append(addr.getAddressLine(n));

						//表示調整
						//　先頭行が国名のみの場合、区切り文字を追加する
						if (n == 0								//先頭のみ
								&& addr.getAddressLine(n).equals(addr.getCountryName())		// 国名のみ
								&& idx > 0)									// 配列が複数あるとき
						{
							strAddr.append(getString(R.string.ActPlaceLst_Separator1));
						}
					}
					addresslList[i] = strAddr.toString();
					// The label shown for each choice is the feature name, separate from the
					// joined address.
					labelList[i] = addr.getFeatureName();
					latitudeList[i] = addr.getLatitude();
					longitudeList[i] = addr.getLongitude();
				}

				// 遷移時、キーボード表示を切り替える
				InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so if the keyboard is up from typing,
				// this hides it before the next screen opens.
				inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				// 選択画面表示
				Intent intent = new Intent(getApplicationContext(), ActivitySelectAddress.class);
				// The extras pass whole arrays under ACT_SELADDR keys.
				intent.putExtra("ACT_SELADDR_EXTRA_Label", labelList);
				intent.putExtra("ACT_SELADDR_EXTRA_Address", addresslList);
				intent.putExtra("ACT_SELADDR_EXTRA_Latitude", latitudeList);
				intent.putExtra("ACT_SELADDR_EXTRA_Longitude", longitudeList);
				startActivity(intent);
			}
		}
	}

	/**
	 * 現在地のプロット
	 * @param latitude
	 * @param longitude
	 * @throws Exception
	 */
	private void setNowLocation(double latitude, double longitude) throws Exception {
		m_Logger.infoLog(CLASS_NAME, "setNowLocation", "");
		PlaceInfo placeInfo = new PlaceInfo();
		// The address toast and the camera move happen only when reverse geocoding succeeds; on
		// failure only getAddressInfo's error toasts appear.
		if (getAddressInfo(latitude, longitude, placeInfo)) {
			m_Common.showMessageLong(placeInfo.m_PlaceAddress);
			// 現在地移動（ズームレベルは16未満の場合、16へ移動）
			float nowZoom = m_Map.getCameraPosition().zoom;
			// The current zoom is kept when it is already at or above the default, so zoomed-in
			// users are not pulled back out.
			if(nowZoom < Common.MAP_DEFAULT_ZOOM) nowZoom = Common.MAP_DEFAULT_ZOOM;
			movePosition(latitude, longitude, nowZoom);
		}
	}

	/**
	 * 地図移動処理
	 * @param latitude
	 * @param longitude
	 * @param zoom
	 * @throws Exception
	 */
	private void movePosition(double latitude, double longitude, float zoom) throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "movePosition", "");

		// 現在の地図情報取得
		CameraPosition pos = m_Map.getCameraPosition();
		// Bearing and tilt are copied from the current camera, so only the target and perhaps the
		// zoom change.
		float bearing = pos.bearing;
		float tilt = pos.tilt;
		float zoomLevel;

		// 地図を移動
		// (ズームレベルの指定あり(0以外)の場合は変更して移動. 指定が無い場合は現在のズームレベルで移動）
		if(zoom != 0) zoomLevel = zoom;
		else zoomLevel = pos.zoom;
		CameraPosition pos2 = (new CameraPosition.Builder())
				.bearing(bearing)
				.tilt(tilt)
				.zoom(zoomLevel)
				.target(new LatLng(latitude, longitude))
				.build();
		// animateCamera moves smoothly. For example, movePosition(lat, lng, 0) at zoom 12 keeps
		// 12, while a zoom of 17 moves to 17.
		m_Map.animateCamera(CameraUpdateFactory.newCameraPosition(pos2));
	}

	/**
	 * 住所設定
	 * @return
	 */
	private boolean getAddressInfo(double latitude, double longitude, PlaceInfo retPlaceInfo)
	{
		m_Logger.infoLog(CLASS_NAME, "getAddressInfo", "");

		try
		{
			// The coordinates and "-" placeholders are set first, so the caller's PlaceInfo holds
			// defined values even when the method returns false.
			retPlaceInfo.m_PlaceLatitude = latitude;
			retPlaceInfo.m_PlaceLongitude = longitude;
			retPlaceInfo.m_PlaceAddress = "-";
			retPlaceInfo.m_PlaceCountryAndCity = "-";

			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addressList;

			try
			{
				// Only the nearest single match is requested, and address fields come from index
				// 0.
				addressList = geocoder.getFromLocation(latitude, longitude, 1);	// 第3引数1：最大件数
			}
			catch (IOException ioerr)
			{
				m_Common.showMessageLong(getString(R.string.Error_GetAddress1));
				m_Common.showMessageLong(getString(R.string.Error_GetAddress2));
				m_Logger.warnLog(CLASS_NAME, "getAddressInfo", ioerr.toString());
				ioerr.printStackTrace();
				return false;
			}

			// No match means false with one toast; callers such as the long-click listener then
			// skip their dialog.
			if(addressList.size() == 0) {
				m_Common.showMessageLong(getString(R.string.Error_GetAddress1));
				return false;
			} else {
				Address addr = addressList.get(0);
				StringBuffer strAddr = new StringBuffer();
				String tmpCountryName = addr.getCountryName();
				// A missing country or admin area is replaced with the unknown-value string, so
				// the country-and-area text never contains null.
				if(tmpCountryName == null || tmpCountryName.isEmpty()) tmpCountryName = getString(R.string.Error_Unknown);
				String tmpAdminArea = addr.getAdminArea();   // ここでは都道府県を指す
				if(tmpAdminArea == null || tmpAdminArea.isEmpty()) tmpAdminArea = getString(R.string.Error_Unknown);
				int idx = addr.getMaxAddressLineIndex();
				for(int n=0;n<=idx;n++)
				{
					strAddr.append(addr.getAddressLine(n));

					//表示調整　先頭行が国名のみの場合、区切り文字を追加する
					if (n == 0						//先頭のみ
							&& addr.getAddressLine(n).equals(tmpCountryName)			// 国名のみ
							&& idx > 0)										// 配列が複数あるとき
					{
						strAddr.append(getString(R.string.ActPlaceLst_Separator1));
					}
				}
				retPlaceInfo.m_PlaceAddress = strAddr.toString();

				// An address built from zero text still counts as a failure and shows both error
				// toasts.
				if(retPlaceInfo.m_PlaceAddress  == null || retPlaceInfo.m_PlaceAddress.isEmpty()){
					m_Common.showMessageLong(getString(R.string.Error_GetAddress1));
					m_Common.showMessageLong(getString(R.string.Error_GetAddress2));
					return false;
				} else {
					// The combined text is country + separator + admin area, for example C +
					// separator + A.
					retPlaceInfo.m_PlaceCountryAndCity = tmpCountryName + getString(R.string.ActPlaceLst_Separator1) + tmpAdminArea;
				}
			}
		}
		catch (Exception e)
		{
			m_Logger.errLog(e, CLASS_NAME, "getAddressInfo");
			return false;
		}
		// True means all four PlaceInfo fields now hold geocoded values.
		return true;
	}

	/**
	 * スポット表示
	 * @param nowLatitude
	 * @param nowLongitude
	 * @throws Exception
	 */
	private void setMyMakers(String nowLatitude, String nowLongitude) throws Exception {
		m_Logger.infoLog(CLASS_NAME, "setMyMakers", "");

		// 地図上の全マーカーを消す
		m_Map.clear();

		SettingsDbCommon settingsDb = null;
		Cursor settingsDbCommon_Cursor = null;
		try {
			//　検索マーカー情報を表示する（住所検索結果のマーカー）
			SettingsPrefMapPos mapPos = new SettingsPrefMapPos(m_Common);
			// The last address-search result is loaded from preferences and drawn before the
			// spots.
			mapPos.getFile_SearchMarkerInfo();
			// The search marker needs a non-empty address and both coordinates non-zero, so a
			// result lying exactly on latitude 0 or longitude 0 is not drawn.
			if (!mapPos.m_SearchMarker_Address.isEmpty()
					&& mapPos.m_SearchMarker_Latitude != 0d
					&& mapPos.m_SearchMarker_Longitude != 0d) {
				addMyMaker_SearchMarker(mapPos.m_SearchMarker_Label,
						mapPos.m_SearchMarker_Address,
						mapPos.m_SearchMarker_Latitude,
						mapPos.m_SearchMarker_Longitude,
						mapPos.m_SearchMarker_IsInfoWindow);
			}

			// 検索情報取得
			String placeSearchValue_CategoryId = m_SharedPrefSettings.getString("PlaceSearchValue_CategoryId", "");
			String placeSearchValue_Memo = m_SharedPrefSettings.getString("PlaceSearchValue_Memo", "");
			String placeSearchValue_Address = m_SharedPrefSettings.getString("PlaceSearchValue_Address", "");
			String placeSearchValue_MyMapId = m_SharedPrefSettings.getString("PlaceSearchValue_MyMapId", "");
			// The WHERE clause is built by Common from the four saved search values and appended
			// after the joins.
			String selectSql_Where = m_Common.getPlaceWhereSql(placeSearchValue_CategoryId,
					placeSearchValue_Memo,
					placeSearchValue_MyMapId,
					placeSearchValue_Address);

			// スポット情報からマーカー設定
			String selectSql = "";
			settingsDb = new SettingsDbCommon(getApplicationContext());
			settingsDb.openMyDB();
			// The inner joins keep only places whose category ID and map ID exist in their tables,
			// and bring in the category name, icon name and map name.
			selectSql = "select * from PlaceTable"
					+ " inner join CategoryTable"
					+ " on PlaceCategoryId"
					+ " = CategoryId"
					+ " inner join MyMapTable"
					+ " on PlaceMyMapId"
					+ " = MyMapId"
					+ selectSql_Where + ";";
			m_Logger.infoLog(CLASS_NAME, "setMyMakers", "Get Cursor = " + selectSql);
			// The query runs without bound arguments, so the whole filter is inside selectSql.
			settingsDbCommon_Cursor = settingsDb.m_ReadWriteDB.rawQuery(selectSql, null);
			int indexId = settingsDbCommon_Cursor.getColumnIndex("PlaceId");
			int indexMemo = settingsDbCommon_Cursor.getColumnIndex("PlaceMemo");
			int indexAddress = settingsDbCommon_Cursor.getColumnIndex("PlaceAddress");
			int indexLatitude = settingsDbCommon_Cursor.getColumnIndex("PlaceLatitude");
			int indexLongitude = settingsDbCommon_Cursor.getColumnIndex("PlaceLongitude");
			int indexCategoryName = settingsDbCommon_Cursor.getColumnIndex("CategoryName");
			int indexCategoryIconResourceId = settingsDbCommon_Cursor.getColumnIndex("CategoryIconResourceId");
			int indexMyMapName = settingsDbCommon_Cursor.getColumnIndex("MyMapName");
			boolean isNext = true;
			// An empty result set skips the loop and leaves only the search marker, if any.
			if (settingsDbCommon_Cursor.moveToFirst() == false) {
				m_Logger.infoLog(CLASS_NAME, "setMyMakers", "Maker is Empty");
				isNext = false;
			}

			String placeId = "";
			String placeMemo = "";
			String placeAddress = "";
			String placeLatitude = "";
			String placeLongitude = "";
			String categoryName = "";
			String categoryIconResourceId = "";
			String myMapName = "";
			boolean isShowWindow;
			while (isNext) {
				placeId = settingsDbCommon_Cursor.getString(indexId);
				placeMemo = settingsDbCommon_Cursor.getString(indexMemo);
				placeAddress = settingsDbCommon_Cursor.getString(indexAddress);
				placeLatitude = settingsDbCommon_Cursor.getString(indexLatitude);
				placeLongitude = settingsDbCommon_Cursor.getString(indexLongitude);
				categoryName = settingsDbCommon_Cursor.getString(indexCategoryName);
				categoryIconResourceId = settingsDbCommon_Cursor.getString(indexCategoryIconResourceId);
				myMapName = settingsDbCommon_Cursor.getString(indexMyMapName);
				isShowWindow = false;
				// The comparison is between strings, so "35.0" and "35" do not match; onResume
				// passes Double.toString values.
				if(nowLatitude.equals(placeLatitude)
						&& nowLongitude.equals(placeLongitude))
					isShowWindow = true;

				// マーカー設定
				addMyMaker(placeId,
						placeMemo,
						placeAddress,
						Double.parseDouble(placeLatitude),
						Double.parseDouble(placeLongitude),
						categoryName,
						categoryIconResourceId,
						myMapName,
						isShowWindow);

				// moveToNext returns false after the last row, which ends the loop.
				isNext = settingsDbCommon_Cursor.moveToNext();
			}
		} catch (Exception e) {
			// The exception is rethrown to the caller after the finally block below closes the
			// cursor and database.
			throw e;
		} finally {

			// The cursor closes before the database, and each close runs only if that object was
			// created.
			if (settingsDbCommon_Cursor != null) {
				m_Logger.debugLog(CLASS_NAME, "setMyMakers", "Cursor close");
				settingsDbCommon_Cursor.close();
			}

			if (settingsDb != null) {
				settingsDb.closeMyDB();
				settingsDb.close();
			}
		}
	}

	/**
	 * マーカー設定
	 * @param placeId
	 * @param placeMemo
	 * @param placeAddress
	 * @param placeLatitude
	 * @param placeLongitude
	 * @param categoryName
	 * @param categoryIconResourceId
	 * @param myMapName
	 * @param isShowWindow
	 * @throws Exception
	 */
	private void addMyMaker(String placeId,
								String placeMemo,
								String placeAddress,
								double placeLatitude,
								double placeLongitude,
								String categoryName,
								String categoryIconResourceId,
								String myMapName,
								boolean isShowWindow) throws Exception {
		// The icon is looked up by drawable name stored in the category row. getIdentifier returns
		// 0 for an unknown name, and the default map icon is used then.
		int categoryIconResourceId_int = getResources().getIdentifier(categoryIconResourceId, "drawable", getPackageName());
		if(categoryIconResourceId_int == 0) {
			m_Logger.warnLog(CLASS_NAME, "addMyMaker", "CategoryIconResId is not found = " + categoryIconResourceId);
			categoryIconResourceId_int = R.drawable.map_icon_main;
		}
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(categoryIconResourceId_int);
		LatLng position = new LatLng(placeLatitude, placeLongitude);
		MarkerOptions options = new MarkerOptions();
		options.position(position);
		options.icon(icon);
		// The title carries the place ID, which onInfoWindowClick later reads back and the info
		// window reformats.
		options.title(placeId);
		// The snippet holds four fields, category, memo, map name and address, joined by the
		// separator; getInfoWindow splits them back as parts 0 to 3.
		options.snippet(categoryName
						+"@#@KZAPP@#@"
						+placeMemo
						+"@#@KZAPP@#@"
						+myMapName
						+"@#@KZAPP@#@"
						+placeAddress);
		Marker marker = m_Map.addMarker(options);

		// 現在地だった場合、ウィンドウを開く
		if(isShowWindow) marker.showInfoWindow();
	}

	/**
	 * 検索マーカー設定
	 * @param placeLabel
	 * @param placeAddress
	 * @param placeLatitude
	 * @param placeLongitude
	 * @param isShowWindow
	 * @throws Exception
	 */
	private void addMyMaker_SearchMarker(String placeLabel,
										String placeAddress,
	                                    double placeLatitude,
	                                    double placeLongitude,
	                                    boolean isShowWindow) throws Exception {
		m_Logger.infoLog(CLASS_NAME, "addMyMaker_AddressSearch", "");

		LatLng position = new LatLng(placeLatitude, placeLongitude);
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_search1);
		MarkerOptions options = new MarkerOptions();
		options.position(position);
		options.icon(icon);
		// This fixed title is how onInfoWindowClick and getInfoWindow recognise the search marker.
		options.title(getString(R.string.ActMainMap_SearchMarkerInfo_Title));
		// Unlike a spot snippet, this one has two parts, label then address.
		options.snippet(placeLabel + "@#@KZAPP@#@" + placeAddress);
		Marker marker = m_Map.addMarker(options);
		// 指定があればウィンドウを開く
		if(isShowWindow) marker.showInfoWindow();
	}

	/**
	 * 地図・マーカークリック（ズームイン）処理
	 *             ※ズーム変更して移動
	 * @param isMaker
	 * @throws Exception
	 */
	private void mapClick_Zoom(boolean isMaker) throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "mapClick_Zoom", "");

		// 現在の地図のズームを取得
		float nowZoom = m_Map.getCameraPosition().zoom;
		// 16以上の場合は2段階ズームイン、16未満の場合は16へ移動
		if(nowZoom >= Common.MAP_DEFAULT_ZOOM) nowZoom = nowZoom + Common.MAP_DEFAULT_ZOOM_PLUS;
		else nowZoom = Common.MAP_DEFAULT_ZOOM;

		// 地図移動
		if(isMaker) {
			// true means a marker menu called this, so the target is m_SelectMaker's position;
			// false uses the long-pressed point.
			LatLng position = m_SelectMaker.getPosition();
			movePosition(position.latitude,position.longitude,nowZoom);
		} else {
			movePosition(m_LongClickPosition.latitude, m_LongClickPosition.longitude, nowZoom);
		}
	}

	/**
	 * マーカークリック（ウィンドウを閉じる）処理
	 * @throws Exception
	 */
	private void markerClick_HideWindow() throws Exception {
		// Only the window closes; the marker stays on the map.
		m_Logger.infoLog(CLASS_NAME, "markerClick_HideWindow", "");

		// ウィンドウを隠す
		m_SelectMaker.hideInfoWindow();
	}

	/**
	 * 地図・マーカークリック（ストリートビュー処理）
	 * @param isMaker
	 * @throws Exception
	 */
	private void mapClick_StreetView(boolean isMaker) throws Exception {
		m_Logger.infoLog(CLASS_NAME, "mapClick_StreetView", "");

		LatLng position_street_view;
		if(isMaker) {
			// The marker or the long-pressed point is chosen the same way as in mapClick_Zoom.
			position_street_view = m_SelectMaker.getPosition();
		} else {
			position_street_view = m_LongClickPosition;
		}

		// ストリートビューを起動
		Uri uri_street_view = Uri.parse(Common.GOOGLE_STREET_VIEW_URL + position_street_view.latitude + "," + position_street_view.longitude);
		// The view URI is the Street View URL prefix followed by "lat,lng" in Java's default
		// double text.
		Intent intent_street_view = new Intent(Intent.ACTION_VIEW, uri_street_view);
		startActivity(intent_street_view);
	}

	/**
	 * 地図・マーカークリック（ナビ）処理
	 * @param isMaker
	 * @throws Exception
	 */
	private void mapClick_Navi(boolean isMaker) throws Exception {
		m_Logger.infoLog(CLASS_NAME, "mapClick_Navi", "");

		LatLng position_navi;
		if(isMaker) {
			position_navi = m_SelectMaker.getPosition();
		} else {
			position_navi = m_LongClickPosition;
		}

		Intent intent_navi = new Intent();
		// The navigation URI is the navi URL prefix followed by "lat,lng".
		Uri uri_navi = Uri.parse(Common.GOOGLE_NAVI_URL + position_navi.latitude + "," +  position_navi.longitude);
		intent_navi.setAction(Intent.ACTION_VIEW);
		intent_navi.setData(uri_navi);
		// setClassName targets one package and activity given by the two Common constants, so
		// startActivity fails if that component is not installed; callers catch and log it.
		intent_navi.setClassName(Common.GOOGLE_NAVI_CLASS1, Common.GOOGLE_NAVI_CLASS2);
		startActivity(intent_navi);
	}

	/**
	 * ダイアログ表示
	 */
	private void showMyDialog(int dialogId) {
		m_Logger.infoLog(CLASS_NAME, "showMyDialog", "");
		// The flag is set before showDialog because onCreateDialog runs inside that call and
		// checks it.
		m_isShowMyDialog = true;	// ダイアログ表示フラグをオン
		showDialog(dialogId);
	}

	/**
	 * 地図検索レイアウト変更
	 * @throws Exception
	 */
	private void changeMapSearchLayout() throws Exception {
		m_Logger.infoLog(CLASS_NAME, "changeMapSearchLayout", "");
		LinearLayout lyt_Map_Search = (LinearLayout) findViewById(R.id.ActMainMap_Lyt_Map_Search);
		// The current visibility decides the action: GONE shows the panel and the keyboard, and
		// anything else hides it.
		int lytVisible = lyt_Map_Search.getVisibility();
		if (lytVisible == View.GONE) {
			// 表示　＆　キーボード表示
			lyt_Map_Search.setVisibility(View.VISIBLE);
			EditText EdtMapSearch = (EditText)findViewById(R.id.ActMainMap_Edt_Map_Search);
			EdtMapSearch.requestFocus();

			InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// After focusing the EditText, the forced toggle brings the keyboard up for typing.
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		} else {
			// 非表示（キーボードは表示しない）
			lyt_Map_Search.setVisibility(View.GONE);
		}
	}

	/**
	 * 現在地表示
	 * @throws Exception
	 */
	private void showMyLocation() throws Exception {
		m_Logger.infoLog(CLASS_NAME, "showMyLocation", "");
		// getMyLocation returns null until the my-location layer has a fix, and that case shows an
		// error instead.
		Location myLocation = m_Map.getMyLocation();
		if(myLocation==null) {
			m_Common.showMessageLong(getString(R.string.Error_GetNowLocation));
		} else {
			setNowLocation(myLocation.getLatitude(), myLocation.getLongitude());
		}
	}

	/**
	 * マーカー吹き出し設定
	 */
	private class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter
	{
		/**
		 * Builds the custom info window: one view is inflated once and refilled on each
		 * getInfoWindow call, so every field and visibility is set on every call.
		 */
		private Common m_Common = null;
		private Logger m_Logger = null;
		private final String CLASS_NAME = "MarkerInfoAdapter";
		private View m_Window = null;

		/**
		 * コンストラクタ
		 * @param common
		 */
		public MarkerInfoAdapter(Common common){
			m_Common = common;
			m_Logger = new Logger(m_Common);
			m_Logger.infoLog(CLASS_NAME, "MarkerInfoAdapter", "");
			// The view is inflated once here; returning the same instance each time is why both
			// branches below set the map-name visibility.
			m_Window = getLayoutInflater().inflate(R.layout.activity_mainmap_markerinfo, null);
		}

		/**
		 * Marker枠吹き出し設定
		 * @param marker
		 * @return
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			// Returning a non-null view from this method replaces the whole default window frame,
			// so getInfoContents has no effect.
			m_Logger.infoLog(CLASS_NAME, "getInfoWindow", "");
			try
			{
				String wkTitle;
				String wkFormatedTitle;
				String wkMakerSnipet;
				String[] wkMemo;
				String WkPlaceMemo_CategoryName;
				String wkMyMapName;
				String wkPlaceAddress;
				wkTitle = marker.getTitle();
				wkMakerSnipet = marker.getSnippet();
				// Splitting on the separator gives two parts for the search marker and four for a
				// spot, matching the two snippet builders.
				wkMemo = wkMakerSnipet.split("@#@KZAPP@#@");
				if(wkTitle.equals(getString(R.string.ActMainMap_SearchMarkerInfo_Title))) {
					WkPlaceMemo_CategoryName = wkMemo[0];
					wkFormatedTitle = wkTitle;
					wkPlaceAddress = wkMemo[1];
					((TextView) m_Window.findViewById(R.id.ActMainMapMkr_Txt_MyMapName)).setVisibility(View.GONE);
				} else {
					// A spot's category and memo are joined with the separator into one line.
					WkPlaceMemo_CategoryName = wkMemo[0] + getString(R.string.ActPlaceLst_Separator1) + wkMemo[1];
					wkMyMapName = wkMemo[2];
					// The 15-character title is reshaped by position: chars 0-3 / 4-5 / 6-7, a
					// space, 9-10 : 11-12 : 13-14, with index 8 dropped. For example,
					// AAAABBCCxDDEEFF becomes AAAA/BB/CC DD:EE:FF. A shorter title throws into the
					// catch.
					wkFormatedTitle = wkTitle.substring(0, 4) + "/"
							+ wkTitle.substring(4, 6) + "/"
							+ wkTitle.substring(6, 8) + " "
							+ wkTitle.substring(9, 11) + ":"
							+ wkTitle.substring(11, 13) + ":"
							+ wkTitle.substring(13, 15);
					wkPlaceAddress = wkMemo[3];
					((TextView) m_Window.findViewById(R.id.ActMainMapMkr_Txt_MyMapName)).setText(wkMyMapName);
					((TextView) m_Window.findViewById(R.id.ActMainMapMkr_Txt_MyMapName)).setVisibility(View.VISIBLE);
				}

				((TextView) m_Window.findViewById(R.id.ActMainMapMkr_Txt_InputDate)).setText(wkFormatedTitle);
				((TextView) m_Window.findViewById(R.id.ActMainMapMkr_Txt_CategoryAndMemo)).setText(WkPlaceMemo_CategoryName);
				((TextView) m_Window.findViewById(R.id.ActMainMapMkr_Txt_Address)).setText(wkPlaceAddress);

				// 色設定
				String ListInfoWindowColor = m_SharedPrefSettings.getString("ListInfoWindowColor", "0");
				// The stored color is text "0", "1" or "2"; other numbers fall to pink, and
				// non-numeric text throws, which leaves the previous background.
				int colorValue = Integer.parseInt(ListInfoWindowColor);
				int WindowBackgroundId = R.drawable.map_info_window_pink;
				switch(colorValue)
				{
					case 0:
					{
						WindowBackgroundId = R.drawable.map_info_window_pink;
						break;
					}
					case 1:
					{
						WindowBackgroundId = R.drawable.map_info_window_lblue;
						break;
					}
					case 2:
					{
						WindowBackgroundId = R.drawable.map_info_window_lgreen;
						break;
					}
					default:
					{
						WindowBackgroundId = R.drawable.map_info_window_pink;
						break;
					}
				}
				m_Window.setBackgroundResource(WindowBackgroundId);
			} catch (Exception e) {
				m_Logger.errLog(e, CLASS_NAME, "getInfoWindow");
			}
			// The shared view is returned even after an exception, showing whatever fields were
			// set before the failure.
			return m_Window;
		}

		/**
		 * Marker中身設定
		 * @param marker
		 * @return
		 */
		@Override
		public View getInfoContents(Marker marker) {
			// Returning null asks the map for its default contents, but getInfoWindow never
			// returns null, so this result is not used for display.
			m_Logger.infoLog(CLASS_NAME, "getInfoContents", "");
			//※通常のウィンドウ設定
			return null;
		}
	}
}
