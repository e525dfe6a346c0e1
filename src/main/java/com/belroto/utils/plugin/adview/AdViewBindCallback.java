/*
 * Called once per tagged view with its tag, the built view and the ad, so the host can fill or
 * adjust it.
 */
package com.belroto.utils.plugin.adview;

import android.view.View;

import com.belroto.utils.plugin.net.AdBean;

/**
 * Told of each tagged view of a ConfigurableAdViewBuilder layout once it is built.
 */
public interface AdViewBindCallback {

    void onBindView(String viewTAG, View view, AdBean ad);
}
