/*
 * Static helpers. init stores the application context for later getContext calls and sets the
 * video cache path that VideoDownloader writes under; getContext returns null until init has run.
 */
package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.DownloadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    private static Context context;

    /** Keeps the application context and points the video cache at the app's cache folder. */
    public static void init(Context context) {
        // Keeps the application context rather than the passed one, so an Activity is not held.
        CommonUtils.context = context.getApplicationContext();
        // The path ends in a separator, so a file name can be appended to it directly.
        DownloadService.videoCacheDir = new File(context.getCacheDir(), "altavel_video").getPath() + File.separator;
    }

    public static Context getContext() {
        return context;
    }

    /** Empty, blank or the text "null" (what an absent value becomes when concatenated). */
    public static boolean isEmpty(String text) {
        // Example: "  " and "null" both count as empty, while "nul" does not.
        return text == null || text.trim().isEmpty() || "null".equals(text);
    }

    public static String formatDate(String pattern) {
        // Locale.US keeps digits and month names the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
