/*
 * Drives a splash ad: loadAd sends an ad request on AdvExecutor, and the request listener fills
 * the container given to bindAD with a view built for the returned AdBean, reporting outcomes to
 * the ZXFSplashADListener. The activity is held weakly. When the built view carries a ZXFWebView
 * in its tag, that web view is kept so later HTML creatives can reuse it and so onPause, onResume
 * and onDestroy reach it. bindAD and setAdListener must be called before the response arrives.
 */
package com.belroto.utils.plugin.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.splash.IZXFSplash;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.plugin.ZXFADCore;
import com.belroto.utils.comm.utils.LogUtils;
import com.belroto.utils.plugin.adview.AdViewBuilder;
import com.belroto.utils.plugin.adview.AdViewFactory;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.net.AdRequest;
import com.belroto.utils.plugin.net.AdRequestListener;
import com.belroto.utils.plugin.utils.ParamBuilder;
import com.belroto.utils.plugin.web.ZXFWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SplashHelper implements IZXFSplash {

    /**
     * Weak so a pending request does not keep the activity alive. It is cleared in onDestroy,
     * after which both loading and binding stop early.
     */
    private WeakReference<Activity> activityRef;

    private ZXFWebView zxfWebView;
    private ZXFSplashADListener splashADListener;
    private ViewGroup mContainer;

    /**
     * Copied into each returned AdBean; it stays 0 until an extra supplies it.
     */
    private int mPosition;

    public SplashHelper(Activity activity,Map<String,Object> extra) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void setAdListener(ZXFSplashADListener listener) {
        this.splashADListener = listener;
    }

    @Override
    public void bindAD(ViewGroup container) {
        // A null container leaves any earlier one in place.
        if(container != null) {
            this.mContainer = container;
        }
    }

    @Override
    public void loadAd(Map<String,Object> extra) {

        if(activityRef == null || activityRef.get() == null) {
            LogUtils.e("ZXF_ADSDK_TAG","Activity is released while loading ad");
            return;
        }

        // extra must not be null, and a present position must be an Integer, since the cast
        // unboxes it.
        Object position = extra.get("position");
        if(position != null) {
            mPosition = (int)position;
        }

        Map<String,String> params = ParamBuilder.build(extra);
        params.put("postion","4");

        AdRequest request = new AdRequest("https://ad-api.example/v2/yd3/mview", params, 1);
        request.setRequestListener(requestListener);
        AdvExecutor.getInstance().execute(request);

    }

    @Override
    public void onDestroy() {
        if(activityRef != null) {
            activityRef.clear();
            splashADListener = null;
        }
        if(mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
        }
        if(zxfWebView != null) {
            zxfWebView.destroy();
        }

    }

    @Override
    public void onPause() {
        if(zxfWebView != null){
            zxfWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        if(zxfWebView != null){
            zxfWebView.onResume();
        }
    }

    /**
     * Asks for its callbacks on the main thread, which the view changes in onRequestADSuccess
     * require.
     */
    private AdRequestListener requestListener = new AdRequestListener() {
        @Override
        public void onRequestADFail(String msg, Exception e) {
            if(splashADListener != null) {
                splashADListener.onNoAD(msg,e);
            }
        }

        @Override
        public void onRequestADSuccess(AdBean adBean) {
            if(splashADListener != null) {
                // Reported before the view is built, so it fires even when binding later stops for
                // a released activity or a missing container.
                splashADListener.onReceiveAD();
            }

            adBean.setPosition(mPosition);
            AdViewBuilder builder = AdViewFactory.getBuilder(adBean);

            if(builder != null) {
                Activity activity = activityRef.get();
                if(activity != null) {

                    // An HTML creative reuses the web view while it is still in the container
                    if(adBean.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_HTML && zxfWebView != null && mContainer != null && mContainer.indexOfChild((View) zxfWebView.getParent()) >= 0) {

                        // Reached only when the web view's parent is still a direct child of the
                        // container. The same web view then takes the new bean and HTML without a
                        // rebuild.
                        zxfWebView.bindAdBean(adBean);

                        final String html = adBean.getHTML();

                        // The HTML is loaded against a localhost base URL with no history URL.
                        zxfWebView.loadDataWithBaseURL("http://localhost/", html, "text/html;charset=utf-8", null, null);
                    }else {
                        if(mContainer == null) {
                            LogUtils.e("ZXF_ADSDK_TAG","Ad container is null");
                            return;
                        }
                        // Clears any previous creative so only one ad view sits in the container.
                        mContainer.removeAllViews();
                        // The view is sized to ZXFADCore's screen width and height and is given
                        // the ad listener directly.
                        View contentView = builder.createView(activity,adBean, ZXFADCore.SCREAN_WIDTH_PX, ZXFADCore.SCREAN_HEIGHT_PX,splashADListener,true);
                        mContainer.addView(contentView);
                        Object tag = contentView.getTag();
                        if(tag != null && tag instanceof ZXFWebView) {
                            zxfWebView = (ZXFWebView) tag;
                        }
                    }

                }else {
                    LogUtils.e("ZXF_ADSDK_TAG","Activity is released while binding Ad!");
                }
            }else {
                // A null builder is reported to the listener as an unsupported native ad type.
                if(splashADListener != null) {
                    splashADListener.onUnsupportNativeAdType(adBean);
                }
            }

        }

        @Override
        public boolean runOnMainThread() {
            return true;
        }
    };

}
