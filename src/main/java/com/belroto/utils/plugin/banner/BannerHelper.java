/*
 * Drives a banner slot. loadAd sends one ad request and startPlay repeats it on a Timer; each
 * response arrives through requestListener on the main thread, where the matching AdViewBuilder's
 * view replaces the contents of the container given to bindAD. bindAD must come before a response,
 * since responses are dropped while the container is null. Pause and resume cancel and reschedule
 * the refresh task and pass the call on to the current web view. stopPlay ends refreshing, and
 * onDestroy cancels the timer, destroys the web view and empties the container.
 */
package com.belroto.utils.plugin.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.ZXFADView;
import com.belroto.utils.comm.banner.IZXFBanner;
import com.belroto.utils.comm.banner.ZXFBannerView;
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
import java.util.Timer;
import java.util.TimerTask;

public class BannerHelper implements IZXFBanner {
    /**
     * Held weakly so the helper does not keep the activity alive; a cleared reference makes a
     * response get dropped.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Web view taken from the tag of the last built HTML ad, kept for reuse and for pause, resume
     * and destroy.
     */
    private ZXFWebView webView;
    private ViewGroup container;
    private Timer timer = new Timer();
    private PeriodicAdTask refreshTask;
    /**
     * Refresh interval in ms; startPlay never sets it below 15 seconds.
     */
    private long period = 15 * 1000L;
    private Map<String, String> params;
    /**
     * Set only when onPause cancelled a live task, and read by onResume to decide whether to
     * reschedule.
     */
    private boolean paused = false;
    private int position;
    private ZXFADListener adListener;
    private int adWidth;
    private int adHeight;

    /**
     * Runs on the Timer thread and only hands a request to AdvExecutor, using the same
     * requestListener as loadAd.
     */
    private class PeriodicAdTask extends TimerTask {
        private Map<String, String> p;

        public PeriodicAdTask(Map<String, String> params) {
            this.p = params;
        }

        @Override
        public void run() {
            AdRequest request = new AdRequest("https://api.ads.example/v2/yd3/mview", p, 2);
            request.setRequestListener(requestListener);
            AdvExecutor.getInstance().execute(request);
        }
    }

    public BannerHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Cancels any earlier task so that one refresh runs at a time; the new task fires after 1
     * second and then every period.
     */
    private void startTask(Map<String, String> params, long period) {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        this.params = params;
        refreshTask = new PeriodicAdTask(params);
        timer.schedule(refreshTask, 1000, period);
    }

    @Override
    public void bindAD(ViewGroup parent) {
        if (null != parent) {
            this.container = parent;
        }
    }

    @Override
    public void loadAd(Map<String, Object> params) {
        Object w = params.get(ZXFADView.ADVIEW_WIDTH);
        Object h = params.get(ZXFADView.ADVIEW_HEIGHT);
        // A missing width falls back to the screen width and a missing height to 0, which the
        // builders treat as a signal to derive the height from the aspect ratio.
        adWidth = w != null ? (int) w : ZXFADCore.SCREAN_WIDTH_PX;
        adHeight = h != null ? (int) h : 0;
        Object p = params.get("position");
        if (p != null) {
            position = (int) p;
        }
        // Stored so that onResume can rebuild a refresh task; this one-off request sets up no
        // timer.
        Map<String, String> map = ParamBuilder.build(params);
        this.params = map;
        AdRequest request = new AdRequest("https://api.ads.example/v2/yd3/mview", map, 2);
        request.setRequestListener(requestListener);
        AdvExecutor.getInstance().execute(request);
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            webView.destroy();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        refreshTask = null;
        timer = null;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void onPause() {
        if (null != webView) {
            webView.onPause();
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            paused = true;
        }
    }

    @Override
    public void onResume() {
        if (null != webView) {
            webView.onResume();
        }
        // Refresh restarts only after onPause, and the first new load waits a full period.
        // stopPlay and loadAd leave no task to pause, so a stopped banner stays stopped.
        if (paused) {
            paused = false;
            refreshTask = new PeriodicAdTask(params);
            if (timer != null) {
                timer.schedule(refreshTask, period, period);
            }
        }
    }

    @Override
    public void setAdListener(ZXFADListener listener) {
        this.adListener = listener;
    }

    @Override
    public void startPlay(Map<String, Object> params) {
        Object w = params.get(ZXFADView.ADVIEW_WIDTH);
        Object h = params.get(ZXFADView.ADVIEW_HEIGHT);
        adWidth = w != null ? (int) w : ZXFADCore.SCREAN_WIDTH_PX;
        adHeight = h != null ? (int) h : 0;
        Object p = params.get("position");
        if (p != null) {
            position = (int) p;
        }
        Object obj = params.get(ZXFBannerView.PLAY_PERIOD);
        if (null == obj) {
            LogUtils.e("ZXF_ADSDK_TAG", "Play period is null,default period is 15*1000L");
        }
        // Only periods above 15000 ms are kept: 10000 stays at 15000, and 30000 is used as is. The
        // value must be a boxed Long for this cast.
        long period = 15 * 1000L;
        if (null != obj) {
            long temp = (long) obj;
            if (15 * 1000L < temp) {
                period = temp;
            }
        }
        this.period = period;
        Map<String, String> map = ParamBuilder.build(params);
        startTask(map, period);
    }

    @Override
    public void stopPlay() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = null;
        // Cleared so that a later onResume does not restart refreshing.
        paused = false;
    }

    private AdRequestListener requestListener = new AdRequestListener() {
        @Override
        public void onRequestADSuccess(AdBean adBean) {
            // Nothing is shown when bindAD was never called or onDestroy has run.
            if (container == null) {
                return;
            }
            if (adListener != null) {
                adListener.onReceiveAD();
            }
            adBean.setPosition(position);
            AdViewBuilder builder = AdViewFactory.getBuilder(adBean);
            if (builder != null) {
                Activity activity = activityRef.get();
                if (null == activity) {
                    LogUtils.e("ZXF_ADSDK_TAG", "Activity is released while binding ad!");
                    return;
                }
                // Reuse the web view for HTML creatives while it is still the one in the container
                if (adBean.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_HTML && null != webView && container.indexOfChild((View) webView.getParent()) >= 0) {
                    webView.bindAdBean(adBean);
                    String html = adBean.getHTML();
                    LogUtils.d(html);
                    webView.loadDataWithBaseURL("http://localhost/", html, "text/html;charset=utf-8", null, null);
                } else {
                    container.removeAllViews();
                    View view = builder.createView(activity, adBean, adWidth, adHeight, adListener, false);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            adWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : adWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    container.addView(view);

                    // WebAdViewBuilder tags its layout with its ZXFWebView; catching it here
                    // enables reuse, while untagged views leave the field as it was.
                    Object t = view.getTag();
                    if (t != null && t instanceof ZXFWebView) {
                        webView = ((ZXFWebView) t);
                    }
                }
            } else {
                // No builder exists for this ad's type, so the listener is told instead of
                // anything being shown.
                if (adListener != null) {
                    adListener.onUnsupportNativeAdType(adBean);
                }
            }
        }

        @Override
        public boolean runOnMainThread() {
            // Asks for callbacks on the main thread, where the container's views may be changed.
            return true;
        }

        @Override
        public void onRequestADFail(String errorCode, Exception e) {
            if (adListener != null) {
                adListener.onNoAD(errorCode, e);
            }
        }
    };
}
