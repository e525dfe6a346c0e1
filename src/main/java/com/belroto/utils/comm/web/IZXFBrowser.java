/*
 * Browser contract: buildBrowser returns the view the activity shows, and the other methods mirror
 * the hosting activity's back, configuration, lifecycle and state-saving calls.
 */
package com.belroto.utils.comm.web;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

/**
 * The browser that ZXFWebActivity hosts.
 */
public interface IZXFBrowser {

    View buildBrowser(Activity activity, Bundle savedInstanceState, Intent intent);

    /**
     * @return true when the activity may close
     */
    boolean onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onPause();

    void onResume();

    void onDestroy();

    Bundle onSaveInstanceState(Bundle outState);
}
