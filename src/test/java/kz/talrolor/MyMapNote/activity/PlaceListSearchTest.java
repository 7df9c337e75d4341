/*
 * Robolectric tests for the place list and the place search screen, built on three seeded places:
 * two share "France / Paris" and category 1, and the third is in Tokyo. The list shows group rows
 * (name and place count). Clicking a group shows a back row followed by that group's places,
 * newest first. The grouping choice and the search criteria live in shared preferences: the search
 * screen writes PlaceSearchValue_* keys, and the list and main map read them back to filter their
 * content. The rows helper flattens whatever the list adapter holds into strings, so assertions
 * can compare whole screens.
 */
package kz.talrolor.MyMapNote.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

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
import kz.talrolor.MyMapNote.view.ListPlaceGroupRowData;
import kz.talrolor.MyMapNote.view.ListPlacePlaceRowData;

import static kz.talrolor.MyMapNote.TestSupport.addPlace;
import static kz.talrolor.MyMapNote.TestSupport.clickButton;
import static kz.talrolor.MyMapNote.TestSupport.clickRow;
import static kz.talrolor.MyMapNote.TestSupport.lastToast;
import static kz.talrolor.MyMapNote.TestSupport.map;
import static kz.talrolor.MyMapNote.TestSupport.nextStarted;
import static kz.talrolor.MyMapNote.TestSupport.prefs;
import static kz.talrolor.MyMapNote.TestSupport.query;
import static kz.talrolor.MyMapNote.TestSupport.str;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The place list and the place search. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListSearchTest {
    /**
     * The controller is kept so that a test can pause and stop the list before opening a fresh
     * one.
     */
    private ActivityController<ActivityPlaceList> controller;
    private ActivityPlaceList list;

    @Before
    public void places() throws Exception {
        // Full first launch of the main map screen before seeding, as in the other screen tests.
        Robolectric.buildActivity(ActivityMainMap.class).setup().pause().stop().destroy();
        addPlace("20240105-093007", 2, "Morning coffee", "France / Rue de Rivoli", 48.86, 2.33, "France / Paris", 1);
        // Arguments are the place id, category id, memo, address, latitude, longitude,
        // country/city and map id. This place uses map 0, the two others maps 1 and 2.
        addPlace("20240105-181500", 1, "Bistro", "France / Rue Cler", 48.85, 2.30, "France / Paris", 0);
        addPlace("20240212-120000", 1, "Ramen", "Japan / Asakusa", 35.71, 139.79, "Japan / Tokyo", 2);
    }

    private void openList() {
        // Each call builds a new activity and replaces both fields. Helpers that read list
        // therefore always see the most recently opened screen.
        controller = Robolectric.buildActivity(ActivityPlaceList.class).setup();
        list = controller.get();
    }

    private ListView listView() {
        return list.findViewById(R.id.ActPlaceLst_Lst_MainlistView);
    }

    /** Each group row as "name count", or each place row as its shown input date and memo. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < listView().getAdapter().getCount(); i++) {
            Object item = listView().getAdapter().getItem(i);
            if (item instanceof ListPlaceGroupRowData) {
                // Inside an open group the back row is also a group row, and its count prints as
                // empty. That is why the expected back row text ends in a single space.
                ListPlaceGroupRowData group = (ListPlaceGroupRowData) item;
                rows.add(group.getGroupName() + " " + group.getGroupPlaceCount());
            } else {
                // Any row that is not a group row is assumed to be a place row.
                ListPlacePlaceRowData place = (ListPlacePlaceRowData) item;
                rows.add(place.getPlaceInputDate() + " " + place.getPlaceMemo());
            }
        }
        return rows;
    }

    private void groupBy(int entry) {
        // Opens the change-group menu and then picks an entry from the choice dialog. Entries 1, 2
        // and 3 give category, map and country/city grouping, as the next test shows.
        shadowOf(list).clickMenuItem(R.id.ActPlaceLst_Menu_Change_Group);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
    }

    @Test
    public void groupsCountPlacesByEachGrouping() {
        openList();
        // The default grouping is by input day, newest first. The day with two places is counted
        // as 2.
        assertEquals(Arrays.asList("2024/02/12 (Mon) 1 places", "2024/01/05 (Fri) 2 places"), rows());
        groupBy(1);
        assertEquals(Arrays.asList("Restaurant 2 places", "Cafe 1 places"), rows());
        // The chosen grouping is saved by name so that it survives reopening the screen.
        assertEquals("CategoryName", prefs().getString("ListViewGroupByName", null));
        groupBy(2);
        assertEquals(Arrays.asList("Default 1 places", "Food 1 places", "Travel 1 places"), rows());
        groupBy(3);
        assertEquals(Arrays.asList("France / Paris 2 places", "Japan / Tokyo 1 places"), rows());
    }

    @Test
    public void aGroupListsItsPlacesNewestFirstAndGoesBack() {
        openList();
        // Row 1 is the day with two places. Opening it lists the back row first, then the places
        // newest first.
        clickRow(listView(), 1);
        assertEquals(Arrays.asList(str(R.string.ActPlaceLst_BackScreen) + " ", "2024/01/05 18:15:00 Bistro",
                "2024/01/05 09:30:07 Morning coffee"), rows());
        // Clicking row 0, the back row, returns to the two group rows.
        clickRow(listView(), 0);
        assertEquals(2, rows().size());

        clickRow(listView(), 1);
        // The back key inside a group also returns to the groups and does not finish the screen.
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("2024/02/12 (Mon) 1 places", rows().get(0));
        assertFalse(list.isFinishing());
    }

    @Test
    public void theOpenGroupIsRestoredOnResume() {
        openList();
        clickRow(listView(), 0);
        // The list is paused and stopped while a group is open, so the next list opened starts
        // inside that same group.
        controller.pause().stop();
        openList();
        assertEquals(Arrays.asList(str(R.string.ActPlaceLst_BackScreen) + " ", "2024/02/12 12:00:00 Ramen"), rows());
    }

    @Test
    public void aPlaceCanBeShownOnTheMapEditedAndDeleted() {
        openList();
        clickRow(listView(), 1);
        // Row 2 in the opened day group is the older place, "Morning coffee". Its dialog offers
        // show on map, edit and delete, in that order.
        clickRow(listView(), 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(ActivityMainMap.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("48.86", prefs().getString("Maps_Now_Latitude", null));
        // Showing a place on the map stores its latitude and zoom 16 as the map position before
        // the main map screen starts.
        assertEquals(16f, prefs().getFloat("Maps_Now_Zoom", 0), 0);

        clickRow(listView(), 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent edit = nextStarted();
        assertEquals("20240105-093007", edit.getStringExtra(Common.ACT_PLACE_EDT_EXTRA_PlaceId));
        // Editing from the list passes IsMoveMap false. The default of true in getBooleanExtra
        // makes this assertion fail if the extra is missing.
        assertFalse(edit.getBooleanExtra(Common.ACT_PLACE_EDT_EXTRA_IsMoveMap, true));

        clickRow(listView(), 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Delete asks for confirmation. After the positive button the row is gone from the table,
        // and the list shows only the back row and Bistro.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("20240105-181500", "20240212-120000"), query("select PlaceId from PlaceTable order by PlaceId"));
        assertEquals(2, rows().size());
    }

    private ActivityPlaceSearch openSearch() {
        return Robolectric.buildActivity(ActivityPlaceSearch.class).setup().get();
    }

    @Test
    public void searchSavesOnlyTheCriteriaInUseAndFiltersTheListAndTheMap() {
        ActivityPlaceSearch search = openSearch();
        ((Spinner) search.findViewById(R.id.ActPlaceSch_Spn_Category)).setSelection(1);
        ((EditText) search.findViewById(R.id.ActPlaceSch_Edt_Address)).setText("France");
        // Category position 1 is Restaurant, and the address must contain "France". Memo and map
        // are left unused.
        search.findViewById(R.id.ActPlaceSch_Btn_Search).performClick();
        assertTrue(search.isFinishing());
        assertEquals("1", prefs().getString("PlaceSearchValue_CategoryId", null));
        assertEquals("Restaurant", prefs().getString("PlaceSearchValue_CategoryName", null));
        assertEquals("France", prefs().getString("PlaceSearchValue_Address", null));
        // Only criteria in use are written: no memo or map key is stored.
        assertFalse(prefs().contains("PlaceSearchValue_Memo"));
        assertFalse(prefs().contains("PlaceSearchValue_MyMapId"));

        search = openSearch();
        // Reopening the search screen rebuilds its check boxes and fields from the saved keys.
        assertTrue(((CheckBox) search.findViewById(R.id.ActPlaceSch_Chk_IsUseCategory)).isChecked());
        assertEquals("Restaurant", ((Spinner) search.findViewById(R.id.ActPlaceSch_Spn_Category)).getSelectedItem());
        assertFalse(((CheckBox) search.findViewById(R.id.ActPlaceSch_Chk_IsUseMyMap)).isChecked());
        assertEquals("France", ((EditText) search.findViewById(R.id.ActPlaceSch_Edt_Address)).getText().toString());

        openList();
        // While a search is active, the list starts with a "now searching" row. Only Bistro is
        // both Restaurant and in France: Ramen is Restaurant but in Japan, and Morning coffee is
        // in another category.
        assertEquals(Arrays.asList(str(R.string.ActPlaceLst_NowSearching) + " ", "2024/01/05 (Fri) 1 places"), rows());
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map(Robolectric.buildActivity(ActivityMainMap.class).setup().get()).getMarkers()) {
            titles.add(marker.getTitle());
        }
        // Marker titles are place ids, and the map shows markers only for places that match the
        // search.
        assertEquals(Arrays.asList("20240105-181500"), titles);
    }

    @Test
    public void searchRefusesNoCriteriaAndALongMemoAndClearEndsTheSearch() {
        prefs().edit().putString("PlaceSearchValue_Memo", "Ramen").commit();
        ActivityPlaceSearch search = openSearch();
        // No category key is saved, so the category check box starts unchecked.
        assertFalse(((CheckBox) search.findViewById(R.id.ActPlaceSch_Chk_IsUseCategory)).isChecked());
        ((EditText) search.findViewById(R.id.ActPlaceSch_Edt_Memo)).setText("");
        search.findViewById(R.id.ActPlaceSch_Btn_Search).performClick();
        // Clearing the only criterion in use leaves nothing to search by, and the search is
        // refused.
        assertEquals(str(R.string.Error_ValueEmpty), lastToast());
        ((EditText) search.findViewById(R.id.ActPlaceSch_Edt_Memo)).setText("123456789012345678901234567890123456789012345678901");
        search.findViewById(R.id.ActPlaceSch_Btn_Search).performClick();
        assertEquals(str(R.string.Error_MemoCountOver), lastToast());
        // Neither refused search changed the saved criteria.
        assertEquals("Ramen", prefs().getString("PlaceSearchValue_Memo", null));
        assertFalse(search.isFinishing());

        search.findViewById(R.id.ActPlaceSch_Btn_Cancel).performClick();
        assertTrue(search.isFinishing());
        assertEquals("Ramen", prefs().getString("PlaceSearchValue_Memo", null));

        search = openSearch();
        // Clear removes the saved criteria and closes the screen, which ends the search.
        search.findViewById(R.id.ActPlaceSch_Btn_Clear).performClick();
        assertTrue(search.isFinishing());
        assertFalse(prefs().contains("PlaceSearchValue_Memo"));
    }
}
