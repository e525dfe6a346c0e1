// Stand-in for the MiMo ad SDK's reward video listener.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener {
    void onAdPresent();

    void onVideoStart();

    void onVideoComplete();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String error);

    void onAdLoaded(int count);

    void onVideoPause();

    void onStimulateSuccess();
}
