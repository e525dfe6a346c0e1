/*
 * In-app browser view for a host activity. buildBrowser creates the JavaScript-enabled WebView
 * that every other callback uses, so it must run first. Back presses walk the page history, and
 * the host's pause, resume, destroy and save calls are passed on to the WebView.
 */
package com.belroto.utils.plugin.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belroto.utils.comm.web.IZXFBrowser;

/**
 * The in-app browser: shows the intent's com.belroto.utils.web.url, or the state saved before.
 */
public class ZXFBrowser implements IZXFBrowser {
    public static final String EXTRA_URL = "com.belroto.utils.web.url";

    private WebView webView;

    @Override
    public View buildBrowser(Activity activity, Bundle savedInstanceState, Intent intent) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // On a first start, or when restoreState cannot restore the saved bundle and returns null,
        // the intent's URL is loaded instead.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(intent.getStringExtra(EXTRA_URL));
        }
        return webView;
    }

    /**
     * Goes back a page while there is one; answers true when the activity may close.
     */
    @Override
    public boolean onBackPressed() {
        // Returning false tells the host the back press was used for page history; it returns true
        // only when there is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        webView.destroy();
    }

    @Override
    public Bundle onSaveInstanceState(Bundle outState) {
        // Writes the back-forward list into the host's bundle, which buildBrowser restores after
        // the activity is recreated.
        webView.saveState(outState);
        return outState;
    }
}
