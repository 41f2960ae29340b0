package gardavex.room;

import com.gardavex.whiteboardsdk.room.GardaVexUrl;

/**
 * The CH room interface's holder of the room web API's host and port: GardaVexUrl's URL building
 * under the CH names, as a singleton of its own.
 */
public class CHUrl extends GardaVexUrl {

    private static CHUrl mInstance = null;

    /**
     * Copied from _host when the object is built; setHost keeps both fields in step.
     */
    public String mHost = _host;

    /**
     * Created on first use; after destroy the next call builds a fresh instance.
     */
    public static CHUrl getmInstance() {
        if (mInstance == null) {
            synchronized (CHUrl.class) {
                if (mInstance == null) {
                    mInstance = new CHUrl();
                }
            }
        }
        return mInstance;
    }

    public void setHost(String host) {
        _host = host;
        mHost = host;
    }

    public void setPort(int port) {
        _port = port;
    }

    /**
     * Resets the fields and drops this singleton (the whiteboard's GardaVexUrl stays).
     */
    @Override
    public void destroy() {
        HTTP = "http://";
        // The default host comes from a fresh GardaVexUrl. Going through setHost resets mHost as
        // well.
        setHost(new GardaVexUrl()._host);
        _port = 80;
        _configRoomUri = null;
        mInstance = null;
    }
}
