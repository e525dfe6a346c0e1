/*
 * Interstitial contract: prepare loads the ad with extras and a listener, one of the show variants
 * displays it, closeAD dismisses it, and onDestroy releases it.
 */
package com.belroto.utils.comm.interstitial;

import android.content.Context;

import com.belroto.utils.comm.ZXFADListener;

import java.util.Map;

public interface IZXFInterstitialHelper {

    void prepare(Map<String, Object> extrasMap, ZXFADListener adListener);

    void show();

    void show(Context hostContext);

    void showWithBackground(Context hostContext);

    void closeAD();

    void onDestroy();
}
