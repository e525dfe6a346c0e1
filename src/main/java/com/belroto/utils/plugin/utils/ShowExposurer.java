/*
 * Image-load callback for a display ad. A failed load tells the listener there is no ad and passes
 * the fail reason's type as the code. A finished load reports the ad's exposure against the view
 * showing the image and then tells the listener the image is ready. Start and cancel are ignored.
 */
package com.belroto.utils.plugin.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.plugin.image.core.assist.FailReason;
import com.belroto.utils.plugin.image.core.listener.ImageLoadingCallback;
import com.belroto.utils.plugin.net.AdBean;

/**
 * Loads an ad's image: once it shows, the ad's exposure is reported and the listener told.
 */
public class ShowExposurer implements ImageLoadingCallback {
    private final AdBean adBean;
    private final ZXFADListener adListener;

    public ShowExposurer(AdBean adBean, ZXFADListener adListener) {
        this.adBean = adBean;
        this.adListener = adListener;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (adListener != null) {
            // The code is the text form of the failure type, and no exception is passed.
            adListener.onNoAD(String.valueOf(failReason.getType()), null);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The exposure is reported even when no listener is set.
        adBean.exposureAdOpen(view);
        if (adListener != null) {
            adListener.onImgPrepared();
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
