/*
 * Builds the group rows of the place list from ListPlaceGroupRowData items. Each row is either an
 * ordinary group row that shows the group name and its place count, or a search-summary row that
 * shows the current filter's category, memo, MyMap and address texts. The choice is made by
 * comparing the item's group name with the ActPlaceLst_NowSearching string, and both kinds share
 * one inflated layout whose views are shown or hidden to match.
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

public class ListPlaceGroupRowAdapter extends ArrayAdapter<ListPlaceGroupRowData> {

	/**
	 * Commonインスタンス
	 */
	private Common m_Common = null;

	/**
	 * Loggerインスタンス
	 */
	private Logger m_Logger = null;

	private LayoutInflater m_layoutInflater;

	private final String CLASS_NAME = "ListPlaceGroupRowAdapter";

	public ListPlaceGroupRowAdapter(Context context, int textViewResourceId, List<ListPlaceGroupRowData> objects) {

		// The resource ID goes to ArrayAdapter, but getView below inflates list_place_group_row
		// itself.
		super(context, textViewResourceId, objects);

		// Logger初期化
		this.m_Common = new Common(context.getApplicationContext());
		this.m_Logger = new Logger(m_Common);

		this.m_Logger.infoLog(CLASS_NAME, "ListPlaceGroupRowAdapter", "");

		this.m_layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try {

			ListPlaceGroupRowData item = getItem(position);

			if (convertView == null) {
				convertView = m_layoutInflater.inflate(R.layout.list_place_group_row, null);
			}

			TextView txtGroupName = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_GroupName);
			txtGroupName.setText(item.getGroupName());

			TextView txtGroupPlaceNum = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_GroupPlaceCount);
			// The count is held as a String and set as text; an int passed to setText would be
			// treated as a string resource ID instead.
			txtGroupPlaceNum.setText(item.getGroupPlaceCount());

			TextView txtSearching = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_Searching);
			TextView txtSearchCategory = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_SearchCategory);
			TextView txtSearchMemo = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_SearchMemo);
			TextView txtSearchMyMap = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_SearchMyMap);
			TextView txtSearchAddress = (TextView) convertView.findViewById(R.id.ListPlace_GroupRow_Txt_SearchAddress);
			// The match is exact, through equals. A group named with exactly that string gets the
			// search layout, which shows the label and the four filter values and hides the name
			// and count; any other name, even one that only contains the string, gets the normal
			// layout.
			if (item.getGroupName().equals(this.m_Common.getContext().getString(R.string.ActPlaceLst_NowSearching))) {
				txtSearching.setVisibility(View.VISIBLE);
				txtSearchCategory.setVisibility(View.VISIBLE);
				txtSearchMemo.setVisibility(View.VISIBLE);
				txtSearchMyMap.setVisibility(View.VISIBLE);
				txtSearchAddress.setVisibility(View.VISIBLE);
				txtSearching.setText(this.m_Common.getContext().getString(R.string.ActPlaceLst_NowSearching));
				txtSearchCategory.setText(item.getSearchCategory());
				txtSearchMemo.setText(item.getSearchMemo());
				txtSearchMyMap.setText(item.getSearchMyMap());
				txtSearchAddress.setText(item.getSearchAddress());
				txtGroupName.setVisibility(View.GONE);
				txtGroupPlaceNum.setVisibility(View.GONE);
			} else {
				// Both branches set the visibility of all seven views because rows are recycled.
				// Without this, a view last used as the search row would keep its filter texts
				// shown and its name hidden.
				txtGroupName.setVisibility(View.VISIBLE);
				txtGroupPlaceNum.setVisibility(View.VISIBLE);
				txtSearching.setVisibility(View.GONE);
				txtSearchCategory.setVisibility(View.GONE);
				txtSearchMemo.setVisibility(View.GONE);
				txtSearchMyMap.setVisibility(View.GONE);
				txtSearchAddress.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Any failure, including a null group name at the comparison above, is logged, and the
			// row is returned as far as it was filled.
			m_Logger.errLog(e, CLASS_NAME, "getView");
		}

		return convertView;

	}
}
