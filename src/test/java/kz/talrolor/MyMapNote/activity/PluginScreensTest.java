/*
 * Robolectric tests for the three plug-in screens: backup and restore, category editing and map
 * editing. Without installPlugin each of these screens shows a not-plugin toast and finishes. With
 * it, each test drives the screen through its list rows, alert dialogs and buttons and then checks
 * the database tables, backup files or preferences. Backups are database files kept in a fixed
 * folder under external storage and named with a timestamp and a schema version. A restore
 * replaces the places and clears the saved search and group state. Category and map edits are held
 * on the screen until Save is confirmed, and the default category and default map cannot be
 * changed.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.view.ListAddEditCategoryRowData;
import kz.talrolor.MyMapNote.view.ListNormalRowData;

import static kz.talrolor.MyMapNote.TestSupport.addPlace;
import static kz.talrolor.MyMapNote.TestSupport.app;
import static kz.talrolor.MyMapNote.TestSupport.clickButton;
import static kz.talrolor.MyMapNote.TestSupport.clickRow;
import static kz.talrolor.MyMapNote.TestSupport.installPlugin;
import static kz.talrolor.MyMapNote.TestSupport.lastToast;
import static kz.talrolor.MyMapNote.TestSupport.prefs;
import static kz.talrolor.MyMapNote.TestSupport.query;
import static kz.talrolor.MyMapNote.TestSupport.str;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the paid plug-in: backup and restore, categories and maps. */
@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {
    /**
     * Full launch and teardown of the main map screen. Tests call it both before and after
     * installPlugin.
     */
    private static void firstStart() {
        Robolectric.buildActivity(ActivityMainMap.class).setup().pause().stop().destroy();
    }


    @Test
    public void withoutThePluginEachScreenSaysSoAndCloses() {
        firstStart();
        // The unchecked cast lets one loop build each screen class as an Activity.
        Class<?>[] screens = {ActivityBackupRestore.class, ActivityAddEditCategory.class, ActivityAddEditMyMap.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity opened = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            // Each screen finishes during setup and shows the not-plugin message as its last
            // toast.
            assertTrue(opened.isFinishing());
            assertEquals(str(R.string.Error_NotPlugin_Message), lastToast());
        }
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The backup list and the map list both hold ListNormalRowData rows, so one helper
            // reads the text of either.
            texts.add(((ListNormalRowData) list.getAdapter().getItem(i)).getRowText());
        }
        return texts;
    }

    @Test
    public void backupRestoreAndDeleteEachAfterConfirmation() throws Exception {
        installPlugin();
        firstStart();
        addPlace("20240105-093007", 1, "Bistro", "France / Rue Cler", 48.85, 2.30, "France / Paris", 0);
        // Backups live in this folder under external storage. A file with an older-looking name is
        // placed there directly, so that the list has a second row to delete later.
        File dir = new File(Environment.getExternalStorageDirectory(), "KZapp/MyMapNote/plugin/backup");
        assertTrue(new File(dir, "20200101-000000_3.0.db").createNewFile());
        ActivityBackupRestore screen = Robolectric.buildActivity(ActivityBackupRestore.class).setup().get();
        ListView list = screen.findViewById(R.id.ActBkup_Lst_MainlistView);

        screen.findViewById(R.id.ActBkup_Btn_Bkup).performClick();
        String backup = rowTexts(list).get(0);
        // The name is eight digits, a dash, six digits and "_3.1.db". The fresh backup sits above
        // the older file at row 0.
        assertTrue(backup, backup.matches("\\d{8}-\\d{6}_3\\.1\\.db"));
        assertEquals(backup + str(R.string.ActBkup_Bkup_Complete_Message), lastToast());

        // This place is added after the backup and the search and group keys are set afterwards,
        // so a restore must undo all three.
        addPlace("20240212-120000", 1, "Ramen", "Japan / Asakusa", 35.71, 139.79, "Japan / Tokyo", 2);
        prefs().edit().putString("PlaceSearchValue_Memo", "Ramen").putBoolean("IsSelectGroupNow", false).commit();
        clickRow(list, 0);
        // The positive button of a row's dialog starts a restore, which asks again. The negative
        // button on that second dialog cancels, and both places stay.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        clickButton(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, query("select * from PlaceTable").size());
        clickRow(list, 0);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The restored table holds only the place that existed when the backup was made.
        assertEquals(Arrays.asList("20240105-093007"), query("select PlaceId from PlaceTable"));
        assertFalse(prefs().contains("PlaceSearchValue_Memo"));
        assertFalse(prefs().contains("IsSelectGroupNow"));
        // A successful restore removes the search and group keys and closes the screen.
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ActivityBackupRestore.class).setup().get();
        list = screen.findViewById(R.id.ActBkup_Lst_MainlistView);
        // Row 1 is the older file. The neutral button of its dialog deletes it after a positive
        // confirmation, leaving only the new backup in the list.
        clickRow(list, 1);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(dir, "20200101-000000_3.0.db").exists());
        assertEquals(Arrays.asList(backup), rowTexts(list));
    }

    @Test
    public void backupMakesItsFolderAndARestoreThatFailsIsNotShownAsDone() throws Exception {
        // Here firstStart runs before installPlugin, and no backup folder has been created
        // beforehand.
        firstStart();
        installPlugin();
        addPlace("20240105-093007", 1, "Bistro", "France / Rue Cler", 48.85, 2.30, "France / Paris", 0);
        ActivityBackupRestore screen = Robolectric.buildActivity(ActivityBackupRestore.class).setup().get();
        ListView list = screen.findViewById(R.id.ActBkup_Lst_MainlistView);

        screen.findViewById(R.id.ActBkup_Btn_Bkup).performClick();
        String backup = rowTexts(list).get(0);
        assertEquals(backup + str(R.string.ActBkup_Bkup_Complete_Message), lastToast());

        File dir = new File(Environment.getExternalStorageDirectory(), "KZapp/MyMapNote/plugin/backup");
        // The listed file is removed from disk, so the restore that follows has nothing to read.
        assertTrue(new File(dir, backup).delete());
        prefs().edit().putString("PlaceSearchValue_Memo", "Bistro").commit();
        clickRow(list, 0);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The failed restore must not end with the complete message. The search key stays, the
        // screen stays open and the table is unchanged.
        assertFalse(lastToast().endsWith(str(R.string.ActBkup_Restore_Complete_Message)));
        assertTrue(prefs().contains("PlaceSearchValue_Memo"));
        assertFalse(screen.isFinishing());
        assertEquals(Arrays.asList("20240105-093007"), query("select PlaceId from PlaceTable"));
    }

    private static ActivityAddEditCategory openCategories() throws Exception {
        installPlugin();
        firstStart();
        return Robolectric.buildActivity(ActivityAddEditCategory.class).setup().get();
    }

    private static List<String> categoryRows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ListAddEditCategoryRowData row = (ListAddEditCategoryRowData) list.getAdapter().getItem(i);
            // Rows are shown as "id name", so the assertions show the order and which id holds
            // which name.
            rows.add(row.getCategoryId() + " " + row.getCategoryName());
        }
        return rows;
    }

    private static void clickArrow(ListView list, int position, int arrow) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row view from the adapter and clicks an arrow in it. The move reaches the
        // list's own data, as the later row assertions show.
        View row = adapter.getView(position, null, list);
        row.findViewById(arrow).performClick();
    }

    @Test
    public void categoryRowsMoveWithArrowsAndMenuAndTheDefaultStaysFirst() throws Exception {
        ActivityAddEditCategory screen = openCategories();
        ListView list = screen.findViewById(R.id.ActAdEdCtg_Lst_MainlistView);
        // The default row at position 0 hides its up arrow.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.List_AdEdCtgRow_Img_RowUp).getVisibility());

        // The list starts as ids 0 to 6 in order. Hotel at 3 moves up above Cafe. Up on Restaurant
        // at 1 would pass Default, so nothing changes. Down on Station, the last row, also changes
        // nothing.
        clickArrow(list, 3, R.id.List_AdEdCtgRow_Img_RowUp);
        clickArrow(list, 1, R.id.List_AdEdCtgRow_Img_RowUp);
        clickArrow(list, 6, R.id.List_AdEdCtgRow_Img_RowDown);
        assertEquals(Arrays.asList("0 Default", "1 Restaurant", "3 Hotel", "2 Cafe", "4 Shop", "5 Sightseeing", "6 Station"),
                categoryRows(list));
        // Down on Hotel at 2 restores 0..6. Sightseeing at 5, dialog item 1, goes to the top under
        // Default, giving 0,5,1,2,3,4,6. Restaurant, now at 2, dialog item 2, goes to the bottom.
        clickArrow(list, 2, R.id.List_AdEdCtgRow_Img_RowDown);
        clickRow(list, 5);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        clickRow(list, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(Arrays.asList("0 Default", "5 Sightseeing", "2 Cafe", "3 Hotel", "4 Shop", "6 Station", "1 Restaurant"),
                categoryRows(list));
        // Clicking the default row only shows a toast and opens no dialog.
        clickRow(list, 0);
        assertEquals(str(R.string.Error_ChangeDefaultData), lastToast());

        screen.findViewById(R.id.ActAdEdCtg_Btn_Save).performClick();
        // Save asks for confirmation. The new order is written to CategorySortOrder and the screen
        // closes.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("Default", "Sightseeing", "Cafe", "Hotel", "Shop", "Station", "Restaurant"),
                query("select CategoryName from CategoryTable order by CategorySortOrder"));
    }

    /** Opens the edit screen for a row the way the category screen does and returns its result. */
    private static Intent editCategory(ActivityAddEditCategory screen, ListView list, int position, EditAction action) {
        // Row click, then dialog item 0 (edit), which starts the edit screen for a result.
        clickRow(list, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The edit screen is built from the exact intent that the category screen started.
        ActivityEditCategory edit = Robolectric.buildActivity(ActivityEditCategory.class, started.intent).setup().get();
        action.run(edit);
        assertTrue(edit.isFinishing());
        Intent result = shadowOf(edit).getResultIntent();
        // Hands the edit screen's result code and intent back to the category screen, as the
        // system would do after the edit screen finishes.
        shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(), result);
        return result;
    }

    /**
     * Lets each test drive the opened edit screen through a lambda while editCategory takes care
     * of the result passing.
     */
    private interface EditAction {
        void run(ActivityEditCategory edit);
    }

    @Test
    public void editScreenChecksTheNameAndChangesNameAndIcon() throws Exception {
        ActivityAddEditCategory screen = openCategories();
        final ListView list = screen.findViewById(R.id.ActAdEdCtg_Lst_MainlistView);

        editCategory(screen, list, 2, edit -> {
            EditText name = edit.findViewById(R.id.ActEdtCtg_Edt_CategoryName);
            assertEquals("Cafe", name.getText().toString());
            ListView icons = edit.findViewById(R.id.ActEdtCtg_Lst_MainlistView);
            // All icon choices sit in one adapter row, and each icon is its own clickable view.
            assertEquals(1, icons.getAdapter().getCount());
            name.setText("");
            edit.findViewById(R.id.ActEdtCtg_Btn_Edit).performClick();
            assertEquals(str(R.string.Error_ValueEmpty), lastToast());
            // 31 characters, one over the 30 allowed.
            name.setText("1234567890123456789012345678901");
            edit.findViewById(R.id.ActEdtCtg_Btn_Edit).performClick();
            assertEquals(str(R.string.Error_ValueCountOver30), lastToast());
            // Neither refused name closed the screen.
            assertFalse(edit.isFinishing());
            name.setText("Tea room");
            View row = icons.getAdapter().getView(0, null, icons);
            row.findViewById(R.id.List_EdtCtgRow_Icon7).performClick();
            edit.findViewById(R.id.ActEdtCtg_Btn_Edit).performClick();
        });
        ListAddEditCategoryRowData changed = (ListAddEditCategoryRowData) list.getAdapter().getItem(2);
        assertEquals("Tea room", changed.getCategoryName());
        // The name changes but the id stays 2.
        assertEquals(2, changed.getCategoryId());
        String icon = changed.getCategoryIconResourceId_Str();
        // The icon is kept as a drawable name. The search icon is not a category icon, and the int
        // id must resolve from that name.
        assertTrue(icon, icon.startsWith("map_icon_") && !icon.equals("map_icon_search1"));
        assertEquals(app().getResources().getIdentifier(icon, "drawable", app().getPackageName()),
                changed.getCategoryIconResourceId_Int());

        // Cancel returns without changing row 3.
        editCategory(screen, list, 3, edit -> edit.findViewById(R.id.ActEdtCtg_Btn_Cancel).performClick());
        assertEquals("3 Hotel", categoryRows(list).get(3));

        screen.findViewById(R.id.ActAdEdCtg_Btn_Save).performClick();
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // The name and the icon name reach CategoryTable only after the confirmed Save.
        assertEquals(Arrays.asList("Tea room|" + icon), query("select CategoryName, CategoryIconResourceId from CategoryTable where CategoryId = 2"));
    }

    @Test
    public void deletedCategoryLeavesTheSpinnersAfterSave() throws Exception {
        ActivityAddEditCategory screen = openCategories();
        ListView list = screen.findViewById(R.id.ActAdEdCtg_Lst_MainlistView);
        // Row 4 is Shop. Delete keeps the row and renames it to the not-used text followed by its
        // id.
        editCategory(screen, list, 4, edit -> edit.findViewById(R.id.ActEdtCtg_Btn_Delete).performClick());
        assertEquals("4 " + str(R.string.Error_NotUsed) + "4", categoryRows(list).get(4));
        screen.findViewById(R.id.ActAdEdCtg_Btn_Save).performClick();
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // Only the country/city extra is given. The add screen's category spinner then lists the
        // saved categories without the deleted one.
        ActivityPlaceAdd add = Robolectric.buildActivity(ActivityPlaceAdd.class,
                new Intent().putExtra("ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity", "Japan / Tokyo")).setup().get();
        Spinner categories = add.findViewById(R.id.ActPlaceAdd_Spn_Category);
        List<Object> names = new ArrayList<Object>();
        for (int i = 0; i < categories.getCount(); i++) {
            names.add(categories.getItemAtPosition(i));
        }
        // Shop is missing, and the others keep the order they had before.
        assertEquals(Arrays.<Object>asList("Default", "Restaurant", "Cafe", "Hotel", "Sightseeing", "Station"), names);
    }

    private static AlertDialog myMapDialog(Activity screen, String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A null name leaves the dialog's field as it is, for button clicks such as delete.
        if (name != null) {
            ((EditText) dialog.findViewById(R.id.DlgAdEdMyMap_Edt_MyMapName)).setText(name);
        }
        ((Button) dialog.findViewById(button)).performClick();
        return dialog;
    }

    @Test
    public void mapsAreAddedRenamedAndDeletedWithTheirChecks() throws Exception {
        installPlugin();
        firstStart();
        ActivityAddEditMyMap screen = Robolectric.buildActivity(ActivityAddEditMyMap.class).setup().get();
        ListView list = screen.findViewById(R.id.ActAdEdMyMap_Lst_MainlistView);
        // The map list is sorted by name with Default first.
        assertEquals(Arrays.asList("Default", "Food", "Shopping", "Travel", "Work"), rowTexts(list));

        // The empty name, the 31-character name and the duplicate of "Food" are each refused with
        // their own message.
        String[][] refused = {{"", "Error_ValueEmpty"}, {"1234567890123456789012345678901", "Error_ValueCountOver30"},
                {"Food", "Error_ValueNotUnique"}};
        for (String[] c : refused) {
            screen.findViewById(R.id.ActAdEdMyMap_Btn_Add).performClick();
            myMapDialog(screen, c[0], R.id.DlgAdEdMyMap_Btn_AddEdit);
            assertEquals(str(app().getResources().getIdentifier(c[1], "string", app().getPackageName())), lastToast());
        }
        screen.findViewById(R.id.ActAdEdMyMap_Btn_Add).performClick();
        myMapDialog(screen, "Hiking", R.id.DlgAdEdMyMap_Btn_AddEdit);
        // The new map gets id 5, the next after the four named maps, and the query returns the row
        // as "5|Hiking".
        assertEquals(Arrays.asList("5|Hiking"), query("select * from MyMapTable where MyMapId = 5"));

        // After sorting, Hiking is row 2. The rename dialog opens with its current name filled in.
        clickRow(list, 2);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hiking", ((EditText) rename.findViewById(R.id.DlgAdEdMyMap_Edt_MyMapName)).getText().toString());
        myMapDialog(screen, "Walks", R.id.DlgAdEdMyMap_Btn_AddEdit);
        clickRow(list, 1);
        // Renaming Food, row 1, to the name just given to Hiking is refused as not unique.
        myMapDialog(screen, "Walks", R.id.DlgAdEdMyMap_Btn_AddEdit);
        assertEquals(str(R.string.Error_ValueNotUnique), lastToast());
        assertEquals(Arrays.asList("Default", "Food", "Shopping", "Travel", "Walks", "Work"), rowTexts(list));

        clickRow(list, 1);
        myMapDialog(screen, null, R.id.DlgAdEdMyMap_Btn_Delete);
        // Delete on Food asks for confirmation. After that, Food leaves the list.
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Default", "Shopping", "Travel", "Walks", "Work"), rowTexts(list));
        clickRow(list, 0);
        // The default map cannot be edited.
        assertEquals(str(R.string.Error_ChangeDefaultData), lastToast());

        ActivityPlaceSearch search = Robolectric.buildActivity(ActivityPlaceSearch.class).setup().get();
        Spinner maps = search.findViewById(R.id.ActPlaceSch_Spn_MyMap);
        // The search screen's map spinner holds the five remaining maps.
        assertEquals(5, maps.getCount());
        // A row with id 2 is still read back, but it no longer carries the deleted name.
        assertFalse(query("select MyMapName from MyMapTable where MyMapId = 2").get(0).equals("Food"));
    }
}
