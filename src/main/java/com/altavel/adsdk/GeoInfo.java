/*
 * Reads the default locale's country and language and the default time-zone id, once per init
 * call. A later change of locale shows up only after another init.
 */
package com.altavel.adsdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

/** Where the device is, as far as its locale and time zone tell, for the ad requests. */
public class GeoInfo {
    public static JSONObject json = new JSONObject();

    public static void init() {
        try {
            json = new JSONObject().put("country", Locale.getDefault().getCountry())
                    .put("lang", Locale.getDefault().getLanguage()).put("tz", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
