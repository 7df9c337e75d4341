/*
 * Launches the app's entry screen under Robolectric and prints a text picture of what a user would
 * see first. The launcher activity is found by querying the package manager with a MAIN/LAUNCHER
 * intent, loaded by class name and driven through setup. The toasts recorded by the application
 * shadow are listed first. describe then walks the window's view tree depth first and writes one
 * line per visible control. The test asserts nothing; its output is the printed report.
 */
package kz.talrolor.MyMapNote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does under Robolectric, its host: the manifest's MAIN/LAUNCHER
 * activity is resolved and taken through create, start and resume, then the messages it showed
 * and its screen's visible texts and controls are printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // setPackage limits the query to this app's own activities, so a launcher entry registered
        // for another package is not picked up.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        // The first match is taken; if the manifest declares no launcher activity the list is
        // empty and get(0) throws.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start, postCreate, resume and visible, so the layout is inflated and
        // any toasts shown while starting are already recorded.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        StringBuilder out = new StringBuilder("\n== " + name + "\n-- messages\n");
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The text is read from the toast shadow's private field by reflection; newlines
            // become " | " so each message stays on one report line.
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            out.append("  ").append(text.replace("\n", " | ")).append('\n');
        }
        out.append("-- screen\n");
        describe(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    /**
     * Writes at most one line for the view, then recurses into its children; returning early on a
     * non-visible view also skips its whole subtree, so a visible child under a GONE or INVISIBLE
     * parent is never reported.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The branch order matters: EditText and Button both extend TextView, so they are tested
        // before the plain TextView case. A field is reported by its hint, not by its typed text,
        // while an empty TextView or an ImageView without a content description writes nothing.
        if (view instanceof EditText) {
            out.append("  [text field] ").append(((EditText) view).getHint()).append('\n');
        } else if (view instanceof Button) {
            out.append("  [button] ").append(((Button) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.append("  [icon] ").append(view.getContentDescription()).append('\n');
        }
        // Children are visited in index order, so the report follows layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
