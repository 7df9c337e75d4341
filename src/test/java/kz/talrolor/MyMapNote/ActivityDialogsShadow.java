package kz.talrolor.MyMapNote;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Makes the host show managed dialogs as Android does: Robolectric's own showDialog calls
 * onPrepareDialog before the dialog is created (so its views cannot be found yet) and never again
 * on later shows. Android creates the dialog, then prepares it before every show.
 */
@Implements(Activity.class)
public class ActivityDialogsShadow extends ShadowActivity {
    @Override
    @Implementation
    protected void showDialog(int id) {
        // Going through the Bundle form keeps a single path, so both forms create a dialog once
        // and prepare it before every show.
        showDialog(id, null);
    }

    @Override
    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        // This is the base shadow's private cache of created dialogs. A dialog id is created on
        // its first show and reused on every later show.
        Map<Integer, Dialog> shown = ReflectionHelpers.getField(this, "dialogForId");
        Dialog dialog = shown.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(realActivity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            // A null from onCreateDialog means this id has no dialog, so nothing is cached and
            // false is returned.
            if (dialog == null) {
                return false;
            }
            dialog.create();
            shown.put(id, dialog);
        }
        // Recorded so the base shadow's last-shown id reports this dialog.
        ReflectionHelpers.setField(this, "lastShownDialogId", id);
        // Preparing after create and before each show lets onPrepareDialog find the dialog's views
        // and refresh them every time.
        ReflectionHelpers.callInstanceMethod(realActivity, "onPrepareDialog", ClassParameter.from(int.class, id),
                ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
        dialog.show();
        return true;
    }
}
