/*
 * Each call reads the whole preference map. A stored value is returned as whatever type was saved,
 * so callers cast it. With nothing stored, get("interst", "adswitch") returns Boolean.TRUE and
 * get("", "c") returns "".
 */
package com.altavel.adsdk;

import com.altavel.adsdk.utils.CommonUtils;

import android.content.Context;

/**
 * The SDK's settings, kept in the app's "altavel_config" preferences as "section.key", or "key" for
 * section "": a slot's "adswitch" (on unless set false; "interst.adswitch") and the channel "c" (empty unless set).
 */
public class ConfigStore {

    public static Object get(String section, String key) {
        Object value = CommonUtils.getContext().getSharedPreferences("altavel_config", Context.MODE_PRIVATE)
                .getAll().get(section.isEmpty() ? key : section + "." + key);
        if (value != null) {
            return value;
        }
        return "adswitch".equals(key) ? Boolean.TRUE : "";
    }
}
