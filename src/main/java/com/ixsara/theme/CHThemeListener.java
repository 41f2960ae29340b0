package com.ixsara.theme;

import android.graphics.drawable.Drawable;

/**
 * CHThemeManager calls this once per setThemeSkin call, whether a skin loaded or the default theme
 * was restored.
 */
public interface CHThemeListener {
    void onLoadSkinFinish();

    /**
     * 自定义操作回调
     * 移动端-移动端填充物类型（0：纯色 1：图片）
     * 移动端-移动端填充物值（RGB或者图片地址）
     * 手机背景类型（与移动端填充物类型一致）
     * 手机背景值（与移动端填充物值一致）
     * 白板-白板填充物类型 (0-颜色 1-图片)
     * 白板-白板填充物值 (RGB或者图片地址)
     * 白板-白板边框细节色值
     */
    public interface CHSkinCustomOptionListener {
        void onSkinCustomOption(int mMobileroomfilltype, String mMobileroomfillvalue,//移动端-移动端填充物值
                                int mBackgroundtype, String mBackgroundvalue,//手机背景值
                                int mWhiteboardtype, String mWhiteboardvalue,//白板-白板填充物值
                                String mWhiteboardsecondvalue);//白板边框值
    }

    //下载图片回调
    public interface CHSkinLoadImageListener {
        /**
         * Receives null when the url is empty, the download fails, or the file cannot be decoded.
         */
        void onSkinLoadImage(Drawable bitmap);
    }

}
