/*
 * Lets the user list, add, rename and remove saved map names held in the settings database.
 * onCreate fills the list and wires the buttons. Tapping a row stores its text in
 * m_SelectMyMapName and opens the edit dialog, while the add button blanks that field and opens
 * the add dialog. Dialogs go through showMyDialog, which sets m_isShowMyDialog before the
 * platform's managed showDialog calls onCreateDialog once per id and onPrepareDialog on each
 * showing. Every database action opens its own SettingsDbCommon, closes it in a finally block, and
 * ends by rebuilding the list through updateListView.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.view.ListNormalRowAdapter;
import kz.talrolor.MyMapNote.view.ListNormalRowData;

/**
 * Holds the state its listeners share: the selected map name, the list view, and the flag that
 * onCreateDialog checks before building any dialog.
 */
public class ActivityAddEditMyMap extends Activity {

    // 共通クラス
    private Common m_Common = null;
    // ロガークラス
    private Logger m_Logger = null;
    // クラス名
    private final String CLASS_NAME = "ActivityAddEditMyMap";

    // 選択された地図名
    private String m_SelectMyMapName = null;
    // 地図メインリスト
    private ListView m_MyMapListView = null;

    // 動的に作ったDialogか判断するフラグ
    private boolean m_isShowMyDialog = false;

    // 各ダイアログ識別ID
    private final int ADD_DIALOG_ID = 401191846;
    /**
     * The three dialog ids are only keys passed to showDialog and compared in onCreateDialog and
     * onPrepareDialog, so they must stay distinct from each other.
     */
    private final int EDIT_DIALOG_ID = 401191622;
    private final int DELETE_CONFIRM_DIALOG_ID = 403100004;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or the list and button
        // lookups return null.
        setContentView(R.layout.activity_addedit_mymap);

        // 共通クラスの生成、取得
        m_Common = new Common(getApplicationContext());
        // Logger is built from Common, so Common has to be created first.
        m_Logger = new Logger(m_Common);

        m_Logger.infoLog(CLASS_NAME, "onCreate","");

        // Any exception during setup is logged by the catch at the end and not rethrown, so a
        // failure partway through can leave later listeners unattached.
        try{
            // 自作プラグインの確認
            if(!m_Common.chkPlugin(getPackageManager())) {
                m_Common.showMessageLong(getString(R.string.Error_NotPlugin_Message));
                // finish() only requests closing; the method keeps running, so the list and
                // listeners are still set up on this pass.
                finish();
            }
            // 地図リストの表示
            m_MyMapListView = (ListView)findViewById(R.id.ActAdEdMyMap_Lst_MainlistView);
            // Must run after m_MyMapListView is assigned, since updateListView sets its adapter on
            // that field.
            updateListView();

            m_MyMapListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    m_Logger.infoLog(CLASS_NAME, "MyMapListView + onItemClick","");
                    // Row 0 is treated as the default map and refused with a message; any other
                    // row saves its text as the selected name before the edit dialog opens.
                    try {
                        // 先頭行は初期データ
                        if(position == 0){
                            // 初期データは変更できません。
                            m_Common.showMessageLong(getString(R.string.Error_ChangeDefaultData));
                        }else {
                            // Rows are the ListNormalRowData objects built in updateListView, so
                            // the cast matches the adapter's items.
                            ListNormalRowData rowData = (ListNormalRowData) m_MyMapListView.getItemAtPosition(position);
                            // 選択された地図名を保持
                            m_SelectMyMapName = rowData.getRowText();
                            // リストViewクリック時のダイアログを表示
                            showMyDialog(EDIT_DIALOG_ID);
                        }
                    }catch(Exception ex){
                        m_Logger.errLog(ex, CLASS_NAME, "MyMapListView + onItemClick");
                    }
                }
            });

            // 地図追加ボタン
            Button btn_Add = (Button)findViewById(R.id.ActAdEdMyMap_Btn_Add);
            btn_Add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The blank name marks that no existing map is selected; onPrepareDialog
                    // clears the text box for the add dialog on its own.
                    m_Logger.infoLog(CLASS_NAME, "btn_Add + onClick","");
                    // 新規追加動作の場合はブランクをセット
                    m_SelectMyMapName = "";
                    // ダイアログの表示
                    showMyDialog(ADD_DIALOG_ID);
                }
            });

            // 戻るボタン
            Button btn_Cancel = (Button)findViewById(R.id.ActAdEdMyMap_Btn_Cancel);
            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick","");
                    try {
                        // 画面終了
                        finish();
                    }catch(Exception ex){
                        m_Logger.errLog(ex, CLASS_NAME, "btn_Cancel + onClick");
                    }
                }
            });

        }catch(Exception ex){
            m_Logger.errLog(ex, CLASS_NAME, "onCreate");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        m_Logger.infoLog(CLASS_NAME, "onResume","");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        m_Logger.infoLog(CLASS_NAME, "onDestroy","");
    }

    // ダイアログ生成
    @Override
    protected Dialog onCreateDialog(int id){
        // The platform calls this only the first time an id is shown and then reuses the cached
        // dialog, so per-showing values are set in onPrepareDialog instead. Returns null when the
        // flag is unset or the id is unknown.
        m_Logger.infoLog(CLASS_NAME, "onCreateDialog","");

        Dialog dialog = null;

        try{

            // 不明な動きに対する対処
            if(!m_isShowMyDialog){
                // The flag is false only until showMyDialog first runs; a dialog request arriving
                // before that is logged and yields null.
                m_Logger.warnLog(CLASS_NAME, "onCreateDialog","Invalid Dialog Id = " + Integer.toString(id));
                dialog = null;

            }else if(id == ADD_DIALOG_ID){
                // 地図追加ダイアログ生成
                View dlgLayout = LayoutInflater.from(this).inflate(R.layout.dialog_addedit_mymap,null);
                // The EditText is captured as final so the button listeners read what the user
                // typed at click time, not at creation.
                final EditText edtMyMapName = (EditText)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Edt_MyMapName);
                Button btnAdd = (Button)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Btn_AddEdit);
                Button btnCancel = (Button)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Btn_Cancel);
                // Add and edit share one layout, so the shared action button gets its add label
                // here.
                btnAdd.setText(getString(R.string.ActAdEdMyMap_Btn_Add));

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_Logger.infoLog(CLASS_NAME, "ADD_DIALOG_ID + btnCancel","");
                        // ダイアログの終了
                        dismissDialog(ADD_DIALOG_ID);
                    }
                });

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_Logger.infoLog(CLASS_NAME, "ADD_DIALOG_ID + btnAdd","");
                        SettingsDbCommon dba = null;
                        // The dialog is dismissed before validation, so after a rejected name the
                        // user has to reopen it to try again.
                        try {
                            // ダイアログの終了
                            dismissDialog(ADD_DIALOG_ID);

                            // Checks run in order: empty, then longer than
                            // Common.MYMAP_NAME_MAX_LENGTH, then already stored. The first failure
                            // shows its message and skips the rest.
                            String myMapName = edtMyMapName.getText().toString();
                            // 入力チェック-データ未入力確認
                            if (myMapName == null || myMapName.isEmpty()) {
                                // データ入力が必須です。
                                m_Common.showMessageLong(getString(R.string.Error_ValueEmpty));
                            }
                            // 入力チェック-データ文字数
                            else if (myMapName.length() > Common.MYMAP_NAME_MAX_LENGTH) {
                                // 30文字を超える入力はできません。
                                m_Common.showMessageLong(getString(R.string.Error_ValueCountOver30));
                            }
                            // 入力チェック-データ刷る値の一意チェック
                            else {
                                // The database is opened only after the text checks pass, so for
                                // rejected input dba stays null and the finally block closes
                                // nothing.
                                dba = new SettingsDbCommon(getApplicationContext());
                                dba.openMyDB();
                                // A stored name is refused. Otherwise the new id is the current
                                // maximum plus one; for example, a largest id of 3 gives the new
                                // map id 4.
                                if (dba.isExistMyMapName(myMapName)) {
                                    // 既にデータがあります。
                                    m_Common.showMessageLong(getString(R.string.Error_ValueNotUnique));
                                } else {
                                    // 追加データのId(主キー)作成
                                    int myMapId = dba.getMaxMyMapId() + 1;
                                    // 地図の追加
                                    dba.addMyMap(myMapId, myMapName);
                                    // Rebuilds the whole list so the new name appears;
                                    // updateListView opens its own connection while this one is
                                    // still open.
                                    updateListView();
                                }
                            }
                        }catch(Exception ex){
                            m_Logger.errLog(ex, CLASS_NAME, "ADD_DIALOG_ID + btnAdd");
                        }finally{
                            // In each finally block, closeMyDB runs before close, and only if the
                            // connection object was created.
                            if(dba!=null){
                                dba.closeMyDB();
                                dba.close();
                            }
                        }
                    }
                });

                // The inflated layout replaces the builder's default content, and the layout's own
                // buttons handle dismissal.
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.Dialog_AddData_Title))
                        .setView(dlgLayout)
                        .create();

            }else if(id == EDIT_DIALOG_ID){
                // 地図編集ダイアログ
                View dlgLayout = LayoutInflater.from(this).inflate(R.layout.dialog_addedit_mymap,null);
                final EditText edtMyMapName = (EditText)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Edt_MyMapName);
                Button btnEdit = (Button)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Btn_AddEdit);
                // The delete button is used only in this dialog; onPrepareDialog switches it
                // against a placeholder view depending on the mode.
                Button btnDelete = (Button)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Btn_Delete);
                Button btnCancel = (Button)dlgLayout.findViewById(R.id.DlgAdEdMyMap_Btn_Cancel);

                btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SettingsDbCommon dba = null;
                        try {
                            m_Logger.infoLog(CLASS_NAME, "EDIT_DIALOG_ID + btnEdit", "");

                            // ダイアログの終了
                            dismissDialog(EDIT_DIALOG_ID);

                            // Same checks, same order and same early dismissal as in the add
                            // dialog.
                            String myMapName = edtMyMapName.getText().toString();
                            // 入力チェック-データ未入力確認
                            if (myMapName == null || myMapName.isEmpty()) {
                                // データ入力が必須です。
                                m_Common.showMessageLong(getString(R.string.Error_ValueEmpty));
                            }
                            // 入力チェック-データ文字数
                            else if (myMapName.length() > Common.MYMAP_NAME_MAX_LENGTH) {
                                // 30文字を超える入力はできません。
                                m_Common.showMessageLong(getString(R.string.Error_ValueCountOver30));
                            }
                            // 入力チェック-データ刷る値の一意チェック
                            else {
                                dba = new SettingsDbCommon(getApplicationContext());
                                dba.openMyDB();
                                // When the name is unused, the row is looked up by
                                // m_SelectMyMapName and renamed in place, keeping its id.
                                if (dba.isExistMyMapName(myMapName)) {
                                    // 既にデータがあります。
                                    m_Common.showMessageLong(getString(R.string.Error_ValueNotUnique));
                                } else {
                                    // データ更新
                                    int myMapId = dba.getMyMapId(m_SelectMyMapName);
                                    dba.updateMyMap(myMapId, myMapName);
                                    updateListView();
                                }
                            }
                        }catch(Exception ex){
                            m_Logger.errLog(ex, CLASS_NAME, "EDIT_DIALOG_ID + btnEdit");
                        }finally{
                            if(dba!=null){
                                dba.closeMyDB();
                                dba.close();
                            }
                        }
                    }
                });

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The edit dialog closes first. The confirmation then opens while
                        // m_SelectMyMapName still holds the name to remove.
                        m_Logger.infoLog(CLASS_NAME, "EDIT_DIALOG_ID + btnDelete","");
                        // ダイアログの終了
                        dismissDialog(EDIT_DIALOG_ID);
                        // データ削除ダイアログ情報をセット
                        showMyDialog(DELETE_CONFIRM_DIALOG_ID);
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        m_Logger.infoLog(CLASS_NAME, "EDIT_DIALOG_ID + btnCancel","");
                        // ダイアログの終了
                        dismissDialog(EDIT_DIALOG_ID);
                    }
                });

                dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.Dialog_EditDeleteData_Title))
                        .setView(dlgLayout)
                        .create();

            }else if(id == DELETE_CONFIRM_DIALOG_ID){
                // Built with the builder's own OK and Cancel buttons; Cancel has no listener and
                // simply closes the dialog.
                dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.Dialog_DeleteConfirm_Title))
                        .setMessage(getString(R.string.Dialog_DeleteConfirm_Message))
                        .setPositiveButton(getString(R.string.Button_Ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                m_Logger.infoLog(CLASS_NAME, "DELETE_CONFIRM_DIALOG + onClick_OK","");
                                SettingsDbCommon dba = null;
                                try {
                                    dba = new SettingsDbCommon(getApplicationContext());
                                    dba.openMyDB();

                                    // 地図削除(論理削除のみ)
                                    int myMapId = dba.getMyMapId(m_SelectMyMapName);
                                    // Removal only renames the row to a resource string followed
                                    // by its id. For example, a map with id 5 becomes that text
                                    // plus 5, and the id suffix keeps removed rows' names apart.
                                    dba.updateMyMap(myMapId, getString(R.string.Error_NotUsed) + Integer.toString(myMapId));
                                    updateListView();

                                }catch(Exception ex){
                                    m_Logger.errLog(ex, CLASS_NAME, "DELETE_CONFIRM_DIALOG + onClick_OK");
                                }finally{
                                    if(dba!=null){
                                        dba.closeMyDB();
                                        dba.close();
                                    }
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Button_Cancel), null)
                        .create();
            }

        }catch(Exception e){
            // Errors while building are logged, and null is returned.
            m_Logger.errLog(e, CLASS_NAME, "onCreateDialog");
        }
        return dialog;
    }

    // ダイアログ表示前の情報セット
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        m_Logger.infoLog(CLASS_NAME, "onPrepareDialog","");
        // Runs on every showing, after onCreateDialog on the first one, so each reuse of the
        // cached add and edit dialogs is reset to its current mode here.
        try {
            // ダイアログの種類に応じて、必要な項目だけ表示
            if(id == ADD_DIALOG_ID || id == EDIT_DIALOG_ID) {
                final EditText edtMyMapName = (EditText) dialog.findViewById(R.id.DlgAdEdMyMap_Edt_MyMapName);
                Button btnDelete = (Button) dialog.findViewById(R.id.DlgAdEdMyMap_Btn_Delete);
                TextView txtDeleteDummy = (TextView) dialog.findViewById(R.id.DlgAdEdMyMap_Btn_Delete_Dummy);

                if (id == ADD_DIALOG_ID) {
                    // Add mode hides delete, shows the placeholder in its place, and clears any
                    // text left from an earlier use.
                    btnDelete.setVisibility(View.GONE);         // 削除ボタンは表示されない
                    txtDeleteDummy.setVisibility(View.VISIBLE); // 変わりに空白表示される
                    edtMyMapName.setText("");                   // 地図名はブランク
                } else if (id == EDIT_DIALOG_ID) {
                    btnDelete.setVisibility(View.VISIBLE);        // 削除ボタンは表示される
                    txtDeleteDummy.setVisibility(View.GONE);      // 空白表示されない
                    // Edit mode shows delete, hides the placeholder and fills the box with the
                    // tapped row's name.
                    edtMyMapName.setText(m_SelectMyMapName); // 選択した地図名を表示
                }
            }
            // The delete confirmation and any other id pass straight to the default preparation.
            super.onPrepareDialog(id, dialog);

        }catch(Exception ex){
            m_Logger.errLog(ex, CLASS_NAME, "onPrepareDialog");
        }
    }

    // 動的にダイアログ出す場合
    private void showMyDialog(int dialogId){
        // Setting the flag before showDialog lets onCreateDialog accept the request. The flag is
        // not cleared afterwards, so it stays true once any dialog has been shown.
        m_Logger.infoLog(CLASS_NAME, "showMyDialog","");
        // 動的にダイアログを表示するフラグをON
        m_isShowMyDialog = true;
        showDialog(dialogId);
    }

    // 地図メインリストの更新
    private void updateListView()throws Exception{
        // Reads every map name into an ArrayAdapter filled by getMyMapArray, copies each name into
        // a ListNormalRowData, and replaces the list's adapter with a new ListNormalRowAdapter.
        // Errors are logged here and not passed to the caller.
        m_Logger.infoLog(CLASS_NAME, "updateListView","");
        SettingsDbCommon dba = null;
        try {
            dba = new SettingsDbCommon(getApplicationContext());
            dba.openMyDB();
            // 地図配列の取得
            ArrayAdapter<String> adapterMyMap = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
            // This plain adapter only collects the names; it is never attached to a view.
            dba.getMyMapArray(adapterMyMap);
            // カスタム行データ構造体リストに変更
            List<ListNormalRowData> rowDataArray = new ArrayList<ListNormalRowData>();
            int i = 0;
            // Rows keep the adapter's order, so row 0 here is the row that the item click listener
            // treats as the default map.
            for (i = 0; i < adapterMyMap.getCount(); i++) {
                ListNormalRowData rowData = new ListNormalRowData();
                rowData.setRowText(adapterMyMap.getItem(i));
                rowDataArray.add(rowData);
            }
            // リスト表示に使うコンポーネント(ビュー)をカスタマイズ
            // カスタム画面データ配列となる、アダプターを用意する
            ListNormalRowAdapter customAdapater = new ListNormalRowAdapter(this, 0, rowDataArray);
            // A new adapter replaces the old rows entirely, so after each change the list shows
            // what the database now holds.
            m_MyMapListView.setAdapter(customAdapater);

        }catch(Exception e){
            m_Logger.errLog(e, CLASS_NAME, "updateListView");
        }finally{
            // Closed in finally so the connection is released even when reading fails.
            if(dba!=null){
                dba.closeMyDB();
                dba.close();
            }
        }
    }
}
