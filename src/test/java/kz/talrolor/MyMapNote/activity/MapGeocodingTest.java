/*
 * Drives the map screen's address search, long click and current-location features, which turn
 * typed text into places and positions into addresses. Each test starts the map in startMap and
 * drops the intent queued during start, so nextStarted then returns only what the test's own
 * action launched. Going to the select-address screen and back is done by hand: the map's
 * controller is paused, the select screen is built as a separate activity from the captured
 * intent, and the map is resumed afterwards. The expected labels, addresses and coordinates are
 * the values these queries give in the test environment. Most assertions compare doubles with a
 * tolerance of 1e-9, so coordinates must match to that precision.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;

import static kz.talrolor.MyMapNote.TestSupport.anyError;
import static kz.talrolor.MyMapNote.TestSupport.app;
import static kz.talrolor.MyMapNote.TestSupport.clickRow;
import static kz.talrolor.MyMapNote.TestSupport.lastToast;
import static kz.talrolor.MyMapNote.TestSupport.map;
import static kz.talrolor.MyMapNote.TestSupport.mapView;
import static kz.talrolor.MyMapNote.TestSupport.nextStarted;
import static kz.talrolor.MyMapNote.TestSupport.str;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen's uses of geocoding. */
@RunWith(RobolectricTestRunner.class)
public class MapGeocodingTest {
    /**
     * Coordinates of the second match for "tower"; the camera target and the add-place intent must
     * carry them unchanged.
     */
    private static final double EIFFEL_LAT = 48.8583701;
    private static final double EIFFEL_LON = 2.2944813;
    /**
     * Kept so helpers can pause and resume the map screen around the other screens they build.
     */
    private ActivityController<ActivityMainMap> controller;
    private ActivityMainMap activity;

    @Before
    public void startMap() {
        controller = Robolectric.buildActivity(ActivityMainMap.class).setup();
        activity = controller.get();
        // Drops any activity intent left over from starting, so later nextStarted calls see only
        // what the test triggered.
        nextStarted();
    }

    /**
     * Runs a search either through the keyboard's search action or through the execute icon; the
     * result is the intent the screen started, or null when it started none.
     */
    private Intent search(String text, boolean byKeyboard) {
        EditText edit = activity.findViewById(R.id.ActMainMap_Edt_Map_Search);
        edit.setText(text);
        if (byKeyboard) {
            edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        } else {
            activity.findViewById(R.id.ActMainMap_Img_Map_Search_Execute).performClick();
        }
        return nextStarted();
    }

    /** Searches, picks a row on the select-address screen and comes back to the map. */
    private Marker searchAndSelect(String text, int row) {
        Intent select = search(text, false);
        // Pausing first imitates the map leaving the foreground, so the later resume runs the same
        // steps as a user coming back.
        controller.pause();
        ActivitySelectAddress screen = Robolectric.buildActivity(ActivitySelectAddress.class, select).setup().get();
        // The row click must store the choice and finish the select screen; the assertion checks
        // that before the map resumes.
        clickRow((ListView) screen.findViewById(R.id.ActSelAddr_Lst_MainlistView), row);
        assertTrue(screen.isFinishing());
        controller.resume();
        // No places are stored in these tests, so the first marker on the map is the search
        // marker.
        return map(activity).getMarkers().get(0);
    }

    /**
     * The info window has no id of its own; the address text's parent is its root view, and
     * clicking that root opens the marker's menu dialog.
     */
    private void clickInfoWindow() {
        ((android.view.View) activity.findViewById(R.id.ActMainMapMkr_Txt_Address).getParent()).performClick();
    }

    /**
     * Clicks an entry by index in the newest dialog, which after clickInfoWindow is the marker
     * menu.
     */
    private void clickMenuEntry(int index) {
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(index);
    }

    @Test
    public void searchBarSendsEveryMatchToTheSelectScreen() {
        // The search bar is hidden at first, and the search icon shows it.
        activity.findViewById(R.id.ActMainMap_Img_Map_Search_View).performClick();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ActMainMap_Lyt_Map_Search).getVisibility());

        // Searching with the keyboard action sends every match to the select screen as parallel
        // arrays of labels, addresses, latitudes and longitudes, all indexed by match number.
        Intent select = search("station", true);

        assertEquals(ActivitySelectAddress.class.getName(), select.getComponent().getClassName());
        assertArrayEquals(new String[] {"Tokyo Station", "Kyoto Station", "Almaty-2 Station"},
                select.getStringArrayExtra(Common.ACT_SELADDR_EXTRA_Label));
        assertEquals("Japan / 1 Chome Marunouchi, Chiyoda City, Tokyo 100-0005",
                select.getStringArrayExtra(Common.ACT_SELADDR_EXTRA_Address)[0]);
        // Index 1 is the second match and index 2 the third; each array is read at the same index
        // as its label.
        assertEquals(34.9858, select.getDoubleArrayExtra(Common.ACT_SELADDR_EXTRA_Latitude)[1], 1e-9);
        assertEquals(76.9413, select.getDoubleArrayExtra(Common.ACT_SELADDR_EXTRA_Longitude)[2], 1e-9);
    }

    @Test
    public void searchBarReportsEmptyTextAndNoMatch() {
        // Empty text and a query with no match both start nothing; their error toasts come right
        // after the four first-start toasts, hence indices 4 and 5.
        assertNull(search("", false));
        assertNull(search("Atlantis", false));
        assertEquals(Arrays.asList(str(R.string.Error_ValueEmpty), str(R.string.Error_SearchAddress1)),
                toasts().subList(4, 6));
    }

    @Test
    public void selectedAddressBecomesMapPositionAndSearchMarker() {
        // Row 1 picks the second match for "tower".
        Marker marker = searchAndSelect("tower", 1);

        CameraPosition camera = map(activity).getCameraPosition();
        assertEquals(EIFFEL_LAT, camera.target.latitude, 1e-9);
        assertEquals(EIFFEL_LON, camera.target.longitude, 1e-9);
        // A selected address centres the camera at zoom 16, adds the search marker with its own
        // title and icon and opens its info window straight away.
        assertEquals(16f, camera.zoom, 0);
        assertEquals(str(R.string.ActMainMap_SearchMarkerInfo_Title), marker.getTitle());
        assertEquals(R.drawable.map_icon_search1, marker.getIcon().resourceId);
        assertTrue(marker.isInfoWindowShown());
        TextView address = activity.findViewById(R.id.ActMainMapMkr_Txt_Address);
        assertEquals("France / Champ de Mars, 5 Avenue Anatole France, 75007 Paris", address.getText().toString());
        assertFalse(anyError());
    }

    @Test
    public void searchMarkerMenuAddsPlaceWithLabelAndAddress() {
        searchAndSelect("tower", 1);
        clickInfoWindow();
        // Entry 2 of the search-marker menu opens the add-place screen with the match's label as
        // the default memo and a flag asking to clear the search marker.
        clickMenuEntry(2);

        Intent add = nextStarted();
        assertEquals(ActivityPlaceAdd.class.getName(), add.getComponent().getClassName());
        assertEquals("Eiffel Tower", add.getStringExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceDefaultMemo));
        assertEquals("France / Champ de Mars, 5 Avenue Anatole France, 75007 Paris",
                add.getStringExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceAddress));
        assertEquals("France / Ile-de-France", add.getStringExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity));
        assertEquals(EIFFEL_LAT, add.getDoubleExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceLatitude, 0), 1e-9);
        assertTrue(add.getBooleanExtra(Common.ACT_PLACE_ADD_EXTRA_IsClearSearchMarker, false));
    }

    @Test
    public void searchMarkerMenuZoomsHidesAndOpensStreetViewAndNavigation() {
        Marker marker = searchAndSelect("tower", 1);
        clickInfoWindow();
        // Entry 0 zooms to 18 on the search marker.
        clickMenuEntry(0);
        assertEquals(18f, map(activity).getCameraPosition().zoom, 0);

        clickInfoWindow();
        clickMenuEntry(3);
        // Street view and navigation both build their data from the marker's coordinates in
        // Double.toString form.
        assertEquals("google.streetview:cbll=48.8583701,2.2944813", nextStarted().getDataString());
        // No new dialog was made in between, so the same menu is still the newest dialog and
        // entries 4 and 1 are clicked on it without reopening the window.
        clickMenuEntry(4);
        Intent navi = nextStarted();
        assertEquals("http://maps.google.com/maps?daddr=48.8583701,2.2944813", navi.getDataString());
        assertEquals(Common.GOOGLE_NAVI_CLASS2, navi.getComponent().getClassName());
        clickMenuEntry(1);
        // Entry 1 hides the search marker's info window.
        assertFalse(marker.isInfoWindowShown());
    }

    /**
     * The long click acts on the camera's position, so the point is saved while the map is paused
     * and read back on resume before the map view is long-clicked.
     */
    private void longClickNear(double lat, double lon) throws Exception {
        controller.pause();
        new SettingsPrefMapPos(new Common(app())).saveFile_Location(lat, lon, 14f);
        controller.resume();
        mapView(activity).performLongClick();
    }

    /**
     * The long-click dialog offers its actions as radio buttons; one is checked, then the OK
     * button runs it.
     */
    private void runLongClickChoice(int radioId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) dialog.findViewById(R.id.DlgMapLclick_Rdo_Execute)).check(radioId);
        ((Button) dialog.findViewById(R.id.DlgMapLclick_Btn_Ok)).performClick();
    }

    @Test
    public void longClickShowsTheAddressAndAddsAPlaceThere() throws Exception {
        // The dialog shows the country-and-city line and the address found for the saved camera
        // point.
        longClickNear(48.8584, 2.2945);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("France / Ile-de-France",
                ((TextView) dialog.findViewById(R.id.DlgMapLclick_Txt_CountryAndCity)).getText().toString());
        assertEquals("France / Champ de Mars, 5 Avenue Anatole France, 75007 Paris",
                ((TextView) dialog.findViewById(R.id.DlgMapLclick_Txt_Address)).getText().toString());
        runLongClickChoice(R.id.DlgMapLclick_Rdo_Execute_AddPlace);

        Intent add = nextStarted();
        assertEquals(ActivityPlaceAdd.class.getName(), add.getComponent().getClassName());
        assertEquals("France / Ile-de-France", add.getStringExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity));
        assertEquals("France / Champ de Mars, 5 Avenue Anatole France, 75007 Paris",
                add.getStringExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceAddress));
        // The new place takes the long-click point's own coordinates, not those of the nearby
        // address.
        assertEquals(48.8584, add.getDoubleExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceLatitude, 0), 1e-9);
        assertEquals(2.2945, add.getDoubleExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceLongitude, 0), 1e-9);
    }

    @Test
    public void longClickZoomsAndOpensStreetViewAndNavigation() throws Exception {
        longClickNear(43.27, 76.94);
        // Zoom sets zoom 16 and keeps the target on the point.
        runLongClickChoice(R.id.DlgMapLclick_Rdo_Execute_Zoom);
        CameraPosition camera = map(activity).getCameraPosition();
        assertEquals(16f, camera.zoom, 0);
        assertEquals(43.27, camera.target.latitude, 1e-9);

        // Later long clicks need no pause and resume, because the camera target is still the same
        // point.
        mapView(activity).performLongClick();
        runLongClickChoice(R.id.DlgMapLclick_Rdo_Execute_StreetView);
        assertEquals("google.streetview:cbll=43.27,76.94", nextStarted().getDataString());
        mapView(activity).performLongClick();
        runLongClickChoice(R.id.DlgMapLclick_Rdo_Execute_Navigation);
        assertEquals("http://maps.google.com/maps?daddr=43.27,76.94", nextStarted().getDataString());
    }

    @Test
    public void currentLocationNeedsAFixThenShowsItsAddress() {
        // Without a location fix the button only shows an error toast.
        activity.findViewById(R.id.ActMainMap_Img_Present_Location).performClick();
        assertEquals(str(R.string.Error_GetNowLocation), lastToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6586);
        fix.setLongitude(139.7454);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A last known GPS location is put on the location manager's shadow; the menu item then
        // uses it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(activity).clickMenuItem(R.id.ActMainMap_Menu_Present_Location);

        // The fix's address is shown as a toast, and the camera moves there at zoom 16.
        assertEquals("Japan / 4-2-8 Shibakoen, Minato City, Tokyo 105-0011", lastToast());
        CameraPosition camera = map(activity).getCameraPosition();
        assertEquals(35.6586, camera.target.latitude, 1e-9);
        assertEquals(16f, camera.zoom, 0);
    }
}
