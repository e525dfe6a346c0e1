/*
 * Bridges a reward video object and an interstitial object to the game's JavaScript, turning every
 * init result and ad callback into a call to the JS function AdProxyListen with a JSON object of
 * status and param, queued onto the GL thread. All state is static. initSdk gates both show
 * methods but not the loads. Each ad object is created once, on the first load or init call, with
 * its listener attached then, and is reused afterwards, so the position id passed to later calls
 * is ignored. The show methods check state on the caller's thread and then hop to the UI thread to
 * display.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.torvanix.b.c;
import com.torvanix.b.e;
import com.torvanix.b.f;
import com.torvanix.f.b.a_2;
import com.torvanix.f.b.b;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class KSTopOnAdManager {

    /**
     * Created lazily by rewardedVideoInit and never replaced, so it keeps the position id from the
     * first call.
     */
    private static com.torvanix.g.b.a_2 rewardVideoAd;
    private static a_2 interstitialAd;
    /**
     * Set only in the init success callback. Until then both show methods return without doing
     * anything.
     */
    private static boolean initSdk;

    /**
     * Builds a script such as AdProxyListen({"status":"onAdClose","param":"1"}) and evaluates it
     * on the GL thread through Cocos2dxGLSurfaceView.queueEvent. Exceptions while building or
     * evaluating the script are only logged, so JS receives no event in that case.
     */
    public static void KSTopOnAdListen(String status, String param) {
        try {
            StringBuffer function = new StringBuffer("AdProxyListen(");
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("param", param);
            function.append(json.toString());
            function.append(")");
            final String script = function.toString();
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(MIConst.DDZTag, "KSToponAdListen runOnGLThread:" + script);
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    } catch (Exception e) {
                        Log.e(MIConst.DDZTag, "KSToponAdListen error:" + e.getMessage());
                    }
                }

            });
        } catch (Exception e) {
            Log.e(MIConst.DDZTag, "KSToponAdListen error:" + e.getMessage());
        }
    }

    public static void initKSTopOnAdManager(String ksappId, String ksappKey) {
        // A call made after success only repeats the InitSDK "1" event. A call made before the
        // first callback arrives still finds initSdk false and starts init again.
        if (initSdk) {
            KSTopOnAdListen("InitSDK", "1");
            return;
        }
        Log.i("KsTopOnAdManager", "init KSAdSDK appId [" + ksappId + "] ksappKey [" + ksappKey + "]");
        // The no-argument a() callback sets initSdk and sends "1". The a(String) callback sends
        // "0" and drops the error text.
        e.a(AppActivity.Get(), ksappId, ksappKey, new f() {
            @Override
            public void a() {
                initSdk = true;
                KSTopOnAdListen("InitSDK", "1");
            }

            @Override
            public void a(String errorMsg) {
                KSTopOnAdListen("InitSDK", "0");
            }
        });
        // Runs as soon as the init call returns, without waiting for either callback.
        AdPermissionManager.requestPermissionIfNessary();
    }

    public static void loadAd(String ksAdPosId) {
        // Creating the object first guarantees rewardVideoAd is non-null before a() is called on
        // it.
        rewardedVideoInit(ksAdPosId);
        rewardVideoAd.a();
    }

    public static void loadInterstitialAd(String adPosId) {
        Log.v("KsTopOnAdManager", "loadInterstitialAd" + adPosId);
        interstitialAdInit(adPosId);
        interstitialAd.a();
    }

    public static void rewardedVideoInit(String ksAdPosId) {
        if (rewardVideoAd == null) {
            rewardVideoAd = new com.torvanix.g.b.a_2(AppActivity.Get(), ksAdPosId);
            // Event mapping: a() sends onAdLoaded "Cached"; both b(c) and a(c) send
            // onVideoComplete; c(c) sends nothing; a(a_2) sends onError with code and message;
            // a(a_2, c) sends onVideoError; and a(boolean, c) sends onAdClose with "1" when the
            // flag is true and "0" otherwise.
            rewardVideoAd.a(new com.torvanix.g.b.b() {


                @Override
                public void a() {
                    KSTopOnAdListen("onAdLoaded", "Cached");
                }

                @Override
                public void b(c adInfo) {
                    KSTopOnAdListen("onVideoComplete", "onVideoComplete");
                }

                @Override
                public void c(c adInfo) {

                }

                @Override
                public void a(com.torvanix.b.a_2 adError) {
                    KSTopOnAdListen("onError", "code:" + adError.a() + ",message:" + adError.b());
                }

                @Override
                public void a(boolean success, c adInfo) {
                    Log.i("KsTopOnAdManager", "succ ? " + success);
                    KSTopOnAdListen("onAdClose", (success) ? "1" : "0");
                }

                @Override
                public void a(com.torvanix.b.a_2 adError, c adInfo) {
                    KSTopOnAdListen("onVideoError", "onVideoError");
                }

                @Override
                public void a(c adInfo) {
                    KSTopOnAdListen("onVideoComplete", "onVideoComplete");
                }

            });
        }
    }

    public static void showAd() {
        // The checks run in order: init done, object created, then b() true. If any of them fails,
        // the method returns without sending anything to JS, and only the last two cases are
        // logged.
        if (!initSdk) {
            return;
        }
        if (rewardVideoAd == null) {
            Log.v("KsTopOnAdManager", "rewardVideoAd == null");
            return;
        }
        if (!rewardVideoAd.b()) {
            Log.v("KsTopOnAdManager", "rewardVideoAd.isAdReady() == false");
            return;
        }

        // Exceptions thrown by c() on the UI thread are logged and not reported to JS.
        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    KSTopOnAdManager.rewardVideoAd.c();
                } catch (Exception e) {
                    Log.e(MIConst.DDZTag, "KsTopOnAdMamager showAd:" + e.getMessage());
                }
            }
        });
    }

    public static void interstitialAdInit(String adPosId) {
        if (interstitialAd == null) {
            interstitialAd = new a_2(AppActivity.Get(), adPosId);
            // Each callback sends the same ADConst value as both status and param, except a(a_2),
            // which sends the error code and message as param.
            interstitialAd.a(new b() {
                @Override
                public void a(c adInfo) {
                    KSTopOnAdListen(ADConst.OnInterAdClose, ADConst.OnInterAdClose);
                }

                @Override
                public void b(c adInfo) {
                    KSTopOnAdListen(ADConst.OnInterAdClick, ADConst.OnInterAdClick);
                }

                @Override
                public void c(c adInfo) {
                    KSTopOnAdListen(ADConst.OnInterAdShow, ADConst.OnInterAdShow);
                }

                @Override
                public void a() {
                    KSTopOnAdListen(ADConst.OnInterAdLoaded, ADConst.OnInterAdLoaded);
                }

                @Override
                public void a(com.torvanix.b.a_2 adError) {
                    String error = "code:" + adError.a() + ",message:" + adError.b();
                    KSTopOnAdListen(ADConst.OnInterAdError, error);
                }

                @Override
                public void b() {
                    KSTopOnAdListen(ADConst.OnInterAdVideoStart, ADConst.OnInterAdVideoStart);
                }

                @Override
                public void b(com.torvanix.b.a_2 adError) {
                    KSTopOnAdListen(ADConst.OnInterAdVideoError, ADConst.OnInterAdVideoError);
                }

                @Override
                public void c() {
                    KSTopOnAdListen(ADConst.OnInterAdComplete, ADConst.OnInterAdComplete);
                }
            });
        }
    }

    public static void showInterstitialAd() {
        if (!initSdk) {
            return;
        }
        if (interstitialAd == null) {
            Log.v("KsTopOnAdManager", "interstitialAd == null");
            return;
        }
        // Mirrors showAd: the same three gates apply, and the show is posted to the UI thread.
        if (!interstitialAd.b()) {
            Log.v("KsTopOnAdManager", "interstitialAd.isAdReady() == false");
            return;
        }

        AppActivity.Get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    KSTopOnAdManager.interstitialAd.c();
                } catch (Exception e) {
                    Log.e(MIConst.DDZTag, "KsTopOnAdManager showAd:" + e.getMessage());
                }
            }
        });
    }
}
