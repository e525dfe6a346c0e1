/*
 * Drives a reward video from the PM SDK and reports its life cycle to JavaScript through
 * AdProxyListen on the GL thread. The expected order is initKSAdSDK, then loadAd, whose onPrepare
 * stores the ad and computes duration, then showAd, which launches MyZXFVideoActivity. That
 * activity calls back into the static On* methods for playing, completion and close. Static state
 * links the steps: loadedAd and videoHelper pass from load to show, and the activity reads
 * duration for its countdown.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.video.IZXFVideo;
import com.belroto.utils.comm.video.ZXFVideoAdListener;
import com.belroto.utils.comm.video.domain.VideoDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class KsAdManager {

    /**
     * Sum of the material video durations, floored at 5. MyZXFVideoActivity multiplies it by 1000
     * and 0.7 to get its countdown in milliseconds.
     */
    public static float duration;
    private static ZXFAD loadedAd;
    private static IZXFVideo videoHelper;
    private  static boolean initSdk;

    /**
     * Same AdProxyListen bridge as the other managers. Failures are only logged.
     */
    public static void KSAdListen(String status, String param) {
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
                        Log.v(MIConst.DDZTag, "KSAdListen runOnGLThread:" + script);
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    } catch (Exception e) {
                        Log.e(MIConst.DDZTag, "KSAdListen error:" + e.getMessage());
                    }
                }

            });
        } catch (Exception e) {
            Log.e(MIConst.DDZTag, "KSAdListenListen error:" + e.getMessage());
        }
    }

    /**
     * Called from MyZXFVideoActivity.onDestroy, so JS gets onAdClose "1" whenever the activity
     * ends, completed or not.
     */
    public static void OnAdClosed() {
        Log.i("KsAdManager", "OnPlayCompleted");
        KSAdListen("onAdClose", "1");
    }

    public static void OnPlayCompleted() {
        Log.i("KsAdManager", "OnPlayCompleted");
        KSAdListen("onVideoComplete", "onVideoComplete");
    }

    /**
     * Only logs; no pause event is sent to JS.
     */
    public static void OnPlayPaused() {
        Log.i("KsAdManager", "OnPlayPaused");
    }

    public static void OnPlaying() {
        Log.i("KsAdManager", "OnPlaying");
        KSAdListen("onAdShow", "onAdShow");
    }

    public static void initKSAdSDK(String ksappId, String ksappKey) {
        if (initSdk) {
            KSAdListen("InitSDK", "1");
            return;
        }
        Log.i("KsAdManager", "init KSAdSDK appId [" + ksappId + "] ksappName " + ksappKey);
        // Only the app id reaches initSDK; the key argument is used just in the log line.
        boolean inited = PM.getInstance().initSDK(AppActivity.Get(), ksappId);
        if (!inited) {
            Log.e("KsAdManager", "initKSAdSDK: fail");
        }
        //无论初始化是否成功都直接返回成功
        KSAdListen("InitSDK", "1");
        // Set even when inited is false, so a failed init is not attempted again on later calls.
        initSdk = true;
        AdPermissionManager.requestPermissionIfNessary();
    }

    /**
     * Each call fetches a helper and attaches a new listener. loadedAd keeps a previous ad that
     * was not shown until onPrepare replaces it.
     */
    public static void loadAd(String ksAdPosId) {
        Log.i("KsAdManager", "loadAd ksAdPosId [" + ksAdPosId + "]");
        videoHelper = PM.getInstance().getVideoHelper(AppActivity.Get());
        // onNoAd sends "code:<code>,message:<text>", using "null" when no exception is passed.
        videoHelper.setOnVideoAdListener(new ZXFVideoAdListener() {
            @Override
            public void onNoAd(String code, Exception e) {
                String error = "code:" + code + ",message:";
                error += (e != null) ? e.getMessage() : "null";
                KSAdListen("onError", error);
            }

            @Override
            public void onPrepare(ZXFAD zxfad) {
                loadedAd = zxfad;
                KSAdListen("onAdLoaded", "Cached");
                // Example: details of 3 and 1 sum to 4, which is raised to 5, while a single 30
                // stays 30.
                ArrayList<VideoDetail> listInfo = loadedAd.getMediaVideo().getMaterialFeature();
                duration = 0;
                for (VideoDetail detail : listInfo) {
                    duration += detail.getVideoDuration();
                }
                if (duration < 5) {
                    duration = 5;
                }
                Log.i("KsAdManager", "ad duration = " + duration);
            }
        });
        Map<String, Object> map = new HashMap<>();
        // The position id is passed to the SDK under the key "mid".
        map.put("mid", ksAdPosId);
        videoHelper.loadAd(map);
    }

    /**
     * Sends nothing when no ad has been prepared. A shown ad is cleared, so a second call shows
     * nothing until the next onPrepare.
     */
    public static void showAd() {
        Log.i("KsAdManager", "showAd");
        if (loadedAd == null) {
            return;
        }
        // Uses the helper from the most recent loadAd together with the activity subclass that
        // adds the countdown.
        videoHelper.showAd(AppActivity.Get(), loadedAd, MyZXFVideoActivity.class);
        loadedAd = null;
    }

}
