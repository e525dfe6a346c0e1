/*
 * The activity calls getContentView once, adds the view with getLayoutParams and then calls
 * onStart. onClose is called from its onDestroy.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** What InterstitialAdActivity shows: a view, its size and place, and what happens on start and close. */
public abstract class AdActivityContent {

    /**
     * The returned view may already have a parent; the activity detaches it before adding it.
     */
    public abstract View getContentView(Activity activity);

    /** Fills the screen unless a content says otherwise. */
    public ViewGroup.LayoutParams getLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    public void onStart() {
    }

    public void onClose() {
    }
}
