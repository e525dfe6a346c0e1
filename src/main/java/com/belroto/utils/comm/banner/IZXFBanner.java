/*
 * Banner contract: set a listener, bind a container, load from a data map, control playback, and
 * pass on the host's pause, resume and destroy.
 */
package com.belroto.utils.comm.banner;

import android.view.ViewGroup;

import com.belroto.utils.comm.ZXFADListener;

import java.util.Map;

public interface IZXFBanner {

    void bindAD(ViewGroup adView);

    void loadAd(Map<String, Object> data);

    void onDestroy();

    void onPause();

    void onResume();

    void setAdListener(ZXFADListener listener);

    void startPlay(Map<String, Object> data);

    void stopPlay();
}
