/*
 * Adds three hooks the host supplies to the common callbacks: two return click listeners for a
 * given ad, and one receives the finished view.
 */
package com.belroto.utils.comm.interstitial;

import android.view.View;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.ZXFADListener;

/**
 * For an interstitial shown from a context that is not an Activity: the host supplies the click
 * handlers and places the ad view itself.
 */
public interface IZXFInterstitialListener extends ZXFADListener {

    View.OnClickListener generateAdClicker(ZXFAD ad);

    View.OnClickListener generateCancelClicker(ZXFAD ad);

    void generateInterstitialView(View adView);
}
