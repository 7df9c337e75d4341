/*
 * Holds the data for one row of up to seven category icon cells, each cell being a pair of an int
 * icon ID and a String, with a plain getter and setter for every field. Nothing ties a pair
 * together: setting a column's int leaves its String unchanged, and the reverse, so a caller
 * filling a row sets both members of each pair it uses. Fields that were never set read as 0 for
 * the ints and null for the Strings, which are the Java field defaults.
 */
package kz.talrolor.MyMapNote.view;

/**
 * ListEditCategoryのデータ保持用のBeanクラス
 * 
 * 
 */
public class ListEditCategoryRowData {

	/**
	 * 行カテゴリアイコンID（1列目）
	 */
	private int m_CategoryIconResourceId_Int1;

	/**
	 * 行カテゴリアイコンID文字列（1列目）
	 */
	private String m_CategoryIconResourceId_Str1;

	/**
	 * 行カテゴリアイコンID（2列目）
	 */
	private int m_CategoryIconResourceId_Int2;

	/**
	 * 行カテゴリアイコンID文字列（2列目）
	 */
	private String m_CategoryIconResourceId_Str2;

	/**
	 * 行カテゴリアイコンID（3列目）
	 */
	private int m_CategoryIconResourceId_Int3;

	/**
	 * 行カテゴリアイコンID文字列（3列目）
	 */
	private String m_CategoryIconResourceId_Str3;

	/**
	 * 行カテゴリアイコンID（4列目）
	 */
	private int m_CategoryIconResourceId_Int4;

	/**
	 * 行カテゴリアイコンID文字列（4列目）
	 */
	private String m_CategoryIconResourceId_Str4;

	/**
	 * 行カテゴリアイコンID（5列目）
	 */
	private int m_CategoryIconResourceId_Int5;

	/**
	 * 行カテゴリアイコンID文字列（5列目）
	 */
	private String m_CategoryIconResourceId_Str5;

	/**
	 * 行カテゴリアイコンID（6列目）
	 */
	private int m_CategoryIconResourceId_Int6;

	/**
	 * 行カテゴリアイコンID文字列（6列目）
	 */
	private String m_CategoryIconResourceId_Str6;

	/**
	 * 行カテゴリアイコンID（7列目）
	 */
	private int m_CategoryIconResourceId_Int7;

	/**
	 * 行カテゴリアイコンID文字列（7列目）
	 */
	private String m_CategoryIconResourceId_Str7;

	/**
	 * 行カテゴリアイコンIDを取得します（1列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int1() {
		// Returns 0 until setCategoryIconResourceId_Int1 has been called, because the field has no
		// initialiser.
		return m_CategoryIconResourceId_Int1;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（1列目）
	 * 
	 * @param CategoryIconResourceId_Int1
	 */
	public void setCategoryIconResourceId_Int1(int CategoryIconResourceId_Int1) {
		// Overwrites the column 1 int only and leaves the column 1 String as it was, so callers
		// set the two separately.
		this.m_CategoryIconResourceId_Int1 = CategoryIconResourceId_Int1;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（1列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str1() {
		// Returns null until it has been set; the value is not derived from the column 1 int.
		return m_CategoryIconResourceId_Str1;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（1列目）
	 * 
	 * @param CategoryIconResourceId_Str1
	 */
	public void setCategoryIconResourceId_Str1(String CategoryIconResourceId_Str1) {
		// Stores the reference passed in as it is, including null or an empty string.
		this.m_CategoryIconResourceId_Str1 = CategoryIconResourceId_Str1;
	}

	/**
	 * 行カテゴリアイコンIDを取得します（2列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int2() {
		// Columns 2 through 7 follow the same pattern as column 1, so a row with fewer than seven
		// filled columns reads 0 and null for the rest.
		return m_CategoryIconResourceId_Int2;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（2列目）
	 * 
	 * @param CategoryIconResourceId_Int2
	 */
	public void setCategoryIconResourceId_Int2(int CategoryIconResourceId_Int2) {
		// Repeated calls keep only the last value.
		this.m_CategoryIconResourceId_Int2 = CategoryIconResourceId_Int2;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（2列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str2() {
		return m_CategoryIconResourceId_Str2;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（2列目）
	 * 
	 * @param CategoryIconResourceId_Str2
	 */
	public void setCategoryIconResourceId_Str2(String CategoryIconResourceId_Str2) {
		// Each setter touches only its own field, so the fourteen setters may be called in any
		// order.
		this.m_CategoryIconResourceId_Str2 = CategoryIconResourceId_Str2;
	}

	/**
	 * 行カテゴリアイコンIDを取得します（3列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int3() {
		return m_CategoryIconResourceId_Int3;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（3列目）
	 * 
	 * @param CategoryIconResourceId_Int3
	 */
	public void setCategoryIconResourceId_Int3(int CategoryIconResourceId_Int3) {
		// Stores the column 3 int unchanged, with no check that it matches the column 3 String.
		this.m_CategoryIconResourceId_Int3 = CategoryIconResourceId_Int3;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（3列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str3() {
		return m_CategoryIconResourceId_Str3;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（3列目）
	 * 
	 * @param CategoryIconResourceId_Str3
	 */
	public void setCategoryIconResourceId_Str3(String CategoryIconResourceId_Str3) {
		this.m_CategoryIconResourceId_Str3 = CategoryIconResourceId_Str3;
	}
	
	/**
	 * 行カテゴリアイコンIDを取得します（4列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int4() {
		// Reads column 4's int, which is 0 if that column was never filled.
		return m_CategoryIconResourceId_Int4;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（4列目）
	 * 
	 * @param CategoryIconResourceId_Int4
	 */
	public void setCategoryIconResourceId_Int4(int CategoryIconResourceId_Int4) {
		this.m_CategoryIconResourceId_Int4 = CategoryIconResourceId_Int4;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（4列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str4() {
		return m_CategoryIconResourceId_Str4;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（4列目）
	 * 
	 * @param CategoryIconResourceId_Str4
	 */
	public void setCategoryIconResourceId_Str4(String CategoryIconResourceId_Str4) {
		// Passing null returns the column 4 String to its unset state.
		this.m_CategoryIconResourceId_Str4 = CategoryIconResourceId_Str4;
	}
	
	/**
	 * 行カテゴリアイコンIDを取得します（5列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int5() {
		return m_CategoryIconResourceId_Int5;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（5列目）
	 * 
	 * @param CategoryIconResourceId_Int5
	 */
	public void setCategoryIconResourceId_Int5(int CategoryIconResourceId_Int5) {
		// No range check is made, so any int, including a negative one, is stored.
		this.m_CategoryIconResourceId_Int5 = CategoryIconResourceId_Int5;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（5列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str5() {
		return m_CategoryIconResourceId_Str5;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（5列目）
	 * 
	 * @param CategoryIconResourceId_Str5
	 */
	public void setCategoryIconResourceId_Str5(String CategoryIconResourceId_Str5) {
		this.m_CategoryIconResourceId_Str5 = CategoryIconResourceId_Str5;
	}
	
	/**
	 * 行カテゴリアイコンIDを取得します（6列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int6() {
		return m_CategoryIconResourceId_Int6;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（6列目）
	 * 
	 * @param CategoryIconResourceId_Int6
	 */
	public void setCategoryIconResourceId_Int6(int CategoryIconResourceId_Int6) {
		this.m_CategoryIconResourceId_Int6 = CategoryIconResourceId_Int6;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（6列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str6() {
		// Returns null for a column 6 that was never filled.
		return m_CategoryIconResourceId_Str6;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（6列目）
	 * 
	 * @param CategoryIconResourceId_Str6
	 */
	public void setCategoryIconResourceId_Str6(String CategoryIconResourceId_Str6) {
		this.m_CategoryIconResourceId_Str6 = CategoryIconResourceId_Str6;
	}
	
	/**
	 * 行カテゴリアイコンIDを取得します（7列目）
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId_Int7() {
		return m_CategoryIconResourceId_Int7;
	}

	/**
	 * 行カテゴリアイコンIDを設定します（7列目）
	 * 
	 * @param CategoryIconResourceId_Int7
	 */
	public void setCategoryIconResourceId_Int7(int CategoryIconResourceId_Int7) {
		// Column 7 is the last pair, so one row holds at most seven icon cells.
		this.m_CategoryIconResourceId_Int7 = CategoryIconResourceId_Int7;
	}

	/**
	 * 行カテゴリアイコン文字列を取得します（7列目）
	 * 
	 * @return
	 */
	public String getCategoryIconResourceId_Str7() {
		return m_CategoryIconResourceId_Str7;
	}

	/**
	 * 行カテゴリアイコン文字列を設定します（7列目）
	 * 
	 * @param CategoryIconResourceId_Str7
	 */
	public void setCategoryIconResourceId_Str7(String CategoryIconResourceId_Str7) {
		// After this call the row holds whatever the caller has set for each of the seven pairs.
		this.m_CategoryIconResourceId_Str7 = CategoryIconResourceId_Str7;
	}

}
