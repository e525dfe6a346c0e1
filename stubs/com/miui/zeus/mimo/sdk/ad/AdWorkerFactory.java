// Stand-in for the MiMo ad SDK's worker factory: the reward video worker loads one ad for its
// position id (failing for an empty one) and plays it through, on the main thread.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {

    /**
     * In this stub the context and ad type are ignored and no ad is fetched: any non-empty
     * position id loads one ad, and show plays no video but fires its callbacks at once.
     */
    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, final String positionId, AdType type) {
        return new IRewardVideoAdWorker() {
            private final Handler main = new Handler(Looper.getMainLooper());
            private MimoRewardVideoListener listener;
            private boolean ready;

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void load() {
                main.post(() -> {
                    if (TextUtils.isEmpty(positionId)) {
                        listener.onAdFailed("position id is empty");
                    } else {
                        ready = true;
                        listener.onAdLoaded(1);
                    }
                });
            }

            @Override
            public boolean isReady() {
                return ready;
            }

            @Override
            public void show() {
                ready = false;
                main.post(() -> {
                    listener.onAdPresent();
                    listener.onVideoStart();
                    listener.onVideoComplete();
                    listener.onStimulateSuccess();
                    listener.onAdDismissed();
                });
            }

            @Override
            public void recycle() {
                ready = false;
            }
        };
    }
}
