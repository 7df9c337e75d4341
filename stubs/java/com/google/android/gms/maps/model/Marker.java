// Stand-in for the Google Maps SDK (not served by any registry): a marker on the map. Its info
// window is shown through the map that owns it, one window at a time.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The part of the map that shows and hides info windows. */
    public interface Host {
        void showInfoWindow(Marker marker);
        void hideInfoWindow(Marker marker);
        boolean isInfoWindowShown(Marker marker);
    }

    private final Host host;
    private final MarkerOptions options;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    public String getSnippet() { return options.snippet; }
    public BitmapDescriptor getIcon() { return options.icon; }

    public void showInfoWindow() { host.showInfoWindow(this); }
    public void hideInfoWindow() { host.hideInfoWindow(this); }
    public boolean isInfoWindowShown() { return host.isInfoWindowShown(this); }
}
