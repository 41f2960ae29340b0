package com.tordabex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen. Safe to call from a worker
 * thread, the toast is then shown on the main thread.
 */
public class SimplexToast {

    private static Toast mToast;

    public static void show(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Off the main thread, the same call is re-posted to the main looper. mToast is therefore
        // only touched on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(context, message);
                }
            });
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        // The application context, so the static toast holds no activity.
        mToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
