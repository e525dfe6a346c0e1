/*
 * Rebuilds the library's fail reason from its type and cause, so SDK callbacks get the SDK's own
 * class.
 */
package com.belroto.utils.plugin.image.core.assist;

/**
 * Why an image failed to load, as the Universal Image Loader tells it.
 */
public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    public FailReason(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
