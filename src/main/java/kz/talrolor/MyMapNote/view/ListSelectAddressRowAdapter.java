/*
 * Shows each ListSelectAddressRowData as a row with its label and address, and inflates
 * list_select_address_row only when no recycled view is supplied. The item's phone number is not
 * displayed by this adapter.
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

public class ListSelectAddressRowAdapter extends ArrayAdapter<ListSelectAddressRowData> {

	/**
	 * Commonインスタンス
	 */
	private Common m_Common = null;

	/**
	 * Loggerインスタンス
	 */
	private Logger m_Logger = null;

	private LayoutInflater m_layoutInflater;

	private final String CLASS_NAME = "ListSelectAddressRowAdapter";

	public ListSelectAddressRowAdapter(Context context, int textViewResourceId, List<ListSelectAddressRowData> objects) {

		super(context, textViewResourceId, objects);

		// Logger初期化
		this.m_Common = new Common(context.getApplicationContext());
		this.m_Logger = new Logger(m_Common);

		// The Logger comes from a Common built on the application context rather than on the
		// passed context, and it exists before anything is logged.
		this.m_Logger.infoLog(CLASS_NAME, "ListSelectAddressRowAdapter", "");

		this.m_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			ListSelectAddressRowData item = getItem(position);

			// A recycled row already holds both text views, so the two setText calls below replace
			// whatever the previous item showed.
			if (convertView == null) {
				convertView = m_layoutInflater.inflate(R.layout.list_select_address_row, null);
			}

			TextView txtMapLabel = (TextView) convertView.findViewById(R.id.List_SelAddrRow_Txt_MapLabel);
			txtMapLabel.setText(item.getMapLabel());

			TextView txtMapAddress = (TextView) convertView.findViewById(R.id.List_SelAddrRow_Txt_MapAddress);
			txtMapAddress.setText(item.getMapAddress());

		} catch (Exception e) {
			// Failures are logged rather than thrown, and the view is returned as it stands.
			m_Logger.errLog(e, CLASS_NAME, "getView");
		}

		return convertView;

	}
}
