/*
 * Forwards every call to the library's singleton loader, so this singleton and that one share one
 * configuration and one set of caches. init must run before any display or loadImage call, and
 * isInited tells callers whether it has run. Callbacks in the SDK's own type are adapted to the
 * library's listener, converting the fail reason on the way.
 */
package com.belroto.utils.plugin.image.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belroto.utils.plugin.image.core.assist.FailReason;
import com.belroto.utils.plugin.image.core.listener.ImageLoadingCallback;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The SDK's image loader: the Universal Image Loader behind the SDK's own names.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public boolean isInited() {
        return loader.isInited();
    }

    public void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.configuration);
    }

    public void display(String uri, ImageView view) {
        loader.displayImage(uri, view);
    }

    /**
     * Only the library options are passed; a memory cache in DisplayOptions counts only when it is
     * given to the configuration's defaultDisplayOptions.
     */
    public void display(String uri, ImageView view, DisplayOptions options) {
        loader.displayImage(uri, view, options.options);
    }

    /**
     * No options are passed here, so the configuration's default display options apply.
     */
    public void display(String uri, ImageView view, ImageLoadingCallback callback) {
        loader.displayImage(uri, view, listener(callback));
    }

    /**
     * Loads the image without showing it; the callback gets the bitmap.
     */
    public void loadImage(String uri, ImageLoadingCallback callback) {
        loader.loadImage(uri, listener(callback));
    }

    /**
     * Each event goes straight to the callback, which therefore must not be null. Only the fail
     * reason is rewrapped, into the SDK's FailReason, keeping its type and cause.
     */
    private static ImageLoadingListener listener(ImageLoadingCallback callback) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                callback.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                    com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                callback.onLoadingFailed(imageUri, view, new FailReason(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                callback.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
