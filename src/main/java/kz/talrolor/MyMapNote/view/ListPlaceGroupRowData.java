package kz.talrolor.MyMapNote.view;

/**
 * ListPlaceGroup画面のデータ保持用のBeanクラス
 */
public class ListPlaceGroupRowData {

	/**
	 * グループ名称
	 */
	private String m_GroupName;

	/**
	 * グループ内住所件数
	 */
	private String m_GroupPlaceCount;

	/**
	 * 現在の絞込み表示
	 */
	private String m_Searching;

	/**
	 * 絞込みカテゴリ
	 */
	private String m_SearchCategory;

	/**
	 * 絞込みメモ
	 */
	private String m_SearchMemo;

	/**
	 * 絞込みMyMap
	 */
	private String m_SearchMyMap;

	/**
	 * 絞込み住所
	 */
	private String m_SearchAddress;

	/**
	 * グループ名称を取得します
	 * 
	 * @return GroupName
	 */
	public String getGroupName() {
		// Must be non-null for the adapter's comparison.
		return m_GroupName;
	}

	/**
	 * グループ名称を設定します
	 * 
	 * @param groupName
	 */
	public void setGroupName(String groupName) {
		this.m_GroupName = groupName;
	}

	/**
	 * グループ内住所件数を取得します
	 * 
	 * @return GroupPlaceCount
	 */
	public String getGroupPlaceCount() {
		// A preformatted String, not a number.
		return m_GroupPlaceCount;
	}

	/**
	 * グループ内住所件数を設定します
	 * 
	 * @param groupPlaceCount
	 */
	public void setGroupPlaceCount(String groupPlaceCount) {
		this.m_GroupPlaceCount = groupPlaceCount;
	}

	/**
	 * 現在の絞込み表示を取得します
	 * 
	 * @return Searching
	 */
	public String getSearching() {
		// The adapter does not read this value; it shows the localized string instead.
		return m_Searching;
	}

	/**
	 * 現在の絞込み表示を設定します
	 * 
	 * @param searching
	 */
	public void setSearching(String searching) {
		this.m_Searching = searching;
	}

	/**
	 * 絞込みカテゴリを取得します
	 * 
	 * @return SearchCategory
	 */
	public String getSearchCategory() {
		// Shown only on the search row.
		return m_SearchCategory;
	}

	/**
	 * 絞込みカテゴリを設定します
	 * 
	 * @param searchCategory
	 */
	public void setSearchCategory(String searchCategory) {
		this.m_SearchCategory = searchCategory;
	}

	/**
	 * 絞込みメモを取得します
	 * 
	 * @return SearchMemo
	 */
	public String getSearchMemo() {
		// Shown only on the search row.
		return m_SearchMemo;
	}

	/**
	 * 絞込みメモを設定します
	 * 
	 * @param searchMemo
	 */
	public void setSearchMemo(String searchMemo) {
		this.m_SearchMemo = searchMemo;
	}

	/**
	 * 絞込みMyMapを取得します
	 * 
	 * @return SearchMyMap
	 */
	public String getSearchMyMap() {
		// Shown only on the search row.
		return m_SearchMyMap;
	}

	/**
	 * 絞込みMyMapを設定します
	 * 
	 * @param searchMyMap
	 */
	public void setSearchMyMap(String searchMyMap) {
		this.m_SearchMyMap = searchMyMap;
	}

	/**
	 * 絞込み住所を取得します
	 * 
	 * @return SearchAddress
	 */
	public String getSearchAddress() {
		// Shown only on the search row.
		return m_SearchAddress;
	}

	/**
	 * 絞込み住所を設定します
	 * 
	 * @param searchAddress
	 */
	public void setSearchAddress(String searchAddress) {
		this.m_SearchAddress = searchAddress;
	}

}
