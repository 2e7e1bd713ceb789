/*
 * Tests DialogHelper.showConfirmDialog on a Robolectric activity: the show helper opens the dialog
 * and returns the latest AlertDialog. The tests check the button labels under different default
 * locales and that the positive button calls the given listener.
 */
package com.gardanor.sdk.internal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    /**
     * The default locale is process-wide, so the tests keep it here and restore it after each run
     * so that later tests are not affected.
     */
    private final Locale original = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(original);
    }

    private AlertDialog show(DialogInterface.OnClickListener yes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the positive listener is supplied; the negative listener is null.
        DialogHelper.showConfirmDialog(activity, "Save Image", "Download?", yes, null);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void confirmDialogHasLocalizedButtonsAndCallsYes() {
        Locale.setDefault(Locale.ENGLISH);
        final boolean[] confirmed = {false};
        AlertDialog dialog = show((d, which) -> confirmed[0] = true);

        assertTrue(dialog.isShowing());
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that the click handler runs before confirmed is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
    }

    @Test
    public void deviceLanguageWithoutTextsFallsBackToEnglish() {
        Locale.setDefault(new Locale("ru"));
        // Russian has its own labels, so the negative button shows the Russian word for Cancel.
        assertEquals("Отмена", show(null).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        Locale.setDefault(Locale.GERMAN);
        // German has no texts of its own, so the English Ok label is used.
        assertEquals("Ok", show(null).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
