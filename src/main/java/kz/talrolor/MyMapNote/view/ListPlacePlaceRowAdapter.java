/*
 * Builds one row of the place list for each ListPlacePlaceRowData, filling in the input date,
 * category icon and name, memo, MyMap name and address. An item whose input date equals the
 * ActPlaceLst_BackScreen string is shown as a back row instead, and only the back text stays
 * visible. The item's texts and icon are written first, and visibility is decided afterwards from
 * the date.
 */
package kz.talrolor.MyMapNote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;

public class ListPlacePlaceRowAdapter extends ArrayAdapter<ListPlacePlaceRowData> {

	/**
	 * Commonインスタンス
	 */
	private Common m_Common = null;

	/**
	 * Loggerインスタンス
	 */
	private Logger m_Logger = null;

	private LayoutInflater m_layoutInflater;

	private final String CLASS_NAME = "ListPlacePlaceRowAdapter";

	public ListPlacePlaceRowAdapter(Context context, int textViewResourceId, List<ListPlacePlaceRowData> objects) {

		super(context, textViewResourceId, objects);

		// Logger初期化
		this.m_Common = new Common(context.getApplicationContext());
		this.m_Logger = new Logger(m_Common);

		this.m_Logger.infoLog(CLASS_NAME, "ListPlacePlaceRowAdapter", "");

		this.m_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			ListPlacePlaceRowData item = getItem(position);

			if (convertView == null) {
				convertView = m_layoutInflater.inflate(R.layout.list_place_place_row, null);
			}

			TextView txtPlaceInputDate = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_InputDate);
			txtPlaceInputDate.setText(item.getPlaceInputDate());

			ImageView imgCategoryIcon = (ImageView) convertView.findViewById(R.id.ListPlace_PlaceRow_Img_Category);
			// The int is taken as a drawable resource ID; an item whose icon ID was never set
			// passes 0.
			imgCategoryIcon.setImageResource(item.getCategoryIconResourceId());

			TextView txtCategoryName = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_Category);
			txtCategoryName.setText(item.getCategoryName());

			TextView txtPlaceMemo = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_Memo);
			txtPlaceMemo.setText(item.getPlaceMemo());

			TextView txtPlaceMyMapName = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_MyMap);
			txtPlaceMyMapName.setText(item.getPlaceMyMapName());

			TextView txtPlaceAddress = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_Address);
			txtPlaceAddress.setText(item.getPlaceAddress());

			TextView txtBack = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_BackButton);
			TextView txtSepa1 = (TextView) convertView.findViewById(R.id.ListPlace_PlaceRow_Txt_Separator1);
			// The input date doubles as the row-type marker. A date text equal to BackScreen,
			// matched exactly through equals, makes this the back row, which hides the six data
			// views and the separator.
			if (item.getPlaceInputDate().equals(this.m_Common.getContext().getString(R.string.ActPlaceLst_BackScreen))) {
				txtBack.setVisibility(View.VISIBLE);
				txtBack.setText(this.m_Common.getContext().getString(R.string.ActPlaceLst_BackScreen));
				txtPlaceInputDate.setVisibility(View.GONE);
				txtPlaceAddress.setVisibility(View.GONE);
				txtCategoryName.setVisibility(View.GONE);
				txtPlaceMemo.setVisibility(View.GONE);
				txtPlaceMyMapName.setVisibility(View.GONE);
				imgCategoryIcon.setVisibility(View.GONE);
				txtSepa1.setVisibility(View.GONE);
			} else {
				// Every view's visibility is set in both branches because convertView may be a
				// recycled back row or data row; skipping one would leave that view in its old
				// state.
				txtBack.setVisibility(View.GONE);
				txtPlaceInputDate.setVisibility(View.VISIBLE);
				txtPlaceAddress.setVisibility(View.VISIBLE);
				txtCategoryName.setVisibility(View.VISIBLE);
				txtPlaceMemo.setVisibility(View.VISIBLE);
				txtPlaceMyMapName.setVisibility(View.VISIBLE);
				imgCategoryIcon.setVisibility(View.VISIBLE);
				txtSepa1.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			// Errors are logged rather than thrown, so getView returns the partly filled row for a
			// bad item instead of failing.
			m_Logger.errLog(e, CLASS_NAME, "getView");
		}

		return convertView;

	}
}
