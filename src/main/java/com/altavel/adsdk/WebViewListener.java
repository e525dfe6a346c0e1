/*
 * Callbacks from an ad web view; WZAdWebView calls only onWebViewClick, passing itself and true.
 */
package com.altavel.adsdk;

import android.webkit.WebView;

/** Hears an ad page start, finish loading and be clicked. */
public interface WebViewListener {

    void onPageStart();

    void onPageLoaded(WebView view);

    void onWebViewClick(WebView view, boolean isClick);
}
