package com.ralvovo.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import gardavex.room.YSRoomInterface;

/**
 * Keeps the media a courseware page started: the movies played for each file (by file id) and
 * the network streams it injected into the room, so they can be stopped when the file or the
 * window goes away or a class begins.
 */
public class MediaUtil {

    /**
     * Guarded by the class lock. Each list holds no duplicates, and no empty list is kept.
     */
    private static final Map<String, List<String>> audioUrls = new HashMap<>();
    private static final List<String> mediaUrls = new ArrayList<>();

    /**
     * A movie played for the file.
     */
    public static synchronized void addAudioUrl(String fileid, String url) {
        if (TextUtils.isEmpty(fileid) || TextUtils.isEmpty(url)) {
            return;
        }
        List<String> urls = audioUrls.get(fileid);
        if (urls == null) {
            urls = new ArrayList<>();
            audioUrls.put(fileid, urls);
        }
        if (!urls.contains(url)) {
            urls.add(url);
        }
    }

    /**
     * The file is no longer shown: every movie played for it is stopped and forgotten.
     */
    public static void removeAudioUrl(String fileid) {
        List<String> urls;
        synchronized (MediaUtil.class) {
            // A null file id is ignored. An empty one finds nothing, since addAudioUrl never
            // stores it.
            if (fileid == null) {
                return;
            }
            // Taken out under the lock, then stopped outside it, so the room calls are not made
            // while the lock is held.
            urls = audioUrls.remove(fileid);
        }
        if (urls != null) {
            for (String url : urls) {
                YSRoomInterface.getInstance().stopPlayingMovie(url);
            }
        }
    }

    /**
     * The movie of the file was stopped by the caller: it is forgotten.
     */
    public static synchronized void removeAudioUrl(String fileid, String url) {
        List<String> urls = audioUrls.get(fileid);
        if (urls != null) {
            urls.remove(url);
            // The file is dropped once its last movie is gone, so the map keeps only files with
            // movies.
            if (urls.isEmpty()) {
                audioUrls.remove(fileid);
            }
        }
    }

    /**
     * A network stream injected into the room.
     */
    public static synchronized void addMediaUrl(String url) {
        // Duplicates are skipped, so a single remove(url) forgets the stream entirely.
        if (!TextUtils.isEmpty(url) && !mediaUrls.contains(url)) {
            mediaUrls.add(url);
        }
    }

    /**
     * The injected stream ended: it is forgotten.
     */
    public static synchronized void removeMediaUrl(String url) {
        mediaUrls.remove(url);
    }

    /**
     * Stops every movie and removes every injected stream that is still kept, then forgets them.
     */
    public static void clearMediaUrls() {
        List<String> movies = new ArrayList<>();
        List<String> streams;
        synchronized (MediaUtil.class) {
            // Snapshot and clear happen under the lock. A URL added after the snapshot is kept for
            // the next clear.
            for (Iterator<List<String>> it = audioUrls.values().iterator(); it.hasNext(); ) {
                movies.addAll(it.next());
            }
            audioUrls.clear();
            streams = new ArrayList<>(mediaUrls);
            mediaUrls.clear();
        }
        for (String url : movies) {
            YSRoomInterface.getInstance().stopPlayingMovie(url);
        }
        for (String url : streams) {
            YSRoomInterface.getInstance().removeInjectStreamUrl(url);
        }
    }
}
