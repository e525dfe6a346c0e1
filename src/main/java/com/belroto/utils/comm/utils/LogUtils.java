/*
 * Log wrappers: the one-argument forms use the shared SDK tag, and String.valueOf turns a null
 * message into "null".
 */
package com.belroto.utils.comm.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "ZXF_ADSDK_TAG";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
