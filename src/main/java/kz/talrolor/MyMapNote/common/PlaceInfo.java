/*
 * Plain mutable holder for one saved place: id, input date, category id, memo, label, address,
 * coordinates, country-and-city text and map id, with fields defaulting to null or zero.
 */
package kz.talrolor.MyMapNote.common;

public class PlaceInfo
{
	public String m_PlaceId = null;
	public String m_PlaceInputDate = null;
	public int m_PlaceCategoryId = 0;
	public String m_PlaceMemo = null;

	public String m_PlaceLabel = null;
	public String m_PlaceAddress = null;
	public double m_PlaceLatitude = 0;
	public double m_PlaceLongitude = 0;
	public String m_PlaceCountryAndCity = null;
	public int m_PlaceMyMapId = 0;

	public PlaceInfo()
	{
	}
}


// EOF
