/*
 * Each constant maps to the library's constant of the same name, so a name the library lacks would
 * make valueOf throw IllegalArgumentException.
 */
package com.belroto.utils.plugin.image.core.assist;

/**
 * The order the image loader serves its tasks in (Universal Image Loader's type of that name).
 */
public enum QueueProcessingType {
    FIFO;

    public com.nostra13.universalimageloader.core.assist.QueueProcessingType toLoaderType() {
        return com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(name());
    }
}
