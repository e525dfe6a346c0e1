/*
 * Relays page start and finish to webClickListener when one is set. It treats every link the page
 * follows as an ad click: the link opens in another app, the current ad's click URLs are
 * requested, and a WZAdWebView is told about the click. setAd must be called first or no tracking
 * is sent.
 */
package com.altavel.adsdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.net.HttpRequester;
import com.altavel.adsdk.utils.LogUtil;

/** Tells the listener when the ad page starts and has loaded; a link followed in the page is a click. */
public class AdWebViewClient extends WebViewClient {
    private final Context context;
    public WebViewListener webClickListener;
    private AdInfo ad;

    public AdWebViewClient(Context context) {
        this.context = context;
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (webClickListener != null) {
            webClickListener.onPageStart();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webClickListener != null) {
            webClickListener.onPageLoaded(view);
        }
    }

    /** Opens the link outside the ad, hits the ad's click tracking and lets the web view report the click. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // NEW_TASK is added because the stored context need not be an activity. A link no app can
        // open is only logged.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            LogUtil.d("AdWebViewClient", "no app opens " + url);
        }
        if (ad != null) {
            HttpRequester.get(ad.clickUrls);
        }
        if (view instanceof WZAdWebView) {
            ((WZAdWebView) view).onAdClick();
        }
        // Returning true keeps the web view on the ad page instead of loading the link itself.
        return true;
    }
}
