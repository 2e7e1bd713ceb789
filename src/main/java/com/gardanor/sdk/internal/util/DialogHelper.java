/*
 * Shows a cancelable two-button alert whose OK and Cancel labels come from MessageStrings in the
 * device language. The context must be able to host a dialog, such as an Activity. Either listener
 * may be null, in which case that button only dismisses the dialog.
 */
package com.gardanor.sdk.internal.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gardanor.sdk.internal.ui.messages.MessageKey;
import com.gardanor.sdk.internal.ui.messages.MessageStrings;

public class DialogHelper {

    public static void showConfirmDialog(final Context context, final String title,
                                         final String message, final DialogInterface.OnClickListener yesListener,
                                         final DialogInterface.OnClickListener noListener) {

        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(MessageStrings.getMessage(MessageKey.OK), yesListener)
                .setNegativeButton(MessageStrings.getMessage(MessageKey.CANCEL), noListener)
                .setCancelable(true)
                .show();

    }

}
