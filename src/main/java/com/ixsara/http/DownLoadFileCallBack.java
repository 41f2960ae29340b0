package com.ixsara.http;

import java.io.File;

/**
 * Progress and result of HttpHelp.downLoadFile.
 */
public interface DownLoadFileCallBack {

    /**
     * progress and total are byte counts.
     */
    void onProgress(long progress, long total);

    /**
     * file is the target file given to downLoadFile, now complete.
     */
    void onSuccess(int statusCode, File file);

    /**
     * file is the target file, which may hold a partial download.
     */
    void onFailure(int statusCode, File file, Throwable t);
}
