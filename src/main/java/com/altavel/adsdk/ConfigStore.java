package com.altavel.adsdk;

import com.altavel.adsdk.utils.CommonUtils;

import android.content.Context;

/**
 * The SDK's settings, kept in the app's "altavel_config" preferences under section + key: a slot's
 * "adswitch" (on unless set false) and the channel "c" (section "", empty unless set).
 */
public class ConfigStore {

    public static Object get(String section, String key) {
        Object value = CommonUtils.getContext().getSharedPreferences("altavel_config", Context.MODE_PRIVATE)
                .getAll().get(section + key);
        if (value != null) {
            return value;
        }
        return "adswitch".equals(key) ? Boolean.TRUE : "";
    }
}
