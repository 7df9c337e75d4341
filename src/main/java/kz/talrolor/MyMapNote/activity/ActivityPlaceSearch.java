/*
 * Edits the filter criteria for a place search and keeps them in SharedPreferences instead of
 * returning a result. onCreate loads the category and MyMap spinners from SettingsDbCommon,
 * restores the previous criteria from the PlaceSearchValue_* keys, and wires the buttons. Search
 * checks the input and writes or removes each key before finishing; Clear drops the stored search
 * through Common, and Cancel just finishes. An ADG banner is built only when Common.chkPlugin
 * returns false, and onResume and onPause start and pause it.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.CategoryInfo;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.view.OnClickListener_DefaultKoukoku;

/**
 * Keeps the ad views as fields because the ADG callbacks and the lifecycle methods use them after
 * onCreate returns, while the form views are locals captured by the listeners.
 */
public class ActivityPlaceSearch extends Activity {

	/* Common関連 */
	private Common m_Common = null;
	private Logger m_Logger = null;
	/**
	 * Tag passed with each log call in this class, alongside the method name.
	 */
	private final String CLASS_NAME = "ActivityPlaceSearch";

	/* SharedPreferences関連 */
	private SharedPreferences m_SharedPrefSettings = null;
	
	/* Default広告関連 */
	private Button m_btnDefaultKoukoku		= null;
	/**
	 * Container the ADG banner is added to; the ad callbacks toggle it and m_btnDefaultKoukoku so
	 * that only one of the two is visible.
	 */
	private LinearLayout m_lytADGkoukoku	= null;

	/* ADG関連 */
	private ADG m_ADG = null;


	/**
	 * Two nested try blocks: the outer one logs failures during ad setup, and the inner one logs
	 * failures while loading spinners and wiring listeners. The inner finally closes the settings
	 * database, and a throw partway through leaves the later buttons without listeners.
	 */
	@Override
	public void onCreate(Bundle icicle) 
	{
		final String METHOD_NAME_ON_CREATE = "onCreate";
		String sSavedId = "";
		// These stay 0 when no saved ID exists, and 0 is then the key passed to
		// getCategoryPosition and getMyMapPosition.
		int keyValue_CategoryId = 0;
		int keyValue_MyMapId = 0;

		super.onCreate(icicle);

		/* ソフトキーボードを非表示 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		/* 画面レイアウト読み込み */
		setContentView(R.layout.activity_place_search);

		// Common and Logger are created before the try blocks so that every catch below can use
		// m_Logger. A failure here is not caught.
		m_Common = new Common(getApplicationContext());
		m_Logger = new Logger(m_Common);

		m_Logger.infoLog(CLASS_NAME, METHOD_NAME_ON_CREATE, "");
				
		try {
			/* Defaultボタン、広告（横長枠）の設定 */
			m_btnDefaultKoukoku = (Button)findViewById(R.id.ActPlaceSch_Btn_Default_Koukoku);
			m_lytADGkoukoku = (LinearLayout)findViewById(R.id.ActPlaceSch_Lyt_ADG);
			/* ADGの設定 */
			if (m_Common.chkPlugin(getPackageManager())) {
				/* プラグインがインストールされている場合は、広告を非表示 */
				m_ADG = null;
				m_Logger.warnLog(CLASS_NAME, METHOD_NAME_ON_CREATE, "Disable Koukoku(Plugin)");
				m_lytADGkoukoku.setVisibility(LinearLayout.GONE);
				m_btnDefaultKoukoku.setVisibility(Button.GONE);
			} else {
				// m_ADG is assigned only in this branch, so a null m_ADG later tells onResume and
				// onPause that there is no banner.
				m_ADG = new ADG(this);
				m_ADG.setLocationId("21082");
				m_ADG.setAdListener(new ADGListener() {
					// Called when an ad loads: shows the banner container and hides the fallback
					// button. Exceptions are logged and swallowed so a view error stays inside the
					// callback.
					public void onReceiveAd()
					{
						m_Logger.infoLog(CLASS_NAME, "onReceiveAd", "");
						try {
							m_lytADGkoukoku.setVisibility(LinearLayout.VISIBLE);
							m_btnDefaultKoukoku.setVisibility(Button.GONE);
						} catch (Exception exp) {
							m_Logger.warnLog(CLASS_NAME, "onReceiveAd", exp.toString());
							exp.printStackTrace();
						}
					}
					// Reverse of onReceiveAd: hides the empty banner area and shows the fallback
					// button.
					public void onFailedToReceiveAd()
					{
						m_Logger.infoLog(CLASS_NAME, "onFailedToReceiveAd", "");
						try {
							m_lytADGkoukoku.setVisibility(LinearLayout.GONE);
							m_btnDefaultKoukoku.setVisibility(Button.VISIBLE);
						} catch (Exception exp) {
							m_Logger.warnLog(CLASS_NAME, "onFailedToReceiveAd", exp.toString());
							exp.printStackTrace();
						}
					}
					public void onInternalBrowserOpen()
					{
					}
					public void onInternalBrowserClose()
					{
					}
					public void onVideoPlayerStart() {}
					public void onVideoPlayerEnd() {}
				});
				m_lytADGkoukoku.addView(m_ADG);
				// The fallback button gets its click handler only in this branch; in the chkPlugin
				// branch it is hidden and has none.
				m_btnDefaultKoukoku.setOnClickListener(new OnClickListener_DefaultKoukoku(ActivityPlaceSearch.this, m_Logger));
			}
			
			/* View作成 */
			final EditText edtMemo = (EditText)findViewById(R.id.ActPlaceSch_Edt_Memo);
			final EditText edtAddress = (EditText)findViewById(R.id.ActPlaceSch_Edt_Address);
			final Spinner spnCategory = (Spinner)findViewById(R.id.ActPlaceSch_Spn_Category);
			final CheckBox chkIsUseCategory = (CheckBox)findViewById(R.id.ActPlaceSch_Chk_IsUseCategory);	
			final Spinner spnMyMap = (Spinner)findViewById(R.id.ActPlaceSch_Spn_MyMap);
			final CheckBox chkIsUseMyMap = (CheckBox)findViewById(R.id.ActPlaceSch_Chk_IsUseMyMap);		
			m_SharedPrefSettings = m_Common.getSharedPreferences();

			// This connection serves only the initial load and is closed in the finally below,
			// which is why the Search listener opens its own.
			SettingsDbCommon dbSettingsDB = new SettingsDbCommon(getApplicationContext());
			/* 検索ボタンの設定 */
			Button btn_Search = (Button)findViewById(R.id.ActPlaceSch_Btn_Search);
			/* クリアボタンの設定 */		
			Button btn_Clear = (Button)findViewById(R.id.ActPlaceSch_Btn_Clear);		
			/* キャンセルボタンの設定 */		
			Button btn_Cancel = (Button)findViewById(R.id.ActPlaceSch_Btn_Cancel);
			
			try {
				dbSettingsDB.openMyDB();
				/* カテゴリー */
				ArrayAdapter<String> adapter_Category = new ArrayAdapter<String>(ActivityPlaceSearch.this, android.R.layout.simple_spinner_item);			
				// getCategoryArray fills the adapter passed to it, and the position later returned
				// by getCategoryPosition is applied as an index into this same list.
				dbSettingsDB.getCategoryArray(adapter_Category);
				adapter_Category.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
				spnCategory.setAdapter(adapter_Category);

				/* マイマップ */
				ArrayAdapter<String> adapter_MyMap = new ArrayAdapter<String>(ActivityPlaceSearch.this, android.R.layout.simple_spinner_item);			
				dbSettingsDB.getMyMapArray(adapter_MyMap);
				adapter_MyMap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);				
				spnMyMap.setAdapter(adapter_MyMap);

				/* 場所検索が利用されているか確認 */
				boolean IsSearchNow = m_Common.isPlaceSearchNow();
				// Restores the last memo and address. Search removes these keys when the fields
				// are empty, so an absent key yields an empty field.
				edtMemo.setText(m_SharedPrefSettings.getString("PlaceSearchValue_Memo", ""));
				edtAddress.setText(m_SharedPrefSettings.getString("PlaceSearchValue_Address", ""));
				/* 前回の内容を復元（カテゴリーID） */
				sSavedId = m_SharedPrefSettings.getString("PlaceSearchValue_CategoryId", "");
				// IDs are stored as decimal strings, and an empty value means the filter was off.
				// For example, a saved "5" becomes 5 and selects the position getCategoryPosition
				// reports for ID 5. An empty value leaves the ID at 0 and, when a search is
				// active, unchecks and disables the category filter.
				if (sSavedId.length() != 0) {
					keyValue_CategoryId = Integer.parseInt(sSavedId);
				} else {
					if (IsSearchNow == true) {
						chkIsUseCategory.setChecked(false);
						spnCategory.setEnabled(false);
					}
				}
				spnCategory.setSelection(dbSettingsDB.getCategoryPosition(keyValue_CategoryId));
				/* マイマップID */
				sSavedId = m_SharedPrefSettings.getString("PlaceSearchValue_MyMapId", "");
				// A saved MyMap ID checks the MyMap box and enables its spinner. Without one, the
				// box is cleared and the spinner disabled whether or not a search is active.
				if (sSavedId.length() != 0) {
					keyValue_MyMapId = Integer.parseInt(sSavedId);
					chkIsUseMyMap.setChecked(true);
					spnMyMap.setEnabled(true);
				} else {
					keyValue_MyMapId = 0;
					chkIsUseMyMap.setChecked(false);
					spnMyMap.setEnabled(false);
					if (IsSearchNow == true) {
						chkIsUseMyMap.setChecked(false);
						spnMyMap.setEnabled(false);
					}
				}
				// All restore steps run before the checkbox listeners are attached below, so
				// setChecked here does not trigger their reset of the spinner selection.
				spnMyMap.setSelection(dbSettingsDB.getMyMapPosition(keyValue_MyMapId));

				
				/* 検索ボタンの処理 */
				btn_Search.setOnClickListener(new View.OnClickListener() {
					// Checks the form, writes the criteria, clears the group selection and
					// finishes. Each early return still runs the finally, which closes the
					// database opened here.
					@Override
					public void onClick(View v) {
						m_Logger.infoLog(CLASS_NAME, "btn_Search + onClick", "");

						SettingsDbCommon dbSettingsDB = null;
						try {
							dbSettingsDB = new SettingsDbCommon(getApplicationContext());
							dbSettingsDB.openMyDB();
							String tmpWord = "";

							/* メモの編集文字数制限チェック */
							tmpWord = edtMemo.getText().toString();
							if(tmpWord == null) {
								tmpWord = "";
							}
							// A memo longer than Common.MEMO_MAX_LENGTH stops the search with a
							// message before anything is saved.
							if (tmpWord.length() > Common.MEMO_MAX_LENGTH) {
								m_Common.showMessageLong(getString(R.string.Error_MemoCountOver));
								return;
							}
							
							/* カテゴリー情報取得 */
							CategoryInfo catInfo = new CategoryInfo();
							// The selected spinner texts are looked up by name to get their IDs
							// even when the matching box is unchecked; the results are stored only
							// if the box is checked.
							dbSettingsDB.getCategoryInfo(spnCategory.getSelectedItem().toString(), catInfo);
							/* マイマップ情報取得 */
							String currentMyMapName = spnMyMap.getSelectedItem().toString();
							int currentMyMapId = dbSettingsDB.getMyMapId(currentMyMapName);
							/* 住所取得 */
							String tmpWord2 = edtAddress.getText().toString();
							if(tmpWord2 == null) {
								tmpWord2 = "";
							}
							// Rejects a search with no criterion at all: both boxes unchecked and
							// both memo and address empty. Any one of the four is enough to
							// continue.
							if ((chkIsUseCategory.isChecked() == false)
							&& (tmpWord.length() == 0)
							&& (chkIsUseMyMap.isChecked() == false)
							&& (tmpWord2.length() == 0)) {
								m_Common.showMessageLong(getString(R.string.Error_ValueEmpty));
								return;
							}
							
							/* 内容を保存 */
							SharedPreferences.Editor editor = m_SharedPrefSettings.edit();
							// Each criterion is either written or has its keys removed, so whether
							// a key is present is what onCreate reads as "filter on" next time.
							if (chkIsUseCategory.isChecked() == true) {
								/* カテゴリーIDを保存 */
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "PlaceSearchValue_CategoryId = " + Integer.toString(catInfo.m_CategoryId));
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "PlaceSearchValue_CategoryName = " + catInfo.m_CategoryName);
								editor.putString("PlaceSearchValue_CategoryId", Integer.toString(catInfo.m_CategoryId));
								editor.putString("PlaceSearchValue_CategoryName", catInfo.m_CategoryName);							
							} else {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "Remove Key = PlaceSearchValue_CategoryId");
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "Remove Key = PlaceSearchValue_CategoryName");
								editor.remove("PlaceSearchValue_CategoryId");
								editor.remove("PlaceSearchValue_CategoryName");
							}
							if (tmpWord.length() != 0) {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "PlaceSearchValue_Memo = " + tmpWord);
								editor.putString("PlaceSearchValue_Memo", tmpWord);
							} else {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "Remove Key = PlaceSearchValue_Memo");
								editor.remove("PlaceSearchValue_Memo");
							}
							if (chkIsUseMyMap.isChecked() == true) {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "PlaceSearchValue_MyMapId = " + Integer.toString(currentMyMapId));
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "PlaceSearchValue_MyMapName = " + currentMyMapName);
								editor.putString("PlaceSearchValue_MyMapId", Integer.toString(currentMyMapId));
								editor.putString("PlaceSearchValue_MyMapName", currentMyMapName);
							} else {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "Remove Key = PlaceSearchValue_MyMapId");
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "Remove Key = PlaceSearchValue_MyMapName");
								editor.remove("PlaceSearchValue_MyMapId");
								editor.remove("PlaceSearchValue_MyMapName");
							}
							if (tmpWord2.length() != 0) {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "PlaceSearchValue_Address = " + tmpWord2);
								editor.putString("PlaceSearchValue_Address", tmpWord2);
							} else {
								m_Logger.debugLog(CLASS_NAME, "btn_Search + onClick", "Remove Key = PlaceSearchValue_Address");
								editor.remove("PlaceSearchValue_Address");
							}
							// commit writes synchronously, so the values are stored before this
							// screen is finished.
							editor.commit();
							/* グループ選択をクリア */
							m_Common.clearSharedSelectGroupKey();
							finish();
						} catch (Exception exp) {
							m_Logger.errLog(exp, CLASS_NAME, "btn_Search + onClick");
						} finally {
							if (dbSettingsDB != null) {
								dbSettingsDB.closeMyDB();
								dbSettingsDB.close();
							}
						}
					}
				});

				/* クリアボタン処理 */
				btn_Clear.setOnClickListener(new View.OnClickListener() {
					// Drops the stored place search and group selection through Common, then
					// finishes without reading the form.
					@Override
					public void onClick(View view) {
						m_Logger.infoLog(CLASS_NAME, "btn_Clear + onClick", "");
						try {
							/* 場所検索をクリア */
							m_Common.clearSharedPlaceSearchKey();
							/* グループ選択をクリア */
							m_Common.clearSharedSelectGroupKey();
							finish();
						} catch (Exception exp) {
							m_Logger.errLog(exp, CLASS_NAME, "btn_Clear + onClick");
						}
					}
				});

				/* キャンセルボタン処理 */
				btn_Cancel.setOnClickListener(new View.OnClickListener() {
					// Leaves all preferences as they were.
					@Override
					public void onClick(View view) {
						m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick", "");
						try {
							finish();
						} catch (Exception exp) {
							m_Logger.errLog(exp, CLASS_NAME, "btn_Cancel + onClick");
						}
					}
				});

				/* チェック状態が変化した場合の処理(カテゴリー) */
				chkIsUseCategory.setOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Unchecking disables the spinner and moves it back to its first
								// entry. Rechecking only re-enables it, so the first entry stays
								// selected.
								m_Logger.infoLog(CLASS_NAME, "chkIsUseCategory + onCheckedChanged", "");
								/* チェックをOFFにされたら、無効化、未選択状態にする */
								if (isChecked == false){
									spnCategory.setEnabled(false);
									spnCategory.setSelection(0);
								} else {
									spnCategory.setEnabled(true);
								}
							}
						});

				/* チェック状態が変化した場合の処理(マイマップ) */
				chkIsUseMyMap.setOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							// Same handling as the category box, applied to the MyMap spinner.
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								m_Logger.infoLog(CLASS_NAME, "chkIsUseMyMap + onCheckedChanged", "");
								/* チェックをOFFにされたら、無効化、未選択状態にする */
								if (isChecked == false){
									spnMyMap.setEnabled(false);
									spnMyMap.setSelection(0);
								} else {
									spnMyMap.setEnabled(true);
								}
							}
						});

				
			} catch (Exception exp) {
				m_Logger.errLog(exp, CLASS_NAME, METHOD_NAME_ON_CREATE);
			} finally {
				// Runs after the listeners are attached; the Search listener does not reuse this
				// instance.
				if (dbSettingsDB != null) {
					dbSettingsDB.closeMyDB();
					dbSettingsDB.close();
				}
			}
		} catch (Exception exp) {
			m_Logger.errLog(exp, CLASS_NAME, METHOD_NAME_ON_CREATE);
		}
		
	}


	/**
	 * Starts the banner each time the screen resumes. m_ADG is null when chkPlugin returned true
	 * or when ad setup threw before it was assigned.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		m_Logger.infoLog(CLASS_NAME, "onResume", "");
		if (m_ADG != null) {
			m_ADG.start();
		}
	}


	/**
	 * Pauses the banner while the screen is in the background; onResume starts it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		m_Logger.infoLog(CLASS_NAME, "onPause", "");
		if (m_ADG != null) {
			m_ADG.pause();
		}

	}

	/**
	 * Only logs the call after the superclass handles destruction.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
	}




}
