/*
 * Collects loader settings on the library's configuration builder and adds the disk cache at
 * build, since that cache needs the folder, the name generator and the size together. The name
 * generator and the size are therefore only stored until build, so the order of the setter calls
 * does not matter. The finished configuration goes to ImageLoader.init.
 */
package com.belroto.utils.plugin.image.core;

import android.content.Context;

import com.belroto.utils.plugin.image.cache.disk.FileNameGenerator;
import com.belroto.utils.plugin.image.core.assist.QueueProcessingType;
import com.belroto.utils.plugin.image.core.download.Downloader;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;

import java.io.IOException;

/**
 * The image loader's setup, built onto the Universal Image Loader's configuration.
 */
public class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        /**
         * Most setters pass straight through to this builder as they are called.
         */
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;
        private FileNameGenerator fileNameGenerator;
        /**
         * Stays zero unless diskCacheSize is called, and is used only at build.
         */
        private long diskCacheSize;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        public Builder threadPoolSize(int size) {
            builder.threadPoolSize(size);
            return this;
        }

        /**
         * Images are decoded no larger than this.
         */
        public Builder maxImageSize(int width, int height) {
            builder.memoryCacheExtraOptions(width, height);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            // The SDK's queue type is matched to the library's type by name.
            builder.tasksProcessingOrder(type.toLoaderType());
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder imageDownloader(Downloader downloader) {
            builder.imageDownloader(downloader);
            return this;
        }

        public Builder diskCacheSize(long size) {
            diskCacheSize = size;
            return this;
        }

        public Builder defaultDisplayOptions(DisplayOptions options) {
            builder.defaultDisplayImageOptions(options.options);
            // A null memory cache leaves the library's memory cache in place.
            if (options.memoryCache != null) {
                builder.memoryCache(options.memoryCache);
            }
            return this;
        }

        /**
         * The disk cache lives in the name generator's folder, limited to diskCacheSize.
         */
        public ImageLoaderConfiguration build() {
            // Without a name generator no disk cache is set here, so the library's default stays.
            if (fileNameGenerator != null) {
                try {
                    builder.diskCache(new LruDiskCache(fileNameGenerator.cacheDir, fileNameGenerator, diskCacheSize));
                } catch (IOException e) {
                    builder.diskCacheFileNameGenerator(fileNameGenerator);
                }
            }
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
