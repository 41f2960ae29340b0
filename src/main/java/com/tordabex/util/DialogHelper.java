package com.tordabex.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog factory.
 */
public class DialogHelper {

    /**
     * A spinning progress dialog with the message; the caller shows and dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        // Outside taps do not close it, but the back key still cancels it, as setCancelable is
        // left unchanged.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        return dialog;
    }
}
