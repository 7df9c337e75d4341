/*
 * Data for one row of the reorderable category list: display number, category id, icon as both a
 * resource int and its name, and category name, each behind a getter and setter pair.
 */
package kz.talrolor.MyMapNote.view;

public class ListAddEditCategoryRowData
{
	/**
	 * Number the adapter shows with two digits; moving rows leaves it unchanged.
	 */
	private int m_CategoryNum;

	public int getCategoryNum()
	{
		return m_CategoryNum;
	}

	public void setCategoryNum(int CategoryNum)
	{
		this.m_CategoryNum = CategoryNum;
	}

	// =====================================================================

	private int m_CategoryId;

	/**
	 * An id of 0 makes the adapter hide the row's move arrows and blocks moving it up past index
	 * 1.
	 */
	public int getCategoryId()
	{
		return m_CategoryId;
	}

	public void setCategoryId(int CategoryId)
	{
		this.m_CategoryId = CategoryId;
	}

	// =====================================================================

	private int m_CategoryIconResourceId_Int;

	/**
	 * Drawable resource id passed to setImageResource for the row icon.
	 */
	public int getCategoryIconResourceId_Int()
	{
		return m_CategoryIconResourceId_Int;
	}

	public void setCategoryIconResourceId_Int(int CategoryIconResourceId_Int)
	{
		this.m_CategoryIconResourceId_Int = CategoryIconResourceId_Int;
	}
	
	// =====================================================================

	private String m_CategoryIconResourceId_Str;

	/**
	 * Icon resource name, shown as text beside the icon.
	 */
	public String getCategoryIconResourceId_Str()
	{
		return m_CategoryIconResourceId_Str;
	}

	public void setCategoryIconResourceId_Str(String CategoryIconResourceId_Str)
	{
		this.m_CategoryIconResourceId_Str = CategoryIconResourceId_Str;
	}
	
	// =====================================================================

	private String m_CategoryName;

	public String getCategoryName()
	{
		return m_CategoryName;
	}

	public void setCategoryName(String CategoryName)
	{
		this.m_CategoryName = CategoryName;
	}


}


// EOF
