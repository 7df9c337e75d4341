/*
 * Each test starts after the main map screen has gone once through its whole Robolectric
 * lifecycle, then checks a fresh Common against preferences and PlaceTable rows that the
 * TestSupport helpers set up. Results are read back through Common's own methods or through raw
 * queries on PlaceTable. The position test opens the settings database itself and closes it in
 * finally, so it is closed even when an assertion fails.
 */
package kz.talrolor.MyMapNote.common;

import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kz.talrolor.MyMapNote.activity.ActivityMainMap;

import static kz.talrolor.MyMapNote.TestSupport.addPlace;
import static kz.talrolor.MyMapNote.TestSupport.app;
import static kz.talrolor.MyMapNote.TestSupport.installPlugin;
import static kz.talrolor.MyMapNote.TestSupport.installPluginPackage;
import static kz.talrolor.MyMapNote.TestSupport.prefs;
import static kz.talrolor.MyMapNote.TestSupport.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules the screens rest on: the plug-in check, search state, search SQL and list positions. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {
    private Common common;

    @Before
    public void firstStart() {
        // The screen is built, started and torn down once, so each test sees what that first run
        // leaves behind; the map names asserted later are never added by the test itself.
        Robolectric.buildActivity(ActivityMainMap.class).setup().pause().stop().destroy();
        // Common is given the application, not the activity that was just destroyed.
        common = new Common(app());
    }

    @Test
    public void pluginCountsOnlyWhenInstalledWithItsSettingsFile() throws Exception {
        assertFalse(common.chkPlugin(app().getPackageManager()));
        // A package on its own must not count, so chkPlugin stays false until installPlugin adds
        // what installPluginPackage leaves out.
        installPluginPackage();
        assertFalse(common.chkPlugin(app().getPackageManager()));
        installPlugin();
        assertTrue(common.chkPlugin(app().getPackageManager()));
    }

    @Test
    public void anySearchKeyMeansSearchingUntilAllAreCleared() throws Exception {
        String[] keys = {"PlaceSearchValue_CategoryId", "PlaceSearchValue_CategoryName", "PlaceSearchValue_MyMapId",
                "PlaceSearchValue_MyMapName", "PlaceSearchValue_Memo", "PlaceSearchValue_Address"};
        assertFalse(common.isPlaceSearchNow());
        for (String key : keys) {
            // Even an empty string counts, so the check is on whether the key exists, not on its
            // value.
            prefs().edit().putString(key, "").commit();
            assertTrue(key, common.isPlaceSearchNow());
            // The key has to be removed, not blanked, or the next assertion would still report a
            // search.
            common.clearSharedPlaceSearchKey();
            assertFalse(key, common.isPlaceSearchNow());
        }
    }

    @Test
    public void searchSqlCombinesTheCriteriaAndKeepsQuotesInTheirLiteral() throws Exception {
        addPlace("20240105-093007", 1, "Joe's diner", "USA / O'Hare", 41.97, -87.90, "USA / Illinois", 2);
        addPlace("20240105-100000", 1, "Joe's diner", "USA / Midway", 41.78, -87.75, "USA / Illinois", 0);
        addPlace("20240105-110000", 2, "Joe's diner", "USA / O'Hare", 41.97, -87.90, "USA / Illinois", 2);

        // With every criterion empty the result is an empty string, so it can be appended to a
        // select that then has no WHERE at all.
        assertEquals("", common.getPlaceWhereSql("", "", "", ""));
        // Only the first row passes all four criteria: the third differs from it only in its
        // second value, and the second row differs in address and last value.
        String where = common.getPlaceWhereSql("1", "Joe's", "2", "O'Hare");
        assertEquals(Arrays.asList("20240105-093007"), query("select PlaceId from PlaceTable" + where));
        // With only the address given in lower case, both O'Hare rows still match, so the address
        // match here ignores letter case and the quote does not break the literal.
        assertEquals(2, query("select PlaceId from PlaceTable" + common.getPlaceWhereSql("", "", "", "o'hare")).size());
    }

    @Test
    public void listPositionsFollowTheListsAndHiddenEntriesFallBackToTheFirst() throws Exception {
        SettingsDbCommon db = new SettingsDbCommon(app());
        db.openMyDB();
        try {
            // Renaming map 2 to the not-used text plus a suffix takes it out of the list built
            // next.
            db.updateMyMap(2, app().getString(kz.talrolor.MyMapNote.R.string.Error_NotUsed) + "2");
            ArrayAdapter<String> maps = new ArrayAdapter<String>(app(), android.R.layout.simple_list_item_1);
            db.getMyMapArray(maps);
            List<String> names = new ArrayList<String>();
            for (int i = 0; i < maps.getCount(); i++) {
                names.add(maps.getItem(i));
            }
            // Four names come back and the renamed map is not among them.
            assertEquals(Arrays.asList("Default", "Shopping", "Travel", "Work"), names);
            assertEquals(2, db.getMyMapPosition(1));
            // A map that is not in the list reports position 0, the first entry, not -1.
            assertEquals(0, db.getMyMapPosition(2));
            assertEquals(-1, db.getMyMapId("Food"));

            db.updateCategory(3, "Hotel", "map_icon_hotel", 10003);
            assertEquals(3, db.getCategoryPosition(4));
            // After this update category 3 has no place of its own in the list and falls back to
            // 0, while category 4 is at 3.
            assertEquals(0, db.getCategoryPosition(3));
            CategoryInfo unknown = new CategoryInfo();
            db.getCategoryInfo("Nowhere", unknown);
            // An unknown name still gets an icon name, so a caller can draw it without a stored
            // row.
            assertEquals("map_icon_main", unknown.m_CategoryIconResourceId);

            db.addPlace("20240105-093007", 1, "a", "b", "1", "2", "c / d", "-", "-", 0, "-", "-", "-", "-");
            try {
                db.addPlace("20240105-093007", 1, "a", "b", "1", "2", "c / d", "-", "-", 0, "-", "-", "-", "-");
                fail("a second place with the same id was stored");
            } catch (Exception expected) {
                // The duplicate id throws and the first row stays, so the table still holds
                // exactly one row.
                assertEquals(1, query("select * from PlaceTable").size());
            }
        } finally {
            // closeMyDB undoes openMyDB and close then releases the helper; both run even when an
            // assertion throws.
            db.closeMyDB();
            db.close();
        }
    }
}
