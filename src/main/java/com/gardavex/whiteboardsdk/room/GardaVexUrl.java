/*
 * Lazily created singleton holding the mutable host, port and scheme for HTTP requests. getUrl
 * chooses the scheme from the port, and destroy restores the defaults and drops the instance.
 */
package com.gardavex.whiteboardsdk.room;

public class GardaVexUrl {

    public GardaVexUrl() {}

    private static GardaVexUrl instance = null;

    public static GardaVexUrl getInstance() {
        if (instance == null) {
            synchronized (GardaVexUrl.class) {
                if (instance == null) {
                    instance = new GardaVexUrl();
                }
            }
        }
        return instance;
    }

    public String HTTP = "http://";
    public String _host = "api.sample-service.example";
    public int _port = 80;
    public String _configRoomUri = null;

    public String getUrl(String webfuncpath) {
        if (_port == 80) {
            HTTP = "http://";
        } else if (_port == 443) {
            HTTP = "https://";
        }

        String url = HTTP + _host + ":" + _port + webfuncpath;
        return url;
    }

    public void destroy() {
        HTTP = "http://";
        _host = "api.sample-service.example";
        _port = 80;
        _configRoomUri = null;
        // The next getInstance call creates a fresh object. Holders of the old reference keep the
        // reset values.
        if (instance != null) {
            instance = null;
        }

    }

    //获取文档列表地址
    public final String WEBFUNC_GETFILELIST = "/ClientAPI/getroomfile";

}
