/*
 * Bridges a video ad SDK to the Cocos JavaScript layer: JS calls initMobgiAdSDK, then loadAd, then
 * showAd, and each SDK event goes back to JS as a call to AdProxyListen. All state is static and
 * shared: the init flag, the current placement ID, the listener and the ad object. The listener is
 * created only after init succeeds, and loadAd hands it to the ad object, so loadAd must follow a
 * successful init and showAd must follow loadAd. SDK work runs on the activity UI thread, while
 * messages to JS are queued onto the GL thread.
 */
package org.cocos2dx.javascript.mobgi;

import android.util.Log;

import com.mobgi.MobgiAds;
import com.mobgi.MobgiVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class MobgiAdManager {
    private static String TAG = "MOBGI_AD:";

    /**
     * Placement ID used by showAd. Every initMobgiAdSDK and loadAd call overwrites it, so the most
     * recent one wins.
     */
    private static String POS_ID_VIDEO;
    /**
     * Set only in the init success callback, so a failed init leaves it false and the next call
     * tries again.
     */
    private static boolean initSdk = false;
    private static MobgiVideoAd.AdListener mListener;
    private static MobgiVideoAd mMobgiVideoAd;

    //给js发送消息
    public static void MobgiAdListen(String status, String param) {
        // Wraps status and param in a JSON object and builds a JS call string. For example, status
        // "onAdClose" with param "1" gives AdProxyListen({"status":"onAdClose","param":"1"}).
        try {
            StringBuffer message = new StringBuffer();
            message.append("AdProxyListen(");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("param", param);
            message.append(jsonObject.toString());
            message.append(")");

            final String str = message.toString();
            // The string is evaluated through queueEvent on the GL thread, where the Cocos JS
            // engine runs. Callers may be on the UI thread or in SDK callbacks, and evaluation
            // errors are only logged.
            Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                public void run() {
                    try {
                        Log.v(TAG, "MobgiAdListen runOnGLThread:" + str);
                        Cocos2dxJavascriptJavaBridge.evalString(str);
                    } catch (Exception e) {
                        Log.e(TAG, "MobgiAdListen error:" + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "MobgiVideoAd.AdListener error:" + e.getMessage());
        }
    }

    //监听广告回调
    public static void addListener() {
        // Maps each SDK callback to a status string for JS. Only onAdLoadFailed passes details on,
        // as "code:N,message:reason". The dismiss event always sends "1", whatever the rewarded
        // flag is.
        mListener = new MobgiVideoAd.AdListener() {
            @Override
            public void onAdLoaded() {
                MobgiAdListen("onAdLoaded", "Cached");
            }

            @Override
            public void onAdDisplayed(String posId) {
                MobgiAdListen("onAdShow", "onAdShow");
            }

            @Override
            public void onAdClicked(String posId) {
                MobgiAdListen("onAdVideoBarClick", "onAdVideoBarClick");
            }

            @Override
            public void onAdDismissed(String posId, boolean rewarded) {
                MobgiAdListen("onAdClose", "1");
            }

            @Override
            public void onAdLoadFailed(int resultCode, String reason) {
                MobgiAdListen("onError", "code:" + resultCode + ",message:" + reason);
            }

            @Override
            public void onAdError(String posId, int resultCode, String reason) {
                MobgiAdListen("onVideoError", "onVideoError");
            }

        };
    }

    //初始化SDK
    public static void initMobgiAdSDK(final String appId, String posId) {

        POS_ID_VIDEO = posId;

        // A repeat call after a successful init skips the SDK and just reports InitSDK with "1"
        // again.
        if (!initSdk) {
            AppActivity.Get().runOnUiThread(new Runnable() {
                                                public void run() {
                                                    MobgiAds.init(AppActivity.Get().getApplicationContext(), appId, new MobgiAds.InitCallback() {
                                                        @Override
                                                        public void onError(Throwable throwable) {
                                                            Log.d(TAG, "SDK初始化失败");
                                                            MobgiAdListen("InitSDK", "0");
                                                        }

                                                        @Override
                                                        public void onSuccess() {
                                                            initSdk = true;
                                                            Log.d(TAG, "SDK初始化成功");
                                                            MobgiAdListen("InitSDK", "1");
                                                            // The listener is built only here, after success,
                                                            // which is why loadAd must not run before init has
                                                            // succeeded.
                                                            addListener();
                                                        }

                                                    });
                                                }
                                            }
            );
        } else {
            MobgiAdListen("InitSDK", "1");
            Log.d(TAG, "广告SDK已经初始化");
        }
    }

    //加载广告
    public static void loadAd(final String posId) {
        Log.d(TAG, "加载广告loadAd");
        POS_ID_VIDEO = posId;

        AppActivity.Get().runOnUiThread(new Runnable() {
            public void run() {
                // Each call replaces the previous ad object with a new one bound to the current
                // listener. The posId argument is only stored for showAd.
                mMobgiVideoAd = new MobgiVideoAd(AppActivity.Get(), mListener);
            }
        });

    }

    //显示广告
    public static void showAd() {

        AppActivity.Get().runOnUiThread(new Runnable() {
            public void run() {
                // Readiness is checked for POS_ID_VIDEO. When the ad is not ready, only a log line
                // is written and JS gets no event, so JS should wait for onAdLoaded.
                if (mMobgiVideoAd.isReady(POS_ID_VIDEO)) {
                    mMobgiVideoAd.show(AppActivity.Get(), POS_ID_VIDEO);
                } else {
                    Log.d(TAG, "广告还没有准备好");
                }
            }
        });


    }
}
