/*
 * Stand-in for skin-support's skin.support.SkinCompatManager (the skin-support library is not
 * served by Maven Central). It keeps which skin is chosen and finds the skin file through the
 * registered loader; the views keep the app's own resources (no skin package is read).
 */
package skin.support;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import skin.support.load.SkinSDCardLoader;

public class SkinCompatManager {

    /**
     * Told how loading a skin went.
     */
    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    private static volatile SkinCompatManager instance;

    private final Map<Integer, SkinSDCardLoader> loaders = new HashMap<>();
    private String skinName = "";
    private int strategy = -1;

    public static SkinCompatManager getInstance() {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes a loader known for its type (SkinSDCardLoader calls this when it is created).
     */
    public synchronized SkinCompatManager addStrategy(SkinSDCardLoader loader) {
        loaders.put(loader.getType(), loader);
        return this;
    }

    /**
     * The application's context (the running application).
     */
    public Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getMethod("currentApplication");
            return (Context) current.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Chooses the skin named skinName of the loader registered for strategy. It fails when no
     * such loader exists or its skin file is missing; the app's resources stay in use.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        // This runs on the caller's thread; skin-support loads in an AsyncTask and reports back on
        // the main thread.
        if (listener != null) {
            listener.onStart();
        }
        SkinSDCardLoader loader;
        synchronized (this) {
            loader = loaders.get(strategy);
        }
        Context context = getContext();
        if (loader == null || context == null || TextUtils.isEmpty(skinName)) {
            if (listener != null) {
                listener.onFailed("no skin loader for strategy " + strategy);
            }
            return;
        }
        if (loader.loadSkinInBackground(context, skinName) == null) {
            if (listener != null) {
                listener.onFailed("skin file missing: " + skinName);
            }
            return;
        }
        synchronized (this) {
            this.skinName = skinName;
            this.strategy = strategy;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Back to the app's own look.
     */
    public synchronized void restoreDefaultTheme() {
        // skin-support also refreshes the views; this only forgets the choice.
        skinName = "";
        strategy = -1;
    }
}
