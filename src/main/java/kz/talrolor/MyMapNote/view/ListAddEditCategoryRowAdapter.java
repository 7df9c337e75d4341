/*
 * Builds each row of a reorderable category list: a two-digit number, the category id, its icon
 * and icon resource name, and up and down arrows. Each arrow carries its row position and data
 * item as view tags. Its click handler is attached only when the row is first inflated, and it
 * moves the item one place by removing it from the adapter and inserting it at the neighbouring
 * index. ArrayAdapter then notifies the list to redraw. Rows whose category id is 0 hide both
 * arrows.
 */
package kz.talrolor.MyMapNote.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;

public class ListAddEditCategoryRowAdapter extends ArrayAdapter<ListAddEditCategoryRowData>
{
	private Common m_Common = null;
	private Logger m_Logger = null;
	private final String CLASS_NAME = "ListAddEditCategoryRowAdapter";

	// ========================================================================

	private LayoutInflater m_layoutInflater;
	
	/**
	 * The ListView and its adapter are cached on the first getView call; the arrow handlers move
	 * items through m_customAdapater.
	 */
	private ListView m_listView = null;
	private ListAddEditCategoryRowAdapter m_customAdapater = null;

	// ========================================================================

	public ListAddEditCategoryRowAdapter(Context context, int textViewResourceId, List<ListAddEditCategoryRowData> objects)
	{
		super(context, textViewResourceId, objects);

		m_Common = new Common(context.getApplicationContext());
		m_Logger = new Logger(m_Common);
		m_Logger.infoLog("ListAddEditCategoryRowAdapter", "ListAddEditCategoryRowAdapter", "");

		// ========================================================================

		m_layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// ========================================================================

	@Override
	public View getView(int position, View row, ViewGroup parent)
	{
		try
		{
			boolean bInit = false;
			final ListAddEditCategoryRowData item = getItem(position);

			// ========================================================================

			if (m_listView == null || m_customAdapater == null)
			{
				// parent is cast to ListView; if it is anything else the cast throws and the outer
				// catch logs it.
				m_listView = (ListView)parent;
				m_customAdapater = (ListAddEditCategoryRowAdapter)m_listView.getAdapter();
			}

			// ========================================================================

			if (row == null)
			{
				// A row is inflated only when no recycled view is passed in, and bInit then marks
				// that listeners still need attaching.
				row = m_layoutInflater.inflate(R.layout.list_addedit_category_row, null);

				bInit = true;
			}

			// ============================================================================

			int num = item.getCategoryNum();

			String strnum = null;

			// Numbers below 10 get a leading zero, so 7 shows as "07" while 12 stays "12".
			if (num < 10)
			{
				strnum = "0" + Integer.toString(num);
			}
			else
			{
				strnum = Integer.toString(num);
			}

			TextView txtCategoryNum = (TextView)row.findViewById(R.id.List_AdEdCtgRow_Txt_CategoryNum);
			txtCategoryNum.setText(strnum);


			// ============================================================================

			TextView txtCategoryId = (TextView)row.findViewById(R.id.List_AdEdCtgRow_Txt_CategoryId);
			txtCategoryId.setText(Integer.toString(item.getCategoryId()));

			// ============================================================================

			ImageView imgCategoryIcon = (ImageView)row.findViewById(R.id.List_AdEdCtgRow_Img_CategoryIcon);
			imgCategoryIcon.setImageResource(item.getCategoryIconResourceId_Int());

			TextView txtCategoryIconResourceId = (TextView)row.findViewById(R.id.List_AdEdCtgRow_Txt_CategoryIconResourceId);
			txtCategoryIconResourceId.setText(item.getCategoryIconResourceId_Str());

			// ============================================================================

			TextView txtCategoryName = (TextView)row.findViewById(R.id.List_AdEdCtgRow_Txt_CategoryName);
			txtCategoryName.setText(item.getCategoryName());

			// ============================================================================

			final ImageView imgRowUp = (ImageView)row.findViewById(R.id.List_AdEdCtgRow_Img_RowUp);
			// Tags are set on every call, recycled rows included, so a listener attached earlier
			// reads the position and item the row shows now.
			imgRowUp.setTag(R.string.ActAdEdCtg_Img_RowUp_PositionId, position);
			imgRowUp.setTag(R.string.ActAdEdCtg_Img_RowUp_ItemId, item);

			final ImageView imgRowDown = (ImageView)row.findViewById(R.id.List_AdEdCtgRow_Img_RowDown);
			imgRowDown.setTag(R.string.ActAdEdCtg_Img_RowDown_PositionId, position);
			imgRowDown.setTag(R.string.ActAdEdCtg_Img_RowDown_ItemId, item);

			// The row with category id 0 gets no arrows, so these buttons cannot move it.
			if (item.getCategoryId() == 0)
			{
				imgRowUp.setVisibility(View.GONE);
				imgRowDown.setVisibility(View.GONE);
			}
			else
			{
				imgRowUp.setVisibility(View.VISIBLE);
				imgRowDown.setVisibility(View.VISIBLE);
			}

			// ============================================================================
			// この処理は１回だけＯＫ
			if (bInit)
			{

				// Listeners are set once per inflated view. They hold no row state and read
				// everything from the tags at click time.
				imgRowUp.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							int position = (int)v.getTag(R.string.ActAdEdCtg_Img_RowUp_PositionId);
							ListAddEditCategoryRowData item = (ListAddEditCategoryRowData)v.getTag(R.string.ActAdEdCtg_Img_RowUp_ItemId);

							// Index 0 holds the default category, so 1 is the highest place a
							// movable item can reach. For example, the item at 3 moves to 2, and
							// the item at 1 stays.
							if (position != 1) // ０はデフォルトＩｄです。
							{
								position--;
								// remove shifts later items down by one, then insert puts the item
								// at the target. For example, moving up from 3: the neighbour
								// slides from 2 to 3 after the insert at 2, so the two swap.
								m_customAdapater.remove(item);
								m_customAdapater.insert(item, position);
							}
						}
						catch (Exception ex)
						{
							m_Logger.errLog(ex, CLASS_NAME, "imgRowUp + onClick");
						}
					}
				});


				imgRowDown.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try
						{
							int position = (int)v.getTag(R.string.ActAdEdCtg_Img_RowDown_PositionId);
							ListAddEditCategoryRowData item = (ListAddEditCategoryRowData)v.getTag(R.string.ActAdEdCtg_Img_RowDown_ItemId);

							// The last index, getCount() - 1, cannot move down. With 5 items the
							// item at 4 stays, and the item at 2 goes to 3.
							if (position != m_customAdapater.getCount() - 1)
							{
								position++;
								// After remove, the neighbour from 3 sits at 2, and the insert at
								// 3 places the item just after it, swapping the two.
								m_customAdapater.remove(item);
								m_customAdapater.insert(item, position);
							}
						}
						catch (Exception ex)
						{
							m_Logger.errLog(ex, CLASS_NAME, "imgRowDown + onClick");
						}
					}
				});
			}

		}
		catch (Exception ex)
		{
			m_Logger.errLog(ex, CLASS_NAME, "getView");
		}

		// The row is returned even after a logged exception, so it may be only partly filled.
		return row;
	}
	

}


// EOF
