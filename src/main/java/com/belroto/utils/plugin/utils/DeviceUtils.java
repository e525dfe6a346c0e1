/*
 * Device lookups for ad requests: a random install id that is kept across launches, and the last
 * network location.
 */
package com.belroto.utils.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;

import com.belroto.utils.plugin.ZXFADCore;

import java.util.UUID;

public class DeviceUtils {

    /**
     * A random id made once and kept in the SDK's preferences.
     */
    public static String getUuid(Context context) {
        // Uses the same preferences file as the SDK's other local config, so clearing the app's
        // data leads to a fresh id.
        SharedPreferences config = context.getSharedPreferences(ZXFADCore.LOCAL_CONFIG, Context.MODE_PRIVATE);
        String uuid = config.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the id, so a second call gets the same value.
            config.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The last known network location as (latitude, longitude), or (-999, -999) when there is
     * none; throws SecurityException without the location permission.
     */
    public static PointF getLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            // -999 is outside every real latitude and longitude, so callers can tell "no fix" from
            // a real point.
            return new PointF(-999.0F, -999.0F);
        }
        // Narrowing to float keeps about seven significant digits; for example, 31.2304167 may
        // become 31.230417.
        return new PointF((float) location.getLatitude(), (float) location.getLongitude());
    }
}
