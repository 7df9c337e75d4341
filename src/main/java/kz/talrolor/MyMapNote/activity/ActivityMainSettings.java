/*
 * Loads a settings screen from a preferences XML resource and handles clicks on its
 * IsDisableKoukoku item. If the plugin check on the package manager reports the plugin missing,
 * the click opens a confirmation dialog whose OK button sends an ACTION_VIEW intent for the
 * plugin's store page. Otherwise it shows a long message saying ads are already disabled. Dialogs
 * use the showDialog/onCreateDialog pair: showMyDialog raises a flag first, and onCreateDialog
 * builds nothing unless that flag is set.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;

public class ActivityMainSettings extends PreferenceActivity {

	/** ログ出力 */
	private Common m_Common = null;
	private Logger m_Logger = null;
	private final String CLASS_NAME = "ActivityMainSettings";
    
	/** ダイアログ表示用 */
	private boolean m_isShowMyDialog = false; //showMyDialog経由かどうか
    /**
     * Passed to showDialog and matched again in onCreateDialog to choose which dialog to build.
     */
    private final int PLUGIN_CONFIRM_DIALOG_ID = 401182053;//プラグインの是非を確認するダイアログ
	
	/**
	 * Covers the deprecated PreferenceActivity calls addPreferencesFromResource and
	 * findPreference.
	 */
	@SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xmlに記述されているPreferenceを読み込む
        addPreferencesFromResource(R.xml.activity_main_settings);
        
        //共通クラス インスタンス化
		m_Common = new Common(this.getApplicationContext());
		//Logクラス インスタンス化
		m_Logger = new Logger(m_Common);
		
		m_Logger.infoLog(CLASS_NAME, "onCreate", "");
 
		// The XML must declare this key as a PreferenceScreen, because the result is cast and then
		// used without a try block.
		PreferenceScreen btnDisableKoukoku = (PreferenceScreen)findPreference("IsDisableKoukoku");
    	btnDisableKoukoku.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
    		//クリック時に呼び出されるメソッド
 			@Override
 			public boolean onPreferenceClick(Preference preference) {
 				m_Logger.infoLog(CLASS_NAME, "btnDisableKoukoku + onPreferenceClick", "");
 				try{
 					//プラグインがインストールされているか確認
 					if(!m_Common.chkPlugin(getPackageManager())) {//プラグインが未インストールなら
 						//プラグインをインストールするかを確認するダイアログを表示
 		 				showMyDialog(PLUGIN_CONFIRM_DIALOG_ID);
 					}else{//既にプラグインをインストール済みなら、
 						//広告を消した旨のメッセージを通知
 						m_Common.showMessageLong(getString(R.string.ActMainMap_Already_DisabledAd_Message));
 					}
 				}catch(Exception e){
 					m_Logger.errLog(e, CLASS_NAME, "btnDisableKoukoku + onPreferenceClick");
 				}
 				// Returning true marks the click as handled, even after an exception has been
 				// logged.
 				return true;
 			}
 		});
	}
	
    /** 
     * ダイアログボックス表示
     */
	@Override
	protected Dialog onCreateDialog(int id) {
		m_Logger.infoLog(CLASS_NAME, "onCreateDialog", "");
		//ダイアログ生成
		Dialog dialog = null;
		try{
			//不正経路の場合ダイアログIDが入っているから、それはスキップ
			if(!m_isShowMyDialog){
				// A new instance starts with the flag false, so a call that does not come through
				// showMyDialog returns null here.
				m_Logger.warnLog(CLASS_NAME, "onCreateDialog", "Invalid Dialog Id = " + Integer.toString(id));
				return null;
			}
			// Any other id leaves dialog null.
			if( id == PLUGIN_CONFIRM_DIALOG_ID ) {//Googleプレイを開くかを確認するダイアログ
				dialog = new AlertDialog.Builder(this)
		       .setTitle(getString(R.string.Dialog_PluginConfirm_Title))
		       .setMessage(getString(R.string.Dialog_PluginConfirm_Message))
		       .setPositiveButton(getString(R.string.Button_Ok), new DialogInterface.OnClickListener(){//OK
		           public void onClick(DialogInterface dialog, int which) {
		        	   m_Logger.infoLog(CLASS_NAME, "PLUGIN_CONFIRM_DIALOG_ID + onClick_OK", "");
		        	   try{
		        		   //GooglePlayを開く
		        		   Uri uri_other = Uri.parse(Common.GOOGLE_PALY_URL + "kz.talrolor.MyMapNote_plus");
		        		   // The URL is the store prefix plus the plugin package name. If no app
		        		   // can handle the view intent, startActivity throws, and the error is
		        		   // logged.
		        		   Intent intent_other = new Intent(Intent.ACTION_VIEW, uri_other);
		        		   startActivity(intent_other);
		        	   }catch(Exception e){
		        		   //エラーログ出力
		        		   m_Logger.errLog(e, CLASS_NAME, "PLUGIN_CONFIRM_DIALOG_ID + onClick_OK");
		        	   }
		           }
		       })
		       .setNegativeButton(getString(R.string.Button_Cancel), null)//Cancel
		       .create();
			}
		}catch(Exception e){
			m_Logger.errLog(e, CLASS_NAME, "onCreateDialog");
		}
		//ダイアログを返す
		return dialog;
	}
	
	/**
	 * ダイアログ表示
	 * @param a_iDialogId
	 */
	private void showMyDialog( final int a_iDialogId ) {
		// The flag must be set before showDialog, because showDialog calls onCreateDialog the
		// first time an id is shown.
		m_Logger.infoLog(CLASS_NAME, "showMyDialog", "");
		//showMyDialog経由を示すフラグをおす
		m_isShowMyDialog = true;
		//ダイアログ表示
		this.showDialog(a_iDialogId);
	}
}
