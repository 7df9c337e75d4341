// Replacement for the geocoding service behind android.location.Geocoder, which no machine here
// can reach. A Robolectric shadow (named with shadows= in robolectric.properties) that answers
// every Geocoder the app makes from the places listed in places.tsv beside it.
package geocoding;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Answers Geocoder name and position lookups from places.tsv, which is reread on every call; name
 * searches keep file order up to maxResults, while position searches sort by great-circle
 * distance.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
    private static final double EARTH_RADIUS_KM = 6371.0;

    /** Places whose feature name or an address line contains the text, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        // A null name throws NullPointerException here, unlike Android's Geocoder, which throws
        // IllegalArgumentException.
        String wanted = locationName.toLowerCase(Locale.ROOT);
        List<Address> found = new ArrayList<Address>();
        for (Address place : loadPlaces()) {
            if (found.size() >= maxResults) {
                break;
            }
            if (matches(place, wanted)) {
                found.add(place);
            }
        }
        return found;
    }

    /** The nearest places to the point, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults)
            throws IOException {
        // Latitudes outside -90 to 90 and longitudes outside -180 to 180 are not rejected here,
        // unlike Android's Geocoder, which throws IllegalArgumentException.
        List<Address> places = loadPlaces();
        places.sort(Comparator.comparingDouble(p -> distanceKm(latitude, longitude, p.getLatitude(), p.getLongitude())));
        return new ArrayList<Address>(places.subList(0, Math.min(maxResults, places.size())));
    }

    private static boolean matches(Address place, String wanted) {
        if (place.getFeatureName().toLowerCase(Locale.ROOT).contains(wanted)) {
            return true;
        }
        for (int i = 0; i <= place.getMaxAddressLineIndex(); i++) {
            if (place.getAddressLine(i).toLowerCase(Locale.ROOT).contains(wanted)) {
                return true;
            }
        }
        return false;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }

    private static List<Address> loadPlaces() throws IOException {
        InputStream in = GeocoderShadow.class.getResourceAsStream("places.tsv");
        if (in == null) {
            throw new IOException("places.tsv is missing");
        }
        List<Address> places = new ArrayList<Address>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t");
                Address place = new Address(Locale.getDefault());
                place.setFeatureName(cols[0]);
                String[] lines = cols[1].split("\\|");
                for (int i = 0; i < lines.length; i++) {
                    place.setAddressLine(i, lines[i]);
                }
                place.setCountryName(cols[2]);
                place.setAdminArea(cols[3]);
                place.setLatitude(Double.parseDouble(cols[4]));
                place.setLongitude(Double.parseDouble(cols[5]));
                places.add(place);
            }
        }
        return places;
    }
}
