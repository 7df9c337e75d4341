/*
 * Checks what the map screen does on its first start and when the stored app version differs from
 * the current one. The version is kept in default shared preferences under AplVersion. When it is
 * absent, the default tables are filled and four welcome toasts appear. When it is older, only an
 * update toast appears; when it is newer, the whole first-start setup runs again. Every test ends
 * with the stored version rewritten to the current one.
 */
package kz.talrolor.MyMapNote.activity;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import kz.talrolor.MyMapNote.R;

import static kz.talrolor.MyMapNote.TestSupport.anyError;
import static kz.talrolor.MyMapNote.TestSupport.app;
import static kz.talrolor.MyMapNote.TestSupport.query;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The first start of the map screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    @Test
    public void firstStartCreatesDataStoresVersionAndShowsFourMessages() {
        Robolectric.buildActivity(ActivityMainMap.class).setup();

        // query joins each row's columns with "|", so each expected string is one row: seven
        // default categories and five default map groups, read in id order.
        assertEquals(Arrays.asList(
                "0|Default|map_icon_main|0", "1|Restaurant|map_icon_restaurant|1", "2|Cafe|map_icon_cafe|2",
                "3|Hotel|map_icon_hotel|3", "4|Shop|map_icon_shop|4", "5|Sightseeing|map_icon_sightseeing|5",
                "6|Station|map_icon_station|6"),
                query("select * from CategoryTable order by CategoryId"));
        assertEquals(Arrays.asList("0|Default", "1|Travel", "2|Food", "3|Shopping", "4|Work"),
                query("select * from MyMapTable order by MyMapId"));
        List<String> columns = query("select name from pragma_table_info('PlaceTable')");
        assertTrue(columns.containsAll(Arrays.asList("PlaceMailAddress", "PlaceUrl", "PlacePictureFilePath", "PlaceReputation")));
        assertEquals("3.1", PreferenceManager.getDefaultSharedPreferences(app()).getString("AplVersion", null));
        // The four start toasts must be the only toasts and appear in this order.
        assertEquals(Arrays.asList(app().getString(kz.talrolor.MyMapNote.R.string.ActMainMap_Init_Message1),
                app().getString(kz.talrolor.MyMapNote.R.string.ActMainMap_Init_Message2),
                app().getString(kz.talrolor.MyMapNote.R.string.ActMainMap_Init_Message3),
                app().getString(kz.talrolor.MyMapNote.R.string.ActMainMap_Init_Message4)), toasts());
    }

    @Test
    public void previousVersionShowsOnlyTheUpdateMessage() {
        // commit writes synchronously, so the older version is stored before the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("AplVersion", "3.0").commit();

        Robolectric.buildActivity(ActivityMainMap.class).setup();

        assertEquals(Arrays.asList(app().getString(kz.talrolor.MyMapNote.R.string.ActMainMap_Init_Message5)), toasts());
        assertEquals("3.1", PreferenceManager.getDefaultSharedPreferences(app()).getString("AplVersion", null));
        // The update path creates no default rows, so the category table stays empty, and no toast
        // contains the critical error text.
        assertTrue(query("select * from CategoryTable").isEmpty());
        assertFalse(anyError());
    }

    @Test
    public void versionDownRunsTheSetupAgainWithoutError() {
        Robolectric.buildActivity(ActivityMainMap.class).setup();
        List<String> firstStartMessages = toasts();
        // A stored version newer than the current one; the toasts are cleared so the second
        // start's messages can be compared with the first start's.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("AplVersion", "3.2").commit();
        ShadowToast.reset();

        ActivityMainMap activity = Robolectric.buildActivity(ActivityMainMap.class).setup().get();

        assertFalse(anyError());
        // A downgrade repeats exactly the first-start toasts and shows no error toast.
        assertEquals(firstStartMessages, toasts());
        assertEquals("3.1", PreferenceManager.getDefaultSharedPreferences(app()).getString("AplVersion", null));
        // Opening the search bar shows the screen is still usable after the repeated setup.
        activity.findViewById(R.id.ActMainMap_Img_Map_Search_View).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ActMainMap_Lyt_Map_Search).getVisibility());
    }
}
