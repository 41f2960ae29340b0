package gardavex.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.loopj.android.http.RequestParams;

import java.util.Map;

public class Tool {

    /**
     * A device whose screen is of the large or x-large size class counts as a tablet.
     */
    public static boolean isPad(Context context) {
        // screenLayout packs several fields; the mask keeps the size class, whose constants rise
        // from small to x-large, so this takes large and x-large.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Form parameters from a map: each value is sent as its string form; null values are left out.
     */
    public static RequestParams getParam(Map<String, Object> map) {
        RequestParams params = new RequestParams();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Null keys are skipped as well as null values.
                if (entry.getKey() != null && entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return params;
    }
}
