package com.tordabex.util;

import android.os.Handler;

/**
 * Runs a task again and again on a handler, every interval milliseconds.
 */
public class PollingUtil {

    private final Handler mHandler;

    public PollingUtil(Handler handler) {
        mHandler = handler;
    }

    /**
     * Starts the polling; with runNow the first run happens at once, else after one interval.
     */
    public void startPolling(final Runnable runnable, final long interval, boolean runNow) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                runnable.run();
                // Re-posting at the end of run spaces the runs by interval from the end of the
                // previous run, so a slow run delays all later ones.
                mHandler.postDelayed(this, interval);
            }
        };
        if (runNow) {
            mHandler.post(task);
        } else {
            mHandler.postDelayed(task, interval);
        }
    }
}
