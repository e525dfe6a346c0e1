// Stand-in for the mediation SDK's interstitial: shown, it plays through (show, video start,
// video end, close) on the main thread.
package com.torvanix.f.b;

import android.content.Context;

import com.torvanix.b.c;
import com.torvanix.b.PlacementAd;

public class a_2 extends PlacementAd<b> {

    public a_2(Context context, String placementId) {
        super(placementId);
    }

    @Override
    protected void played(c info) {
        listener.c(info);
        listener.b();
        listener.c();
        listener.a(info);
    }
}
