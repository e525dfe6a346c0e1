/*
 * Initialises the Mimo SDK and routes string commands from the game to a single MImoRewardVideo,
 * reporting results to JavaScript through AdProxyListen on the GL thread. The expected order is
 * initMimoSdk, whose success callback sets mimoInitSuccess, then createWorker with a JSON string
 * of position ids, then MimoDispatchEvent with load or show commands. Both createWorker and
 * MimoDispatchEvent return silently until init has succeeded. MImoRewardVideo reuses returnAdClick
 * for all its events.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class MImoManager {

    /**
     * Written only by the SDK init callbacks. It gates createWorker and MimoDispatchEvent and
     * short-circuits repeat init calls.
     */
    protected static boolean mimoInitSuccess = false;

    private static MImoRewardVideo mImoRewardVideo;

    /**
     * If createWorker has not run, mImoRewardVideo is null, and the resulting exception is caught
     * and logged with no JS event.
     */
    public static void MimoDispatchEvent(String positionId) {
        try {
            Log.v(MIConst.compositeTag, "MimoDispatchEvent adType:" + positionId);
            if (!mimoInitSuccess) {
                return;
            }

            Log.v(MIConst.compositeTag, "MimoDispatchEvent adType:" + positionId);
            // Only these two exact strings act; any other value does nothing.
            switch (positionId) {
                case "Load_AD_REWARDED_VIDEO":
                    mImoRewardVideo.loadAD();
                    break;
                case "Show_AD_REWARDED_VIDEO":
                    mImoRewardVideo.showAD();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(MIConst.compositeTag, "MimoDispatchEvent error:" + e.getMessage());
        }
    }

    /**
     * Example: {"rewardVideo":"pos1"} stores "pos1" in MIConst.MimoRewardVideoPosId before the
     * worker is built, because createAdWorker reads it from there. A missing key throws, is
     * logged, and leaves the previous mImoRewardVideo in place.
     */
    public static void createWorker(String positions){
        try{
            if (!mimoInitSuccess) {
                return;
            }
            Log.v("sample ad native log", "createWorker positions = " + positions);
            JSONObject positionsJson = new JSONObject(positions);
            MIConst.MimoRewardVideoPosId = positionsJson.get("rewardVideo").toString();
            // Each successful call replaces the previous MImoRewardVideo with a fresh one.
            mImoRewardVideo = new MImoRewardVideo();
            mImoRewardVideo.createAdWorker();
        }catch (Exception e) {
            Log.e(MIConst.compositeTag, "MImoManager init error:" + e.getMessage());
        }
    }

    public static void initMimoSdk(final String appId){
        try {
            Log.d("sample ad native log:", "MImoManager.initMimoSdk");
            // After success, a repeat call just re-sends InitSDK "1".
            if (mimoInitSuccess) {
                returnAdClick("InitSDK","1");
                return;
            }
            // Init is posted to the UI thread, so this method returns before any result. The
            // outcome arrives later through the listener as InitSDK "1" or "0".
            AppActivity.Get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(MIConst.compositeTag, "TalkingDataStats set User info");
                        Log.v(MIConst.compositeTag, "MimoSdk init");
                        MimoSdk.init(AppActivity.getContext(), appId, "fake_app_key", "fake_app_token", new IMimoSdkListener() {
                            @Override
                            public void onSdkInitFailed() {
                                Log.v(MIConst.compositeTag, "MimoSdk init fail");
                                mimoInitSuccess = false;
                                returnAdClick("InitSDK", "0");
                            }

                            @Override
                            public void onSdkInitSuccess() {
                                Log.v(MIConst.compositeTag, "MimoSdk init success");
                                mimoInitSuccess = true;
                                returnAdClick("InitSDK", "1");
                            }
                        });
                    } catch (Exception e) {
                        Log.e(MIConst.compositeTag, "returnAdClick error:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(MIConst.compositeTag, "initMimoSdk error: " + e.getMessage());
        }
    }

    /**
     * Builds AdProxyListen({"status":key,"param":value}) and evaluates it on the GL thread. Both
     * the build and the evaluation only log their failures.
     */
    protected static void returnAdClick(String key,String value) {
        try {
            StringBuffer function = new StringBuffer("AdProxyListen(");
            JSONObject json = new JSONObject();
            json.put("status", key);
            json.put("param", value);
            function.append(json.toString());
            function.append(")");
            final String script = function.toString();
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.v(MIConst.compositeTag, "returnAdClick runOnGLThread:" + script);
                        Cocos2dxJavascriptJavaBridge.evalString(script);
                    } catch (Exception e) {
                        Log.e(MIConst.compositeTag, "returnAdClick error:" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e(MIConst.compositeTag, "returnAdClick error:" + e.getMessage());
        }
    }
}
