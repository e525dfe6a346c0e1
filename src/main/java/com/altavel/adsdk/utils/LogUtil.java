/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null".
 */
package com.altavel.adsdk.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
