/*
 * Checks the ad area on each of the five screens that have one, and the settings screen's options,
 * with and without the paid plug-in. SCREENS and AD_VIEWS are parallel arrays: row i holds the ad
 * layout id and the fallback button id of screen i, so both must be extended together and in the
 * same order. Every screen is opened through open, and started activities are taken one at a time
 * from the application's queue with nextStarted. The plug-in tests install the plug-in before any
 * screen is built, so the screens see it from their first start.
 */
package kz.talrolor.MyMapNote.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import kz.talrolor.MyMapNote.R;
import kz.talrolor.MyMapNote.common.Common;

import static kz.talrolor.MyMapNote.TestSupport.clickButton;
import static kz.talrolor.MyMapNote.TestSupport.installPlugin;
import static kz.talrolor.MyMapNote.TestSupport.lastToast;
import static kz.talrolor.MyMapNote.TestSupport.nextStarted;
import static kz.talrolor.MyMapNote.TestSupport.str;
import static kz.talrolor.MyMapNote.TestSupport.toasts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ads on every screen that has them, and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndSettingsTest {
    /**
     * Each entry's position must match the same row in AD_VIEWS.
     */
    private static final Class<?>[] SCREENS = {ActivityMainMap.class, ActivityPlaceAdd.class, ActivityPlaceEdit.class,
            ActivityPlaceList.class, ActivityPlaceSearch.class};
    private static final int[][] AD_VIEWS = {
            {R.id.ActMainMap_Lyt_ADG, R.id.ActMainMap_Btn_Default_Koukoku},
            {R.id.ActPlaceAdd_Lyt_ADG, R.id.ActPlaceAdd_Btn_Default_Koukoku},
            {R.id.ActPlaceEdt_Lyt_ADG, R.id.ActPlaceEdt_Btn_Default_Koukoku},
            {R.id.ActPlaceLst_Lyt_ADG, R.id.ActPlaceLst_Btn_Default_Koukoku},
            {R.id.ActPlaceSch_Lyt_ADG, R.id.ActPlaceSch_Btn_Default_Koukoku}};

    /**
     * Every screen is started with the same intent carrying a country-and-city extra; the
     * unchecked cast is needed because SCREENS holds Class<?> entries.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Class<?> screen) {
        Intent intent = new Intent().putExtra(Common.ACT_PLACE_ADD_EXTRA_PlaceCountryAndCity, "Japan / Tokyo");
        return Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
    }

    @Test
    public void withoutAnAdTheDefaultButtonShowsAndOpensTheDevelopersPage() {
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen = open(SCREENS[i]);
            // Pops any activity the screen started while setting up, so the nextStarted after the
            // click returns the intent from the button alone.
            nextStarted();
            // With no ad loaded, the ad layout stays GONE and the default button takes its place.
            assertEquals(View.GONE, screen.findViewById(AD_VIEWS[i][0]).getVisibility());
            View button = screen.findViewById(AD_VIEWS[i][1]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent page = nextStarted();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(Common.GOOGLE_PLAY_KZAPP_URL, page.getDataString());
        }
    }

    @Test
    public void withThePluginNoAdShows() throws Exception {
        // Installed before the first screen is built, so every screen starts already knowing about
        // the plug-in.
        installPlugin();
        for (int i = 0; i < SCREENS.length; i++) {
            Activity screen = open(SCREENS[i]);
            // With the plug-in both the ad layout and the fallback button are hidden.
            assertEquals(View.GONE, screen.findViewById(AD_VIEWS[i][0]).getVisibility());
            assertEquals(View.GONE, screen.findViewById(AD_VIEWS[i][1]).getVisibility());
        }
    }

    @SuppressWarnings("deprecation")
    @Test
    public void settingsOfferColourKeepSearchAndDisableAds() {
        ActivityMainSettings settings = Robolectric.buildActivity(ActivityMainSettings.class).setup().get();

        // The colour list stores the values 0 to 2 for three named colours, and keeping search
        // values is checked by default.
        ListPreference colour = (ListPreference) settings.findPreference("ListInfoWindowColor");
        assertArrayEquals(new CharSequence[] {"0", "1", "2"}, colour.getEntryValues());
        assertEquals(Arrays.asList("Pink", "Light blue", "Light green"), Arrays.asList(colour.getEntries()));
        assertTrue(((CheckBoxPreference) settings.findPreference("IsSaveSearchValue")).isChecked());

        Preference disableAds = settings.findPreference("IsDisableKoukoku");
        // The preference's click listener is called directly rather than clicking its row; without
        // the plug-in it opens a confirmation dialog.
        disableAds.getOnPreferenceClickListener().onPreferenceClick(disableAds);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer opens the plug-in's store page, built from the store URL prefix
        // followed by the plug-in package name.
        clickButton(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Common.GOOGLE_PALY_URL + Common.PLUG_IN_PACKAGE_NAME, nextStarted().getDataString());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void disableAdsWithThePluginSaysItIsDone() throws Exception {
        installPlugin();
        ActivityMainSettings settings = Robolectric.buildActivity(ActivityMainSettings.class).setup().get();
        Preference disableAds = settings.findPreference("IsDisableKoukoku");
        disableAds.getOnPreferenceClickListener().onPreferenceClick(disableAds);
        // With the plug-in present no confirmation dialog is created at all; only a toast says ads
        // are already disabled.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(str(R.string.ActMainMap_Already_DisabledAd_Message), lastToast());
    }
}
