/*
 * Loads a video ad and starts its player. loadAd builds the request parameters, runs the request
 * on AdvExecutor and passes the answer to the listener set by setOnVideoAdListener. showAd then
 * launches the chosen ZXFVideoActivity class with the ad.
 */
package com.belroto.utils.plugin.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.comm.video.IZXFVideo;
import com.belroto.utils.comm.video.ZXFVideoAdListener;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.net.AdRequest;
import com.belroto.utils.plugin.net.AdRequestListener;
import com.belroto.utils.plugin.utils.ParamBuilder;

import java.io.Serializable;
import java.util.Map;

public class ZXFVideoImpl implements IZXFVideo {
    /**
     * Read only when the answer arrives, so a listener set after loadAd but before the answer
     * still gets it; while it is null, results are dropped.
     */
    private ZXFVideoAdListener videoAdListener;

    @Override
    public void loadAd(Map<String, Object> paramMap) {
        AdRequest request = new AdRequest("https://ad-api.example/v2/yd3/mview", ParamBuilder.build(paramMap), 2);
        request.setRequestListener(new AdRequestListener() {
            @Override
            public void onRequestADSuccess(AdBean adBean) {
                if (videoAdListener != null) {
                    videoAdListener.onPrepare(adBean);
                }
            }

            @Override
            public void onRequestADFail(String errorCode, Exception e) {
                if (videoAdListener != null) {
                    videoAdListener.onNoAd(errorCode, e);
                }
            }

            // Asks for these callbacks on the main thread, so the listener may touch views
            // directly.
            @Override
            public boolean runOnMainThread() {
                return true;
            }
        });
        // The request runs off the caller's thread, so loadAd returns at once.
        AdvExecutor.getInstance().execute(request);
    }

    @Override
    public void setOnVideoAdListener(ZXFVideoAdListener zxfVideoAdListener) {
        this.videoAdListener = zxfVideoAdListener;
    }

    /**
     * Starts the given ZXFVideoActivity class with the ad.
     */
    @Override
    public void showAd(Context activity, ZXFAD zxfAd, Class<? extends ZXFVideoActivity> cla) {
        Intent intent = new Intent(activity, cla);
        // The ad travels as a Serializable extra, so zxfAd must implement Serializable or the cast
        // throws ClassCastException; ZXFVideoActivity reads it back under the same key.
        intent.putExtra(ZXFVideoActivity.EXTRA_AD, (Serializable) zxfAd);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(activity instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }
}
