/*
 * Builds the flat string map of one ad request. It starts from the device facts, lays the caller's
 * data over them, then sets the media id, package, install uuid, screen size and any extra
 * parameters last. Every value becomes text.
 */
package com.belroto.utils.plugin.utils;

import android.content.Context;

import com.belroto.utils.comm.PM;
import com.belroto.utils.plugin.ZXFADCore;
import com.belroto.utils.plugin.net.DeviceInfoCollector;

import org.json.JSONObject;

import java.util.Map;

/**
 * The parameters of an ad request: the device facts, the caller's data (the slot id "mid",
 * "ad_num", sizes, position) as text, the media and app, and the extra parameters.
 */
public class ParamBuilder {

    public static Map<String, String> build(Map<String, Object> data) {
        // Because the device facts are put first, a caller key with the same name, such as
        // "model", overwrites them.
        Map<String, String> params = new DeviceInfoCollector().collect();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // String.valueOf turns a null value into the text "null" rather than dropping the key.
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        PM pm = PM.getInstance();
        Context context = pm.getApplicationContext();
        // These keys are written after the caller's data, so they always win over caller entries
        // with the same name.
        params.put("mediaId", String.valueOf(pm.getMediaId()));
        params.put("packageName", context.getPackageName());
        params.put("uuid", DeviceUtils.getUuid(context));
        params.put("screenWidth", String.valueOf(ZXFADCore.SCREAN_WIDTH_PX));
        params.put("screenHeight", String.valueOf(ZXFADCore.SCREAN_HEIGHT_PX));
        if (pm.getExtraParam() != null) {
            // The extra parameters are sent as a single JSON text value; the key is left out
            // entirely when none are set.
            params.put("extraParam", new JSONObject(pm.getExtraParam()).toString());
        }
        return params;
    }
}
