/*
 * Keeps the last map camera position and the last search marker in SharedPreferences, and holds
 * the values in public fields. Callers load the fields with getFile_MapPos or
 * getFile_SearchMarkerInfo. The save methods write values back through one editor per call and
 * commit it synchronously. Latitude and longitude are stored as strings with String.valueOf and
 * parsed back with Double.parseDouble, since SharedPreferences has no double type and a float
 * would lose precision.
 */
package kz.talrolor.MyMapNote.common;

import android.content.SharedPreferences;

import com.google.android.gms.maps.model.CameraPosition;

public class SettingsPrefMapPos
{
	private Common m_Common = null;
	private Logger m_Logger = null;
	private final String CLASS_NAME = "SettingsNowMapPosition";

	// =================================================================

	public SharedPreferences					m_Prefs = null;

	// =================================================================

	public float m_Bearing = 0;
	public float m_Tilt = 0;
	public float m_Zoom = 0;
	public double m_Latitude = 0;
	public double m_Longitude = 0;

	public String m_SearchMarker_Label = "";
	public String m_SearchMarker_Address = "";
	public double m_SearchMarker_Latitude = 0;
	public double m_SearchMarker_Longitude = 0;
	public boolean m_SearchMarker_IsInfoWindow = false;

	// =================================================================
	public SettingsPrefMapPos(Common common)
			throws Exception
	{
		m_Common = common;
		m_Logger = new Logger(m_Common);

		// =============================================================
		m_Prefs = m_Common.getSharedPreferences();
	}

	// =================================================================

	public void getFile_MapPos(CameraPosition cameraPos)
			throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "getFile_MapPos", "");

		// When nothing is saved yet, each read falls back to the matching value of the given
		// camera position, so on a first run the fields simply copy the camera.
		m_Bearing = m_Prefs.getFloat("Maps_Now_Bearing", cameraPos.bearing);
		m_Tilt = m_Prefs.getFloat("Maps_Now_Tilt", cameraPos.tilt);
		m_Zoom = m_Prefs.getFloat("Maps_Now_Zoom", cameraPos.zoom);

		// A stored coordinate that is not a number makes parseDouble throw NumberFormatException,
		// which the throws clause passes to the caller.
		m_Latitude = Double.parseDouble(m_Prefs.getString("Maps_Now_Latitude", String.valueOf(cameraPos.target.latitude)));
		m_Longitude = Double.parseDouble(m_Prefs.getString("Maps_Now_Longitude", String.valueOf(cameraPos.target.longitude)));
	}

	// =================================================================
	public void saveFile_MapPos(CameraPosition cameraPos)
			throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "saveFile_MapPos", "");

		// The fields are set before writing, so they already match the saved values without
		// another read.
		m_Bearing = cameraPos.bearing;
		m_Tilt = cameraPos.tilt;
		m_Zoom = cameraPos.zoom;
		m_Latitude = cameraPos.target.latitude;
		m_Longitude = cameraPos.target.longitude;

		// 保存
		SharedPreferences.Editor editor = m_Prefs.edit();
		editor.putFloat("Maps_Now_Bearing", m_Bearing);
		editor.putFloat("Maps_Now_Tilt", m_Tilt);
		editor.putFloat("Maps_Now_Zoom", m_Zoom);
		editor.putString("Maps_Now_Latitude", String.valueOf(m_Latitude));
		editor.putString("Maps_Now_Longitude", String.valueOf(m_Longitude));
		// commit writes to storage synchronously before this method returns.
		editor.commit();
	}


	// =================================================================
	public void saveFile_Location(double latitude, double longitude, float zoom)
			throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "saveFile_Location", "");

		m_Latitude = latitude;
		m_Longitude = longitude;

		// 保存
		SharedPreferences.Editor editor = m_Prefs.edit();
		editor.putString("Maps_Now_Latitude", String.valueOf(m_Latitude));
		editor.putString("Maps_Now_Longitude", String.valueOf(m_Longitude));

		// A zoom of 0 leaves the stored zoom and m_Zoom unchanged. For example,
		// saveFile_Location(43.2, 76.9, 0) moves only the centre.
		if (zoom != 0)
		{
			m_Zoom = zoom;
			editor.putFloat("Maps_Now_Zoom", m_Zoom);
		}

		editor.commit();
	}

	// =================================================================
	public void getFile_SearchMarkerInfo()
			throws Exception
	{
		m_Logger.infoLog(CLASS_NAME, "getFile_SearchMarkerInfo", "");

		m_SearchMarker_Label = m_Prefs.getString("Maps_SearchMarkerInfo_Label", "");
		m_SearchMarker_Address = m_Prefs.getString("Maps_SearchMarkerInfo_Address", "");
		// Missing coordinates default to the string "0", which parses to 0.0.
		m_SearchMarker_Latitude = Double.parseDouble(m_Prefs.getString("Maps_SearchMarkerInfo_Latitude", "0"));
		m_SearchMarker_Longitude = Double.parseDouble(m_Prefs.getString("Maps_SearchMarkerInfo_Longitude", "0"));
		m_SearchMarker_IsInfoWindow = m_Prefs.getBoolean("Maps_SearchMarkerInfo_IsInfoWindow", false);

	}

	// =================================================================
	public void saveFile_SearchMarkerInfo(String label, String address, double latitude, double longitude, boolean isInfoWindow)
			throws Exception
	{
		// This writes the arguments straight to preferences and leaves the m_SearchMarker fields
		// as they were, so they match only after the next getFile_SearchMarkerInfo.
		m_Logger.infoLog(CLASS_NAME, "saveFile_SearchMarkerInfo", "");

		// 保存
		SharedPreferences.Editor editor = m_Prefs.edit();
		editor.putString("Maps_SearchMarkerInfo_Label", label);
		editor.putString("Maps_SearchMarkerInfo_Address", address);
		editor.putString("Maps_SearchMarkerInfo_Latitude", String.valueOf(latitude));
		editor.putString("Maps_SearchMarkerInfo_Longitude", String.valueOf(longitude));
		editor.putBoolean("Maps_SearchMarkerInfo_IsInfoWindow", isInfoWindow);
		editor.commit();
	}


}


// EOF
