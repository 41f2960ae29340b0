package gardavex.room;

import com.gardavex.whiteboardsdk.room.GardaVexUrl;

/**
 * Host and port of the room's web API, built into URLs the same way as GardaVexUrl (http for port
 * 80, https for 443). A singleton of its own, because the whiteboard's host and port can differ.
 */
public class YSUrl extends GardaVexUrl {

    private static YSUrl instance = null;

    public static YSUrl getInstance() {
        if (instance == null) {
            synchronized (YSUrl.class) {
                if (instance == null) {
                    instance = new YSUrl();
                }
            }
        }
        return instance;
    }

    /**
     * Resets the fields and drops this singleton (the whiteboard's GardaVexUrl stays).
     */
    @Override
    public void destroy() {
        HTTP = "http://";
        // The default host comes from a fresh GardaVexUrl, so it matches the base class default.
        _host = new GardaVexUrl()._host;
        _port = 80;
        _configRoomUri = null;
        // The next getInstance builds a new object. References still held to this one see the
        // reset fields.
        instance = null;
    }
}
