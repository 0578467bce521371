package com.melnenix.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Builds the app's confirm dialogs.
 */
public class DialogUtil {

    /**
     * A dialog with icon, title and message; formView and buttonView (either may be null) are
     * shown one below the other as its content; then the positive and negative buttons.
     */
    public static Dialog createFormDialog(Context context, int icon, String title, String message,
            View formView, View buttonView, String positiveText, String negativeText,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        if (formView != null || buttonView != null) {
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            if (formView != null) {
                content.addView(formView);
            }
            if (buttonView != null) {
                content.addView(buttonView);
            }
            builder.setView(content);
        }
        return builder.create();
    }
}
