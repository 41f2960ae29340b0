/*
 * Lets the skin library load a skin package by name from the app's skins directory, under strategy
 * id Integer.MAX_VALUE.
 */
package com.ixsara.theme;

import android.content.Context;

import skin.support.load.SkinSDCardLoader;

public class CHSDCardLoader extends SkinSDCardLoader {
    public static final int SKIN_LOADER_STRATEGY_SDCARD = Integer.MAX_VALUE;

    @Override
    public int getType() {
        return SKIN_LOADER_STRATEGY_SDCARD;
    }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        return CHThemeUtils.getSkinFile(skinName).getAbsolutePath();
    }
}
