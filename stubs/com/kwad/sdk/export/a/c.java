// Stand-in for the Kuaishou ad SDK's interstitial ad: a() is ready until shown; a(Activity) plays
// it through on the main thread (video start, one click, video end, page closed).
package com.kwad.sdk.export.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c {
    private boolean ready = true;
    private a_2 listener;

    public boolean a() {
        return ready;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(Activity activity) {
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoPlayStart();
            listener.onAdClicked();
            listener.onVideoPlayEnd();
            listener.onPageDismiss();
        });
    }

    public interface a_2 {
        void onVideoPlayEnd();

        void onAdClicked();

        void onVideoPlayStart();

        void onPageDismiss();
    }
}
