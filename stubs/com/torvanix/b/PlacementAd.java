// Stand-in for the mediation SDK's placement base, shared by its interstitial and rewarded video:
// a(listener) sets the listener, a() loads (ready unless the placement id is empty), b() is ready;
// listeners hear on the main thread.
package com.torvanix.b;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public abstract class PlacementAd<L extends PlacementAd.LoadListener> {

    /** What both placement listeners hear of a load. */
    public interface LoadListener {
        void a();

        void a(a_2 error);
    }

    protected final String placementId;
    protected final Handler main = new Handler(Looper.getMainLooper());
    protected L listener;
    private boolean ready;

    protected PlacementAd(String placementId) {
        this.placementId = placementId;
    }

    public void a(L listener) {
        this.listener = listener;
    }

    public void a() {
        main.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.a(b.a("2001", "", "placement id is empty"));
            } else {
                ready = true;
                listener.a();
            }
        });
    }

    public boolean b() {
        return ready;
    }

    /** Shows the loaded ad: it is no longer ready, and the listener hears its play through. */
    public void c() {
        ready = false;
        final c info = new c(placementId);
        main.post(() -> played(info));
    }

    protected abstract void played(c info);
}
