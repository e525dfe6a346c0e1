/*
 * Declares the callbacks for one image load of a URI into a view, with one method each for start,
 * failure with a reason, completion with the decoded bitmap, and cancellation; the imageUri and
 * view arguments identify which load is reporting.
 */
package com.belroto.utils.plugin.image.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.belroto.utils.plugin.image.core.assist.FailReason;

public interface ImageLoadingCallback{

    /**
     * 加载开始
     * @param imageUri
     * @param view
     */
    void onLoadingStarted(String imageUri, View view);
    /**
     * 加载失败
     * @param imageUri
     * @param view
     * @param failReason
     */
    void onLoadingFailed(String imageUri, View view,
                         FailReason failReason);

    /**
     * 加载成功
     * @param loadedImage
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 加载已取消
     * @param imageUri
     * @param view
     */
    void onLoadingCancelled(String imageUri, View view);
}
