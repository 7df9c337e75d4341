package kz.talrolor.MyMapNote.view;

/**
 * ListSelectAddress画面のデータ保持用のBeanクラス
 */
public class ListSelectAddressRowData {

	/**
	 * 住所ラベル
	 */
	private String m_MapLabel;

	/**
	 * 住所
	 */
	private String m_MapAddress;

	/**
	 * 電話番号
	 */
	private String m_MapPhone;

	/**
	 * 住所ラベルを取得します。
	 * 
	 * @return
	 */
	public String getMapLabel() {
		// Null until set.
		return m_MapLabel;
	}

	/**
	 * 住所ラベルを設定します。
	 * 
	 * @param MapLabel
	 */
	public void setMapLabel(String MapLabel) {
		this.m_MapLabel = MapLabel;
	}

	/**
	 * 住所を取得します。
	 * 
	 * @return
	 */
	public String getMapAddress() {
		// Null until set.
		return m_MapAddress;
	}

	/**
	 * 住所を設定します。
	 * 
	 * @param MapAddress
	 */
	public void setMapAddress(String MapAddress) {
		this.m_MapAddress = MapAddress;
	}

	/**
	 * 電話番号を取得します。
	 * 
	 * @return
	 */
	public String getMapPhone() {
		// Stored but not displayed by ListSelectAddressRowAdapter.
		return m_MapPhone;
	}

	/**
	 * 電話番号を設定します。
	 * 
	 * @param MapPhone
	 */
	public void setMapPhone(String MapPhone) {
		this.m_MapPhone = MapPhone;
	}

}
