/*
 * Downloads a video into the cache folder under its digest, blocking the calling thread. It writes
 * to a .part file first and renames it only after the stream ends, so a half-written file never
 * carries the final name. isWhole both skips the work when the file is already complete and checks
 * the result afterwards.
 */
package com.altavel.adsdk.utils;

import com.altavel.adsdk.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Caches a video under its digest in the video cache folder. */
public class VideoDownloader {

    /** Downloads the video unless it is cached whole already; answers whether the cached file is whole. */
    public static boolean download(String md5, long size, String url) {
        File file = new File(DownloadService.videoCacheDir + md5);
        if (isWhole(file, size)) {
            return true;
        }
        // Creates the cache folder if it is missing.
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // A leftover .part file is overwritten from the start, not resumed.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtil.d("VideoDownloader", url + " " + e);
            // Partial data is deleted on any I/O failure, so the next call starts fresh.
            part.delete();
            return false;
        }
        // If the size does not match after the rename, this returns false, and the next call
        // downloads again because isWhole fails.
        return part.renameTo(file) && isWhole(file, size);
    }

    /** Whole: as long as the ad says, or not empty when it gives no size. */
    static boolean isWhole(File file, long size) {
        // Example: a size of 1000 needs exactly 1000 bytes; a size of 0 or below accepts any
        // non-empty file.
        return file.isFile() && (size > 0 ? file.length() == size : file.length() > 0);
    }
}
