package com.belroto.utils.plugin.adview;

import android.content.Context;
import android.view.View;

import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.plugin.net.AdBean;

/**
 * Builds the view of one creative type.
 */
public interface AdViewBuilder {

    /**
     * @param adHeight 0 to take the height from the creative's width and height
     * @param isSplash true when the view fills a splash screen
     */
    View createView(Context context, AdBean adBean, int adWidth, int adHeight, ZXFADListener adListener, boolean isSplash);
}
