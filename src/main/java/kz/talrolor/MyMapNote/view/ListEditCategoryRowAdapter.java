/*
 * Fills rows of an icon picker, where each row shows seven category icons taken from one data
 * item. Each icon view is tagged with its resource int and name. A shared inner click listener
 * class, attached once per inflated row, reads the name tag and looks up the drawable by that name
 * in the app package. It then copies the drawable and both tags onto the category icon view of the
 * hosting activity. A name with no matching drawable falls back to the main map icon and logs a
 * warning.
 */
package kz.talrolor.MyMapNote.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;

public class ListEditCategoryRowAdapter extends ArrayAdapter<ListEditCategoryRowData>
{
	private final String CLASS_NAME = "ListEditCategoryRowAdapter";

	private Common m_Common = null;
	private Logger m_Logger = null;

	// ========================================================================

	private LayoutInflater m_layoutInflater;

	public ListEditCategoryRowAdapter(Context context, int textViewResourceId, List<ListEditCategoryRowData> objects)
	{
		super(context, textViewResourceId, objects);

		m_Common = new Common(context.getApplicationContext());
		m_Logger = new Logger(m_Common);
		m_Logger.infoLog("ListEditCategoryRowAdapter", "ListEditCategoryRowAdapter", "");

		// ========================================================================

		m_layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// ========================================================================

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		boolean bInit = false;

		try
		{
			ListEditCategoryRowData item = getItem(position);

			// ========================================================================

			if (row == null)
			{
				// A row is inflated only when no recycled view is passed in, and bInit then tells
				// the step below to attach listeners.
				row = m_layoutInflater.inflate(R.layout.list_edit_category_row, null);

				bInit = true;
			}

			// ============================================================================

			ImageView icon1 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon1);
			// Each of the seven icons gets its image and two tags on every call, so a recycled
			// row's listeners see the icons it shows now.
			icon1.setImageResource(item.getCategoryIconResourceId_Int1());
			icon1.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int1());
			icon1.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str1());

			ImageView icon2 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon2);
			icon2.setImageResource(item.getCategoryIconResourceId_Int2());
			icon2.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int2());
			icon2.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str2());

			ImageView icon3 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon3);
			icon3.setImageResource(item.getCategoryIconResourceId_Int3());
			icon3.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int3());
			icon3.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str3());

			ImageView icon4 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon4);
			icon4.setImageResource(item.getCategoryIconResourceId_Int4());
			icon4.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int4());
			icon4.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str4());

			ImageView icon5 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon5);
			icon5.setImageResource(item.getCategoryIconResourceId_Int5());
			icon5.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int5());
			icon5.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str5());

			ImageView icon6 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon6);
			icon6.setImageResource(item.getCategoryIconResourceId_Int6());
			icon6.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int6());
			icon6.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str6());

			ImageView icon7 = (ImageView)row.findViewById(R.id.List_EdtCtgRow_Icon7);
			icon7.setImageResource(item.getCategoryIconResourceId_Int7());
			icon7.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, item.getCategoryIconResourceId_Int7());
			icon7.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, item.getCategoryIconResourceId_Str7());

			// ============================================================================
			// この処理は１回だけＯＫ
			if (bInit)
			{
				// Listeners are attached once per inflated view; every icon gets its own instance
				// of the same stateless class, which reads all data from the clicked view's tags.
				icon1.setOnClickListener(new ImageView_OnClickListener());
				icon2.setOnClickListener(new ImageView_OnClickListener());
				icon3.setOnClickListener(new ImageView_OnClickListener());
				icon4.setOnClickListener(new ImageView_OnClickListener());
				icon5.setOnClickListener(new ImageView_OnClickListener());
				icon6.setOnClickListener(new ImageView_OnClickListener());
				icon7.setOnClickListener(new ImageView_OnClickListener());
			}

		}
		catch (Exception ex)
		{
			m_Logger.errLog(ex, CLASS_NAME, "getView");
		}

		return row;
	}

	/**
	 * Inner, non-static class, so it can use the adapter's m_Common and m_Logger.
	 */
	public class ImageView_OnClickListener implements ImageView.OnClickListener
	{
		private final String CLASS_NAME = "ListEditCategoryRowAdapter + ImageView_OnClickListener";

		@Override
		public void onClick(View v)
		{
			try
			{
				int categoryIconResId_int = 0;
				String categoryIconResId_str = null;

				// Only the name tag is read here; the drawable id is looked up again from that
				// name.
				categoryIconResId_str = (String)v.getTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id);
				// getIdentifier returns 0 when the app package has no drawable with that name, and
				// that 0 leads to the fallback below.
				categoryIconResId_int = v.getResources().getIdentifier(categoryIconResId_str, "drawable", m_Common.getContext().getPackageName());

				if (categoryIconResId_int == 0)
				{
					m_Logger.warnLog(CLASS_NAME, "onClick", "CategoryIconResId is not found = " + categoryIconResId_str);

					categoryIconResId_int = R.drawable.map_icon_main;
				}

				// The clicked view's context is cast to an Activity that must contain
				// ActEdtCtg_Img_CategoryIcon; if the cast or lookup fails, the exception is logged
				// by the catch.
				ImageView imgCategoryIcon = (ImageView)((Activity)v.getContext()).findViewById(R.id.ActEdtCtg_Img_CategoryIcon);
				imgCategoryIcon.setImageResource(categoryIconResId_int);
				// The target view keeps the chosen int and name as tags. On fallback, the int tag
				// holds the main icon id while the name tag keeps the name that was not found.
				imgCategoryIcon.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, categoryIconResId_int);
				imgCategoryIcon.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, categoryIconResId_str);
			}
			catch (Exception ex)
			{
				m_Logger.errLog(ex, CLASS_NAME, "onClick");
			}
		}
	}
}


// EOF
