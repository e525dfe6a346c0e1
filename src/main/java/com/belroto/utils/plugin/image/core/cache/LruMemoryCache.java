/*
 * Passes maxSize unchanged to the library's LRU memory cache, which DisplayOptions carries to the
 * loader's configuration.
 */
package com.belroto.utils.plugin.image.core.cache;

/**
 * The Universal Image Loader's LRU memory cache, maxSize in bytes.
 */
public class LruMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache {

    public LruMemoryCache(int maxSize) {
        super(maxSize);
    }
}
