/*
 * Gives the ad library the folder used for downloaded apps.
 */
package com.xiaomi.ad.c.a;

import android.content.Context;
import android.os.Environment;

/**
 * Storage paths of the ad library.
 */
public class a_2 {
    /**
     * The public folder that downloaded apps are saved in.
     */
    public static String f(Context context) {
        // This is the standard folder name used with Environment's public-directory calls, not a
        // full path; the context is not read.
        return Environment.DIRECTORY_DOWNLOADS;
    }
}
