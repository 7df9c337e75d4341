/*
 * Plain data holder for one category's id, name and icon resource identifier.
 */
package kz.talrolor.MyMapNote.common;

public class CategoryInfo
{
	public int		 m_CategoryId = 0;	
	public String	 m_CategoryName = null;	
	public String	 m_CategoryIconResourceId = null;
}
