/*
 * Shows a list of candidate places that arrive as four parallel Intent array extras: labels,
 * addresses, latitudes and longitudes. When a row is tapped, it saves that place as the map
 * position at the default zoom and as the search marker through SettingsPrefMapPos, then closes
 * itself. onCreate reads the extras, builds one row object per label and installs the click
 * listener. The listener reads the same arrays by row position, so index i of every array must
 * describe the same place. Failures go to Logger.errLog, which logs them and shows a toast.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.Logger;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;
import kz.talrolor.MyMapNote.view.ListSelectAddressRowAdapter;
import kz.talrolor.MyMapNote.view.ListSelectAddressRowData;

public class ActivitySelectAddress extends Activity
{
	private Common m_Common = null;
	private Logger m_Logger = null;
	private final String CLASS_NAME = ActivitySelectAddress.class.getSimpleName();
	
	/**
	 * Parallel arrays filled from the Intent in onCreate and read again by the click listener; a
	 * row's position is the index into all four.
	 */
	String m_LabelList[] = null;
	String m_AddresslList[] = null;
	double m_LatitudeList[] = null;
	double m_LongitudeList[] = null;

	// ===================================================================================================
	// onCreate Method
	// ===================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address_list);
		m_Common = new Common(this.getApplicationContext());
		m_Logger = new Logger(m_Common);
		m_Logger.infoLog(CLASS_NAME, "onCreate", "");
		
		try
		{
			// Intent(Extra)
			// 各住所の場所名
			Intent intent = getIntent();
			m_LabelList = intent.getStringArrayExtra(Common.ACT_SELADDR_EXTRA_Label);
			m_AddresslList = intent.getStringArrayExtra(Common.ACT_SELADDR_EXTRA_Address);
			m_LatitudeList = intent.getDoubleArrayExtra(Common.ACT_SELADDR_EXTRA_Latitude);
			m_LongitudeList = intent.getDoubleArrayExtra(Common.ACT_SELADDR_EXTRA_Longitude);
			
			// ListView Data Set
			int arrayMax = m_LabelList.length;
			ListSelectAddressRowData item = null;
			List<ListSelectAddressRowData> listArrayData = new ArrayList<ListSelectAddressRowData>();
			// The row count follows the label array, so the other three arrays need at least as
			// many entries or indexing throws. A missing extra leaves null here, and the outer
			// catch logs the NullPointerException that follows.
			for(int i=0; i < arrayMax; i++){
				item = new ListSelectAddressRowData();
				item.setMapLabel(m_LabelList[i]);
				item.setMapAddress(m_AddresslList[i]);
				listArrayData.add(item);
			}
			ListView listSelAddr = (ListView)findViewById(R.id.ActSelAddr_Lst_MainlistView);
			// Rows are added in array order, so adapter position i maps straight back to index i
			// of each array.
			ListSelectAddressRowAdapter customAdapater = new ListSelectAddressRowAdapter(this, 0, listArrayData);
			listSelAddr.setAdapter(customAdapater);
			
			// ListView ItemClickEvent
			listSelAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					m_Logger.infoLog(CLASS_NAME, "listSelAddr + onItemClick", "");
					try
					{
						String label = m_LabelList[position];
						double latitude = m_LatitudeList[position];
						double longitude = m_LongitudeList[position];
						String address = m_AddresslList[position];
						m_Logger.debugLog(CLASS_NAME, "listSelAddr + onItemClick", "Select Address = " + address);
						
						SettingsPrefMapPos mapPos = new SettingsPrefMapPos(m_Common);
						// Map表示処理のため、Map画面で使用する地図位置情報の設定情報のupdateを行う
						float zoom = Common.MAP_DEFAULT_ZOOM;
						// Example: tapping row 2 stores latitude[2] and longitude[2] with zoom 16,
						// the value of Common.MAP_DEFAULT_ZOOM.
						mapPos.saveFile_Location(latitude,longitude,zoom);
						// Search画面で見つけた場所に表示されるマーカーに関する表示内容設定をaddressを元にして設定する
						mapPos.saveFile_SearchMarkerInfo(label,address,latitude,longitude,true);
						// Map表示のためにActivityClose
						finish();
					}
					catch (Exception e)
					{
						// A failure in either save skips finish(), so the list stays open after
						// the error toast.
						m_Logger.errLog(e, CLASS_NAME, "listSelAddr + onItemClick");
					}
				}
			});
		}
		catch (Exception e)
		{
			m_Logger.errLog(e, CLASS_NAME, "onCreate");
		}
	}
	
	// ===================================================================================================
	// onResume Method
	// ===================================================================================================
	@Override
    public void onResume(){
        super.onResume();
        // m_Logger is created in onCreate outside its try block, and the framework runs onCreate
        // before onResume, so it is set here.
        m_Logger.infoLog(CLASS_NAME, "onResume", "");
    }
	
	// ===================================================================================================
	// onDestroy Method
	// ===================================================================================================
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		m_Logger.infoLog(CLASS_NAME, "onDestroy", "");
	}
	
}
