/*
 * Describes the device by OS version, make, model, screen size in pixels and density, read when
 * init runs. A JSONException would mean a value JSON cannot hold, so it is rethrown unchecked.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The device as the ad requests describe it. */
public class DeviceInfo {
    public static JSONObject json = new JSONObject();

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        try {
            json = new JSONObject().put("os", "android").put("osv", Build.VERSION.RELEASE)
                    .put("make", Build.MANUFACTURER).put("model", Build.MODEL)
                    .put("sw", dm.widthPixels).put("sh", dm.heightPixels).put("density", dm.density);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
