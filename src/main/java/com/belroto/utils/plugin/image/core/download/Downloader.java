/*
 * Only the library's base downloader under the SDK's name, the type that
 * ImageLoaderConfiguration.imageDownloader takes.
 */
package com.belroto.utils.plugin.image.core.download;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Fetches images from http(s), assets, files and content URIs (Universal Image Loader's).
 */
public class Downloader extends BaseImageDownloader {

    public Downloader(Context context) {
        super(context);
    }
}
