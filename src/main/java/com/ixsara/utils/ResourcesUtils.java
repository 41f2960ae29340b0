package com.ixsara.utils;

import android.content.Context;

/**
 * Looks up texts in the resources of the given context.
 */
public class ResourcesUtils {

    /**
     * The text of the string resource resId; rStringClass is the R.string class of the module
     * that asks.
     */
    public static String getStrings(Context context, int resId, Class<?> rStringClass) {
        // resId is resolved against the resources of context.
        return context.getString(resId);
    }
}
