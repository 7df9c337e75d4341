package kz.talrolor.MyMapNote;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import kz.talrolor.MyMapNote.activity.ActivityMainMap;
import kz.talrolor.MyMapNote.common.Common;
import kz.talrolor.MyMapNote.common.SettingsDbCommon;

import static org.robolectric.Shadows.shadowOf;

/** Helpers the tests share: shown messages, the paid plug-in and the database. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static String str(int id) {
        return app().getString(id);
    }

    /** The map of a map screen. */
    public static GoogleMap map(ActivityMainMap activity) {
        // The fragment is found by its container id, so this only works on a screen whose layout
        // has been set up.
        return ((SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.ActMainMap_Frag_Map)).getMap();
    }

    /** The map's own view, inside the frame the support library wraps a fragment's view in. */
    public static View mapView(ActivityMainMap activity) {
        return ((ViewGroup) activity.findViewById(R.id.ActMainMap_Frag_Map)).getChildAt(0);
    }

    /** The next activity an app screen started, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns. Tests call it once after setup to drop what a
        // screen started by itself, so the next call returns only what a click started.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Clicks a dialog button; Android delivers that click through the main looper. */
    public static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Without idling the looper, the button's listener has not run yet when the caller checks
        // its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickRow(ListView list, int position) {
        // The row view is passed as null and the row id equals the position. A listener that reads
        // the view would get null.
        list.performItemClick(null, position, position);
    }

    /** The texts of every toast shown so far, oldest first. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            texts.add(ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
        }
        return texts;
    }

    public static String lastToast() {
        List<String> texts = toasts();
        // With no toast shown the list is empty and get(-1) throws.
        return texts.get(texts.size() - 1);
    }

    public static boolean anyError() {
        for (String text : toasts()) {
            // This matches any toast that contains the text, from all toasts shown since the last
            // reset.
            if (text.contains("Critical Error")) {
                return true;
            }
        }
        return false;
    }

    /** Installs the plug-in's launcher app alone, without the settings file it writes. */
    public static void installPluginPackage() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = Common.PLUG_IN_PACKAGE_NAME;
        info.activityInfo.name = Common.PLUG_IN_PACKAGE_NAME + ".Main";
        // The entry is registered for MAIN/LAUNCHER with no package set, so a launcher query of
        // that shape finds the plug-in.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /** Installs the plug-in as a launcher app with its settings file, as a user's purchase would. */
    public static void installPlugin() throws Exception {
        installPluginPackage();
        File prefs = new File(app().getFilesDir().getParentFile().getParent(),
                Common.PLUG_IN_PACKAGE_NAME + "/shared_prefs/" + Common.PLUG_IN_XML_FILE);
        prefs.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(prefs)) {
            // The file only has to exist and parse. It holds no keys.
            writer.write("<map />");
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Stores a place as the app does, after the first start has made the tables. */
    public static void addPlace(String id, int categoryId, String memo, String address, double lat, double lon,
            String countryAndCity, int myMapId) throws Exception {
        SettingsDbCommon db = new SettingsDbCommon(app());
        // Each call opens and closes its own connection, so it can run between activity lifecycles
        // without leaving the database open.
        db.openMyDB();
        try {
            // Coordinates are stored as Double.toString text, so 48.8606111 becomes "48.8606111".
            // The other columns get "-".
            db.addPlace(id, categoryId, memo, address, Double.toString(lat), Double.toString(lon), countryAndCity,
                    "-", "-", myMapId, "-", "-", "-", "-");
        } finally {
            db.closeMyDB();
            db.close();
        }
    }

    /** The rows of a query on the app's database, each row's columns joined by "|". */
    public static List<String> query(String sql, String... args) {
        SettingsDbCommon db = new SettingsDbCommon(app());
        db.openMyDB();
        List<String> rows = new ArrayList<String>();
        // The cursor is closed by try-with-resources before the finally block closes the database.
        try (Cursor cursor = db.m_ReadWriteDB.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // A null column appears as "null". For example, a row (0, "Default") becomes
                    // "0|Default".
                    row.append(i == 0 ? "" : "|").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            db.closeMyDB();
            db.close();
        }
        return rows;
    }
}
