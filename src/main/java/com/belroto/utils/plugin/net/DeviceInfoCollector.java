/*
 * Builds the map of device facts that goes with every ad request: SDK version, OS name and
 * release, maker, model, brand and IMEI. A new map is made on each call and all its values are
 * strings, so callers can add their own keys to it.
 */
package com.belroto.utils.plugin.net;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.ZXFADView;

import java.util.HashMap;
import java.util.Map;

/**
 * The device facts that ad requests and reports carry.
 */
public class DeviceInfoCollector {

    public Map<String, String> collect() {
        Map<String, String> info = new HashMap<>();
        info.put("sdkVersion", ZXFADView.SDK_VERSION);
        info.put("os", "android");
        info.put("osv", Build.VERSION.RELEASE);
        info.put("make", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        // Starts as an empty string so that the "imei" key is still written when the lookup fails.
        String imei = "";
        try {
            Context context = PM.getInstance().getApplicationContext();
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // Without READ_PHONE_STATE, or from Android 10 on, the IMEI is not given.
        }
        // getDeviceId may return null, which is stored as an empty string, so every key is always
        // present.
        info.put("imei", imei == null ? "" : imei);
        return info;
    }
}
