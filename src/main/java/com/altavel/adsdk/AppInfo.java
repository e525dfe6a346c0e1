/*
 * Describes the app by package name, version name and version code, read once at init. Until init
 * runs, or if the package lookup fails, json is an empty object.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The app as the ad requests describe it. */
public class AppInfo {
    public static JSONObject json = new JSONObject();

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json = new JSONObject().put("pkg", info.packageName).put("ver", info.versionName)
                    .put("vcode", info.versionCode);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            json = new JSONObject();
        }
    }
}
