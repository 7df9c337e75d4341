/*
 * Click listener that opens the URI in Common.GOOGLE_PLAY_KZAPP_URL with an ACTION_VIEW intent
 * started from the given activity, and logs the click and any failure.
 */
package kz.talrolor.MyMapNote.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;

public class OnClickListener_DefaultKoukoku implements View.OnClickListener {

	private Logger m_Logger = null;
	private Activity m_Activity = null;

	private final String CLASS_NAME = "OnClickListener_DefaultKoukoku";

	/**
	 * コンストラクタ
	 * 
	 * @param activity
	 *            呼出画面のactivity
	 * @param logger
	 *            Loggerクラスオブジェクト
	 */
	public OnClickListener_DefaultKoukoku(Activity activity, Logger logger) {
		// Logger初期化
		m_Activity = activity;
		m_Logger = logger;
	}

	@Override
	public void onClick(View v) {

		m_Logger.infoLog(CLASS_NAME, "onClick", "");

		try {

			// デフォルトアプリ広告タップ時
			Uri uri_other = Uri.parse(Common.GOOGLE_PLAY_KZAPP_URL);
			Intent intent_other = new Intent(Intent.ACTION_VIEW, uri_other);
			// If no activity can handle the intent, startActivity throws
			// ActivityNotFoundException, which is caught and logged here, so the click has no
			// visible effect.
			m_Activity.startActivity(intent_other);

		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "onClick");
		}

	}

}
