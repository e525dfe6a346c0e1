// Stand-in for the Mobgi video ad: built, it loads one ad on the main thread; show plays it
// through (displayed, dismissed rewarded). A null listener hears nothing.
package com.mobgi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MobgiVideoAd {

    public interface AdListener {
        void onAdLoaded();

        void onAdLoadFailed(int resultCode, String reason);

        void onAdDisplayed(String posId);

        void onAdClicked(String posId);

        void onAdDismissed(String posId, boolean rewarded);

        void onAdError(String posId, int resultCode, String reason);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AdListener listener;
    private boolean ready;

    public MobgiVideoAd(Activity activity, AdListener listener) {
        this.listener = listener;
        main.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isReady(String posId) {
        return ready && posId != null && !posId.isEmpty();
    }

    public void show(Activity activity, final String posId) {
        ready = false;
        main.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(posId);
                listener.onAdDismissed(posId, true);
            }
        });
    }
}
