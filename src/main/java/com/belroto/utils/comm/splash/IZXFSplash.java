/*
 * Splash contract: set the splash listener, bind the container, load from an extras map, and pass
 * on the host's pause, resume and destroy.
 */
package com.belroto.utils.comm.splash;

import android.view.ViewGroup;

import java.util.Map;

public interface IZXFSplash {

    void setAdListener(ZXFSplashADListener listener);

    void bindAD(ViewGroup container);

    void loadAd(Map<String, Object> extra);

    void onDestroy();

    void onPause();

    void onResume();
}
