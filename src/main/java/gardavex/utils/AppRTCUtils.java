package gardavex.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class AppRTCUtils {

    /**
     * The top-level keys of a JSON object with their values as org.json holds them (nested objects
     * stay JSONObject/JSONArray, a JSON null is JSONObject.NULL).
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) {
        HashMap<String, Object> map = new HashMap<>();
        // A null object gives an empty map, never null, so callers can always iterate.
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value as is; no conversion is done.
            map.put(key, json.opt(key));
        }
        return map;
    }
}
