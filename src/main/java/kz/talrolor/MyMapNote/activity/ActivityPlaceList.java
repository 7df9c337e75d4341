/*
 * Shows the saved places on one ListView at two levels: a group list with place counts, and, after
 * a group is tapped, the places in that group. The group list groups the places, joined to their
 * category and map, on the column saved under the preference "ListViewGroupByName".
 * m_IsSelectGroupNow picks the level. updateListView writes it and the chosen group value to
 * SharedPreferences on every call, and onResume reads them back, so the screen reopens at the same
 * level. A place tap stores the place's ID, date and coordinates in fields that the dialogs read
 * later to move the map, open the editor or delete the place. Each dialog must be opened through
 * showMyDialog. When Common.chkPlugin returns false, an ADG view is shown, and a default button
 * takes its place if no ad arrives.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;
import kz.talrolor.MyMapNote.view.ListPlaceGroupRowAdapter;
import kz.talrolor.MyMapNote.view.ListPlaceGroupRowData;
import kz.talrolor.MyMapNote.view.ListPlacePlaceRowAdapter;
import kz.talrolor.MyMapNote.view.ListPlacePlaceRowData;
import kz.talrolor.MyMapNote.view.OnClickListener_DefaultKoukoku;

public class ActivityPlaceList extends Activity {

	private Common m_Common = null;
	private Logger m_Logger = null;

	private final String CLASS_NAME = "ActivityPlaceList";

	// ダイアログID：場所リスト実行選択ダイアログ
	private final int PLACE_EXECUTE_DIALOG_ID = 1101;
	// ダイアログID：削除確認ダイアログ
	private final int DELETE_PLACE_CONFIRM_DIALOG_ID = 1104;
	// ダイアログID：グループ切り替え選択ダイアログ
	private final int CHANGE_GROUP_DIALOG_ID = 1105;

	// 場所リスト実行選択ダイアログの選択肢
	private final int PLACE_EXECUTE_DIALOG_MOVE_MAP = 0;// マップ移動
	/**
	 * Like the map-move choice above, these values are positions in
	 * R.array.ActPlaceLst_PLACE_EXECUTE_DIALOG_Entries, so reordering that array changes which
	 * action each tap runs.
	 */
	private final int PLACE_EXECUTE_DIALOG_EDIT_PLACE = 1;// 場所編集
	private final int PLACE_EXECUTE_DIALOG_DELETE_PLACE = 2;// 場所を削除する

	// 選択した場所ID
	private String m_SelectPlaceId = null;
	// 選択した場所入力日付
	private String m_SelectPlaceInputDate = null;
	// 選択した場所緯度
	private String m_SelectPlaceLatitude = null;
	// 選択した場所経度
	private String m_SelectPlaceLongitude = null;
	// 選択したグループ値
	private String m_SelectGroupValue = null;
	// グループ一覧を選択中かどうか
	private boolean m_IsSelectGroupNow = true;
	// 設定値を保存
	private SharedPreferences m_SharedPrefSettings = null;

	// 自作ダイアログから表示したかどうか
	private boolean m_isShowMyDialog = false;

	// デフォルト広告
	private Button m_btnDefaultKoukoku = null;
	// ADG広告を載せるレイアウト
	private LinearLayout m_lytADGkoukoku = null;

	/**
	 * Stays null when chkPlugin returns true, which is why onResume and onPause test it before
	 * calling start and pause.
	 */
	private ADG m_ADG = null;

	// **************************************************************
	// ** コンストラクタ
	// **************************************************************
	public ActivityPlaceList() {
		super();
	}

	// **************************************************************
	// ** オーバーライドメソッド
	// **************************************************************
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_list);

		// 必須オブジェクトの初期化
		m_Common = new Common(getApplicationContext());
		m_Logger = new Logger(m_Common);
		m_Logger.infoLog(CLASS_NAME, "onCreate", "");

		// Any exception in the setup below is logged and swallowed, so the activity still opens,
		// but without the list click listener if the failure comes before it is set.
		try {
			// 保存データ
			m_SharedPrefSettings = m_Common.getSharedPreferences();

			// デフォルト広告用
			m_btnDefaultKoukoku = (Button) findViewById(R.id.ActPlaceLst_Btn_Default_Koukoku);

			// ADG広告
			m_lytADGkoukoku = (LinearLayout) findViewById(R.id.ActPlaceLst_Lyt_ADG);

			// プラグインが入っている場合
			if (m_Common.chkPlugin(getPackageManager())) {
				// With the plugin present, both the ad layout and the default ad button are hidden
				// and no ADG view is created.
				m_ADG = null;
				m_Logger.warnLog(CLASS_NAME, "onCreate", "Disable Koukoku(Plugin)");
				m_lytADGkoukoku.setVisibility(View.GONE);
				m_btnDefaultKoukoku.setVisibility(View.GONE);

				// プラグインが入っていない場合
			} else {
				m_ADG = new ADG(this);
				m_ADG.setLocationId("YOUR_ADG_LOCATION_ID");
				// The listener swaps the two ad areas: a received ad shows the ADG layout and
				// hides the default button, and a failed request does the reverse. The browser and
				// video callbacks are left empty.
				m_ADG.setAdListener(new ADGListener() {
					@Override
					public void onReceiveAd() {
						m_Logger.infoLog(CLASS_NAME, "onReceiveAd", "");
						try {
							m_lytADGkoukoku.setVisibility(View.VISIBLE);
							m_btnDefaultKoukoku.setVisibility(View.GONE);
						} catch (Exception e) {
							m_Logger.warnLog(CLASS_NAME, "onReceiveAd", e.toString());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailedToReceiveAd() {
						m_Logger.infoLog(CLASS_NAME, "onFailedToReceiveAd", "");
						try {
							m_lytADGkoukoku.setVisibility(View.GONE);
							m_btnDefaultKoukoku.setVisibility(View.VISIBLE);

						} catch (Exception e) {
							m_Logger.warnLog(CLASS_NAME, "onFailedToReceiveAd", e.toString());
							e.printStackTrace();
						}

					}

					@Override
					public void onInternalBrowserOpen() {
					}

					@Override
					public void onInternalBrowserClose() {
					}

					@Override
					public void onVideoPlayerStart() {
					}

					@Override
					public void onVideoPlayerEnd() {
					}
				});

				// The ADG view sits inside m_lytADGkoukoku, so that layout's visibility decides
				// whether the ad is seen. The default button gets its own click handler, built
				// with this activity and the logger.
				m_lytADGkoukoku.addView(m_ADG);
				m_btnDefaultKoukoku.setOnClickListener(new OnClickListener_DefaultKoukoku(this, m_Logger));

			}

			final ListView listPlace = (ListView) findViewById(R.id.ActPlaceLst_Lst_MainlistView);
			// The rows are ListPlaceGroupRowData in group mode and ListPlacePlaceRowData in place
			// mode, so each cast below depends on m_IsSelectGroupNow matching the adapter last set
			// by updateListView.
			listPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					m_Logger.infoLog(CLASS_NAME, "listPlace + onItemClick", "");
					try {
						ListView listView = (ListView) parent;

						// グループ一覧選択中の場合
						if (m_IsSelectGroupNow) {
							final ListPlaceGroupRowData listData = (ListPlaceGroupRowData) listView.getItemAtPosition(position);
							m_Logger.infoLog(CLASS_NAME, "listPlace + onItemClick", "Select Group = " + listData.getGroupName() + listData.getGroupPlaceCount());

							// 検索中を選択した場合は何もしない
							m_SelectGroupValue = listData.getGroupName();
							// The tapped name is stored even for the searching row, but only a
							// real group switches to place mode. updateListView then saves the
							// name and uses it to filter the place query.
							if (!m_SelectGroupValue.equals(getString(R.string.ActPlaceLst_NowSearching))) {

								m_IsSelectGroupNow = false;
								// ListView再描写
								updateListView();
							}

							// 場所一覧選択中の場合
						} else {
							final ListPlacePlaceRowData listData = (ListPlacePlaceRowData) listView.getItemAtPosition(position);
							m_SelectPlaceInputDate = listData.getPlaceInputDate();

							// 全ての場所一覧へ戻る以外を選択した場合は、入力日付から場所IDを作成
							if (!m_SelectPlaceInputDate.equals(getString(R.string.ActPlaceLst_BackScreen))) {
								// Rebuilds the stored place ID from the shown date by dropping the
								// separators, the reverse of the formatting in updateListView.
								// From "yyyy/MM/dd HH:mm:ss" it takes characters 0-3, 5-6 and 8-9,
								// adds a hyphen, then takes 11-12, 14-15 and 17 onward, giving
								// "yyyyMMdd-HHmmss".
								m_SelectPlaceId = m_SelectPlaceInputDate.substring(0, 4) + m_SelectPlaceInputDate.substring(5, 7) + m_SelectPlaceInputDate.substring(8, 10) + "-" +
										m_SelectPlaceInputDate.substring(11, 13) + m_SelectPlaceInputDate.substring(14, 16) + m_SelectPlaceInputDate.substring(17);
							} else {
								// The back row has no place ID, so the ID is cleared here, and the
								// branch below returns to group mode instead of opening the
								// dialog.
								m_SelectPlaceId = "";
							}

							// The back row's coordinates are empty strings, but only the map-move
							// choice parses them, and the back row never opens that dialog.
							m_SelectPlaceLatitude = listData.getPlaceLatitude();
							m_SelectPlaceLongitude = listData.getPlaceLongitude();
							m_Logger.debugLog(CLASS_NAME, "listPlace + onItemClick", "Select m_selectPlaceId = " + m_SelectPlaceId);

							// 全ての場所一覧へ戻るを選択した場合
							if (m_SelectPlaceInputDate.equals(getString(R.string.ActPlaceLst_BackScreen))) {
								m_IsSelectGroupNow = true;
								// ListView再描写
								updateListView();

								// それ以外の場合
							} else {
								// 場所リスト実行選択ダイアログ表示
								showMyDialog(PLACE_EXECUTE_DIALOG_ID);
							}
						}
					} catch (Exception e) {
						m_Logger.errLog(e, CLASS_NAME, "listPlace + onItemClick");

					}
				}
			});

		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "onCreate");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In place mode, Back returns to the group list and reports the key as handled. In group
		// mode, and for every other key, the platform default runs.
		boolean returnBool = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 場所一覧選択中の場合は、グループ一覧へ戻る
			if (!m_IsSelectGroupNow) {
				m_IsSelectGroupNow = true;
				// ListView再描写
				updateListView();
			} else {
				returnBool = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			returnBool = super.onKeyDown(keyCode, event);
			break;
		}

		return returnBool;
	}

	// ---------------------------------------------
	// 画面表示
	// ---------------------------------------------
	@Override
	protected Dialog onCreateDialog(int id) {
		// Runs through showDialog. With managed dialogs the platform calls this only the first
		// time an ID is shown and reuses the built dialog afterwards, so values read at build
		// time, such as the initial group choice below, are not refreshed on later openings.
		m_Logger.infoLog(CLASS_NAME, "onCreateDialog", "");
		Dialog retDialog = null;
		try {

			// 自作ダイアログ以外は表示させない
			if (!m_isShowMyDialog) {
				// Returning null leaves the requested dialog unshown. The flag is set only in
				// showMyDialog, and nothing in this class clears it.
				m_Logger.warnLog(CLASS_NAME, "onCreateDialog", "Invalid Dialog Id = " + Integer.toString(id));
				return retDialog;
			}

			// 場所リスト実行選択ダイアログ
			if (id == PLACE_EXECUTE_DIALOG_ID) {

				// The index passed to onClick is the tapped item's position in this array and is
				// matched against the PLACE_EXECUTE_DIALOG constants.
				String[] strPlaceExecuteMenu = getResources().getStringArray(R.array.ActPlaceLst_PLACE_EXECUTE_DIALOG_Entries);
				retDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.Dialog_SelectExecute_Title)).setItems(strPlaceExecuteMenu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						m_Logger.infoLog(CLASS_NAME, "PLACE_EXECUTE_DIALOG + onClick", "");

						try {
							// リスト項目の位置から、動作を指定する。
							switch (i) {
							// マップ移動 ボタンが押された時
							case PLACE_EXECUTE_DIALOG_MOVE_MAP:
								m_Logger.infoLog(CLASS_NAME, "PLACE_EXECUTE_DIALOG + onClick", "PLACE_EXECUTE_DIALOG_MOVE_MAP");

								// 先に現在地保存
								SettingsPrefMapPos sharedMapData = new SettingsPrefMapPos(m_Common);
								// The coordinates come from the last place tap and are stored with
								// Common.MAP_DEFAULT_ZOOM through SettingsPrefMapPos before
								// ActivityMainMap starts. An empty or malformed coordinate throws
								// NumberFormatException, which the catch below logs, and the map
								// is then not started.
								sharedMapData.saveFile_Location(Double.parseDouble(m_SelectPlaceLatitude), Double.parseDouble(m_SelectPlaceLongitude),
										Common.MAP_DEFAULT_ZOOM);

								Intent intent = new Intent(getApplicationContext(), ActivityMainMap.class);
								startActivity(intent);
								break;

							// 場所編集 ボタンが押された時
							case PLACE_EXECUTE_DIALOG_EDIT_PLACE:
								m_Logger.infoLog(CLASS_NAME, "PLACE_EXECUTE_DIALOG + onClick", "PLACE_EXECUTE_DIALOG_EDIT_PLACE");

								Intent intentEdit = new Intent(getApplicationContext(), ActivityPlaceEdit.class);
								// The ID rebuilt in onItemClick and a false IsMoveMap flag are
								// passed to ActivityPlaceEdit as extras under these key strings.
								intentEdit.putExtra("ACT_PLACE_EDT_EXTRA_PlaceId", m_SelectPlaceId);
								intentEdit.putExtra("ACT_PLACE_EDT_EXTRA_IsMoveMap", false);// 編集後、マップ表示しない
								startActivity(intentEdit);
								break;

							// 場所を削除する ボタンが押された時
							case PLACE_EXECUTE_DIALOG_DELETE_PLACE:
								// Deleting goes through a second, confirming dialog.
								// m_SelectPlaceId is read only when its OK button is pressed, so a
								// reused confirmation dialog still deletes the most recently
								// tapped place.
								m_Logger.infoLog(CLASS_NAME, "PLACE_EXECUTE_DIALOG + onClick", "PLACE_EXECUTE_DIALOG_DELETE_PLACE");

								// 削除確認ダイアログ表示
								showMyDialog(DELETE_PLACE_CONFIRM_DIALOG_ID);
								break;

							// それ以外の場合
							default:
								m_Logger.infoLog(CLASS_NAME, "PLACE_EXECUTE_DIALOG + onClick", "Nothing");
								// 何もしない
								break;
							}
						} catch (Exception e) {
							m_Logger.errLog(e, CLASS_NAME, "PLACE_EXECUTE_DIALOG + onClick");

						}

					}
				}).create();

				// 削除確認ダイアログ表示
			} else if (id == DELETE_PLACE_CONFIRM_DIALOG_ID) {
				retDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.Dialog_DeleteConfirm_Title)).setMessage(getString(R.string.Dialog_DeleteConfirm_Message))
						.setPositiveButton(getString(R.string.Button_Ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								m_Logger.infoLog(CLASS_NAME, "DELETE_PLACE_CONFIRM_DIALOG + onClick_OK", "");
								SettingsDbCommon settingsDb = null;
								try {
									// A new SettingsDbCommon is opened for the delete and closed
									// in finally, whether or not the delete or the list refresh
									// throws. Cancel has a null listener, so it only closes the
									// dialog.
									settingsDb = new SettingsDbCommon(getApplicationContext());
									settingsDb.openMyDB();
									settingsDb.deletePlace(m_SelectPlaceId);

									// ListView再描写
									updateListView();
								} catch (Exception e) {
									m_Logger.errLog(e, CLASS_NAME, "DELETE_PLACE_CONFIRM_DIALOG + onClick_OK");

								} finally {
									if (settingsDb != null) {
										settingsDb.closeMyDB();
										settingsDb.close();
									}
								}
							}
						}).setNegativeButton(getString(R.string.Button_Cancel), null)
						.create();

				// グループ切り替え選択ダイアログを表示
			} else if (id == CHANGE_GROUP_DIALOG_ID) {

				// 初期選択済みグループを取得
				String groupByNameNow = m_SharedPrefSettings.getString("ListViewGroupByName", "PlaceInputDate");
				// The saved group column, which defaults to "PlaceInputDate", is matched against
				// the first four entry values to find the preselected item. A value that matches
				// none of them leaves the first item selected.
				String[] groupByNameValueArray = getResources().getStringArray(R.array.ActPlaceLst_ListGroupByName_EntryValues);
				int init_groupByNameNow = 0;
				if (groupByNameNow.equals(groupByNameValueArray[0])) {
					init_groupByNameNow = 0;
				} else if (groupByNameNow.equals(groupByNameValueArray[1])) {
					init_groupByNameNow = 1;
				} else if (groupByNameNow.equals(groupByNameValueArray[2])) {
					init_groupByNameNow = 2;
				} else if (groupByNameNow.equals(groupByNameValueArray[3])) {
					init_groupByNameNow = 3;
				}

				// The Entries and EntryValues arrays work as parallel lists: the label at position
				// which is saved as the value at that same position.
				retDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.Dialog_ChangeGroup_Title)).setSingleChoiceItems(R.array.ActPlaceLst_ListGroupByName_Entries, init_groupByNameNow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_Logger.infoLog(CLASS_NAME, "CHANGE_GROUP_DIALOG_ID + onClick", "");

						String[] groupValueArray = getResources().getStringArray(R.array.ActPlaceLst_ListGroupByName_EntryValues);

						// グループ切り替え保存
						SharedPreferences.Editor editor = m_SharedPrefSettings.edit();
						// The new column is saved before the refresh because updateListView reads
						// ListViewGroupByName from preferences. The level is forced back to
						// groups, since a group value taken from the old column would not match
						// the new one.
						editor.putString("ListViewGroupByName", groupValueArray[which]);
						editor.commit();

						m_IsSelectGroupNow = true;
						// ListView再描写
						updateListView();

						// Tapping a single-choice list does not close the dialog, so it is
						// dismissed here once the switch is saved.
						dialog.dismiss();
					}

				}).create();
			}
		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "onCreateDialog");
		}

		return retDialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		m_Logger.warnLog(CLASS_NAME, "onResume", "");

		// Starts the ADG view if there is one; the pause in onPause mirrors this. Then restores
		// the level and group saved by the last updateListView, defaulting to the group list with
		// an empty group, and reloads, so changes saved to the database or the search preferences
		// while away appear on return.
		try {
			if (m_ADG != null) {
				m_ADG.start();
			}

			// 前回開いた状態を取得
			m_IsSelectGroupNow = m_SharedPrefSettings.getBoolean("IsSelectGroupNow", true);
			m_SelectGroupValue = m_SharedPrefSettings.getString("SelectGroupValueNow", "");

			// ListView再描写
			updateListView();
		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "onResume");

		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		m_Logger.infoLog(CLASS_NAME, "onRestart", "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		m_Logger.infoLog(CLASS_NAME, "onCreateOptionsMenu", "");
		getMenuInflater().inflate(R.menu.menu_activity_place_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// メニューアイテムを選択し、それぞれの動作する
		m_Logger.infoLog(CLASS_NAME, "onOptionsItemSelected", "");

		try {
			switch (item.getItemId()) {
			// 場所検索
			case R.id.ActPlaceLst_Menu_Place_Search:
				// The search and map entries start new activities without finishing this one.
				Intent intentSearch = new Intent(getApplicationContext(), ActivityPlaceSearch.class);
				startActivity(intentSearch);
				break;
			// マップに戻る
			case R.id.ActPlaceLst_Menu_Return_Map:
				Intent intent = new Intent(getApplicationContext(), ActivityMainMap.class);
				startActivity(intent);
				break;

			// グループ切り替えをタップした時
			case R.id.ActPlaceLst_Menu_Change_Group:
				// グループ切り替え選択ダイアログを表示
				showMyDialog(CHANGE_GROUP_DIALOG_ID);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "onOptionsItemSelected");

		}
		// Returning true marks every item as handled, including unknown IDs and failures caught
		// above.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		m_Logger.infoLog(CLASS_NAME, "onPause", "");
		if (m_ADG != null) {
			m_ADG.pause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		m_Logger.infoLog(CLASS_NAME, "onStop", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
	}

	// **************************************************************
	// ** メソッド
	// **************************************************************
	private void showMyDialog(int dialogID) {
		m_Logger.infoLog(CLASS_NAME, "showMyDialog", "");
		// Sets the flag that onCreateDialog requires before it builds any dialog, then passes the
		// ID to the platform's showDialog.
		m_isShowMyDialog = true;
		showDialog(dialogID);
	}

	private void updateListView() {
		// Rebuilds the adapter for the current level from a new database query. The cursor and
		// database are closed in finally on every path.
		m_Logger.infoLog(CLASS_NAME, "updateListView", "");
		SettingsDbCommon settingsDb = null;
		Cursor cursor = null;
		try {
			// リスト取得
			ListView PlaceListView = (ListView) findViewById(R.id.ActPlaceLst_Lst_MainlistView);

			// グループ一覧を選択中かどうかを保存
			SharedPreferences.Editor editor = m_SharedPrefSettings.edit();
			// The level and group are saved before querying, so onResume can restore them, and
			// they stay saved even if the query below fails.
			editor.putBoolean("IsSelectGroupNow", m_IsSelectGroupNow);
			editor.putString("SelectGroupValueNow", m_SelectGroupValue);
			editor.commit();

			// ***********************************************
			// * 一覧表示用データ取得
			// ***********************************************
			// グループカラム名
			String GroupByName = m_SharedPrefSettings.getString("ListViewGroupByName", "PlaceInputDate");
			String GroupCountColName = "GroupCount";
			// 並び替え
			String OrderByName = GroupByName;// デフォルト
			// Sort rules: "PlaceInputDate" groups sort newest first, "CategoryName" groups sort by
			// CategorySortOrder ascending, and any other column sorts ascending by its own value.
			String OrderByAscDesc = " asc";// デフォルト
			if (GroupByName.equals("PlaceInputDate")) {
				OrderByAscDesc = " desc";
			} else if (GroupByName.equals("CategoryName")) {
				OrderByName = "CategorySortOrder";
			}

			// DB
			settingsDb = new SettingsDbCommon(getApplicationContext());
			settingsDb.openMyDB();

			// 検索用Where句を取得
			String placeSearchValue_CategoryId = m_SharedPrefSettings.getString("PlaceSearchValue_CategoryId", "");
			String placeSearchValue_CategoryName = m_SharedPrefSettings.getString("PlaceSearchValue_CategoryName", "");
			String placeSearchValue_Memo = m_SharedPrefSettings.getString("PlaceSearchValue_Memo", "");
			String placeSearchValue_MyMapId = m_SharedPrefSettings.getString("PlaceSearchValue_MyMapId", "");
			String placeSearchValue_MyMapName = m_SharedPrefSettings.getString("PlaceSearchValue_MyMapName", "");
			String placeSearchValue_Address = m_SharedPrefSettings.getString("PlaceSearchValue_Address", "");
			// The result is either empty, meaning no filter, or a complete where clause, since it
			// is appended straight after the joins and later extended with " and ". The category
			// and map names read above are not passed in; they only label the searching row.
			String selectSql_Where = m_Common.getPlaceWhereSql(placeSearchValue_CategoryId, placeSearchValue_Memo, placeSearchValue_MyMapId, placeSearchValue_Address);

			// グループ一覧を選択中の場合は、グループ名を取得
			if (m_IsSelectGroupNow) {
				m_Logger.infoLog(CLASS_NAME, "updateListView", "List Group Start");

				// グループリストに表示するデータ一覧
				List<ListPlaceGroupRowData> listGroupData = new ArrayList<ListPlaceGroupRowData>();

				// Where句がある場合は、検索中の行を一番上に表示
				if (!selectSql_Where.isEmpty()) {
					// When a filter is active, a searching row showing the search values goes at
					// index 0. onItemClick recognises it by its name and ignores taps on it.
					ListPlaceGroupRowData searchCount_row = new ListPlaceGroupRowData();
					searchCount_row.setGroupName(getString(R.string.ActPlaceLst_NowSearching));
					searchCount_row.setGroupPlaceCount("");
					searchCount_row.setSearchCategory(getString(R.string.ActPlaceLst_NowSearching_SearchCategory) + placeSearchValue_CategoryName);
					searchCount_row.setSearchMemo(getString(R.string.ActPlaceLst_NowSearching_SearchMemo) + placeSearchValue_Memo);
					searchCount_row.setSearchMyMap(getString(R.string.ActPlaceLst_NowSearching_SearchMyMap) + placeSearchValue_MyMapName);
					searchCount_row.setSearchAddress(getString(R.string.ActPlaceLst_NowSearching_SearchAddress) + placeSearchValue_Address);
					listGroupData.add(searchCount_row);
				}

				// **************************************
				// ** グループ一覧取得
				// **************************************
				// 検索用SQL文
				String selectSql = "select " + GroupByName + "," + "count(*) as " + GroupCountColName + "," + "CategorySortOrder" + " from " + "PlaceTable"
						+ " inner join " + "CategoryTable" + " on " + "PlaceCategoryId" + " = " + "CategoryId"
						+ " inner join " + "MyMapTable" + " on " + "PlaceMyMapId" + " = " + "MyMapId"
						+ selectSql_Where + " group by " + GroupByName + " order by " + OrderByName + OrderByAscDesc + ";";

				// Counts the places for each value of the chosen column. CategorySortOrder is
				// selected so that the category ordering can sort by it.
				m_Logger.infoLog(CLASS_NAME, "updateListView", "Get Cursor = " + selectSql);

				cursor = settingsDb.m_ReadWriteDB.rawQuery(selectSql, null);

				// 列番号取得
				int indexGroupName = cursor.getColumnIndex(GroupByName);
				int indexGroupCount = cursor.getColumnIndex(GroupCountColName);

				// カーソルのポインタを一番始めに移動させる
				boolean existData = true;
				// An empty result skips the loop, leaving the adapter with only the searching row,
				// if there is one.
				if (!cursor.moveToFirst()) {
					m_Logger.infoLog(CLASS_NAME, "updateListView", "Group is Empty");
					existData = false;
				}

				// ループして、DBからデータを取得する
				while (existData) {

					String GroupName = cursor.getString(indexGroupName);
					int GroupCount = cursor.getInt(indexGroupCount);

					ListPlaceGroupRowData row_tmp = new ListPlaceGroupRowData();

					// 登録日付の場合は、フォーマット変換する
					if (GroupByName.equals("PlaceInputDate")) {

						// For the date column, the first eight characters are read as yyyyMMdd and
						// shown as "yyyy/MM/dd" followed by the footer strings around the short
						// day name. The place list later removes the slashes from this label to
						// recover the eight digits.
						String inputDateString = GroupName.substring(0, 4) + "/" + GroupName.substring(4, 6) + "/" + GroupName.substring(6, 8);

						// "yyyy/MM/dd"文字列をDate型に変換する
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
						// A value that fails to parse throws. The refresh then ends in the catch
						// below without calling setAdapter, so the previous list stays on screen.
						Date date = sdf.parse(inputDateString);

						// 日付から曜日を取得
						// "E" = EEE(Wed)、"EE"と"EEE"(Wed)、"EEEE"(Wednesday)
						SimpleDateFormat sdf2 = new SimpleDateFormat("E");
						String dayOfWeek = sdf2.format(date);

						// GroupName追加
						row_tmp.setGroupName(inputDateString + getString(R.string.ActPlaceLst_GroupName_Footer1) + dayOfWeek + getString(R.string.ActPlaceLst_GroupName_Footer2));
						// 件数
						row_tmp.setGroupPlaceCount(Integer.toString(GroupCount) + getString(R.string.ActPlaceLst_GroupPlaceCount_Footer));

					} else {
						// GroupName追加
						row_tmp.setGroupName(GroupName);
						// 件数
						row_tmp.setGroupPlaceCount(Integer.toString(GroupCount) + getString(R.string.ActPlaceLst_GroupPlaceCount_Footer));
					}

					// 「デフォルト」だった場合は、一番上に表示
					if (GroupByName.equals("MyMapName") && GroupName.equals(getString(R.string.Default_MyMapsName))) {
						// Where句がある場合は、検索中の下に追加
						if (!selectSql_Where.isEmpty()) {
							// The default map's group is moved to the top, or to index 1 below the
							// searching row. Rows already added each shift down one place.
							listGroupData.add(1, row_tmp);
						} else {
							listGroupData.add(0, row_tmp);
						}
					} else {
						listGroupData.add(row_tmp);
					}

					// ポインタを一つずらす
					existData = cursor.moveToNext();
				}

				ListPlaceGroupRowAdapter customAdapater = new ListPlaceGroupRowAdapter(this, 0, listGroupData);
				// リストにアダプタを設定
				PlaceListView.setAdapter(customAdapater);

				m_Logger.infoLog(CLASS_NAME, "updateListView", "List Group End");

				// 場所一覧を選択中の場合は、場所データを取得
			} else {
				m_Logger.infoLog(CLASS_NAME, "updateListView", "List Data Start");

				// リストに表示するデータ一覧
				List<ListPlacePlaceRowData> listPlaceData = new ArrayList<ListPlacePlaceRowData>();
				// 「全ての場所一覧へ戻る」を設定
				ListPlacePlaceRowData BackScreen_row = new ListPlacePlaceRowData();
				// The back row always sits at index 0. Its date field holds the back-screen text
				// that onItemClick compares against.
				BackScreen_row.setPlaceInputDate(getString(R.string.ActPlaceLst_BackScreen));
				BackScreen_row.setCategoryName("");
				BackScreen_row.setPlaceMemo("");
				BackScreen_row.setPlaceMyMapName("");
				BackScreen_row.setPlaceAddress("");
				BackScreen_row.setPlaceLatitude("");
				BackScreen_row.setPlaceLongitude("");
				listPlaceData.add(BackScreen_row);

				// where句追加
				String whereGroupValue = m_SelectGroupValue;
				if (GroupByName.equals("PlaceInputDate")) {
					// Turns the date label back into the stored prefix. "yyyy/MM/dd" plus the
					// footers loses its two slashes, and the first eight characters left are
					// yyyyMMdd. Other columns are compared as is, since their label was shown
					// unchanged.
					whereGroupValue = m_SelectGroupValue.replace("/", "").substring(0, 8);
				}
				// 値の'は''に置換する
				if (!selectSql_Where.isEmpty()) {
					// Quotes in the group value are doubled so the value stays inside its single
					// quotes: a map named a'b becomes 'a''b'.
					selectSql_Where = selectSql_Where + " and " + GroupByName + " = '" + whereGroupValue.replace("'", "''") + "'";
				} else {
					selectSql_Where = " where " + GroupByName + " = '" + whereGroupValue.replace("'", "''") + "'";
				}
				// 検索用SQL文
				String selectSql = "select * from PlaceTable inner join CategoryTable on PlaceCategoryId = CategoryId inner join MyMapTable on PlaceMyMapId = MyMapId"
						+ selectSql_Where + " order by "
						+ "PlaceId" + " desc" + ";";

				// Places sort by PlaceId descending. With IDs in yyyyMMdd-HHmmss form, this lists
				// the newest first.
				m_Logger.infoLog(CLASS_NAME, "updateListView", "Get Cursor = " + selectSql);

				cursor = settingsDb.m_ReadWriteDB.rawQuery(selectSql, null);

				// 列番号取得
				int indexId = cursor.getColumnIndex("PlaceId");
				int indexCategoryId = cursor.getColumnIndex("PlaceCategoryId");
				int indexMemo = cursor.getColumnIndex("PlaceMemo");
				int indexAddress = cursor.getColumnIndex("PlaceAddress");
				int indexLatitude = cursor.getColumnIndex("PlaceLatitude");
				int indexLongitude = cursor.getColumnIndex("PlaceLongitude");
				int indexCategoryName = cursor.getColumnIndex("CategoryName");
				int indexCategoryIconResId = cursor.getColumnIndex("CategoryIconResourceId");
				int indexMyMapId = cursor.getColumnIndex("PlaceMyMapId");
				int indexMyMapName = cursor.getColumnIndex("MyMapName");

				// カーソルのポインタを一番始めに移動させる
				boolean existData = true;
				if (!cursor.moveToFirst()) {
					m_Logger.infoLog(CLASS_NAME, "updateListView", "List is Empty");
					existData = false;
				}

				// ループして、DBからデータを取得する
				while (existData) {
					String placeId = cursor.getString(indexId);
					int placeCategoryId = cursor.getInt(indexCategoryId);
					String placeMemo = cursor.getString(indexMemo);
					String placeAddress = cursor.getString(indexAddress);
					String placeLatitude = cursor.getString(indexLatitude);
					String placeLongitude = cursor.getString(indexLongitude);
					String categoryName = cursor.getString(indexCategoryName);
					int myMapId = cursor.getInt(indexMyMapId);
					String myMapName = cursor.getString(indexMyMapName);

					String categoryIconResId = cursor.getString(indexCategoryIconResId);
					// getIdentifier returns 0 when no drawable has the stored name, and the check
					// below then falls back to map_icon_main.
					int categoryIconResId_int = getResources().getIdentifier(categoryIconResId, "drawable", getPackageName());

					if (categoryIconResId_int == 0) {
						m_Logger.warnLog(CLASS_NAME, "updateListView", "CategoryIconResId is not found = " + categoryIconResId);
						categoryIconResId_int = R.drawable.map_icon_main;
					}

					ListPlacePlaceRowData row_tmp = new ListPlacePlaceRowData();

					// 登録日付は、フォーマット変換する
					String placeInputDateString = placeId.substring(0, 4) + "/" + placeId.substring(4, 6) + "/" + placeId.substring(6, 8) + " " + placeId.substring(9, 11) + ":" + placeId.substring(11, 13) + ":"
							+ placeId.substring(13);

					// The shown date is built from the place ID. From "yyyyMMdd-HHmmss" the code
					// reads 0-3, 4-5 and 6-7, skips the hyphen at 8, then reads 9-10, 11-12 and 13
					// onward, giving "yyyy/MM/dd HH:mm:ss", which onItemClick turns back into the
					// ID.
					row_tmp.setPlaceInputDate(placeInputDateString);
					row_tmp.setPlaceCategoryId(placeCategoryId);
					row_tmp.setPlaceMemo(placeMemo);
					row_tmp.setPlaceAddress(placeAddress);
					row_tmp.setPlaceLatitude(placeLatitude);
					row_tmp.setPlaceLongitude(placeLongitude);
					row_tmp.setCategoryName(categoryName);
					row_tmp.setCategoryIconResourceId(categoryIconResId_int);
					row_tmp.setPlaceMyMapId(myMapId);
					row_tmp.setPlaceMyMapName(myMapName);

					listPlaceData.add(row_tmp);

					// ポインタを一つずらす
					existData = cursor.moveToNext();
				}

				ListPlacePlaceRowAdapter customAdapater = new ListPlacePlaceRowAdapter(this, 0, listPlaceData);
				// リストにアダプタを設定
				PlaceListView.setAdapter(customAdapater);

				m_Logger.infoLog(CLASS_NAME, "updateListView", "List Place End");
			}
		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "updateListView");

		} finally {
			// Closing here runs on success and on failure alike, so each refresh leaves neither
			// the cursor nor the database open.
			if (cursor != null) {
				m_Logger.debugLog(CLASS_NAME, "updateListView", "Cursor close");
				cursor.close();
			}
			if (settingsDb != null) {
				settingsDb.closeMyDB();
				settingsDb.close();
			}
		}
	}
}
