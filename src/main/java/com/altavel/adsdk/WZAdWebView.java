/*
 * A web view that shows an ad page with JavaScript on and holds the ad plus up to three listeners
 * the caller sets. When onAdClick runs, it first sends a click report for the ad's id, then tells
 * each listener that is set, in a fixed order. A field left null is skipped, so any mix of
 * listeners works.
 */
package com.altavel.adsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.altavel.adsdk.report.ReportTask;

/** The web view an ad page shows in; it reports a click through the ad and tells who listens. */
public class WZAdWebView extends WebView {
    /**
     * The event code sent to the report server for a click; ReportTask lists 523 as the code for
     * shown.
     */
    static final int EVENT_CLICK = 524;

    private AdInfo ad;
    private InterstitialAdListener adListener;
    private String tag;
    private InterstitialAdStateListener stateListener;
    private WebViewListener webClick;

    @SuppressLint("SetJavaScriptEnabled")
    public WZAdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /**
     * The tag is handed back unchanged in every state callback, so one listener can tell ads
     * apart.
     */
    public void setInterstitialAdStateListener(String tag, InterstitialAdStateListener listener) {
        this.tag = tag;
        this.stateListener = listener;
    }

    public void setWebClick(WebViewListener webClick) {
        this.webClick = webClick;
    }

    /**
     * The report is sent on a background pool, so the listeners run before it finishes; without an
     * ad, no report is sent but the listeners are still told.
     */
    void onAdClick() {
        if (ad != null) {
            new ReportTask.Builder().setAdId(ad.adId).setEventType(EVENT_CLICK).build().send();
        }
        if (adListener != null) {
            adListener.onInterstitialAdClick();
        }
        if (stateListener != null) {
            stateListener.onAdClick(tag);
        }
        if (webClick != null) {
            // This path always passes true as isClick.
            webClick.onWebViewClick(this, true);
        }
    }
}
