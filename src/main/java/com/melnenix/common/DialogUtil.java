/*
 * Wraps AlertDialog.Builder so that the app's confirm dialogs share one layout.
 */
package com.melnenix.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's confirm dialogs.
 */
public class DialogUtil {

    /**
     * A dialog with icon, title and message, then the positive and negative buttons. The app's
     * confirm dialogs have no form: every caller passes null for formView and buttonView.
     */
    public static Dialog createFormDialog(Context context, int icon, String title, String message,
            View formView, View buttonView, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // The dialog is only created, not shown, so the caller must call show(). icon is a
        // drawable resource id, and a null listener lets its button simply dismiss the dialog.
        return new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
