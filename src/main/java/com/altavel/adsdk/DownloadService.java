/*
 * The path is joined to the digest with no separator, so it must end in one.
 */
package com.altavel.adsdk;

/** Where the video ads are cached, each file named by its link's digest; set from the app's cache folder. */
public class DownloadService {
    public static String videoCacheDir;
}
