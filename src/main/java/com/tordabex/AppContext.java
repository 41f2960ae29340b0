package com.tordabex;

import android.app.Application;
import android.content.Context;

/**
 * The application class (manifest android:name). It keeps itself so that code without a Context
 * at hand (holders, upload threads, toasts) can reach the application context.
 */
public class AppContext extends Application {

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first thing, so activities, services and the threads they start always find it.
        instance = this;
    }

    /**
     * The running application; null only before Application.onCreate.
     */
    public static Context context() {
        return instance;
    }
}
