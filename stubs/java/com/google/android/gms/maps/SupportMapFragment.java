// Stand-in for the Google Maps SDK (not served by any registry; a map renderer is not rebuilt):
// a support Fragment whose view is the map. The view draws no tiles; it shows the open info
// window and passes long clicks and info-window clicks to the GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private GoogleMap m_Map = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout mapView = new FrameLayout(inflater.getContext());
        m_Map = new GoogleMap(mapView);
        return mapView;
    }

    /** The map, or null before the fragment's view exists. */
    public final GoogleMap getMap() {
        return m_Map;
    }
}
