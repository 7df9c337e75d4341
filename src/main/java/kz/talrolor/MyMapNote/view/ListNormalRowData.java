package kz.talrolor.MyMapNote.view;

/**
 * ListNormal画面のデータ保持用のBeanクラス
 */
public class ListNormalRowData {

	/**
	 * 行テキスト
	 */
	private String m_RowText;

	/**
	 * 行テキストを取得します。
	 * 
	 * @return
	 */
	public String getRowText() {
		// Null until set; TextView.setText shows null as empty text.
		return m_RowText;
	}

	/**
	 * 行テキストを設定します。
	 * 
	 * @param RowText
	 */
	public void setRowText(String RowText) {
		this.m_RowText = RowText;
	}
}
