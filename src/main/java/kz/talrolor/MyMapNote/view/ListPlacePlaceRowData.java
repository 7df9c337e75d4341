/*
 * Holds one place entry for the place list: its input date, latitude and longitude, address, memo,
 * category ID, name and icon resource ID, and MyMap ID and name. Every field has a plain getter
 * and setter with no checks. Coordinates are kept as Strings, and the three int fields read 0
 * until they are set. ListPlacePlaceRowAdapter displays the texts and the icon, and it also reads
 * the input date to tell a back row from a place row.
 */
package kz.talrolor.MyMapNote.view;

/**
 * ListPlacePlace画面のデータ保持用のBeanクラス
 */
public class ListPlacePlaceRowData {

	/**
	 * 住所入力日時
	 */
	private String m_PlaceInputDate;

	/**
	 * 住所の緯度
	 */
	private String m_PlaceLatitude;

	/**
	 * 住所の経度
	 */
	private String m_PlaceLongitude;

	/**
	 * 住所テキスト
	 */
	private String m_PlaceAddress;

	/**
	 * 住所のカテゴリID
	 */
	private int m_PlaceCategoryId;

	/**
	 * 住所のメモ
	 */
	private String m_PlaceMemo;

	/**
	 * カテゴリ名
	 */
	private String m_CategoryName;

	/**
	 * カテゴリアイコンID
	 */
	private int m_CategoryIconResourceId;

	/**
	 * 住所のMyMapID
	 */
	private int m_PlaceMyMapId;

	/**
	 * 住所のMyMap名
	 */
	private String m_PlaceMyMapName;

	/**
	 * 住所入力日時を取得します。
	 * 
	 * @return
	 */
	public String getPlaceInputDate() {
		// ListPlacePlaceRowAdapter calls equals on this value, so an item given to it needs a
		// non-null date; a date equal to the BackScreen string marks the back row.
		return m_PlaceInputDate;
	}

	/**
	 * 住所入力日時を設定します。
	 * 
	 * @param placeInputDate
	 */
	public void setPlaceInputDate(String placeInputDate) {
		this.m_PlaceInputDate = placeInputDate;
	}

	/**
	 * 住所の緯度を取得します。
	 * 
	 * @return
	 */
	public String getPlaceLatitude() {
		// Latitude is kept as a String, so any conversion to a number is left to the caller.
		return m_PlaceLatitude;
	}

	/**
	 * 住所の緯度を設定します。
	 * 
	 * @param placeLatitude
	 */
	public void setPlaceLatitude(String placeLatitude) {
		this.m_PlaceLatitude = placeLatitude;
	}

	/**
	 * 住所の経度を取得します。
	 * 
	 * @return
	 */
	public String getPlaceLongitude() {
		return m_PlaceLongitude;
	}

	/**
	 * 住所の経度を設定します。
	 * 
	 * @param placeLongitude
	 */
	public void setPlaceLongitude(String placeLongitude) {
		this.m_PlaceLongitude = placeLongitude;
	}

	/**
	 * 住所テキストを取得します。
	 * 
	 * @return
	 */
	public String getPlaceAddress() {
		return m_PlaceAddress;
	}

	/**
	 * 住所テキストを設定します。
	 * 
	 * @param placeAddress
	 */
	public void setPlaceAddress(String placeAddress) {
		this.m_PlaceAddress = placeAddress;
	}

	/**
	 * 住所のカテゴリIDを取得します。
	 * 
	 * @return
	 */
	public int getPlaceCategoryId() {
		// The category ID and the icon resource ID are separate fields, and setting one does not
		// derive the other.
		return m_PlaceCategoryId;
	}

	/**
	 * 住所のカテゴリIDを設定します。
	 * 
	 * @param placeCategoryId
	 */
	public void setPlaceCategoryId(int placeCategoryId) {
		this.m_PlaceCategoryId = placeCategoryId;
	}

	/**
	 * 住所のメモを取得します。
	 * 
	 * @return
	 */
	public String getPlaceMemo() {
		return m_PlaceMemo;
	}

	/**
	 * 住所のメモを設定します。
	 * 
	 * @param placeMemo
	 */
	public void setPlaceMemo(String placeMemo) {
		this.m_PlaceMemo = placeMemo;
	}

	/**
	 * カテゴリ名を取得します。
	 * 
	 * @return
	 */
	public String getCategoryName() {
		return m_CategoryName;
	}

	/**
	 * カテゴリ名を設定します。
	 * 
	 * @param categoryName
	 */
	public void setCategoryName(String categoryName) {
		this.m_CategoryName = categoryName;
	}

	/**
	 * カテゴリアイコンIDを取得します。
	 * 
	 * @return
	 */
	public int getCategoryIconResourceId() {
		// The adapter passes this value to ImageView.setImageResource, which treats it as a
		// drawable resource ID.
		return m_CategoryIconResourceId;
	}

	/**
	 * カテゴリアイコンIDを設定します。
	 * 
	 * @param categoryIconResourceId
	 */
	public void setCategoryIconResourceId(int categoryIconResourceId) {
		this.m_CategoryIconResourceId = categoryIconResourceId;
	}

	/**
	 * 住所のMyMapIDを取得します。
	 * 
	 * @return
	 */
	public int getPlaceMyMapId() {
		// The MyMap ID and name are independent in the same way, and the adapter displays only the
		// name.
		return m_PlaceMyMapId;
	}

	/**
	 * 住所のMyMapIDを設定します。
	 * 
	 * @param placeMyMapId
	 */
	public void setPlaceMyMapId(int placeMyMapId) {
		this.m_PlaceMyMapId = placeMyMapId;
	}

	/**
	 * 住所のMyMap名を取得します。
	 * 
	 * @return
	 */
	public String getPlaceMyMapName() {
		return m_PlaceMyMapName;
	}

	/**
	 * 住所のMyMap名を設定します。
	 * 
	 * @param placeMyMapName
	 */
	public void setPlaceMyMapName(String placeMyMapName) {
		this.m_PlaceMyMapName = placeMyMapName;
	}

}
