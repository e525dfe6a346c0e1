/*
 * Keeps the cache folder beside the hash-code naming, so ImageLoaderConfiguration can build its
 * LRU disk cache in that folder.
 */
package com.belroto.utils.plugin.image.cache.disk;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

/**
 * Names each cached image by its URI's hash code, in the given cache folder.
 */
public class FileNameGenerator extends HashCodeFileNameGenerator {
    public final File cacheDir;

    public FileNameGenerator(File cacheDir) {
        this.cacheDir = cacheDir;
    }
}
