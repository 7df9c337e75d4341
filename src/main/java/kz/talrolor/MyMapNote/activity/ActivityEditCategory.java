/*
 * Shows an edit screen for one category. It fills a name field and an icon preview from the
 * launching intent, and lists every drawable whose field name contains map_icon_ (except
 * map_icon_search1), seven icons to a row. The chosen icon is held in two tags on the preview
 * ImageView, one for the resource id and one for the resource name, and Edit reads whatever those
 * tags hold when it is clicked. Edit and Delete return RESULT_OK using the same extra keys the
 * screen was launched with, so the caller reads the result with the keys it sent. Cancel returns
 * RESULT_CANCELED with no extras.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.view.ListEditCategoryRowAdapter;
import kz.talrolor.MyMapNote.view.ListEditCategoryRowData;

public class ActivityEditCategory extends Activity {

	/** ログ出力 */
	private Common m_Common = null;
	private Logger m_Logger = null;
	/**
	 * Tag passed as the first argument to every Logger call in this class.
	 */
	private final String CLASS_NAME = "ActivityEditCategory";
	
	/** 画面から受け取った値を保持 */
	private int m_SelectListViewPosition = 0;
	/**
	 * The name and both icon fields start with the values from the intent, and the Edit or Delete
	 * button overwrites them before they are returned.
	 */
	private String m_SelectCategoryName = null;
	private int m_SelectCategoryId = 0;
	private int m_CategoryIconResourceId_Int = 0;
	private String m_CategoryIconResourceId_Str = null;
	
	/** イメージアイコン */
	private ImageView m_ImgCategoryIcon = null;
	
	/** カテゴリ名 */
	private EditText m_EdtCategoryName = null;
	
	/** イメージアイコンのList */
	private ListView m_listViewImageIcon = null;
	
	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the name EditText can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_edit_category);
		
		//共通クラス インスタンス化
		m_Common = new Common(this.getApplicationContext());
		//Logクラス インスタンス化
		m_Logger = new Logger(m_Common);
		
		m_Logger.infoLog(CLASS_NAME, "onCreate", "");
		//インテントを受け取る
		try {
			// Missing extras fall back as follows: the position and the id become 0, the int icon
			// becomes map_icon_main, and the string extras become null.
			Intent intent = getIntent();
			//リストビューでTapした位置
			m_SelectListViewPosition = intent.getIntExtra("ACT_EDTCTG_EXTRA_NowListViewPosition", 0);
			//カテゴリ名
			m_SelectCategoryName = intent.getStringExtra("ACT_EDTCTG_EXTRA_CategoryName");
			//カテゴリID
			m_SelectCategoryId = intent.getIntExtra("ACT_EDTCTG_EXTRA_CategorId", 0);
			//カテゴリアイコンのリソースID(int)
			m_CategoryIconResourceId_Int = intent.getIntExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int", R.drawable.map_icon_main);
			//カテゴリアイコンのリソースパス(String)
			m_CategoryIconResourceId_Str = intent.getStringExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str");
			
			//イメージアイコン 紐づけ
			m_ImgCategoryIcon = (ImageView)findViewById(R.id.ActEdtCtg_Img_CategoryIcon);
			//カテゴリ名 紐づけ
			m_EdtCategoryName = (EditText)findViewById(R.id.ActEdtCtg_Edt_CategoryName);
			
			//パラメータチェック
			if( m_SelectCategoryName.contains(getString(R.string.Error_NotUsed)) ){
				// Delete stores the not-used marker followed by the id as the name, for example
				// the marker plus "5" for id 5. When such a category is opened again, the field
				// starts blank instead of showing that placeholder.
				m_SelectCategoryName = "";
			}
			//画面表示
			//画像アイコン
			m_ImgCategoryIcon.setImageResource(m_CategoryIconResourceId_Int);
			//カテゴリアイコン(リソースID(int))をタグに保持
			m_ImgCategoryIcon.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id, m_CategoryIconResourceId_Int);
	    	//カテゴリアイコン(リソースパス(String))をタグに保持
			m_ImgCategoryIcon.setTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id, m_CategoryIconResourceId_Str);
	    	//カテゴリ名
			m_EdtCategoryName.setText(m_SelectCategoryName);
			
			//画像アイコンリスト表示
			//画像アイコンリスト 紐づけ
			m_listViewImageIcon = (ListView)findViewById(R.id.ActEdtCtg_Lst_MainlistView);
			//リスト作成
			List<ListEditCategoryRowData> listImageIcon = new ArrayList<ListEditCategoryRowData>();
			//リストの1要素
			ListEditCategoryRowData item = new ListEditCategoryRowData() ;
			//リフレクションでdrawableのアイコンをループ処理
	        Field fields[] = R.drawable.class.getFields();//全フィールドを取得
	        // 1-based slot (1 to 7) within the row being filled; it goes back to 1 after the
	        // seventh icon is placed.
	        int iIdx = 1;//カウンター
	        // Worked trace: 16 matching icons give rows of 7, 7 and 2. With 14 icons, iIdx is back
	        // at 1 after the second row, so no empty row is added.
	        for (Field field : fields) {//ループ処理
	        	String CategoryIconResId_str = field.getName();
	            // The match is a substring test, so a name containing map_icon_ anywhere in it
	            // qualifies.
	            if( CategoryIconResId_str.contains("map_icon_") && !CategoryIconResId_str.equals("map_icon_search1") ){//マップアイコンなら
	            	// Looks the resource up by its name in this app's package; a result of 0 means
	            	// no drawable has that name.
	            	int CategoryIconResId_int = this.getResources().getIdentifier(CategoryIconResId_str, "drawable", m_Common.getContext().getPackageName());//リソースIDを取得
	            	//パラメータチェック
	            	if(CategoryIconResId_int == 0){//未登録のアイコンなら
	            		m_Logger.warnLog(CLASS_NAME, "onCreate", "CategoryIconResId is not found = " + CategoryIconResId_str);
	            		// Only the int id falls back, so the row still shows a drawable; the
	            		// string slot keeps the original field name.
	            		CategoryIconResId_int = R.drawable.map_icon_main;
	            	}
	            	//一要素にセット
	            	switch(iIdx){
	            	// Puts the id and the name into slot iIdx of the current row object.
	            	case 1:
	            		item.setCategoryIconResourceId_Int1(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str1(CategoryIconResId_str);
	            		break;
	            	case 2:
	            		item.setCategoryIconResourceId_Int2(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str2(CategoryIconResId_str);
	            		break;
	            	case 3:
	            		item.setCategoryIconResourceId_Int3(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str3(CategoryIconResId_str);
	            		break;
	            	case 4:
	            		item.setCategoryIconResourceId_Int4(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str4(CategoryIconResId_str);
	            		break;
	            	case 5:
	            		item.setCategoryIconResourceId_Int5(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str5(CategoryIconResId_str);
	            		break;
	            	case 6:
	            		item.setCategoryIconResourceId_Int6(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str6(CategoryIconResId_str);
	            		break;
	            	case 7:
	            		item.setCategoryIconResourceId_Int7(CategoryIconResId_int);
	        			item.setCategoryIconResourceId_Str7(CategoryIconResId_str);
	            		break;
	            	}
	            	
	            	//カウンターインクリメント
	    			iIdx++;
	    			//7セットになったら
	    			if(iIdx > 7){
	    				//リストに登録
	    				listImageIcon.add(item);
	    				//リストの1要素 新規作成
	    				item = new ListEditCategoryRowData();
	    				//カウンター初期化
	    				iIdx = 1;
	    			}
	            }
	        }
	        // A last row with fewer than seven icons is added too.
	        if(iIdx > 1){
	        	listImageIcon.add(item);
	        }
	        //アダプタのインスタンス化
	        ListEditCategoryRowAdapter CustomAdapater = new ListEditCategoryRowAdapter(this, 0, listImageIcon);
	        //リストにセット
	        m_listViewImageIcon.setAdapter(CustomAdapater);
			
			//編集ボタン押下時
			Button btn_Edit = (Button)findViewById(R.id.ActEdtCtg_Btn_Edit);
			// The name is validated before anything is returned; on a validation message the
			// activity stays open and no result is set.
			btn_Edit.setOnClickListener(new View.OnClickListener() {//クリックのイベントリスナー
	            @Override
	            public void onClick(View v) {//クリック時に呼び出されるメソッド
	            	m_Logger.infoLog(CLASS_NAME, "btn_Edit + onClick", "");
	            	// An empty name shows the empty-value message. A name longer than
	            	// Common.CATEGORY_NAME_MAX_LENGTH shows the count-over message. Only a name
	            	// that passes both checks reaches the result.
	            	try{
	            		//カテゴリ名
	            		m_SelectCategoryName = m_EdtCategoryName.getText().toString();
	            		//バリデーションチェック
	            		if(m_SelectCategoryName == null || m_SelectCategoryName.isEmpty()){//名前が空なら
	            			m_Common.showMessageLong(getString(R.string.Error_ValueEmpty));
	            		}else if(m_SelectCategoryName.length() > Common.CATEGORY_NAME_MAX_LENGTH){//30文字を超えるなら
	            			m_Common.showMessageLong(getString(R.string.Error_ValueCountOver30));
	            		}else{//入力チェックに問題が無ければ
		            		//選択したアイコンを取得
	            			m_CategoryIconResourceId_Int = (int) m_ImgCategoryIcon.getTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Int_Id);
		            	    // The int tag was stored as a boxed Integer, so the (int) cast unboxes
		            	    // it. The string tag may be null if the launching intent carried no
		            	    // string extra.
		            	    m_CategoryIconResourceId_Str = (String) m_ImgCategoryIcon.getTag(R.string.ActEdCtg_Img_CategoryIconResourceId_Str_Id);
		            	    //インテントに追加
		            	    Intent intent = new Intent();
		            	    // The list position is echoed back so the caller can tell which row
		            	    // was edited.
		            	    intent.putExtra("ACT_EDTCTG_EXTRA_NowListViewPosition", m_SelectListViewPosition);
		    	    		intent.putExtra("ACT_EDTCTG_EXTRA_CategoryName", m_SelectCategoryName);
		    	    		intent.putExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int", m_CategoryIconResourceId_Int);
		    	    		intent.putExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str", m_CategoryIconResourceId_Str);
		    				//戻り値をセット
		    				setResult(RESULT_OK, intent);
		    	    		//アクティビティ終了
		    				finish();
	            		}
	            	}catch(Exception e){
	            		// On an exception the error is logged, no result is set, and the screen
	            		// stays open.
	            		m_Logger.errLog(e, CLASS_NAME, "btn_Edit + onClick");
	            	}
	            }
	        });
			
			//削除ボタン押下時
			Button btn_Delete = (Button)findViewById(R.id.ActEdtCtg_Btn_Delete);
			// Delete removes nothing here. It returns a placeholder category, whose name is the
			// not-used marker plus the id and whose icon is map_icon_main, and onCreate recognises
			// that marker the next time this screen is opened.
			btn_Delete.setOnClickListener(new View.OnClickListener() {//クリックのイベントリスナー
	            @Override
	            public void onClick(View v) {//クリック時に呼び出されるメソッド
	            	m_Logger.infoLog(CLASS_NAME, "btn_Delete + onClick", "");
	            	try{
	            		//「未使用」＋カテゴリIDをカテゴリ名とする
	            		//カテゴリ名
	            		m_SelectCategoryName = getString(R.string.Error_NotUsed) + Integer.toString(m_SelectCategoryId); 
	            		//カテゴリアイコンを普通のアイコンにする
	            		//カテゴリアイコン int
	            	    m_CategoryIconResourceId_Int = R.drawable.map_icon_main;
	            	    //カテゴリアイコン String
	            	    m_CategoryIconResourceId_Str = "map_icon_main";
	            	    //インテントに追加
	            	    Intent intent = new Intent();
	            	    intent.putExtra("ACT_EDTCTG_EXTRA_NowListViewPosition", m_SelectListViewPosition);
	    	    		intent.putExtra("ACT_EDTCTG_EXTRA_CategoryName", m_SelectCategoryName);
	    	    		intent.putExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Int", m_CategoryIconResourceId_Int);
	    	    		intent.putExtra("ACT_EDTCTG_EXTRA_CategoryIconResourceId_Str", m_CategoryIconResourceId_Str);
	    				//戻り値をセット
	    				setResult(RESULT_OK, intent);
	    	    		//アクティビティ終了
	    				finish();
	            	}catch(Exception e){
	            		m_Logger.errLog(e, CLASS_NAME, "btn_Delete + onClick");
	            	}
	            }
	        });
			
			//キャンセルボタン押下時
			Button btn_Cancel = (Button)findViewById(R.id.ActEdtCtg_Btn_Cancel);
			// The intent is empty, so the caller gets only RESULT_CANCELED.
			btn_Cancel.setOnClickListener(new View.OnClickListener() {//クリックのイベントリスナー
	            @Override
	            public void onClick(View v) {//クリック時に呼び出されるメソッド
	            	m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick", "");
	            	try{
	            	    //インテントに追加
	            	    Intent intent = new Intent();
	    	    		//戻り値セット
	            	    setResult(RESULT_CANCELED, intent);
	            	    //アクティビティ終了
	    				finish();
	            	}catch(Exception e){
	            		m_Logger.errLog(e, CLASS_NAME, "btn_Cancel + onClick");
	            	}
	            }
	        });
		}catch(Exception e){
			// Any exception during setup is only logged. Views and listeners after the failing
			// step are left unset, and the activity stays on screen.
			m_Logger.errLog(e, CLASS_NAME, "onCreate");
		}
	}
	
    /**
     * onResume
     */
    @Override
    public void onResume() {
    	// Logs only; nothing is refreshed on resume.
    	super.onResume();
    	m_Logger.infoLog(CLASS_NAME, "onResume", "");
    }
    
    /**
     * onDestroy
     */
	@Override
    public void onDestroy() {
		super.onDestroy();
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
	}
}
