/*
 * Robolectric tests that fill in the add-place and edit-place screens through their widgets, then
 * check the stored PlaceTable row, the shared preferences, the toasts shown and the main map
 * screen. Before each test, firstStart takes the main map screen through a full launch and
 * teardown and then seeds one place under the id LOUVRE. Add tests open the screen with the Osaka
 * extras from addIntent. Edit tests open it on the seeded place through edit. assertEachRefused
 * runs a table of invalid inputs through a save button and matches each toast against the string
 * resource named in the case.
 */
package kz.talrolor.MyMapNote.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.SettingsPrefMapPos;

import static kz.talrolor.MyMapNote.TestSupport.addPlace;
import static kz.talrolor.MyMapNote.TestSupport.anyError;
import static kz.talrolor.MyMapNote.TestSupport.app;
import static kz.talrolor.MyMapNote.TestSupport.lastToast;
import static kz.talrolor.MyMapNote.TestSupport.map;
import static kz.talrolor.MyMapNote.TestSupport.prefs;
import static kz.talrolor.MyMapNote.TestSupport.query;
import static kz.talrolor.MyMapNote.TestSupport.str;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Adding and editing a place. */
@RunWith(RobolectricTestRunner.class)
public class PlaceAddEditTest {
    /**
     * Id of the single seeded place. The edit screen is opened on it, and the add test leaves it
     * out of its query so that only the new row is returned.
     */
    private static final String LOUVRE = "20240105-093007";

    @Before
    public void firstStart() throws Exception {
        // The main map screen goes through setup, pause, stop and destroy before anything is
        // seeded, so each test starts from a finished first launch of the app.
        Robolectric.buildActivity(ActivityMainMap.class).setup().pause().stop().destroy();
        // Seeds category 2 and map id 1. The edit test later expects these to show as "Cafe" and
        // "Travel" in its spinners.
        addPlace(LOUVRE, 2, "Museum", "France / Rue de Rivoli, 75001 Paris", 48.8606111, 2.337644,
                "France / Ile-de-France", 1);
    }

    /**
     * The place extras pre-fill the add screen. The "Country / City" extra is split into the
     * country and city fields, and the default memo fills the memo field. clearSearchMarker
     * decides whether saving removes the stored search-marker info.
     */
    private static Intent addIntent(boolean clearSearchMarker) {
        return new Intent(app(), ActivityPlaceAdd.class)
                .putExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceAddress, "Japan / 1-1 Osakajo, Chuo Ward, Osaka")
                .putExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity, "Japan / Osaka")
                .putExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceLatitude, 34.6873153)
                .putExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceLongitude, 135.5262013)
                .putExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceDefaultMemo, "Osaka Castle")
                .putExtra(Common.ACT_PLACE_ADD_EXTRA_IsClearSearchMarker, clearSearchMarker);
    }

    /**
     * Replaces the whole text of the EditText with the given id. Nothing is appended, so each case
     * in a table starts from its own values.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types each case's memo, country, city and address, saves, and expects the case's message. */
    private static void assertEachRefused(android.app.Activity screen, int[] ids, int save, String[][] cases) {
        // Every case supplies all four fields, so a value that was refused never carries over into
        // the next case.
        for (String[] c : cases) {
            for (int i = 0; i < ids.length; i++) {
                type(screen, ids[i], c[i]);
            }
            screen.findViewById(save).performClick();
            // Index 4 holds the name of a string resource. getIdentifier turns that name into an
            // id, so a case table can name its expected message as plain text.
            int message = app().getResources().getIdentifier(c[4], "string", app().getPackageName());
            assertEquals(str(message), lastToast());
        }
    }


    @Test
    public void addedPlaceIsStoredAndTheMapOpensAtIt() throws Exception {
        new SettingsPrefMapPos(new Common(app())).saveFile_SearchMarkerInfo("Osaka Castle", "Japan / Osaka", 34.68,
                135.52, true);
        ActivityPlaceAdd screen = Robolectric.buildActivity(ActivityPlaceAdd.class, addIntent(true)).setup().get();
        // The memo comes from the default-memo extra. The city is the part of "Japan / Osaka"
        // after the separator.
        assertEquals("Osaka Castle", ((EditText) screen.findViewById(R.id.ActPlaceAdd_Edt_Memo)).getText().toString());
        assertEquals("Osaka", ((EditText) screen.findViewById(R.id.ActPlaceAdd_Edt_City)).getText().toString());
        ((Spinner) screen.findViewById(R.id.ActPlaceAdd_Spn_Category)).setSelection(5);
        ((Spinner) screen.findViewById(R.id.ActPlaceAdd_Spn_MyMap)).setSelection(2);
        // Before this click, category spinner position 5 and map spinner position 2 are chosen.
        // The stored row below shows that map position 2 maps to MyMapId 3.
        screen.findViewById(R.id.ActPlaceAdd_Btn_Add).performClick();

        // A valid save closes the screen.
        assertTrue(screen.isFinishing());
        // The query helper joins each row's columns with '|'. Leaving out the seeded id leaves
        // exactly the one new row.
        List<String> rows = query("select PlaceCategoryId, PlaceMemo, PlaceAddress, PlaceLatitude, PlaceLongitude,"
                + " PlaceCountryAndCity, PlaceMyMapId from PlaceTable where PlaceId != ?", LOUVRE);
        // The map spinner lists the default map, then the others by name: Food, Shopping, Travel, Work.
        assertEquals(Arrays.asList("5|Osaka Castle|Japan / 1-1 Osakajo, Chuo Ward, Osaka|34.6873153|135.5262013|"
                + "Japan / Osaka|3"), rows);
        // The intent was built with clearSearchMarker true, so the label key has to be gone after
        // the save.
        assertFalse(prefs().contains("Maps_SearchMarkerInfo_Label"));

        // A fresh map screen centres on the saved place's latitude, not on the search marker's
        // rounded 34.68.
        ActivityMainMap mapScreen = Robolectric.buildActivity(ActivityMainMap.class).setup().get();
        assertEquals(34.6873153, map(mapScreen).getCameraPosition().target.latitude, 1e-9);
        // The marker at index 1 carries the sightseeing icon, which matches category 5 chosen on
        // the spinner. Its info window is already open.
        Marker added = map(mapScreen).getMarkers().get(1);
        assertEquals(R.drawable.map_icon_sightseeing, added.getIcon().resourceId);
        assertTrue(added.isInfoWindowShown());
        assertFalse(anyError());
    }

    @Test
    public void addChecksEveryFieldBeforeStoring() {
        ActivityPlaceAdd screen = Robolectric.buildActivity(ActivityPlaceAdd.class, addIntent(false)).setup().get();
        // The memo of 50 digits plus "X" is 51 characters long and is refused. An empty country or
        // city gives the empty error. A '/' inside either part gives the invalid error, because
        // the stored value joins the two parts with " / ". An empty address gives its own error.
        String[][] cases = {
                {"12345678901234567890123456789012345678901234567890X", "Japan", "Osaka", "x", "Error_MemoCountOver"},
                {"ok", "", "Osaka", "x", "Error_CountryAndCityEmpty"},
                {"ok", "Japan", "", "x", "Error_CountryAndCityEmpty"},
                {"ok", "Japan/Kansai", "Osaka", "x", "Error_CountryAndCityInvalid"},
                {"ok", "Japan", "Osaka/Kita", "x", "Error_CountryAndCityInvalid"},
                {"ok", "Japan", "Osaka", "", "Error_AddressEmpty"}};
        int[] ids = {R.id.ActPlaceAdd_Edt_Memo, R.id.ActPlaceAdd_Edt_Country, R.id.ActPlaceAdd_Edt_City,
                R.id.ActPlaceAdd_Edt_Address};
        assertEachRefused(screen, ids, R.id.ActPlaceAdd_Btn_Add, cases);
        // After all six refusals the screen is still open.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.ActPlaceAdd_Btn_Cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel stored nothing, so only the seeded row exists.
        assertEquals(1, query("select * from PlaceTable").size());
    }

    @Test
    public void addWarnsWhileASearchIsActive() {
        // A non-empty search memo in the preferences means a search is active.
        prefs().edit().putString("PlaceSearchValue_Memo", "coffee").commit();
        ActivityPlaceAdd screen = Robolectric.buildActivity(ActivityPlaceAdd.class, addIntent(false)).setup().get();
        screen.findViewById(R.id.ActPlaceAdd_Btn_Add).performClick();
        assertEquals(str(R.string.Warn_NowNowSearching), lastToast());
        // The warning toast does not block the save. The new place is stored next to the seeded
        // one, giving 2 rows.
        assertEquals(2, query("select * from PlaceTable").size());
    }

    private ActivityPlaceEdit edit(boolean moveMap) {
        // IsMoveMap tells the edit screen whether saving should also move the stored map position
        // to the place.
        Intent intent = new Intent(app(), ActivityPlaceEdit.class)
                .putExtra(Common.ACT_PLACE_EDT_EXTRA_PlaceId, LOUVRE)
                .putExtra(Common.ACT_PLACE_EDT_EXTRA_IsMoveMap, moveMap);
        return Robolectric.buildActivity(ActivityPlaceEdit.class, intent).setup().get();
    }

    @Test
    public void editLoadsThePlaceAndStoresTheChangeAndMovesTheMapWhenAsked() throws Exception {
        new SettingsPrefMapPos(new Common(app())).saveFile_Location(1, 2, 10);
        ActivityPlaceEdit screen = edit(false);
        assertEquals("Museum", ((EditText) screen.findViewById(R.id.ActPlaceEdt_Edt_Memo)).getText().toString());
        // The stored "France / Ile-de-France" is split into the country and city fields.
        assertEquals("France", ((EditText) screen.findViewById(R.id.ActPlaceEdt_Edt_Country)).getText().toString());
        assertEquals("Ile-de-France", ((EditText) screen.findViewById(R.id.ActPlaceEdt_Edt_City)).getText().toString());
        assertEquals("Cafe", ((Spinner) screen.findViewById(R.id.ActPlaceEdt_Spn_Category)).getSelectedItem());
        assertEquals("Travel", ((Spinner) screen.findViewById(R.id.ActPlaceEdt_Spn_MyMap)).getSelectedItem());

        // The memo contains a newline. The stored row expects "Museum and garden", so the newline
        // is saved as a space.
        type(screen, R.id.ActPlaceEdt_Edt_Memo, "Museum\nand garden");
        type(screen, R.id.ActPlaceEdt_Edt_City, "Paris");
        ((Spinner) screen.findViewById(R.id.ActPlaceEdt_Spn_Category)).setSelection(5);
        screen.findViewById(R.id.ActPlaceEdt_Btn_Edit).performClick();
        assertTrue(screen.isFinishing());
        // Category becomes 5 and the city becomes Paris, while map id 1 stays as it was.
        assertEquals(Arrays.asList("5|Museum and garden|France / Paris|1"),
                query("select PlaceCategoryId, PlaceMemo, PlaceCountryAndCity, PlaceMyMapId from PlaceTable"));
        assertEquals("1.0", prefs().getString("Maps_Now_Latitude", null));

        // With moveMap true, saving with no changes writes the place's latitude into
        // Maps_Now_Latitude as the string "48.8606111".
        screen = edit(true);
        screen.findViewById(R.id.ActPlaceEdt_Btn_Edit).performClick();
        assertEquals("48.8606111", prefs().getString("Maps_Now_Latitude", null));
    }

    @Test
    public void editChecksTheFieldsAndCancelKeepsThePlace() {
        ActivityPlaceEdit screen = edit(true);
        // These are the same checks as the add screen, with the French place's values as the valid
        // defaults.
        String[][] cases = {
                {"12345678901234567890123456789012345678901234567890X", "France", "Paris", "x", "Error_MemoCountOver"},
                {"ok", "", "Paris", "x", "Error_CountryAndCityEmpty"},
                {"ok", "France", "Paris/1er", "x", "Error_CountryAndCityInvalid"},
                {"ok", "France", "Paris", "", "Error_AddressEmpty"}};
        int[] ids = {R.id.ActPlaceEdt_Edt_Memo, R.id.ActPlaceEdt_Edt_Country, R.id.ActPlaceEdt_Edt_City,
                R.id.ActPlaceEdt_Edt_Address};
        assertEachRefused(screen, ids, R.id.ActPlaceEdt_Btn_Edit, cases);
        screen.findViewById(R.id.ActPlaceEdt_Btn_Cancel).performClick();
        assertTrue(screen.isFinishing());
        // The fields were last typed as "ok", "France", "Paris" and an empty address. Cancel still
        // leaves the stored memo and country/city untouched.
        assertEquals(Arrays.asList("Museum|France / Ile-de-France"),
                query("select PlaceMemo, PlaceCountryAndCity from PlaceTable"));
    }
}
