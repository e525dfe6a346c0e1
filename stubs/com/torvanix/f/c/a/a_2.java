// Stand-in for the mediation SDK's interstitial adapter base, which each network's adapter
// extends; the SDK (here the host) sets b_3 to the activity the ad shows in.
package com.torvanix.f.c.a;

import android.app.Activity;
import android.content.Context;

import com.torvanix.b.d;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class a_2 {
    public WeakReference<Activity> b_3 = new WeakReference<>(null);

    public abstract void loadInterstitialAd(Context context, Map<String, Object> serverExtras, d localExtras, b interstitialListener);

    public abstract void clean();

    public abstract boolean isAdReady();

    public abstract void show();

    public abstract String getSDKVersion();

    public abstract void onResume();

    public abstract void onPause();
}
