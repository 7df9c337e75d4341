/*
 * Shows the category list read from the settings database, lets the user edit, reorder and save
 * it, and commits changes only on a confirmed save. onCreate fills the ListView through
 * updateListView and wires the row, save and cancel handlers. A row click stores its index in
 * m_SelectPosition and opens an action dialog through showMyDialog. That dialog either starts
 * ActivityEditCategory, whose result onActivityResult swaps into the same row, or moves the row to
 * the top or bottom in the adapter. A confirmed save makes saveCategory write every row back with
 * its list index as the sort order.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.CategoryInfo;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.view.ListAddEditCategoryRowAdapter;
import kz.talrolor.MyMapNote.view.ListAddEditCategoryRowData;

public class ActivityAddEditCategory extends Activity
{
    /**
     * Common and Logger are built in onCreate, so every later method and listener relies on
     * onCreate having run first.
     */
    private Common m_Common = null;
    private Logger m_Logger = null;
    private final String CLASS_NAME = "ActivityAddEditCategory";

    /**
     * Holds the category rows through its adapter, which is the only copy of unsaved edits and
     * reordering until saveCategory writes them.
     */
    ListView m_listViewCategory = null;
    /**
     * Index of the row the current dialog action applies to; the top and bottom moves also update
     * it to the row's new index.
     */
    int m_SelectPosition = 0;
    /**
     * Separate id passed to showDialog so onCreateDialog can tell the row action dialog from the
     * save confirmation.
     */
    private final int LIST_CLICK_DIALOG_ID = 402160036;
    /**
     * These three values are compared with the clicked item index, so the entries of
     * R.array.ActAdEdCtg_LIST_CLICK_DIALOG_Entries must be in edit, top, bottom order.
     */
    private final int LIST_CLICK_DIALOG_EDIT = 0;
    private final int LIST_CLICK_DIALOG_GOTOP = 1;
    private final int LIST_CLICK_DIALOG_GOBTM = 2;
    /**
     * onCreateDialog returns null while this is false; showMyDialog sets it to true before calling
     * showDialog, and nothing here sets it back.
     */
    private boolean m_isShowMyDialog = false;

    private final int SAVE_CONFIRM_DIALOG_ID = 402160234;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addedit_category);

        m_Common = new Common(getApplicationContext());
        m_Logger = new Logger(m_Common);
        m_Logger.infoLog(CLASS_NAME, "onCreate", "");

        try {
            //プラグインチェック-----------------------------------------------------------------------
            PackageManager mPm = this.getPackageManager();
            // finish() only asks for the activity to close, so the list and button setup below
            // still runs in this same call.
            if (true != m_Common.chkPlugin(mPm)) {
                m_Common.showMessageLong(getString(R.string.Error_NotPlugin_Message));
                finish();
            }

            //リストビューの表示
            m_listViewCategory = (ListView)findViewById(R.id.ActAdEdCtg_Lst_MainlistView);
            // Must come after m_listViewCategory is assigned, because updateListView sets the
            // adapter on that view.
            updateListView();

            //リスト選択イベント
            m_listViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    m_Logger.infoLog(CLASS_NAME, "m_listViewCategory + onItemClick", "");
                    try {
                        //仮選択状態の設定
                        m_SelectPosition = position;

                        // Row 0 is the default category and cannot be edited or moved; the move to
                        // top targets index 1, so it stays first.
                        if(position == 0){
                            //デフォルトは編集不可とする
                            m_Common.showMessageLong(getString(R.string.Error_ChangeDefaultData));
                        }else {
                            //選択項目の実行選択ダイアログ表示
                            showMyDialog(LIST_CLICK_DIALOG_ID);
                        }

                    } catch (Exception e) {
                        m_Logger.errLog(e, CLASS_NAME, "m_listViewCategory + onItemClick");
                    }
                }
            });

            //保存ボタン押下処理
            Button btn_Save = (Button)findViewById(R.id.ActAdEdCtg_Btn_Save);
            btn_Save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_Logger.infoLog(CLASS_NAME, "btn_Save + onClick", "");
                    try{
                        // Nothing is written here; the database is updated only when OK is pressed
                        // in the confirmation dialog.
                        showMyDialog(SAVE_CONFIRM_DIALOG_ID);
                    } catch (Exception e) {
                        m_Logger.errLog(e, CLASS_NAME, "btn_Save + onClick");
                    }
                }
            });

            //取消ボタン押下処理
            Button btn_Cancel = (Button)findViewById(R.id.ActAdEdCtg_Btn_Cancel);
            // Edits and reordering live only in the adapter, so leaving here without saving
            // discards all of them.
            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick", "");
                    try {
                        //ダイアログ表示なし
                        finish();
                    } catch (Exception e) {
                        m_Logger.errLog(e, CLASS_NAME, "btn_Cancel + onClick");
                    }
                }
            });

        } catch (Exception e) {
            m_Logger.errLog(e, CLASS_NAME, "onCreate");
        }
    }

    //復帰
    @Override
    public void onResume() {
        super.onResume();
        m_Logger.infoLog(CLASS_NAME, "onResume", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_Logger.infoLog(CLASS_NAME, "onActivityResult", "");
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // ActivityEditCategoryから返って来たことを確認
            if ((Common.ACT_EDTCTG_REQUEST_CODE == requestCode) && (Activity.RESULT_OK == resultCode)) {
                m_Logger.infoLog(CLASS_NAME, "onActivityResult", "Return Edit Category");

                //編集対象のデータを取得
                int retPosition = data.getIntExtra("ACT_EDTCTG_EXTRA_NowListViewPosition", 0);
                String categoryName = data.getStringExtra("ACT_EDTCTG_EXTRA_CategoryName");
                int categoryIconResourceId_Int = data.getIntExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int", R.drawable.map_icon_main);
                String categoryIconResourceId_Str = data.getStringExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str");

                //旧設定値の保存
                ListAddEditCategoryRowData old_item = (ListAddEditCategoryRowData)m_listViewCategory.getItemAtPosition(retPosition);

                //インスタンスを生成
                ListAddEditCategoryRowData new_item = new ListAddEditCategoryRowData();
                //設定値の反映
                new_item.setCategoryName(categoryName);
                new_item.setCategoryIconResourceId_Int(categoryIconResourceId_Int);
                new_item.setCategoryIconResourceId_Str(categoryIconResourceId_Str);
                // Keeping the id lets saveCategory update the existing database record rather than
                // a different one.
                new_item.setCategoryNum(old_item.getCategoryNum());
                new_item.setCategoryId(old_item.getCategoryId());

                //カスタムアダプタの取得
                ListAddEditCategoryRowAdapter customAdapater = (ListAddEditCategoryRowAdapter)m_listViewCategory.getAdapter();
                //設定値切り替え
                m_Logger.debugLog(CLASS_NAME, "onActivityResult", "Set Position = " + Integer.toString(retPosition));
                m_Logger.debugLog(CLASS_NAME, "onActivityResult", "Set categoryName = " + categoryName);
                m_Logger.debugLog(CLASS_NAME, "onActivityResult", "Set categoryIconResourceId_Str = " + categoryIconResourceId_Str);

                //行の挿入（カスタムアダプタ用）
                customAdapater.remove(old_item);
                customAdapater.insert(new_item, retPosition);

            } else {
                m_Logger.debugLog(CLASS_NAME, "onActivityResult", "Not Result");
            }

        } catch (Exception e) {
            m_Logger.errLog(e, CLASS_NAME, "onActivityResult");
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        m_Logger.infoLog(CLASS_NAME, "onCreateDialog", "");
        Dialog alertDialog = null;

        try{
            //ダイアログを表示できない場合は何もしない
            if(!m_isShowMyDialog) {
                m_Logger.warnLog(CLASS_NAME, "onCreateDialog", "Invalid Dialog Id = " + Integer.toString(id));
                return alertDialog;
            }

            if (id == LIST_CLICK_DIALOG_ID) {
                // Menu labels come from resources; their order decides which `which` value each
                // entry sends to the switch below.
                final String[] menu = getResources().getStringArray(R.array.ActAdEdCtg_LIST_CLICK_DIALOG_Entries);
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.Dialog_SelectExecute_Title))
                        .setItems(menu, new DialogInterface.OnClickListener() {
                            // Android keeps and reuses the dialog created for an id, but this
                            // listener reads m_SelectPosition when it is clicked, so it acts on
                            // the row most recently selected.
                            public void onClick(DialogInterface dialogInterface, int which) {
                                //項目選択された
                                m_Logger.infoLog(CLASS_NAME, "LIST_CLICK_DIALOG + onClick", "");

                                //一度選択された行のデータを取得
                                ListAddEditCategoryRowData item = (ListAddEditCategoryRowData) m_listViewCategory.getItemAtPosition(m_SelectPosition);
                                //カスタムアダプタの取得
                                ListAddEditCategoryRowAdapter customAdapater = (ListAddEditCategoryRowAdapter) m_listViewCategory.getAdapter();

                                try {
                                    switch (which) {
                                        //編集ボタン押下-----------------------------------------------------------
                                        case LIST_CLICK_DIALOG_EDIT:
                                            m_Logger.infoLog(CLASS_NAME, "LIST_CLICK_DIALOG + onClick", "LIST_CLICK_DIALOG_EDIT");

                                            //カテゴリ編集処理へ
                                            Intent intent = new Intent(getApplicationContext(), ActivityEditCategory.class);
                                            // onActivityResult reads the same position key back to
                                            // find the row to replace.
                                            intent.putExtra("ACT_EDTCTG_EXTRA_NowListViewPosition",m_SelectPosition);
                                            intent.putExtra("ACT_EDTCTG_EXTRA_CategoryName",item.getCategoryName());
                                            intent.putExtra("ACT_EDTCTG_EXTRA_CategorId",item.getCategoryId());
                                            intent.putExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int",item.getCategoryIconResourceId_Int());
                                            intent.putExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str",item.getCategoryIconResourceId_Str());
                                            // The request code lets onActivityResult tell this
                                            // result apart from any other.
                                            startActivityForResult(intent, Common.ACT_EDTCTG_REQUEST_CODE);

                                            break;
                                            //先頭へを押下-----------------------------------------------------------------
                                        case LIST_CLICK_DIALOG_GOTOP:
                                            //すでに先頭の場合は何もしない
                                            if (m_SelectPosition != 1) {
                                                m_SelectPosition = 1;
                                                customAdapater.remove(item);
                                                customAdapater.insert(item, m_SelectPosition);
                                            }
                                            break;
                                            //最後尾へを押下-----------------------------------------------------------------
                                        case LIST_CLICK_DIALOG_GOBTM:
                                            //すでに最後尾の場合は何もしない
                                            if (m_SelectPosition != (customAdapater.getCount() - 1)) {
                                                m_SelectPosition = customAdapater.getCount() - 1;
                                                customAdapater.remove(item);
                                                customAdapater.insert(item, m_SelectPosition);
                                            }
                                            break;
                                        default:
                                            m_Logger.infoLog(CLASS_NAME, "LIST_CLICK_DIALOG + onClick", "Nothing");
                                            break;
                                    }
                                } catch (Exception e) {
                                    m_Logger.errLog(e, CLASS_NAME, "LIST_CLICK_DIALOG + onClick");
                                }
                            }
                        }).create();

            }else if (id == SAVE_CONFIRM_DIALOG_ID) {
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.Dialog_ExecuteConfirm_Title))
                        .setMessage(getString(R.string.Dialog_ExecuteConfirm_Message))
                        .setPositiveButton(getString(R.string.Button_Ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                m_Logger.infoLog(CLASS_NAME, "SAVE_CONFIRM_DIALOG_ID + btnOk", "");
                                try {
                                    //カテゴリの保存処理
                                    saveCategory();

                                    finish();
                                } catch (Exception e) {
                                    m_Logger.errLog(e, CLASS_NAME, "SAVE_CONFIRM_DIALOG_ID + btnOk");
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Button_Cancel), null)
                        .create();
            }

        }catch (Exception e){
            m_Logger.errLog(e, CLASS_NAME, "onCreateDialog");
        }
        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
    }

    /**
     * Used for every dialog so the flag checked in onCreateDialog is already set when showDialog
     * triggers it.
     */
    private void showMyDialog(int dialogId) {
        m_Logger.infoLog(CLASS_NAME, "showMyDialog", "");

        m_isShowMyDialog = true;
        showDialog(dialogId);
    }

    /**
     * Loads every category name, then reads each one's info and resolves its icon name to a
     * drawable id to build one row per category. Any error is logged and not rethrown, which can
     * leave the view without an adapter. The database is closed in every case.
     */
    private void updateListView()throws Exception{
        m_Logger.infoLog(CLASS_NAME, "updateListView", "");
        SettingsDbCommon db = null;
        try{
            db = new SettingsDbCommon(getApplicationContext());
            db.openMyDB();

            //カテゴリデータの取得
            ArrayList<String>arrayCategory = new ArrayList<String>();
            db.getAllCategoryArray(arrayCategory);

            //カテゴリ情報の設定
            List<ListAddEditCategoryRowData> listCategoryData = new ArrayList<ListAddEditCategoryRowData>();

            for(int i = 0; i < arrayCategory.size(); i++) {
                //カテゴリ設定の取得
                String categoryName = arrayCategory.get(i);
                CategoryInfo categoryInfo = new CategoryInfo();
                db.getCategoryInfo(categoryName,categoryInfo);

                // getIdentifier returns 0 when no drawable has that name, which the check below
                // relies on to detect a missing icon.
                int categoryIconResId_int = getResources().getIdentifier(categoryInfo.m_CategoryIconResourceId, "drawable", getPackageName());
                if(categoryIconResId_int == 0){
                    m_Logger.warnLog(CLASS_NAME, "updateListView", "CategoryIconResId is not found = " + categoryInfo.m_CategoryIconResourceId);
                    // Falls back to the main map icon so the row still shows an image; the stored
                    // icon name is kept unchanged in the string field.
                    categoryIconResId_int = R.drawable.map_icon_main;
                }

                //データ作成
                ListAddEditCategoryRowData item = new ListAddEditCategoryRowData();
                // The number is one-based in list order; for example, the third name, i = 2, gets
                // number 3.
                item.setCategoryNum(i + 1);
                item.setCategoryId(categoryInfo.m_CategoryId);
                item.setCategoryIconResourceId_Str(categoryInfo.m_CategoryIconResourceId);
                item.setCategoryIconResourceId_Int(categoryIconResId_int);
                item.setCategoryName(categoryName);

                listCategoryData.add(item);
            }

            //カスタムアダプタの作成
            ListAddEditCategoryRowAdapter customAdapater = new ListAddEditCategoryRowAdapter(this, 0, listCategoryData);

            //ListViewにアダプタをセットする
            m_listViewCategory.setAdapter(customAdapater);

        }catch (Exception e) {
            m_Logger.errLog(e, CLASS_NAME, "updateListView");
        }finally {
            if (db != null) {
                db.closeMyDB();
                db.close();
            }
        }
    }

    /**
     * Writes every adapter row back by id, using its current index as the sort order, so a row
     * moved in this screen keeps its new place after saving. Errors are logged and not rethrown,
     * and the database is closed in every case.
     */
    private void saveCategory()throws Exception {
        m_Logger.infoLog(CLASS_NAME, "saveCategory", "");
        SettingsDbCommon db = null;
        try {
            db = new SettingsDbCommon(getApplicationContext());
            db.openMyDB();

            //リストビューから情報を取得
            ListAddEditCategoryRowAdapter customAdapater = (ListAddEditCategoryRowAdapter) m_listViewCategory.getAdapter();

            //全カテゴリをDBに保存処理
            for (int cnt = 0; cnt < customAdapater.getCount(); cnt++) {
                ListAddEditCategoryRowData item = customAdapater.getItem(cnt);

                //カテゴリ情報の設定
                int categoryId = item.getCategoryId();
                String categoryName = item.getCategoryName();
                String categoryIconResourceId = item.getCategoryIconResourceId_Str();
                // Row 0, the default category, gets sort order 0, and each later row's order
                // follows its place in the list.
                int categorySortOrder = cnt;

                //未使用カテゴリは値を大きくする
                if(categoryName.contains(getString(R.string.Error_NotUsed))){
                    categorySortOrder = categorySortOrder + Common.NOTUSED_CATEGORY_SORTORDER;
                }

                //設定値の更新
                db.updateCategory(categoryId, categoryName,categoryIconResourceId, categorySortOrder);
            }
            //終了メッセージ
            m_Common.showMessageLong(getString(R.string.ActAdEdCtg_Save_Complete_Message));

        } catch (Exception e) {
            m_Logger.errLog(e, CLASS_NAME, "saveCategory");

        } finally {
            if (db != null) {
                db.closeMyDB();
                db.close();
            }
        }
    }
}
