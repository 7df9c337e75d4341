/*
 * Turns each ListNormalRowData in the list into a row view that shows its single text, and reuses
 * a recycled view when the list supplies one.
 */
package kz.talrolor.MyMapNote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;

public class ListNormalRowAdapter extends ArrayAdapter<ListNormalRowData> {

	/**
	 * Commonインスタンス
	 */
	private Common m_Common = null;

	/**
	 * Loggerインスタンス
	 */
	private Logger m_Logger = null;

	private LayoutInflater m_layoutInflater;

	private final String CLASS_NAME = "ListNormalRowAdapter";

	/**
	 * Builds the Common from the application context and then the Logger from that Common, so
	 * m_Logger is ready before the constructor logs and before getView can report errors.
	 */
	public ListNormalRowAdapter(Context context, int textViewResourceId, List<ListNormalRowData> objects) {

		super(context, textViewResourceId, objects);

		// Logger初期化
		this.m_Common = new Common(context.getApplicationContext());
		this.m_Logger = new Logger(m_Common);

		this.m_Logger.infoLog(CLASS_NAME, "ListNormalRowAdapter", "");

		this.m_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			ListNormalRowData item = getItem(position);

			// Inflates list_normal_row only when no recycled row is handed in; a recycled row
			// already has the text view and only gets new text.
			if (convertView == null) {
				convertView = m_layoutInflater.inflate(R.layout.list_normal_row, null);
			}

			TextView txtRowText = (TextView) convertView.findViewById(R.id.List_Normal_Row);
			txtRowText.setText(item.getRowText());

		} catch (Exception e) {
			m_Logger.errLog(e, CLASS_NAME, "getView");
		}

		return convertView;

	}
}
