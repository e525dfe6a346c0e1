package com.belroto.utils.comm.interstitial;

import android.content.Context;

import com.belroto.utils.comm.ZXFADListener;

import java.util.Map;

public interface IZXFInterstitialHelper {

    void prepare(Map<String, Object> extrasMap, ZXFADListener adListener);

    void show();

    void show(Context hostView);

    void showWithBackground(Context hostView);

    void closeAD();

    void onDestroy();
}
