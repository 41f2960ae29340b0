/*
 * Helpers for skin files, which live in a "skins" directory. That directory sits under the app's
 * external files directory when external storage is mounted, and under internal files otherwise.
 * The helpers also derive names and dotted versions from URLs and file names. They download images
 * into the same directory and decode them as Drawables for a listener.
 */
package com.ixsara.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import com.ixsara.http.DownLoadFileCallBack;
import com.ixsara.http.HttpHelp;

import java.io.File;

import skin.support.SkinCompatManager;

public class CHThemeUtils {
    //皮肤包路径
    private static String getFileDir(Context context) {
        // Falls back to internal storage when media is not mounted, when the external directory is
        // null, or when it cannot be created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                if (file.exists() || file.mkdirs()) {
                    return file.getAbsolutePath();
                }
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getSkinDir() {
        Context context = SkinCompatManager.getInstance().getContext();
        File dirFile = new File(getFileDir(context), "skins");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    public static File getSkinFile(String skinName) {
        return new File(getSkinDir(), skinName);
    }

    /*
    * 根据文件的url得到文件名
    *
    * */
    public static String getFileNameFromUrl(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return "";
        }
        // Keeps the text after the last '/': "a/b/skin_1.2.zip" gives "skin_1.2.zip", and a string
        // with no '/' is returned whole.
        return downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
    }

    /*
    * 获取文件版本号
    * */
    public static String getVersionFromFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Example "skin_1.2.zip": dropping the extension gives "skin_1.2", and the text after the
        // last '_' is "1.2". The name must contain a '.', or substring throws.
        name = name.substring(0, name.lastIndexOf("."));
        return name.substring(name.lastIndexOf("_") + 1);
    }

    /*
    * 获取文件名
    * */
    public static String getNameFromFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // "skin_1.2.zip" gives "skin"; the name must contain '_', or substring throws.
        return name.substring(0, name.lastIndexOf("_"));
    }

    /**
     * Compares parts from the left and decides at the first difference: "1.2.3" against "1.3.0" is
     * true at the second part. Equal versions, empty input or different part counts such as "1.2"
     * against "1.2.1" give false, and a non-numeric part throws NumberFormatException.
     */
    public static boolean isNewVersion(String curVersion, String newVersion) {
        if (TextUtils.isEmpty(curVersion) || TextUtils.isEmpty(newVersion)) {
            return false;
        }
        String[] curVer = curVersion.split("\\.");
        String[] newVer = newVersion.split("\\.");
        if (curVer.length != newVer.length) {
            return false;
        }
        for (int i = 0; i < curVer.length; i++) {
            if (Integer.parseInt(newVer[i]) > Integer.parseInt(curVer[i])) {
                return true;
            } else if (Integer.parseInt(newVer[i]) < Integer.parseInt(curVer[i])) {
                return false;
            }
        }
        return false;
    }

    public static void loadImg(String url, final CHThemeListener.CHSkinLoadImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            listener.onSkinLoadImage(null);
            return;
        }
        String fileName = getFileNameFromUrl(url);
        // Saved in the skins directory under the URL's file name, so a later download with the
        // same name overwrites it.
        final File file = CHThemeUtils.getSkinFile(fileName);
        HttpHelp.getInstance().downLoadFile(url, file, new DownLoadFileCallBack() {
            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(int statusCode, File file) {
                // createFromPath yields null when the file cannot be decoded, so the listener may
                // get null on success as well.
                Drawable bitmap = Drawable.createFromPath(file.getAbsolutePath());
                listener.onSkinLoadImage(bitmap);
            }

            @Override
            public void onFailure(int statusCode, File file, Throwable t) {
                if (file != null && file.exists()) {
                    file.delete();
                }
                listener.onSkinLoadImage(null);
            }
        });
    }

}
