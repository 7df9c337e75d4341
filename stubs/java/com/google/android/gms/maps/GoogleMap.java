// Stand-in for the Google Maps SDK (not served by any registry; a map renderer is not rebuilt):
// keeps the camera, map type, traffic flag, markers, info-window adapter and listeners of one
// map view. A long click on the view is a long click at the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap implements Marker.Host {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    private final FrameLayout m_View;
    private CameraPosition m_Camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int m_MapType = MAP_TYPE_NORMAL;
    private boolean m_Traffic = false;
    private boolean m_MyLocation = false;
    private final List<Marker> m_Markers = new ArrayList<Marker>();
    private InfoWindowAdapter m_Adapter = null;
    private OnMapLongClickListener m_LongClick = null;
    private OnInfoWindowClickListener m_InfoWindowClick = null;
    private Marker m_ShownMarker = null;
    private View m_ShownWindow = null;

    GoogleMap(FrameLayout view) {
        m_View = view;
        m_View.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (m_LongClick == null) {
                    return false;
                }
                m_LongClick.onMapLongClick(m_Camera.target);
                return true;
            }
        });
    }

    public final CameraPosition getCameraPosition() { return m_Camera; }
    public final void moveCamera(CameraUpdate update) { m_Camera = update.position; }
    /**
     * This stub sets the camera at once, while the real SDK moves it there through an animation.
     */
    public final void animateCamera(CameraUpdate update) { m_Camera = update.position; }

    public final int getMapType() { return m_MapType; }
    public final void setMapType(int type) { m_MapType = type; }
    public final boolean isTrafficEnabled() { return m_Traffic; }
    public final void setTrafficEnabled(boolean enabled) { m_Traffic = enabled; }
    /**
     * This stub only stores a flag, with no permission check, while the real SDK throws
     * SecurityException when location permission is missing.
     */
    public final void setMyLocationEnabled(boolean enabled) { m_MyLocation = enabled; }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { m_Adapter = adapter; }
    public final void setOnMapLongClickListener(OnMapLongClickListener listener) { m_LongClick = listener; }
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { m_InfoWindowClick = listener; }

    /** The markers on the map, oldest first. */
    public final List<Marker> getMarkers() { return Collections.unmodifiableList(m_Markers); }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        m_Markers.add(marker);
        return marker;
    }

    public final void clear() {
        if (m_ShownMarker != null) {
            hideInfoWindow(m_ShownMarker);
        }
        m_Markers.clear();
    }

    /** LocationManager's last known fix while my-location is on, else null. */
    public final Location getMyLocation() {
        if (!m_MyLocation) {
            return null;
        }
        LocationManager manager = (LocationManager) m_View.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (m_ShownMarker != null) {
            hideInfoWindow(m_ShownMarker);
        }
        View window = null;
        if (m_Adapter != null) {
            window = m_Adapter.getInfoWindow(marker);
            if (window == null) {
                window = m_Adapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            // With no adapter view, this stub shows only the title, while the real default window
            // also shows the snippet.
            TextView title = new TextView(m_View.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        if (window.getParent() != null) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_InfoWindowClick != null) {
                    m_InfoWindowClick.onInfoWindowClick(marker);
                }
            }
        });
        m_View.addView(window);
        m_ShownMarker = marker;
        m_ShownWindow = window;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker != m_ShownMarker) {
            return;
        }
        m_View.removeView(m_ShownWindow);
        m_ShownMarker = null;
        m_ShownWindow = null;
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker == m_ShownMarker;
    }
}
