package com.gardavex.whiteboardsdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.gardavex.whiteboardsdk.manage.GardaVexRoomManage;
import com.gardavex.whiteboardsdk.model.ShareDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the current page of a document into the app's cache and reports it to the board on
 * the UI thread. The key handed back is "&lt;fileid&gt;-&lt;page&gt;", the key WhiteBoard stores
 * the local path under; a file ending in ".pdf" is shown as a PDF page, any other as an image.
 *
 * Page addresses: a document with a PDF path (cospdfpath) is served one PDF per page, and its
 * images (swfpath) one image per page; the page number goes in before the extension, so
 * "/upload/a.jpg" gives "/upload/a-3.jpg" for page 3 (the form the classroom uses for warm-up
 * videos and blackboard pictures). They are fetched from the room's document server
 * (onDocAddr), over the room's protocol and port; a retry moves on to the next document server.
 * Content documents name each page's address in pagesAddr.
 */
public class FileDownLoad {

    public interface FileDownLoadDelegate {
        void didFinishLoadingFile(String key, File file, ShareDoc doc);

        void didFailedLoadingFile(String key, ShareDoc doc);
    }

    private final FileDownLoadDelegate delegate;
    private final Activity activity;

    public FileDownLoad(FileDownLoadDelegate delegate, Activity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    /**
     * Fetches the current page of a converted document; retry is how many tries failed before.
     */
    public void downFileDefault(Activity act, ShareDoc doc, int retry) {
        String key = keyOf(doc);
        // The per-page PDF is preferred; images are used only when there is no PDF path.
        String path = !TextUtils.isEmpty(doc.getCospdfpath()) ? doc.getCospdfpath() : doc.getSwfpath();
        if (TextUtils.isEmpty(path)) {
            fail(act, key, doc);
            return;
        }
        String pagePath = pagePath(path, doc.getCurrentPage());
        download(act, toUrl(pagePath, retry), key, suffixOf(pagePath), doc);
    }

    /**
     * Fetches the current page of a content document from its own page address list.
     */
    public void downFileCustom(Activity act, ShareDoc doc) {
        String key = keyOf(doc);
        ArrayList<String> pages = doc.getPagesAddr();
        // Pages are counted from 1, so page 1 is index 0; page 0 or below fails.
        int index = doc.getCurrentPage() - 1;
        if (pages == null || index < 0 || index >= pages.size() || TextUtils.isEmpty(pages.get(index))) {
            fail(act, key, doc);
            return;
        }
        String address = pages.get(index);
        // A content page always goes to the first document server, since retry is 0.
        download(act, toUrl(address, 0), key, suffixOf(address), doc);
    }

    private static String keyOf(ShareDoc doc) {
        // Also the cached file name, so fetching the same page again overwrites the earlier file.
        return doc.getFileid() + "-" + doc.getCurrentPage();
    }

    /**
     * "/a/b.jpg" and page 2 give "/a/b-2.jpg"; a path with no extension gets "-2" at its end.
     */
    static String pagePath(String path, int page) {
        // Any query is dropped: "/a/b.pdf?x=1" and page 3 give "/a/b-3.pdf".
        int query = path.indexOf('?');
        String base = query >= 0 ? path.substring(0, query) : path;
        int dot = base.lastIndexOf('.');
        int slash = base.lastIndexOf('/');
        // No dot after the last slash means no extension, including both being -1; "/a.b/c" and
        // page 3 give "/a.b/c-3".
        if (dot <= slash) {
            return base + "-" + page;
        }
        return base.substring(0, dot) + "-" + page + base.substring(dot);
    }

    private static String suffixOf(String path) {
        int query = path.indexOf('?');
        String base = query >= 0 ? path.substring(0, query) : path;
        int dot = base.lastIndexOf('.');
        int slash = base.lastIndexOf('/');
        if (dot <= slash) {
            return "";
        }
        // Lower-cased so ".PDF" is also shown as a PDF.
        return base.substring(dot).toLowerCase(java.util.Locale.ROOT);
    }

    /**
     * A full address is kept; a path is put after the protocol, document server and port.
     */
    private static String toUrl(String path, int retry) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        GardaVexRoomManage manage = GardaVexRoomManage.getInstance();
        String host = manage.getServer();
        ArrayList<String> docAddress = manage.getDocAddress();
        // With no document servers the room server is used, and retry has no effect.
        if (docAddress != null && docAddress.size() > 0) {
            // Each retry moves to the next server and wraps round: retry 3 with 2 servers uses
            // index 1. max keeps a negative retry from giving a negative index.
            host = docAddress.get(Math.max(retry, 0) % docAddress.size());
        }
        return manage.getProtocol() + host + ":" + manage.getPort() + (path.startsWith("/") ? "" : "/") + path;
    }

    private void download(final Activity act, String url, final String key, final String suffix, final ShareDoc doc) {
        // Without an activity, the one given to the constructor is used.
        final Activity host = act != null ? act : activity;
        Request request;
        try {
            // OkHttp rejects a malformed address here; this is reported like any other failed
            // download.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            fail(host, key, doc);
            return;
        }
        OkhttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back off the UI thread; fail() moves the report to the UI thread.
                fail(host, key, doc);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File target = new File(cacheDir(host), key + suffix);
                // The body is closed on every path out of this block.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        fail(host, key, doc);
                        return;
                    }
                    // Written to a ".part" file first, so the target never holds half a page; it
                    // is renamed only after the copy is complete.
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Any older file is deleted first, and the page counts as failed if either the
                    // delete or the rename fails.
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        fail(host, key, doc);
                        return;
                    }
                } catch (IOException e) {
                    fail(host, key, doc);
                    return;
                }
                final File done = target;
                // The delegate is always called on the UI thread, for success and failure alike.
                runOnUi(host, new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.didFinishLoadingFile(key, done, doc);
                        }
                    }
                });
            }
        });
    }

    private static File cacheDir(Activity act) {
        File dir = new File(act.getCacheDir(), "whiteboard");
        if (!dir.exists()) {
            // If the directory cannot be made, opening the ".part" file throws and the download is
            // reported as failed.
            dir.mkdirs();
        }
        return dir;
    }

    private void fail(Activity act, final String key, final ShareDoc doc) {
        runOnUi(act != null ? act : activity, new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.didFailedLoadingFile(key, doc);
                }
            }
        });
    }

    private static void runOnUi(Activity act, Runnable r) {
        if (act != null) {
            act.runOnUiThread(r);
        } else {
            // With no activity at all, the report still reaches the main thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(r);
        }
    }
}
