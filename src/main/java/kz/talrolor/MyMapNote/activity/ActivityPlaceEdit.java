/*
 * Shows an edit screen for one saved place. onCreate reads the place id and a move-map flag from
 * the launching Intent, fills the category and MyMap spinners and the text fields from the
 * settings database, and wires the Edit and Cancel buttons. The Edit handler validates the fields,
 * writes them back with updatePlace, optionally stores the place's coordinates as the map
 * position, then closes the screen. Unless the plugin check succeeds, an ADG ad view is added, and
 * its listener switches between the ad layout and a fallback button; onResume and onPause start
 * and pause that ad.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.CategoryInfo;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.PlaceInfo;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;
import kz.talrolor.MyMapNote.view.OnClickListener_DefaultKoukoku;

public class ActivityPlaceEdit extends Activity
{
	/** 共通クラス */
	private Common m_Common = null;

	/** ロガー */
	private Logger m_Logger = null;

	/** クラス名 */
	private final String CLASS_NAME = "ActivityPlaceEdit";

	/** 場所ID */
	private String m_SelectPlaceId = null;

	/** マップ移動要否 */
	private boolean m_IsMoveMap = false;

	/** 地点緯度 */
	private double m_SelectPlaceLatitude = 0;

	/** 地点経度 */
	private double m_SelectPlaceLongitude = 0;

	/** 広告取得失敗時のデフォルトボタン */
	private Button m_btnDefaultKoukoku = null;

	/** ADG広告レイアウト */
	private LinearLayout m_lytADGkoukoku = null;

	/** ADG広告 */
	private ADG m_ADG = null;

	//================================================================================
	// コンストラクタ
	//================================================================================
	public ActivityPlaceEdit()
	{
	}

	//================================================================================
	// onCreateメソッド
	//================================================================================
	@Override
 	public void onCreate(Bundle savedInstanceState)
 	{
		// Every step after the logger is created sits in one try block, so an exception at any
		// point is logged and the remaining setup is skipped, including the button wiring below.
		super.onCreate(savedInstanceState);

		// キーボード初期起動制御
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// 画面レイアウト
		setContentView(R.layout.activity_place_edit);

		// ※各メンバークラスのインスタンス化はここ
		m_Common = new Common(getApplicationContext());
		m_Logger = new Logger(m_Common);

		m_Logger.infoLog(CLASS_NAME, "onCreate", "");

		// Declared outside the try so that the finally block can close it; it stays null if setup
		// fails before it is created, which the null check there handles.
		SettingsDbCommon settingsDB = null;
		try
		{
			// 広告関連初期化
			m_btnDefaultKoukoku = (Button)findViewById(R.id.ActPlaceEdt_Btn_Default_Koukoku);
			m_lytADGkoukoku = (LinearLayout)findViewById(R.id.ActPlaceEdt_Lyt_ADG);

			// ここでプラグインチェック
			if(m_Common.chkPlugin(getPackageManager()))
			{
				// 存在する場合、広告非表示
				m_ADG = null;

				// With the plugin present, both the ad layout and the fallback button are hidden
				// and m_ADG stays null, which makes onResume and onPause skip their ad calls.
				m_Logger.warnLog(CLASS_NAME, "onCreate", "Disable Koukoku(Plugin)");

				m_lytADGkoukoku.setVisibility(View.GONE);

				m_btnDefaultKoukoku.setVisibility(View.GONE);
			}
			else
			{
				// ADG
				m_ADG = new ADG(this);
				m_ADG.setLocationId("YOUR_ADG_LOCATION_ID");

				// 広告受信結果のリスナー
				m_ADG.setAdListener(new ADGListener()
				{
				    // onReceiveAd shows the ad layout and hides the fallback button, and
				    // onFailedToReceiveAd does the reverse, so after each ad result exactly one of
				    // the two is visible; exceptions here are logged and not rethrown.
				    @Override
				    public void onReceiveAd()
				    {
				        m_Logger.infoLog(CLASS_NAME, "onReceiveAd", "");

				        try
						{
							m_lytADGkoukoku.setVisibility(View.VISIBLE);
							m_btnDefaultKoukoku.setVisibility(View.GONE);
						}
						catch(Exception ex)
						{
							m_Logger.warnLog(CLASS_NAME, "onReceiveAd", ex.toString());
							ex.printStackTrace();
						}
					}

				    @Override
				    public void onFailedToReceiveAd()
				    {
				        m_Logger.infoLog(CLASS_NAME, "onFailedToReceiveAd", "");

						try
						{
							m_lytADGkoukoku.setVisibility(View.GONE);
							m_btnDefaultKoukoku.setVisibility(View.VISIBLE);
						}
						catch(Exception ex)
						{
							m_Logger.warnLog(CLASS_NAME, "onFailedToReceiveAd", ex.toString());
							ex.printStackTrace();
						}
				    }

				    // The browser and video callbacks are left empty, so those events do not
				    // change the layout.
				    @Override
				    public void onInternalBrowserOpen()
				    {
					}

				    @Override
				    public void onInternalBrowserClose()
				    {
					}

				    @Override
				    public void onVideoPlayerStart()
				    {
					}

				    @Override
				    public void onVideoPlayerEnd()
				    {
					}
				});

				// The ad view is added before any result arrives; whether it is shown is decided
				// later by the listener above.
				m_lytADGkoukoku.addView(m_ADG);

				// The fallback button gets a click handler only in this branch, because in the
				// plugin branch it stays hidden.
				m_btnDefaultKoukoku.setOnClickListener(new OnClickListener_DefaultKoukoku(this, m_Logger));
			}

			// Extra情報取得
			Intent intent = getIntent();
			// The place id drives both getPlaceInfo below and updatePlace in the Edit handler; the
			// move-map flag is false when the extra is absent.
			m_SelectPlaceId = intent.getStringExtra("ACT_PLACE_EDT_EXTRA_PlaceId");
			m_IsMoveMap = intent.getBooleanExtra("ACT_PLACE_EDT_EXTRA_IsMoveMap", false);

			// EditText
			EditText edt_Memo = (EditText)findViewById(R.id.ActPlaceEdt_Edt_Memo);
			EditText edt_Country = (EditText)findViewById(R.id.ActPlaceEdt_Edt_Country);
			EditText edt_City = (EditText)findViewById(R.id.ActPlaceEdt_Edt_City);
			EditText edt_Address = (EditText)findViewById(R.id.ActPlaceEdt_Edt_Address);

			// Spinner
			Spinner spn_Category = (Spinner)findViewById(R.id.ActPlaceEdt_Spn_Category);
			Spinner spn_MyMap = (Spinner)findViewById(R.id.ActPlaceEdt_Spn_MyMap);

			// SettingsDbCommon
			settingsDB = new SettingsDbCommon(getApplicationContext());
			// The database must be opened before the category, MyMap and place queries that
			// follow; the finally block closes it when onCreate ends.
			settingsDB.openMyDB();

			// 全カテゴリ一覧を取得
			ArrayAdapter<String> adapter_Category = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			// The adapter is filled in place, and setSelection further down takes an index into
			// this same adapter.
			settingsDB.getCategoryArray(adapter_Category);
			adapter_Category.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_Category.setAdapter(adapter_Category);

			// 全MyMap一覧を取得
			ArrayAdapter<String> adapter_MyMap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
			settingsDB.getMyMapArray(adapter_MyMap);
			adapter_MyMap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_MyMap.setAdapter(adapter_MyMap);

			// 地点情報を取得
			PlaceInfo placeInfo = new PlaceInfo();
			// getPlaceInfo fills the passed PlaceInfo object rather than returning a new one.
			settingsDB.getPlaceInfo(m_SelectPlaceId, placeInfo);

			// 地点位置情報を格納
			m_SelectPlaceLatitude = placeInfo.m_PlaceLatitude;
			// The coordinates are kept in fields because the Edit handler runs later and writes
			// them to the map-position file when m_IsMoveMap is set.
			m_SelectPlaceLongitude = placeInfo.m_PlaceLongitude;

			// Spinner位置を変更
			spn_Category.setSelection(settingsDB.getCategoryPosition(placeInfo.m_PlaceCategoryId));
			spn_MyMap.setSelection(settingsDB.getMyMapPosition(placeInfo.m_PlaceMyMapId));

			// メモ
			edt_Memo.setText(placeInfo.m_PlaceMemo);

			// 国と市
			String[] arrCountryAndCity = placeInfo.m_PlaceCountryAndCity.split(getString(R.string.ActPlaceLst_Separator1));
			// String.split treats its argument as a regular expression. The stored value has the
			// form country, separator, city, which is the form the Edit handler builds, so index 0
			// is the country and index 1 is the city. If no separator is found, index 1 throws,
			// and the outer catch logs it before the buttons are wired.
			edt_Country.setText(arrCountryAndCity[0]);
			edt_City.setText(arrCountryAndCity[1]);

			// 住所
			edt_Address.setText(placeInfo.m_PlaceAddress);

			// 更新ボタン
			Button btn_Edit = (Button)findViewById(R.id.ActPlaceEdt_Btn_Edit);
			// The handler opens its own database connection, because the one used in onCreate has
			// already been closed by the time a click arrives.
			btn_Edit.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "btn_Edit + onClick", "");

					SettingsDbCommon settingsDB = null;

					try
					{
						settingsDB = new SettingsDbCommon(getApplicationContext());
						settingsDB.openMyDB();

						//****************************************
						// メモチェック
						//****************************************
						String strMemo = edt_Memo.getText().toString().replace("\n", " ");
						if(strMemo == null)
						{
							strMemo = "";
						}

						// メモ文字数チェックで50超はエラーにする
						if(strMemo.length() > Common.MEMO_MAX_LENGTH)
						{
							// Length is measured after newlines become spaces, so "ab\ncd" counts
							// as 5 characters. On error the message is shown and the handler
							// returns, and the finally block still closes the database.
							m_Common.showMessageLong(getString(R.string.Error_MemoCountOver));
							return;
						}

						//****************************************
						// 国＆市チェック
						//****************************************
						String strCountry = edt_Country.getText().toString();
						String strCity = edt_City.getText().toString();
						// Both parts must be non-empty; otherwise an error is shown and nothing is
						// written.
						if(strCountry == null || strCountry.isEmpty() == true || strCity == null || strCity.isEmpty() == true)
						{
							// 国または市が未入力です。
							m_Common.showMessageLong(getString(R.string.Error_CountryAndCityEmpty));
							return;
						}

						// Neither part may contain the separator-check string, so that the joined
						// value still splits back into exactly two fields the next time this
						// screen opens.
						if(strCountry.contains(getString(R.string.ActPlaceLst_Separator1_Check)) == true ||
								strCity.contains(getString(R.string.ActPlaceLst_Separator1_Check)) == true)
						{
							// 国または市に区切り文字が含まれています。
							m_Common.showMessageLong(getString(R.string.Error_CountryAndCityInvalid));
							return;
						}
						else
						{
							// From here on, strCountry holds the joined country-and-city value,
							// and that value is what updatePlace receives as its country argument.
							strCountry = strCountry + getString(R.string.ActPlaceLst_Separator1) + strCity;
						}

						//****************************************
						// 住所取得
						//****************************************
						String strAddress = edt_Address.getText().toString().replace("\n", " ");
						// Newlines in the address are also turned into spaces; an empty address
						// stops the update.
						if(strAddress == null || strAddress.isEmpty() == true)
						{
							// 住所が未入力です。
							m_Common.showMessageLong(getString(R.string.Error_AddressEmpty));
							return;
						}

						//****************************************
						// カテゴリ情報の取得
						//****************************************
						CategoryInfo categoryInfo = new CategoryInfo();
						// The category is looked up by the spinner's display text. An empty
						// spinner gives a null selected item, so toString throws and the catch
						// logs it without updating anything.
						settingsDB.getCategoryInfo(spn_Category.getSelectedItem().toString(), categoryInfo);

						//****************************************
						// MyMapIDの取得
						//****************************************
						int nMyMapId = settingsDB.getMyMapId(spn_MyMap.getSelectedItem().toString());

						//****************************************
						// 地点更新
						//****************************************
						settingsDB.updatePlace(m_SelectPlaceId, categoryInfo.m_CategoryId, strMemo, strAddress, strCountry, nMyMapId);

						//****************************************
						// マップ移動する
						//****************************************
						if(m_IsMoveMap == true)
						{
							// マップ位置保存ファイルにデータを書き込む
							SettingsPrefMapPos settingsPrefMapPos = new SettingsPrefMapPos(m_Common);
							// These are the coordinates loaded in onCreate; this screen does not
							// edit them.
							settingsPrefMapPos.saveFile_Location(m_SelectPlaceLatitude, m_SelectPlaceLongitude, 0.0f);
						}

						//****************************************
						// 地点一覧検索中はメッセージを表示する
						//****************************************
						if(m_Common.isPlaceSearchNow() == true)
						{
							// The warning does not stop the update, and the screen still closes
							// after it is shown.
							m_Common.showMessageLong(getString(R.string.Warn_NowNowSearching));
						}

						// 閉じる
						finish();
					}
					catch(Exception ex)
					{
						// Any exception before finish leaves the screen open with nothing but a
						// log entry.
						m_Logger.errLog(ex, CLASS_NAME, "btn_Edit + onClick");
					}
					finally
					{
						if(settingsDB != null)
						{
							// Both close calls run on every exit from the handler, including the
							// early returns from validation.
							settingsDB.closeMyDB();
							settingsDB.close();
						}
					}
				}
			});

			// 閉じるボタン
			Button btn_Cancel = (Button)findViewById(R.id.ActPlaceEdt_Btn_Cancel);
			btn_Cancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick", "");

					try
					{
						// Cancel closes the screen without touching the database.
						finish();
					}
					catch(Exception ex)
					{
						m_Logger.errLog(ex, CLASS_NAME, "btn_Cancel + onClick");
					}
				}
			});

		}
		catch(Exception ex)
		{
			m_Logger.errLog(ex, CLASS_NAME, "onCreate");
		}
		finally
		{
			if(settingsDB != null)
			{
				settingsDB.closeMyDB();
				settingsDB.close();
			}
		}
	}

	//================================================================================
	// onResumeメソッド
	//================================================================================
	@Override
	public void onResume()
	{
		super.onResume();
		m_Logger.infoLog(CLASS_NAME, "onResume", "");
		// m_ADG is null when the plugin was found or when onCreate failed before the ad was
		// created.
		if(m_ADG != null)
		{
			m_ADG.start();
		}
	}

	//================================================================================
	// onPauseメソッド
	//================================================================================
	@Override
	public void onPause()
	{
		super.onPause();
		m_Logger.infoLog(CLASS_NAME, "onPause", "");
		if(m_ADG != null)
		{
			// The ad is paused for as long as the activity is not in the foreground and is
			// restarted in onResume.
			m_ADG.pause();
		}
	}

	//================================================================================
	// onDestroyメソッド
	//================================================================================
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only logs; the ad view is not explicitly released here.
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
	}
}
