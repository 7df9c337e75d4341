/*
 * Shows a form that saves one map location as a place record in the settings database and then
 * closes. onCreate reads the address, the joined country-and-city text, the coordinates, a default
 * memo and a clear-marker flag from the launching Intent. It fills the edit fields, loads the
 * category and my-map spinners through a settings connection that it closes before returning, and
 * sets up the Add and Cancel buttons. The Add handler opens its own connection, checks the input
 * and inserts a row keyed by a timestamp. It then saves the coordinates as the map position, may
 * clear the shared search marker, and finishes. An ADG ad view is built only when chkPlugin
 * returns false, and onResume and onPause drive it only when it exists.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;

import java.sql.Date;
import java.text.SimpleDateFormat;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.CategoryInfo;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;
import kz.talrolor.MyMapNote.view.OnClickListener_DefaultKoukoku;

/*************************************************************************************
 * 場所リスト追加Activityクラス
 *
 *************************************************************************************/
public class ActivityPlaceAdd extends Activity {

    //==================================================
    // フィールド
    //==================================================
    //共通クラス
    private Common m_Common = null;
    //ログ出力クラス
    private Logger m_Logger = null;
    //クラス名
    private final String CLASS_NAME = "ActivityPlaceAdd";

    /**
     * Address from the Intent, shown as the editable default in the address field.
     */
    private String m_SelectPlaceAddress = null;
    /**
     * Country and city from the Intent, split on the separator resource: index 0 fills the country
     * field and index 1 the city field. The extra must split into at least two parts, otherwise
     * reading index 1 throws and onCreate's catch logs it before either button gets a listener.
     */
    private String[] m_SelectPlaceCountryAndCity = null;
    /**
     * Latitude from the Intent, 0.0 when the extra is absent; it is written to the database as
     * text and saved as the map position.
     */
    private double m_SelectPlaceLatitude = 0.0;
    /**
     * Longitude, with the same default and uses as the latitude.
     */
    private double m_SelectPlaceLongitude = 0.0;
    /**
     * Normalised to an empty string when missing, so the memo field always gets a non-null text.
     */
    private String m_DefaultMemo = null;
    /**
     * When true, a successful add also clears the shared search marker info.
     */
    private boolean m_IsClearSearchMarker = false;

    /**
     * Fallback ad button, shown only when the ADG view reports a failed load.
     */
    private Button m_btnDefaultKoukoku = null;
    private LinearLayout m_lytADGkoukoku = null;
    /**
     * Stays null in plugin mode or if onCreate fails before it is built; onResume and onPause
     * check for null before using it.
     */
    private ADG m_ADG = null;

    //==================================================
    // メソッド
    //==================================================
    /********************************
     * onCreate
     ********************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ソフトキーボード非表示
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //画面設定
        setContentView(R.layout.activity_place_add);

        //共通クラスのインスタンス作成
        this.m_Common = new Common(this.getApplicationContext());
        // Logger is built from Common, so Common must exist first.
        this.m_Logger = new Logger(this.m_Common);

        this.m_Logger.infoLog(CLASS_NAME, "onCreate", "");

        //変数宣言
        SettingsDbCommon settingsDb = null;
        // The fields and spinners are each assigned exactly once below, which keeps them
        // effectively final so the Add listener can read them after onCreate returns.
        EditText edtMemo;
        EditText edtCountry;
        EditText edtCity;
        EditText edtAddress;
        Spinner spnCategory;
        Spinner spnMyMap;
        try {
            //広告ボタン
            this.m_btnDefaultKoukoku = (Button) findViewById(R.id.ActPlaceAdd_Btn_Default_Koukoku);
            //広告
            this.m_lytADGkoukoku = (LinearLayout) findViewById(R.id.ActPlaceAdd_Lyt_ADG);
            // In plugin mode both ad views are hidden and no listener is attached to the fallback
            // button.
            if(this.m_Common.chkPlugin(this.getPackageManager())){
                //プラグインの場合は広告無効
                this.m_ADG = null;
                this.m_Logger.warnLog(CLASS_NAME, "onCreate",
                    "Disable Koukoku(Plugin)");
                this.m_lytADGkoukoku.setVisibility(View.GONE);
                this.m_btnDefaultKoukoku.setVisibility(View.GONE);
            }else {
                this.m_ADG = new ADG(this);
                this.m_ADG.setLocationId("ADG_LOCATION_ID_PLACEHOLDER");
                // The listener switches which of the two ad views is visible: a received ad shows
                // the ADG layout and hides the fallback button, and a failed load does the
                // reverse.
                this.m_ADG.setAdListener(new ADGListener() {
                    @Override
                    public void onReceiveAd() {
                        m_Logger.infoLog(CLASS_NAME, "onReceiveAd", "");
                        try {
                            m_lytADGkoukoku.setVisibility(View.VISIBLE);
                            m_btnDefaultKoukoku.setVisibility(View.GONE);
                        }catch (Exception e){
                            m_Logger.warnLog(CLASS_NAME, "onReceiveAd", e.toString());
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailedToReceiveAd() {
                        m_Logger.infoLog(CLASS_NAME, "onFailedToReceiveAd", "");
                        try {
                            m_lytADGkoukoku.setVisibility(View.GONE);
                            m_btnDefaultKoukoku.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            m_Logger.warnLog(CLASS_NAME, "onFailedToReceiveAd", e.toString());
                            e.printStackTrace();
                        }
                    }
                    // The browser and video callbacks are left empty because they change nothing
                    // on this screen.
                    @Override
                    public void onInternalBrowserOpen() {
                    }
                    @Override
                    public void onInternalBrowserClose() {
                    }
                    @Override
                    public void onVideoPlayerStart() {
                    }
                    @Override
                    public void onVideoPlayerEnd() {
                    }
                });
                // The ADG view sits inside the layout, so the layout's visibility set by the
                // listener decides whether the ad shows.
                this.m_lytADGkoukoku.addView(this.m_ADG);
                this.m_btnDefaultKoukoku.setOnClickListener(
                    new OnClickListener_DefaultKoukoku(ActivityPlaceAdd.this, this.m_Logger));
            }
            //インテント情報取得
            Intent intent = getIntent();
            this.m_SelectPlaceAddress = intent.getStringExtra("ACT_PLACE_ADD_EXTRA_PlaceAddress");
            // getStringExtra returns null if this extra is missing, and the split then throws into
            // onCreate's catch.
            this.m_SelectPlaceCountryAndCity = intent.getStringExtra(
                "ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity").split(
                this.getString(R.string.ActPlaceLst_Separator1));
            this.m_SelectPlaceLatitude = intent.getDoubleExtra(
                "ACT_PLACE_ADD_EXTRA_PlaceLatitude", 0.0);
            this.m_SelectPlaceLongitude = intent.getDoubleExtra(
                "ACT_PLACE_ADD_EXTRA_PlaceLongitude", 0.0);
            this.m_DefaultMemo = intent.getStringExtra("ACT_PLACE_ADD_EXTRA_PlaceDefaultMemo");
            // An empty or absent memo both end up as an empty string.
            if(this.m_DefaultMemo == null || this.m_DefaultMemo.isEmpty()) {
                this.m_DefaultMemo = "";
            }
            this.m_IsClearSearchMarker = intent.getBooleanExtra(
                "ACT_PLACE_ADD_EXTRA_IsClearSearchMarker", false);

            //各種画面部品のインスタンス作成
            edtMemo = (EditText) findViewById(R.id.ActPlaceAdd_Edt_Memo);
            edtCountry = (EditText) findViewById(R.id.ActPlaceAdd_Edt_Country);
            edtCity = (EditText) findViewById(R.id.ActPlaceAdd_Edt_City);
            edtAddress = (EditText) findViewById(R.id.ActPlaceAdd_Edt_Address);
            spnCategory = (Spinner) findViewById(R.id.ActPlaceAdd_Spn_Category);
            spnMyMap = (Spinner) findViewById(R.id.ActPlaceAdd_Spn_MyMap);

            //設定データベースのインスタンス作成とオープン
            settingsDb = new SettingsDbCommon(this.getApplicationContext());
            // This connection only feeds the spinners and is closed in the finally block at the
            // end of onCreate; the adapters have already been filled by then.
            settingsDb.openMyDB();

            //カテゴリスピナー設定
            ArrayAdapter<String> adapter_Category = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
            // Fills the adapter with category names from the database. If it adds none,
            // getSelectedItem returns null in the Add handler and toString throws there.
            settingsDb.getCategoryArray(adapter_Category);
            adapter_Category.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
            spnCategory.setAdapter(adapter_Category);
            // The first entry of each spinner is the default choice.
            spnCategory.setSelection(0); //デフォルト選択

            //マイマップスピナー設定
            ArrayAdapter<String> adapter_MyMap = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
            settingsDb.getMyMapArray(adapter_MyMap);
            adapter_MyMap.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
            spnMyMap.setAdapter(adapter_MyMap);
            spnMyMap.setSelection(0); //デフォルト選択

            //各種項目デフォルト設定
            edtMemo.setText(this.m_DefaultMemo);
            // Index 1 below is the point where a country-and-city extra without a separator fails.
            edtCountry.setText(this.m_SelectPlaceCountryAndCity[0]);
            edtCity.setText(this.m_SelectPlaceCountryAndCity[1]);
            edtAddress.setText(this.m_SelectPlaceAddress);

            //追加ボタンリスナ
            Button btn_Add = (Button) findViewById(R.id.ActPlaceAdd_Btn_Add);
            // The handler opens a new connection because the one used during onCreate is already
            // closed when the button is tapped.
            btn_Add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_Logger.infoLog(CLASS_NAME, "btn_Add + onClick", "");

                    SettingsDbCommon settingsDb_Add = null;
                    try {
                        settingsDb_Add = new SettingsDbCommon(
                            ActivityPlaceAdd.this.getApplicationContext());
                        settingsDb_Add.openMyDB();

                        //メモ取得
                        String memo = edtMemo.getText().toString();
                        // Newlines become spaces before the length check, so a memo of "a\nb" is
                        // stored and counted as "a b", three characters.
                        memo = memo.replace("\n", " ");//改行禁止
                        if(memo == null) {memo = "";}
                        // A memo longer than Common.MEMO_MAX_LENGTH is rejected with a message.
                        // The return still runs the finally block, which closes the connection,
                        // and the screen stays open for editing.
                        if(memo.length() > Common.MEMO_MAX_LENGTH) {
                            //文字数オーバー
                            m_Common.showMessageLong(getString(R.string.Error_MemoCountOver));
                            return;
                        }
                        //国取得
                        String countryStr = edtCountry.getText().toString();
                        //市取得
                        String cityStr = edtCity.getText().toString();
                        // Both country and city are required; either one empty stops the add.
                        if(countryStr == null || countryStr.isEmpty() ||
                            cityStr == null || cityStr.isEmpty()) {
                            //国市が未入力
                            m_Common.showMessageLong(getString(R.string.Error_CountryAndCityEmpty));
                            return;
                        }
                        // Either part containing the check string is rejected before the two are
                        // joined with the separator.
                        if(countryStr.contains(
                            getString(R.string.ActPlaceLst_Separator1_Check)) ||
                            cityStr.contains(
                                getString(R.string.ActPlaceLst_Separator1_Check))) {
                            //区切り用文字列を含む場合（不正文字は除外）
                            m_Common.showMessageLong(getString(R.string.Error_CountryAndCityInvalid));
                            return;
                        }
                        // For example, country "A" and city "B" become "A", then the separator,
                        // then "B", the same shape as the extra split in onCreate.
                        String countryAndCityStr = countryStr + getString(R.string.ActPlaceLst_Separator1) +
                            cityStr;
                        //住所取得
                        String addressStr = edtAddress.getText().toString();
                        // Newlines in the address are turned into spaces, and the empty check runs
                        // afterwards.
                        addressStr = addressStr.replace("\n", " ");//改行禁止
                        if(addressStr == null || addressStr.isEmpty()) {
                            //住所未入力
                            m_Common.showMessageLong(getString(R.string.Error_AddressEmpty));
                            return;
                        }
                        //カテゴリ情報
                        CategoryInfo categoryInfo = new CategoryInfo();
                        // The category is looked up by the selected spinner text, which fills
                        // categoryInfo; its m_CategoryId goes into the new row.
                        settingsDb_Add.getCategoryInfo(
                            spnCategory.getSelectedItem().toString(), categoryInfo);
                        //マイマップID取得
                        int myMapId = settingsDb_Add.getMyMapId(
                            spnMyMap.getSelectedItem().toString());

                        //IDの値はyyyyMMdd-HHmmss形式
                        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd-HHmmss");
                        // The id is the current time to the second, so an add at 14:05:09 ends in
                        // "-140509", and two adds within the same second produce the same id. The
                        // row stores the coordinates via Double.toString and "-" in each unused
                        // text column.
                        String idStr = simpleDate.format(
                            new Date(System.currentTimeMillis()));
                        //DBに追加
                        settingsDb_Add.addPlace(idStr,
                            categoryInfo.m_CategoryId, memo, addressStr,
                                Double.toString(m_SelectPlaceLatitude),
                                Double.toString(m_SelectPlaceLongitude),
                                countryAndCityStr,"-","-",
                                myMapId,"-","-","-","-");

                        m_Logger.debugLog(CLASS_NAME, "btn_Add + onClick",
                            "Add Maker and Move Position");

                        //取得した位置を設定に保存
                        SettingsPrefMapPos settingsPrefMapPos = new SettingsPrefMapPos(m_Common);
                        // The place's coordinates are stored as the saved map position through
                        // SettingsPrefMapPos.
                        settingsPrefMapPos.saveFile_Location(
                            ActivityPlaceAdd.this.m_SelectPlaceLatitude,
                            ActivityPlaceAdd.this.m_SelectPlaceLongitude,
                            0.0f);

                        //検索マーカー情報をクリア
                        if(m_IsClearSearchMarker) {
                            // Runs only when the caller set the clear-marker flag.
                            m_Common.clearSharedSearchMarkerInfo();
                        }

                        // The warning does not block anything; the row is already written and
                        // finish still follows.
                        if(m_Common.isPlaceSearchNow()) {
                            //場所検索中は、警告を表示
                            m_Common.showMessageLong(
                                getString(R.string.Warn_NowNowSearching));
                        }

                        //Activity終了
                        finish();
                    } catch (Exception e) {
                        // Any failure is logged and the screen stays open. Whether the row was
                        // written depends on which step threw.
                        m_Logger.errLog(e, CLASS_NAME, "btn_Add + onClick");
                    } finally {
                        // The connection is closed on every path, including the early returns from
                        // failed checks.
                        if(settingsDb_Add != null) {
                            //設定データベースをクローズ
                            settingsDb_Add.closeMyDB();
                            settingsDb_Add.close();
                        }
                    }

                }//onclick
            });

            //キャンセルボタンリスナ
            Button btn_Cancel = (Button) findViewById(R.id.ActPlaceAdd_Btn_Cancel);
            btn_Cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_Logger.infoLog(CLASS_NAME, "btn_Cancel + onClick", "");
                    try {
                        // Cancel closes the screen without writing to the database or the saved
                        // position.
                        finish();
                    } catch (Exception e) {
                        m_Logger.errLog(e, CLASS_NAME, "btn_Cancel + onClick");
                    }
                }
            });

        } catch (Exception e) {
            // A failure here leaves the screen partly set up: any listener that would have been
            // attached after the failing step is missing.
            m_Logger.errLog(e, CLASS_NAME, "onCreate");
        } finally {
            // Closes the setup connection however the try block ended.
            if(settingsDb != null) {
                //設定データベースをクローズ
                settingsDb.closeMyDB();
                settingsDb.close();
            }
        }

    }


    /********************************
     * onResume
     ********************************/
    @Override
    public void onResume() {
        super.onResume();
        this.m_Logger.infoLog(CLASS_NAME, "onResume", "");
        // The ad is started only when one was built in onCreate.
        if (this.m_ADG != null) {
            this.m_ADG.start();
        }
    }

    /********************************
     * onPause
     ********************************/
    @Override
    public void onPause() {
        super.onPause();
        this.m_Logger.infoLog(CLASS_NAME, "onPause", "");
        // Pausing mirrors onResume and is skipped when there is no ad view.
        if (this.m_ADG != null) {
            this.m_ADG.pause();
        }
    }

    /********************************
     * onDestroy
     ********************************/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; no ad or database cleanup is done here.
        this.m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
    }
}
