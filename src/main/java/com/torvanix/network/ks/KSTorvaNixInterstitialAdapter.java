/*
 * Loads one interstitial ad and later shows it, reporting each outcome to the listener passed into
 * loadInterstitialAd. Loading checks the server extras, sets up the SDK with the app id and name,
 * and then requests ads for the position id. The first ad returned is kept in interstitialAd. Both
 * isAdReady and show rely on that field, so nothing can be shown until a load has succeeded. The
 * listener stored during loading also receives the click, play-start and dismiss events raised
 * while the ad is showing.
 */
package com.torvanix.network.ks;

import android.content.Context;

import com.kwad.sdk.b_2;
import com.kwad.sdk.d_2;
import com.kwad.sdk.export.a.c;
import com.torvanix.b.d;
import com.torvanix.b.e;
import com.torvanix.f.c.a.a_2;
import com.torvanix.f.c.a.b;

import java.util.List;
import java.util.Map;

public class KSTorvaNixInterstitialAdapter extends a_2 {
    String appId;
    String appName;
    int positionId;

    c interstitialAd;
    /**
     * Set on every load call and reused by the show callbacks.
     */
    b loadListener;

    @Override
    public void loadInterstitialAd(Context context, Map<String, Object> serverExtras, d localExtras, b interstitialListener) {
        this.loadListener = interstitialListener;
        // A null map and a map missing any one of the three keys both produce the same "4001"
        // error.
        if(serverExtras == null){
            if (this.loadListener != null) {
                this.loadListener.a(this, com.torvanix.b.b.a("4001", "", "service params is empty."));
            }
            return;
        }

        if(serverExtras.containsKey("app_id") && serverExtras.containsKey("app_name") && serverExtras.containsKey("position_id")){
            appId = (String) serverExtras.get("app_id");
            appName = (String) serverExtras.get("app_name");
            // position_id must be a String holding an integer. Otherwise the cast or parseInt
            // throws out of this method, and no listener call is made.
            positionId = Integer.parseInt((String) serverExtras.get("position_id"));

            d_2 ksInitConfig = new d_2();
            ksInitConfig.a = appId;
            ksInitConfig.b = appName;
            b_2.a(e.d_3);
            b_2.a(context.getApplicationContext(), ksInitConfig);

            com.kwad.sdk.protocol.model.a_2 ksScene = new com.kwad.sdk.protocol.model.a_2(positionId);
            ksScene.b = 1;
            b_2.l().a(ksScene, new com.kwad.sdk.export.a.a_2.b() {
                @Override
                public void onInteractionAdLoad(int adNumber, String errorMsg, List<c> list) {
                    // A null or empty list counts as a failure, and adNumber is used as the error
                    // code text. For example, 0 becomes "0".
                    if(list == null || list.size() == 0){
                        loadListener.a(KSTorvaNixInterstitialAdapter.this, com.torvanix.b.b.a("4001", String.valueOf(adNumber), errorMsg));
                    }else{
                        // Only the first ad is kept. Any further ads in the list are ignored.
                        interstitialAd = list.get(0);
                        loadListener.a(KSTorvaNixInterstitialAdapter.this);
                    }
                }
            });
        }else {
            if (this.loadListener != null) {
                this.loadListener.a(this, com.torvanix.b.b.a("4001", "", "service params is empty."));
            }
        }
    }

    @Override
    public void clean() {}

    @Override
    public boolean isAdReady() {
        // Both conditions must hold: an ad has been loaded, and the ad's own a() check returns
        // true.
        return interstitialAd != null && interstitialAd.a();
    }

    @Override
    public void show() {
        // Returns without doing anything when no ad is loaded or b_3 holds nothing.
        if(interstitialAd != null && b_3.get() != null){
            // The callbacks are attached before the display call below, so events are routed to
            // loadListener.
            interstitialAd.a(new c.a_2() {
                @Override
                public void onVideoPlayEnd() {}

                @Override
                public void onAdClicked() {
                    loadListener.e(KSTorvaNixInterstitialAdapter.this);
                }

                @Override
                public void onVideoPlayStart() {
                    loadListener.f(KSTorvaNixInterstitialAdapter.this);
                }

                @Override
                public void onPageDismiss() {
                    loadListener.d(KSTorvaNixInterstitialAdapter.this);
                }
            });
            interstitialAd.a(b_3.get());
        }
    }

    @Override
    public String getSDKVersion() {
        return KSTorvaNixConst.getSDKVersion();
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

}
