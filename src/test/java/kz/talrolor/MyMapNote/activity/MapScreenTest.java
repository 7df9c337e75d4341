/*
 * Checks the rest of the map screen: place markers, their info windows and menus, map type,
 * traffic, the option menu's screens and links, the plug-in items, pause and exit. The @Before
 * step starts and fully destroys the map once so the first-start setup creates the tables. It then
 * stores two places and saves a camera position on the first one, and only after that does a test
 * call startMap. startMap may be called several times in one test, each time building a new
 * activity that reloads markers and preferences, and it drops the intent queued during start.
 * Markers are found by their title, which is the place id.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;

import static kz.talrolor.MyMapNote.TestSupport.addPlace;
import static kz.talrolor.MyMapNote.TestSupport.anyError;
import static kz.talrolor.MyMapNote.TestSupport.app;
import static kz.talrolor.MyMapNote.TestSupport.clickButton;
import static kz.talrolor.MyMapNote.TestSupport.installPlugin;
import static kz.talrolor.MyMapNote.TestSupport.lastToast;
import static kz.talrolor.MyMapNote.TestSupport.map;
import static kz.talrolor.MyMapNote.TestSupport.nextStarted;
import static kz.talrolor.MyMapNote.TestSupport.prefs;
import static kz.talrolor.MyMapNote.TestSupport.query;
import static kz.talrolor.MyMapNote.TestSupport.str;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rest of the map screen: markers, info windows, menus, map type, traffic and exit. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {
    private ActivityController<ActivityMainMap> controller;
    private ActivityMainMap activity;

    @Before
    public void placesAndFirstStart() throws Exception {
        // A complete first start creates the tables and defaults that addPlace writes into;
        // destroying it means each test's own startMap is a normal, non-first start.
        Robolectric.buildActivity(ActivityMainMap.class).setup().pause().stop().destroy();
        // Category 2 and map group 1 give this place the cafe icon and the Travel group name
        // checked below.
        addPlace("20240105-093007", 2, "Morning coffee", "France / Rue de Rivoli, 75001 Paris", 48.8606111, 2.337644,
                "France / Ile-de-France", 1);
        addPlace("20240212-181500", 1, "Ramen", "Japan / Asakusa, Tokyo", 35.7147651, 139.7966553, "Japan / Tokyo", 2);
        // The camera is saved on the first place at zoom 15, so that place's info window opens
        // when the map starts.
        new SettingsPrefMapPos(new Common(app())).saveFile_Location(48.8606111, 2.337644, 15f);
    }

    private void startMap() {
        controller = Robolectric.buildActivity(ActivityMainMap.class).setup();
        activity = controller.get();
        nextStarted();
    }

    /**
     * Returns the first marker with the given title, or null when none matches; callers that chain
     * on the result need the title to exist.
     */
    private Marker marker(String title) {
        for (Marker marker : map(activity).getMarkers()) {
            if (marker.getTitle().equals(title)) {
                return marker;
            }
        }
        return null;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map(activity).getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Shows the marker's info window, clicks the window's root (the address text's parent) to open
     * the menu, then picks the entry by index in that newest dialog.
     */
    private void openMarkerMenu(String title, int entry) {
        marker(title).showInfoWindow();
        ((View) activity.findViewById(R.id.ActMainMapMkr_Txt_Address).getParent()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void everyPlaceIsAMarkerAndTheOneAtTheSavedPositionOpens() {
        startMap();

        // Markers are expected in the order the places were stored, titled by place id and drawn
        // with their category's icon.
        assertEquals(Arrays.asList("20240105-093007", "20240212-181500"), titles());
        assertEquals(R.drawable.map_icon_cafe, marker("20240105-093007").getIcon().resourceId);
        assertEquals(R.drawable.map_icon_restaurant, marker("20240212-181500").getIcon().resourceId);
        // Only the marker at the saved camera position opens its info window.
        assertTrue(marker("20240105-093007").isInfoWindowShown());
        assertFalse(marker("20240212-181500").isInfoWindowShown());
        assertFalse(anyError());
    }

    @Test
    public void anActivePlaceSearchFiltersTheMarkersAndTheSearchMarkerShows() throws Exception {
        // A saved search for category 1 leaves only the place of that category, and the saved
        // search marker is added before it with its info window closed.
        prefs().edit().putString("PlaceSearchValue_CategoryId", "1").commit();
        new SettingsPrefMapPos(new Common(app())).saveFile_SearchMarkerInfo("Kok Tobe", "Kazakhstan / Almaty", 43.2333,
                76.975, false);
        startMap();

        assertEquals(Arrays.asList(str(R.string.ActMainMap_SearchMarkerInfo_Title), "20240212-181500"), titles());
        assertFalse(marker(str(R.string.ActMainMap_SearchMarkerInfo_Title)).isInfoWindowShown());
    }

    @Test
    public void infoWindowShowsThePlaceOnTheChosenColour() {
        // The values 0, 1 and 2 pick pink, light blue and light green; any other value, such as 7,
        // falls back to pink.
        String[] colours = {"0", "1", "2", "7"};
        int[] backgrounds = {R.drawable.map_info_window_pink, R.drawable.map_info_window_lblue,
                R.drawable.map_info_window_lgreen, R.drawable.map_info_window_pink};
        for (int i = 0; i < colours.length; i++) {
            prefs().edit().putString("ListInfoWindowColor", colours[i]).commit();
            // Each pass builds a new map screen so the colour preference is read again on start.
            startMap();
            View window = (View) activity.findViewById(R.id.ActMainMapMkr_Txt_Address).getParent();
            // The place id's digits are shown back as a formatted date and time, and the category
            // name and memo are joined by " / ".
            assertEquals("2024/01/05 09:30:07", text(window, R.id.ActMainMapMkr_Txt_InputDate));
            assertEquals("Cafe / Morning coffee", text(window, R.id.ActMainMapMkr_Txt_CategoryAndMemo));
            assertEquals("Travel", text(window, R.id.ActMainMapMkr_Txt_MyMapName));
            assertEquals("France / Rue de Rivoli, 75001 Paris", text(window, R.id.ActMainMapMkr_Txt_Address));
            // The background is checked by the resource id it was created from.
            assertEquals(backgrounds[i], shadowOf(window.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void markerMenuZoomsHidesEditsAndOpensStreetViewAndNavigation() {
        startMap();
        // Entry 0 centres the camera on the marker at zoom 16.
        openMarkerMenu("20240212-181500", 0);
        assertEquals(35.7147651, map(activity).getCameraPosition().target.latitude, 1e-9);
        assertEquals(16f, map(activity).getCameraPosition().zoom, 0);

        // Entry 2 opens the edit screen for this place id and asks it to move the map.
        openMarkerMenu("20240212-181500", 2);
        Intent edit = nextStarted();
        assertEquals(ActivityPlaceEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals("20240212-181500", edit.getStringExtra(Common.ACT_PLACE_EDT_EXTRA_PlaceId));
        assertTrue(edit.getBooleanExtra(Common.ACT_PLACE_EDT_EXTRA_IsMoveMap, false));
        // Entry 4 opens street view and entry 5 navigation, both built from the marker's
        // coordinates; entry 1 hides the info window.
        openMarkerMenu("20240212-181500", 4);
        assertEquals("google.streetview:cbll=35.7147651,139.7966553", nextStarted().getDataString());
        openMarkerMenu("20240212-181500", 5);
        assertEquals("http://maps.google.com/maps?daddr=35.7147651,139.7966553", nextStarted().getDataString());
        openMarkerMenu("20240212-181500", 1);
        assertFalse(marker("20240212-181500").isInfoWindowShown());
    }

    @Test
    public void markerMenuDeletesOnlyAfterConfirmation() {
        startMap();
        // Entry 3 asks for confirmation, and the negative answer keeps both rows.
        openMarkerMenu("20240212-181500", 3);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        clickButton(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, query("select * from PlaceTable").size());

        openMarkerMenu("20240212-181500", 3);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Only the positive answer deletes the row, and its marker leaves the map without a
        // restart.
        assertEquals(Arrays.asList("20240105-093007"), query("select PlaceId from PlaceTable"));
        assertEquals(Arrays.asList("20240105-093007"), titles());
    }

    @Test
    public void mapTypeIsAppliedSavedAndRestored() {
        startMap();
        // Item 2 of the map-type dialog is hybrid; it is applied at once and stored as an int
        // under Now_Maps_Type.
        shadowOf(activity).clickMenuItem(R.id.ActMainMap_Menu_Change_MapType);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(activity).getMapType());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, prefs().getInt("Now_Maps_Type", 0));

        // A new screen applies the stored type when it starts.
        startMap();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map(activity).getMapType());
    }

    @Test
    public void trafficToggleSaysSavesAndApplies() {
        startMap();
        // Each click flips traffic: the first turns it on and stores true, the second turns it
        // off, and each shows its own toast, which are the last two messages.
        shadowOf(activity).clickMenuItem(R.id.ActMainMap_Menu_Change_MapTraffic);
        assertTrue(map(activity).isTrafficEnabled());
        assertTrue(prefs().getBoolean("Maps_Now_ShowTrafficInfo", false));
        shadowOf(activity).clickMenuItem(R.id.ActMainMap_Menu_Change_MapTraffic);
        assertFalse(map(activity).isTrafficEnabled());
        List<String> shown = toasts();
        assertEquals(Arrays.asList(str(R.string.ActMainMap_TrafficOn_Message), str(R.string.ActMainMap_TrafficOff_Message)),
                shown.subList(shown.size() - 2, shown.size()));
    }

    @Test
    public void menuOpensTheScreensAndLinks() {
        startMap();
        // Parallel arrays: menu item i must open screen class i.
        int[] screens = {R.id.ActMainMap_Menu_Place_List, R.id.ActMainMap_Menu_Place_Search, R.id.ActMainMap_Menu_Settings};
        Class<?>[] opened = {ActivityPlaceList.class, ActivityPlaceSearch.class, ActivityMainSettings.class};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(activity).clickMenuItem(screens[i]);
            assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
        }
        activity.findViewById(R.id.ActMainMap_Img_Map_Place_List).performClick();
        assertEquals(ActivityPlaceList.class.getName(), nextStarted().getComponent().getClassName());
        // Help and rating both open this app's own store page, built from the store prefix and the
        // package name, while the other-apps item opens the developer's page.
        String page = Common.GOOGLE_PALY_URL + "kz.talrolor.MyMapNote";
        int[] links = {R.id.ActMainMap_Menu_Help, R.id.ActMainMap_Menu_OtherApl, R.id.ActMainMap_Menu_Reputation};
        String[] urls = {page, Common.GOOGLE_PLAY_KZAPP_URL, page};
        for (int i = 0; i < links.length; i++) {
            shadowOf(activity).clickMenuItem(links[i]);
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        // The map-search menu item and the close icon show and hide the same search bar.
        shadowOf(activity).clickMenuItem(R.id.ActMainMap_Menu_Map_Search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ActMainMap_Lyt_Map_Search).getVisibility());
        activity.findViewById(R.id.ActMainMap_Img_Map_Search_Close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ActMainMap_Lyt_Map_Search).getVisibility());
    }

    /**
     * The first three items open plug-in screens; the fourth disables ads and starts no screen, so
     * the test with the plug-in loops over only three.
     */
    private static final int[] PLUGIN_ITEMS = {R.id.ActMainMap_Menu_Plugin_BackupRestore,
            R.id.ActMainMap_Menu_Plugin_AddEditCategory, R.id.ActMainMap_Menu_Plugin_AddEditMyMap,
            R.id.ActMainMap_Menu_Plugin_DisableKoukoku};

    @Test
    public void pluginItemsWithoutThePluginLeadToItsStorePage() {
        startMap();
        // Without the plug-in every item asks first, and the positive answer opens the plug-in's
        // store page.
        for (int item : PLUGIN_ITEMS) {
            shadowOf(activity).clickMenuItem(item);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(str(R.string.Dialog_PluginConfirm_Message), shadowOf(confirm).getMessage().toString());
            clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Common.GOOGLE_PALY_URL + Common.PLUG_IN_PACKAGE_NAME, store.getDataString());
        }
    }

    @Test
    public void pluginItemsWithThePluginOpenTheirScreens() throws Exception {
        installPlugin();
        startMap();
        Class<?>[] opened = {ActivityBackupRestore.class, ActivityAddEditCategory.class, ActivityAddEditMyMap.class};
        for (int i = 0; i < opened.length; i++) {
            shadowOf(activity).clickMenuItem(PLUGIN_ITEMS[i]);
            assertEquals(opened[i].getName(), nextStarted().getComponent().getClassName());
        }
        // With the plug-in the disable-ads item starts nothing and only says ads are already
        // disabled.
        shadowOf(activity).clickMenuItem(R.id.ActMainMap_Menu_Plugin_DisableKoukoku);
        assertNull(nextStarted());
        assertEquals(str(R.string.ActMainMap_Already_DisabledAd_Message), lastToast());
    }

    @Test
    public void pauseSavesTheCameraAndHidesTheSearchBar() {
        startMap();
        // The search bar is opened and the camera moved, so pause has both to act on; pause hides
        // the bar and stores the target latitude as a string preference.
        activity.findViewById(R.id.ActMainMap_Img_Map_Search_View).performClick();
        map(activity).moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(
                new com.google.android.gms.maps.model.CameraPosition.Builder()
                        .target(new com.google.android.gms.maps.model.LatLng(43.2333, 76.975)).zoom(12).build()));
        controller.pause();
        assertEquals(View.GONE, activity.findViewById(R.id.ActMainMap_Lyt_Map_Search).getVisibility());
        assertEquals("43.2333", prefs().getString("Maps_Now_Latitude", null));

        // A new screen restores the saved target and zoom 12.
        startMap();
        assertEquals(76.975, map(activity).getCameraPosition().target.longitude, 1e-9);
        assertEquals(12f, map(activity).getCameraPosition().zoom, 0);
    }

    @Test
    public void exitClearsSearchValuesOnlyWhenTheyAreNotKeptAndGroupSelectionAlways() {
        // Search values are kept by default, so the memo survives exit, while IsSelectGroupNow is
        // removed on every exit.
        prefs().edit().putString("PlaceSearchValue_Memo", "coffee").putBoolean("IsSelectGroupNow", false).commit();
        startMap();
        controller.pause().stop().destroy();
        assertEquals("coffee", prefs().getString("PlaceSearchValue_Memo", null));
        assertFalse(prefs().contains("IsSelectGroupNow"));

        // With IsSaveSearchValue turned off, exit removes the search memo as well.
        prefs().edit().putBoolean("IsSaveSearchValue", false).putBoolean("IsSelectGroupNow", false).commit();
        startMap();
        controller.pause().stop().destroy();
        assertFalse(prefs().contains("PlaceSearchValue_Memo"));
        assertFalse(prefs().contains("IsSelectGroupNow"));
    }
}
