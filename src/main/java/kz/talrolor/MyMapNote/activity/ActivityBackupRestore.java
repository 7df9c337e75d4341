/*
 * Backs up the app's database file to a folder on external storage, lists the existing backups
 * newest first, and restores or deletes the one the user picks. onCreate checks for the plugin,
 * reads the version name, resolves the backup folder and database paths, fills the list and wires
 * up the row and button listeners. Tapping a row stores that file's path and name in fields. A
 * chain of dialogs then reads those fields: first the user chooses an action, then confirms it.
 * Backup and restore both go through fileCopy, and updateListView rebuilds the list after each
 * backup or deletion.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.view.ListNormalRowAdapter;
import kz.talrolor.MyMapNote.view.ListNormalRowData;

public class ActivityBackupRestore extends Activity {

	private Common m_Common = null;
	private Logger m_Logger = null;
	private final String CLASS_NAME 	    		= "ActivityBackupRestore";

    /**
     * Ends with a slash, so appending a bare file name gives a full path. Both the list and the
     * backup button use this same folder.
     */
    private String m_BakupDirPath				= "";
    private String m_DbFilePath  				= "";
    private ListView m_BakupListView         	= null;
    private String m_MyAplVersion			    = "";
    /**
     * Written by the list row click handler and read later by the delete and restore dialogs. It
     * stays empty until a row has been tapped.
     */
    private String m_SelectBkupFilePath			= "";
    private String m_SelectBkupFileName			= "";

	//Dialog
    private boolean m_isShowMyDialog			= false;
    /**
     * Passed to showMyDialog and matched in onCreateDialog. Each id selects which AlertDialog gets
     * built.
     */
    private final int EXECUTE_CONFIRM_DIALOG_ID = 401181818;
    private final int DELETE_CONFIRM_DIALOG_ID  = 403100039;
    private final int RESTORE_CONFIRM_DIALOG_ID = 403100040;

    public ActivityBackupRestore() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_restore);

		// Common and Logger must be created before any other step, because every log call,
		// including the outer catch, uses m_Logger.
		m_Common = new Common(getApplicationContext());
		m_Logger = new Logger(m_Common);
		m_Logger.infoLog(CLASS_NAME, "onCreate", "");
		try {

			//Plugin存在チェック
			if(!m_Common.chkPlugin(getPackageManager()))   //プラグイン無いの場合は、終了
			{
				// finish() only asks for the activity to close. The rest of onCreate still runs in
				// this call.
				m_Common.showMessageLong(getString(R.string.Error_NotPlugin_Message));
				finish();
			}

			//Versionを取得
            m_MyAplVersion = getPackageManager()
			.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA)
			.versionName;

			//レイアウトから部品を取得する
            m_BakupListView = (ListView)findViewById(R.id.ActBkup_Lst_MainlistView);

			//Set Backup Dir Path
		    m_BakupDirPath = Environment.getExternalStorageDirectory() + "/KZapp/MyMapNote/plugin/backup/";

		    //Notice3
		    TextView txt_Notice3 = (TextView)findViewById(R.id.ActBkup_Txt_Notice3);
		    // Appends the backup folder path to the notice text, so the user can see where backup
		    // files are written.
		    txt_Notice3.setText(getString(R.string.ActBkup_Notice3)+m_BakupDirPath);

		    //DBファイルパス取得
		    m_DbFilePath  = getDatabasePath("MyMapNoteDb.db").getPath();

		    //リストボックス更新
		    updateListView();

		    //リストボックスのイベント登録
		    m_BakupListView.setOnItemClickListener(new ListView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					m_Logger.infoLog(CLASS_NAME, "BakupListView + onItemClick", "");

		        	try{

		                //選択された行のデータを取得
		                ListNormalRowData item = (ListNormalRowData)m_BakupListView.getItemAtPosition(position);

		                // The row text is the bare file name from updateListView, so the folder
		                // path plus that name gives the file to restore or delete.
		                m_SelectBkupFilePath = m_BakupDirPath+item.getRowText();
		                m_SelectBkupFileName = item.getRowText();
		
		        		// Opens the action dialog. Its Restore and Delete buttons each open a
		        		// second confirm dialog before anything changes on disk.
		        		showMyDialog(EXECUTE_CONFIRM_DIALOG_ID);
		        	}
		        	catch(Exception ex) {
						m_Logger.errLog(ex, CLASS_NAME, "BakupListView + onItemClick");
		        	}
		        }
		    });


			//*****************************************************************************************
			//Buttonイベント登録
			//*****************************************************************************************
			Button btn_Bkup = (Button) findViewById(R.id.ActBkup_Btn_Bkup);
			btn_Bkup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					m_Logger.infoLog(CLASS_NAME, "btn_Bkup + onClick", "");

					try {

	                    // Zero-padded, fixed-width date and time fields put the timestamp first.
	                    // Sorting the names as strings therefore orders them by backup time, and
	                    // updateListView relies on this for its newest-first order.
	                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
	                    String bkupFileName = df.format(new Date(System.currentTimeMillis())) + "_" + m_MyAplVersion +".db";

	                    String dstBkupPath = m_BakupDirPath + "/" + bkupFileName;
	                    // The result of mkdirs is ignored. If the folder cannot be created, the
	                    // failure shows up as an exception when fileCopy opens the target, and the
	                    // outer catch skips the toast and list refresh.
	                    new File(m_BakupDirPath).mkdirs();	//ディレクトリーが存在しない場合は作成する
	                    fileCopy(m_DbFilePath, dstBkupPath);

	                    //Backup Complete Toast
	                    m_Common.showMessageLong(bkupFileName+getString(R.string.ActBkup_Bkup_Complete_Message));
	                    // Only reached when fileCopy returns normally, because fileCopy rethrows
	                    // every exception.
	                    m_Logger.infoLog(CLASS_NAME, "btn_Bkup + onClick", "Backup Complete");

	                    //listboxの更新
	                    updateListView();

					} catch (Exception ex) {
						  m_Logger.errLog(ex, CLASS_NAME, "btn_Bkup + onClick");
					}
				}
			});

			//Cancel
			Button btn_Cancel = (Button)findViewById(R.id.ActBkup_Btn_Cancel);
			btn_Cancel.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {

					m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick", "");

        			try{
        				finish();
        			}
        			catch(Exception ex) {
						m_Logger.errLog(ex, CLASS_NAME, "btn_Cancel + onClick");
        			}
        		}
        	});

		} catch (Exception ex) {
			  m_Logger.errLog(ex, CLASS_NAME, "onCreate");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		m_Logger.infoLog(CLASS_NAME, "onResume", "");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		m_Logger.infoLog(CLASS_NAME, "onCreateDialog", "");

		Dialog result = null;

		try {

			// Returns null unless showMyDialog has set the flag first, so a dialog is only built
			// after a request made in this class.
			if(m_isShowMyDialog==false)
			{
				m_Logger.warnLog(CLASS_NAME, "onCreateDialog", "Invalid Dialog Id = " + Integer.toString(id)  );
				return result;
			}

			// Three buttons: Restore opens the restore confirm, Delete opens the delete confirm,
			// and Cancel has a null listener, so it just dismisses.
			if (id == EXECUTE_CONFIRM_DIALOG_ID) {
				result = new AlertDialog.Builder(this).setTitle(getString(R.string.Dialog_ExecuteConfirm_Title)).setMessage(getString(R.string.Dialog_ExecuteConfirm_ActBkup_Message))
						.setPositiveButton(getString(R.string.ActBkup_Btn_Restore), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_Logger.infoLog(CLASS_NAME, "EXECUTE_CONFIRM_DIALOG_ID + Btn_Restore", "");
								showMyDialog(RESTORE_CONFIRM_DIALOG_ID);
							}
						}).setNeutralButton(getString(R.string.Button_Delete), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								m_Logger.infoLog(CLASS_NAME, "EXECUTE_CONFIRM_DIALOG_ID + Btn_Delete", "");
								showMyDialog(DELETE_CONFIRM_DIALOG_ID);
							}
						}).setNegativeButton(getString(R.string.Button_Cancel), null).create();
			    }
			else if (id == DELETE_CONFIRM_DIALOG_ID) {
				result = new AlertDialog.Builder(this).setTitle(getString(R.string.Dialog_DeleteConfirm_Title)).setMessage(getString(R.string.Dialog_DeleteConfirm_Message))
			            .setPositiveButton(getString(R.string.Button_Ok), new DialogInterface.OnClickListener(){
			                public void onClick(DialogInterface dialog, int which){

			    				m_Logger.infoLog(CLASS_NAME, "DELETE_CONFIRM_DIALOG + onClick_OK", "" );

			    				try {
			                    	File deleteFile = new File(m_SelectBkupFilePath);
			        				m_Logger.infoLog(CLASS_NAME, "DELETE_CONFIRM_DIALOG + onClick_OK", "Delete File = "+deleteFile.getPath());
			
			                    	// The result of delete() is ignored. The list is refreshed
			                    	// either way, so a file that could not be deleted simply stays
			                    	// in the list.
			                    	deleteFile.delete();
			                    	updateListView();
			    				} catch (Exception ex) {
											m_Logger.errLog(ex, CLASS_NAME, "DELETE_CONFIRM_DIALOG + onClick_OK");
			    				}
							}
						}).setNegativeButton(getString(R.string.Button_Cancel), null).create();
				}
			else if (id == RESTORE_CONFIRM_DIALOG_ID) {
				result = new AlertDialog.Builder(this).setTitle(getString(R.string.Dialog_ExecuteConfirm_Title)).setMessage(getString(R.string.Dialog_ExecuteConfirm_Message))
				.setPositiveButton(getString(R.string.Button_Ok), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){

	    				m_Logger.infoLog(CLASS_NAME, "RESTORE_CONFIRM_DIALOG + onClick_OK", "" );

						try{
		                    	// Overwrites the live database file with the selected backup. The
		                    	// two preference keys are cleared and the activity closes only if
		                    	// the copy succeeds. On failure the catch logs the error and the
		                    	// screen stays open with the keys untouched.
		                    	fileCopy(m_SelectBkupFilePath, m_DbFilePath);

		                    	//Shared Preferenceを消す
				                m_Common.clearSharedPlaceSearchKey();
				                m_Common.clearSharedSelectGroupKey();

		                    	//Restore Complete Toast
		                        m_Common.showMessageLong(m_SelectBkupFileName+getString(R.string.ActBkup_Restore_Complete_Message));
		                        m_Logger.infoLog(CLASS_NAME, "RESTORE_CONFIRM_DIALOG + onClick_OK", "Restore Complete");

								finish();
						}
						catch(Exception ex) {
				            m_Logger.errLog(ex, CLASS_NAME, "RESTORE_CONFIRM_DIALOG + onClick_OK");
						}
					}
				}).setNegativeButton(getString(R.string.Button_Cancel), null).create();
			}
		} catch (Exception ex) {
			m_Logger.errLog(ex, CLASS_NAME, "onCreateDialog");
		}

		return result;
	}

    private void showMyDialog(int dialogId)
    {

		m_Logger.infoLog(CLASS_NAME, "showMyDialog", "");

    	// Must be set before showDialog, because onCreateDialog checks this flag when it first
    	// builds the dialog.
    	m_isShowMyDialog = true;
    	showDialog(dialogId);
    }

	/**
	 * Lists the files in the backup folder as names sorted newest first. listFiles returns null
	 * when the folder is missing or cannot be read. In that case, or when it is empty, an empty
	 * adapter is set so no old rows remain.
	 */
	private void updateListView() throws Exception {
		m_Logger.infoLog(CLASS_NAME, "updateListView", "");

		File dir_BakupDir = new File(m_BakupDirPath);
		File bkupFiles[] = dir_BakupDir.listFiles();

		//ファイルが存在しない場合は処理を終える
		if (bkupFiles == null || bkupFiles.length == 0) {
			List<ListNormalRowData> bkupFileNameArray_EMPBY = new ArrayList<ListNormalRowData>();
			ListNormalRowAdapter customAdapater = new ListNormalRowAdapter(this, 0, bkupFileNameArray_EMPBY);
			m_BakupListView.setAdapter(customAdapater);
			return;
		}

		//ファイル名の配列を作成
		ArrayList<String> bkupFileNameArray_ASC = new ArrayList<String>();
		for (int i = 0; i < bkupFiles.length; i++) {
			bkupFileNameArray_ASC.add(bkupFiles[i].getName());
		}

		//ファイル名をソートする
		Collections.sort(bkupFileNameArray_ASC);

		//ソートした配列をアダプタに設定する
		List<ListNormalRowData> bkupFileNameArray_DESC = new ArrayList<ListNormalRowData>();

		// Walks the sorted list backwards to get newest first. For example, sorted names a, b, c
		// give i=3→c, i=2→b, i=1→a, which is why the index is i - 1.
		for (int i = bkupFileNameArray_ASC.size(); i > 0; i--) {

			ListNormalRowData item = new ListNormalRowData();
			item.setRowText(bkupFileNameArray_ASC.get(i - 1));
			bkupFileNameArray_DESC.add(item);
		}

		ListNormalRowAdapter customAdapater = new ListNormalRowAdapter(this, 0, bkupFileNameArray_DESC);
		m_BakupListView.setAdapter(customAdapater);
	}

	/**
	 * Copies the whole file at fromPath to toPath. FileOutputStream creates the target, or
	 * truncates it if it already exists, before transferTo writes bytes from position 0 up to the
	 * source size.
	 */
	private void fileCopy(String fromPath, String toPath) throws Exception {
	    m_Logger.infoLog(CLASS_NAME, "fileCopy","" );

	    FileChannel iChannel = null;
	    FileChannel oChannel = null;

	    try {

	        File iFile = new File(fromPath);
	        File oFile = new File(toPath);

	        m_Logger.infoLog(CLASS_NAME, "fileCopy", "Copy From = " + iFile.getPath());
	        m_Logger.infoLog(CLASS_NAME, "fileCopy", "Copy To = " + oFile.getPath());

	        // If opening the input fails, oChannel stays null, so the finally block only closes
	        // what was actually opened.
	        iChannel = new FileInputStream(iFile).getChannel();
	        oChannel = new FileOutputStream(oFile).getChannel();

	        iChannel.transferTo(0, iChannel.size(), oChannel);

	        m_Logger.infoLog(CLASS_NAME, "fileCopy", "Copy Complete");
	    }
	    catch(Exception ex)
	    {
	    	m_Logger.errLog(ex, CLASS_NAME, "fileCopy" );
	    	// Rethrown after logging so that callers skip their success toast and follow-up steps.
	    	throw ex;
	    }
	    finally
	    {
	        // Closing each channel also releases its underlying stream. Errors while closing are
	        // logged but not rethrown, so a copy that succeeded still counts as a success.
	        try {
	            if (iChannel != null)
	            {
	    			m_Logger.debugLog(CLASS_NAME, "fileCopy","iChannel Close");
	                iChannel.close();
	            }
	            if (oChannel != null){
	    			m_Logger.debugLog(CLASS_NAME, "fileCopy","oChannel Close");
	                oChannel.close();
	            }
	        }
	        catch(Exception ex)
	        {
	        	m_Logger.errLog(ex, CLASS_NAME, "fileCopy" );
	        }
	    }
	}
}
