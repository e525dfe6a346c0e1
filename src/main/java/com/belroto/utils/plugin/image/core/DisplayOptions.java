/*
 * Wraps the library's display options together with an optional memory cache. ImageLoader reads
 * only the options, while ImageLoaderConfiguration also reads the cache.
 */
package com.belroto.utils.plugin.image.core;

import android.graphics.Bitmap;

import com.belroto.utils.plugin.image.core.cache.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How images are shown (Universal Image Loader's display options), with the memory cache that the
 * loader's configuration takes from its default options.
 */
public class DisplayOptions {
    final DisplayImageOptions options;
    /**
     * Package-private, like options, so only this package's loader classes read it.
     */
    final LruMemoryCache memoryCache;

    /**
     * The library options are built here, once per build() call, so one Builder can produce
     * several DisplayOptions.
     */
    private DisplayOptions(Builder builder) {
        options = builder.options.build();
        memoryCache = builder.memoryCache;
    }

    public static class Builder {
        private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        private LruMemoryCache memoryCache;

        public Builder bitmapConfig(Bitmap.Config config) {
            options.bitmapConfig(config);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            options.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            options.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /**
         * If left null, the loader's configuration keeps the library's own memory cache.
         */
        public Builder memoryCache(LruMemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(this);
        }
    }
}
