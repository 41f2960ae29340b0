/*
 * Applies a theme described by JSON. It stores the fill and background values for later delivery
 * to a custom-option listener. It then either restores the default skin or loads a skin package
 * named after the last path segment of its URL. A package already on disk is reused only when its
 * length equals the size recorded in shared preferences under its file name; otherwise it is
 * downloaded, its size is recorded, and it is loaded. Each branch ends in onLoadSkinFinish on the
 * stored listener, either at once or from the download callback.
 */
package com.ixsara.theme;

import android.text.TextUtils;

import com.ixsara.http.DownLoadFileCallBack;
import com.ixsara.http.HttpHelp;
import com.ixsara.utils.SPUtils;

import java.io.File;

import org.json.JSONObject;

import skin.support.SkinCompatManager;

public class CHThemeManager {
    private static final String CH_THEME_SP_NAME = "CH_THEME_DATA";
    private static CHThemeManager instance;
    private CHThemeListener mThemeListener;
    private String mMobileroomfillvalue;// 移动端填充物值(RGB或者图片地址)
    private String mBackgroundvalue;// 手机背景值(RGB或者图片地址)
    private String mWhiteboardvalue;// 白板填充物值(RGB或者图片地址)
    private String mWhiteboardsecondvalue;// 白板边框细节值(RGB或者图片地址)
    private int mMobileroomfilltype;// 移动端填充物类型 (0-颜色 1-图片)
    private int mBackgroundtype;// 手机背景类型 (0-颜色 1-图片)
    private int mWhiteboardtype;// 白板填充物类型 (0-颜色 1-图片)
    private int mThemeType;// 主题类型 (0=渐变 1=纯色 2=图片)
    /**
     * Set once a "theme" object has been parsed; it gates setThemeCustomOptionListener.
     */
    private boolean canChangeTheme = false;


    public static synchronized CHThemeManager getInstance() {
        if (instance == null) {
            instance = new CHThemeManager();
        }
        return instance;
    }

    /**
     * Clears the flags on this object and drops the shared reference, so the next getInstance
     * builds a fresh manager; callers still holding this object keep its other fields.
     */
    public void resetInstance() {
        canChangeTheme = false;
        mThemeType = 0;
        if (instance != null) {
            instance = null;
        }
    }

    private void onLoadSkinFinish() {
        if (mThemeListener != null) {
            mThemeListener.onLoadSkinFinish();
        }
    }

    /**
     * Replaces any earlier listener, so only the latest caller receives onLoadSkinFinish.
     */
    public void setThemeSkin(JSONObject json, CHThemeListener listener) {
        mThemeListener = listener;
        if (json == null) {
            restoreDefaultTheme();
            onLoadSkinFinish();
            return;
        }
        JSONObject jsonObject = json.optJSONObject("theme");
        if (jsonObject == null) {
            restoreDefaultTheme();
            onLoadSkinFinish();
            return;
        }
        // Missing keys read as 0 or "" through optInt and optString.
        mThemeType = jsonObject.optInt("type");
        mBackgroundtype = jsonObject.optInt("backgroundtype");
        mBackgroundvalue = jsonObject.optString("backgroundvalue");
        mWhiteboardtype = jsonObject.optInt("whiteboardtype");
        mWhiteboardvalue = jsonObject.optString("whiteboardvalue");
        mWhiteboardsecondvalue = jsonObject.optString("whiteboardsecondvalue");
        mMobileroomfilltype = jsonObject.optInt("mobileroomfilltype");
        mMobileroomfillvalue = jsonObject.optString("mobileroomfillvalue");
        // Set before the detailcolor checks, so the custom options are still delivered when the
        // skin itself falls back to the default.
        canChangeTheme = true;
        JSONObject detailcolorObject = jsonObject.optJSONObject("detailcolor");
        if (detailcolorObject == null) {
            restoreDefaultTheme();
            onLoadSkinFinish();
            return;
        }
        int type = detailcolorObject.optInt("type");
        String androidurl = detailcolorObject.optString("androidurl");
        // A detailcolor type of 1 or an empty androidurl means no skin package, so the default
        // skin is used.
        if (type == 1 || TextUtils.isEmpty(androidurl)) {
            restoreDefaultTheme();
            onLoadSkinFinish();
            return;
        }
        downloadSkin(androidurl);
    }

    public void setThemeCustomOptionListener(CHThemeListener.CHSkinCustomOptionListener listener) {
        // Calls back synchronously, and only after a parsed theme whose type is not 1; otherwise
        // the listener is never called.
        if (canChangeTheme && mThemeType != 1) {
            listener.onSkinCustomOption(mMobileroomfilltype, mMobileroomfillvalue, mBackgroundtype, mBackgroundvalue, mWhiteboardtype, mWhiteboardvalue, mWhiteboardsecondvalue);
        }
    }

    /**
     * 下载皮肤包
     *
     * @param url 下载的url
     */
    private void downloadSkin(String url) {
        final String skinName = CHThemeUtils.getFileNameFromUrl(url);
        final File file = CHThemeUtils.getSkinFile(skinName);
        // Continues only when the target path is a directory or its parent skins directory exists;
        // getSkinDir tries to create that directory.
        if (!file.isDirectory() && !file.getParentFile().isDirectory()) {
            restoreDefaultTheme();
            onLoadSkinFinish();
            return;
        }
        long spSkinSize = getSkinSizeFromSP(skinName);
        boolean exists = file.exists();
        long fileSize = file.length();
        // A name never recorded reads as 0, so an existing non-empty file with no record is
        // downloaded again.
        if (exists && fileSize == spSkinSize) {
            setThemeSkin(skinName);
            onLoadSkinFinish();
            return;
        }

        HttpHelp.getInstance().downLoadFile(url, file, new DownLoadFileCallBack() {
            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(int statusCode, File file) {
                // Keyed by the downloaded file's name, which matches the skinName lookup above
                // when the callback passes back the same target file.
                setSkinSizeToSP(file.getName(), file.length());
                setThemeSkin(file.getName());
                onLoadSkinFinish();
            }

            @Override
            public void onFailure(int statusCode, File file, Throwable t) {
                if (file != null && file.exists()) {
                    // Removes the partial download so it does not stay in the skins directory.
                    file.delete();
                }
                restoreDefaultTheme();
                onLoadSkinFinish();
            }
        });
    }

    private void restoreDefaultTheme() {
        SkinCompatManager.getInstance().restoreDefaultTheme();
    }

    private void setThemeSkin(String skinName) {
        if (TextUtils.isEmpty(skinName)) {
            restoreDefaultTheme();
        } else {
            // Loads through CHSDCardLoader's strategy, which resolves the name inside the skins
            // directory.
            SkinCompatManager.getInstance().loadSkin(skinName, null, CHSDCardLoader.SKIN_LOADER_STRATEGY_SDCARD);
        }
    }

    private void setSkinSizeToSP(String skinName, long size) {
        SPUtils.put(SkinCompatManager.getInstance().getContext(), CH_THEME_SP_NAME, skinName, size);
    }

    private long getSkinSizeFromSP(String skinName) {
        Object object = SPUtils.get(SkinCompatManager.getInstance().getContext(), CH_THEME_SP_NAME, skinName, 0L);
        // The stored value is a Long, and the cast unboxes it.
        return object == null ? 0L : (long) object;
    }
}
