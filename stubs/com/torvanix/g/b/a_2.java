// Stand-in for the mediation SDK's rewarded video: shown, it plays through (start, end, reward,
// close rewarded) on the main thread.
package com.torvanix.g.b;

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
        listener.a(info);
        listener.b(info);
        listener.a(true, info);
    }
}
