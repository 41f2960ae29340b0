package gardavex.utils;

import android.content.Context;
import android.text.TextUtils;

public class ProxyUtil {

    /**
     * True when HTTP goes through a proxy on the current network (e.g. one set on the Wi-Fi).
     * Android publishes the active network's proxy as the http.proxyHost/http.proxyPort system
     * properties.
     */
    public static boolean isWifiProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both properties must be set; a host without a port counts as no proxy.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return false;
        }
        try {
            // Surrounding spaces are allowed; a zero, negative or non-numeric port counts as no
            // proxy.
            return Integer.parseInt(port.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
