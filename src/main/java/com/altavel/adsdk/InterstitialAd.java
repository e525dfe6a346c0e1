/*
 * Requests, renders and shows full-screen web ads, handing each ready ad to InterstitialAdActivity
 * through an AdActivityContent that supplies the view and its size. In the usual flow,
 * loadInterstitialAd posts a JSON request with request code 259. onSuccess or onFailure receives
 * the result, and on success a fresh WZAdWebView is built and loaded with the ad HTML.
 * WebViewEventHandler.onPageLoaded then marks the ad ready, and showAd launches the activity.
 * adState, adReady, currentAd and webView are shared by all these steps. Failures are reported
 * through InterstitialAdListener and counted in SdkPreferences when init has run.
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.joomob.JMobEnum.JMobTypeMode;
import com.altavel.adsdk.api.AdReporter;
import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.listener.MySystemListener;
import com.altavel.adsdk.net.HttpRequester;
import com.altavel.adsdk.net.HttpTask;
import com.altavel.adsdk.report.ReportTask;
import com.altavel.adsdk.rule.AdRuleManager;
import com.altavel.adsdk.utils.CommonUtils;
import com.altavel.adsdk.utils.LogUtil;
import com.altavel.adsdk.utils.NetworkUtil;
import com.altavel.adsdk.utils.ScreenUtil;
import com.altavel.adsdk.utils.SdkPreferences;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Serves both as the HTTP callback for its own ad request and as the MySystemListener that fills
 * the close-time and logo placeholders in ad HTML.
 */
public class InterstitialAd implements MySystemListener, HttpTask.Callback {

    private Context context;
    protected WZAdWebView webView;
    static final int STATE_IDLE = 0;
    static final int STATE_LOADING = 1;
    /**
     * Holds STATE_LOADING from the moment a request is sent until the page loads or a failure path
     * resets it to STATE_IDLE; showAd and loadInterstitialAd both refuse to run while it is
     * STATE_LOADING.
     */
    protected int adState;
    protected static InterstitialAdListener listener;
    /**
     * Static, so its value is shared by every instance; when true, isReady reports true whatever
     * adReady holds.
     */
    private static boolean preloaded;

    private AdWebViewClient webClient;
    private AdInfo currentAd;
    private InterstitialAdListener adListener;

    private boolean adReady;
    /**
     * Request slot used in the request body, the adswitch lookup, the rule checks and the saved
     * limits; only the slotId constructor changes it from this default.
     */
    private String slotId = "interst";
    private AdActivityContent contentWrapper;
    private String appId;
    private SdkPreferences statsStore;
    /**
     * -1 means not chosen yet; every constructor path replaces it with AdSize.getDefaultType()
     * before any layout or request math uses it.
     */
    private int sizeType = -1;

    public InterstitialAd() {
    }

    /**
     * Without a network this constructor reports failure to the given listener and returns before
     * webClient is created. It never calls init, so appId and statsStore stay null and the
     * fail-count updates below are skipped. The parameter hides the static field of the same name,
     * and only adListener is assigned.
     */
    public InterstitialAd(Context context, InterstitialAdListener listener) {

        this.context = context;
        this.adListener = listener;

        if (sizeType == -1) {
            sizeType = AdSize.getDefaultType();
        }
        NetworkUtil connectMgr = NetworkUtil.getInstance(context);
        boolean yesNet = connectMgr.isConnected();
        if (!yesNet) {
            if (listener != null) {
                listener.onInterstitialAdFailed("Network Error");
            }
            return;
        }
        webClient = new AdWebViewClient(context);
        webClient.webClickListener = new WebViewEventHandler();
    }

    private InterstitialAdStateListener stateListener;

    /**
     * Same flow as the listener constructor, but failures and events go to the
     * InterstitialAdStateListener together with the slot id. It also skips init.
     */
    public InterstitialAd(Context context, String slotId, InterstitialAdStateListener listener) {

        this.context = context;
        this.stateListener = listener;
        this.slotId = slotId;

        if (sizeType == -1) {
            sizeType = AdSize.getDefaultType();
        }
        NetworkUtil connectMgr = NetworkUtil.getInstance(context);
        boolean yesNet = connectMgr.isConnected();
        if (!yesNet) {
            if (listener != null) {
                listener.onAdFailed("Network Error", slotId);
            }
            return;
        }
        webClient = new AdWebViewClient(context);
        webClient.webClickListener = new WebViewEventHandler();
    }

    /**
     * The only constructor that runs init, so it is the one that sets appId, statsStore and the
     * shared stats and reporter singletons; slotId keeps its default here.
     */
    public InterstitialAd(Context context, String appId) {
        init(context, appId);
    }


    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.adListener = listener;
    }

    /**
     * appId must not be null, because the normalising replace below would throw. adListener is
     * normally still null when this runs from the constructor, so the network notice is usually
     * not delivered.
     */
    private void init(Context context, String appId) {


        LogUtil.d(getClass().getName(), "-init-");
        this.context = context;
        this.statsStore = SdkPreferences.getInstance(context);
        if (sizeType == -1) {
            sizeType = AdSize.getDefaultType();
        }
        NetworkUtil connectMgr = NetworkUtil.getInstance(context);
        boolean yesNet = connectMgr.isConnected();
        // Unlike the other constructors, a missing network does not stop setup here; the web
        // client and singletons are still initialised.
        if (!yesNet) {
            if (adListener != null) {
                adListener.onInterstitialAdFailed("Network Error");
            }
        }

        // Spaces are stripped and the value is lower-cased for the request body. AdStats and
        // AdReporter below receive the appId exactly as passed.
        this.appId = appId.replace(" ", "").toLowerCase();
        AdStats.getInstance().init(context, appId);

        webClient = new AdWebViewClient(context);
        webClient.webClickListener = new WebViewEventHandler();
        CommonUtils.init(context);

        AdReporter.getInstance().init(context, appId, slotId);

    }


    //广告关闭的时间
    @Override
    public String replaceHtmlTime(int closeTime, String content) {
        // Only a positive time is inserted, so the default -1 and zero leave the placeholder
        // untouched. For example, closeTime 5 turns every "{_CLOSE-TIME_}" into "5", since
        // String.replace replaces all occurrences.
        if (closeTime!=-1&&closeTime > 0) {
            if (content.contains("{_CLOSE-TIME_}")) {
                LogUtil.d("info", getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
                content = content.replace("{_CLOSE-TIME_}", "" + closeTime);
            }
        }
        return content;
    }

    /**
     * An empty or null logo URL leaves the "{_AD-LOGO_}" placeholder as is; otherwise every
     * occurrence is replaced with the URL text.
     */
    @Override
    public String replaceHtmlLogo(String logoUrl, String content) {
        if (!TextUtils.isEmpty(logoUrl)) {
            if (content.contains("{_AD-LOGO_}")) {
                LogUtil.d("info", getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + logoUrl);
                content = content.replace("{_AD-LOGO_}", logoUrl);
            }
        }

        return content;
    }

    /**
     * 0 means no logo; any other value is treated as a drawable resource id and sent to the
     * activity as bytes.
     */
    int logoResId = 0;

    public void setLogo(int resId) {
        this.logoResId = resId;
    }

    /**
     * A true static preloaded flag wins over the per-instance adReady flag. adReady is set by
     * WebViewEventHandler.onPageLoaded and cleared when a show starts or a new request begins.
     */
    public boolean isReady() {
        if(preloaded)
        {
            return preloaded;
        }
        return adReady;
    }

    /**
     * -1 keeps the HTML close-time placeholder unreplaced; see replaceHtmlTime.
     */
    private int closeTime = -1;

    public void setCloseTime(int time) {
        this.closeTime = time;
    }


    /**
     * Needs a prior successful onSuccess, because it reuses the webView and currentAd built there.
     * It does nothing while a request is loading or before any ad has arrived. adReady is not
     * checked, so a page that is still rendering can be shown.
     */
    public void showAd(final Activity activity) {
        if (adState == STATE_LOADING || currentAd == null) {
            return;
        }
        // Replaces any wrapper built earlier. The activity takes its content view and layout size
        // from this object.
        contentWrapper = new AdActivityContent() {
            @Override
            public View getContentView(Activity activity) {
                return webView;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                try {
                    DisplayMetrics dm = null;
                    int width = 0, height = 0;
                    // Only landscape and portrait get explicit sizes; any other orientation, or an
                    // exception, falls through to the superclass default.
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        dm = context.getResources().getDisplayMetrics();
                        //横屏状态的话
                        if (dm.widthPixels >= dm.heightPixels) {
                            // In landscape the ad width becomes the shorter screen side minus 55
                            // pixels, and the height keeps the AdSize aspect ratio. For a
                            // 1920x1080 screen and a 600x500 size, the width is 1025 and the
                            // height is (int)(500 × 1025 / 600) = 854.
                            height = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.heightPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                            width = dm.heightPixels - 55;
                        } else {
                            height = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                            width = dm.widthPixels - 55;
                        }

                        LogUtil.d("AdActivityContentWrapper", " " + width + " " + height + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dm = context.getResources().getDisplayMetrics();
                        float density = context.getResources().getDisplayMetrics().density;
                        // In portrait the AdSize dimensions are treated as dp and scaled by
                        // density. At density 3, a 600x500 size becomes 1800x1500 pixels.
                        width = (int) (AdSize.getWidth(sizeType) * density);
                        height = (int) (AdSize.getHeight(sizeType) * density);
                        // If the scaled width does not fit, it shrinks to the screen width minus
                        // 10 and the height keeps the ratio. On a 1080-wide screen, 1800 becomes
                        // 1070 and the height becomes (int)(500 × 1070 / 600) = 891.
                        if (width > dm.widthPixels) {
                            width = dm.widthPixels - 10;
                            height = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 10) / Float.valueOf(AdSize.getWidth(sizeType))));
                        }
                        LogUtil.d("AdActivityContentWrapper", " " + width + " " + height);
                        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("AdActivityContentWrapper", e.getMessage());
                }
                return super.getLayoutParams();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onClose() {
                // The superclass close handling runs before the listener is told the ad closed.
                super.onClose();
                if (adListener != null) {
                    adListener.onInterstitialAdClose();
                }
            }
        };

        Bundle extra = new Bundle();
        if (logoResId != 0) {
            // The resource is converted drawable to bitmap to byte array so it can travel in the
            // launch Bundle.
            extra.putByteArray("video_topleft_logo", ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmap(context.getResources().getDrawable(logoResId))));
        }
        InterstitialAdActivity.startFromActivity(activity, contentWrapper, extra);
        // Event 523 is reported for the current ad right after the activity is started, with no
        // wait for it to appear.
        new ReportTask.Builder().setAdId(currentAd.adId).setEventType(523).build().send();
        AdStats.onAdShown();
        // Clearing adReady makes isReady false until another page load, unless the static
        // preloaded flag is set.
        adReady = false;
        if (adListener != null) {
            adListener.onInterstitialAdShow();
        }
    }

    private String closeTopLogoUrl;

    public void setCloseTopLogo(String closeTopLogoUrl) {
        this.closeTopLogoUrl = closeTopLogoUrl;
    }


    /**
     * 展示网页广告
     *
     * @param activity
     * @param ad
     */
    protected void showWebAd(final Activity activity, final AdInfo ad) {
        // Builds a new WZAdWebView for the given ad and starts the activity straight away, without
        // waiting for onPageLoaded. Any webView or wrapper built earlier is replaced.
        String webContent = ad.webContent;

        webView = new WZAdWebView(context);

        webView.setAd(ad);
        webView.getSettings().setSupportZoom(false);
        webView.setBackgroundColor(0);
        webView.setWebViewClient(webClient);
        webView.setInterstitialAdListener(adListener);
        webView.setWebClick(webClient.webClickListener);
        webClient.setAd(ad);
        String html = replaceHtmlTime(closeTime, webContent);
        html = replaceHtmlLogo(closeTopLogoUrl, html);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        // currentAd is set here, so a later showAd call can reuse this ad and its view.
        currentAd = ad;
        AdStats.onAdLoaded();
        contentWrapper = new AdActivityContent() {
            @Override
            public View getContentView(Activity activity) {

                return webView;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                DisplayMetrics dm = null;
                int screenWidth;
                int screenHeight;
                try {
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        dm = context.getResources().getDisplayMetrics();
                        screenWidth = dm.widthPixels;
                        screenHeight = dm.heightPixels;
                        //横屏状态的话
                        if (dm.widthPixels >= dm.heightPixels) {
                            screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.heightPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                            screenWidth = dm.heightPixels - 55;
                        } else {
                            screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                            screenWidth = dm.widthPixels - 55;
                        }

                        // The ad's own size, when both sides are positive, overrides the landscape
                        // size computed from AdSize.
                        if (ad.width > 0 && ad.height > 0) {
                            screenWidth = ad.width;
                            screenHeight = ad.height;
                        }
                        // Mode 0 then overrides everything with the full screen size, and the
                        // launch extras below also carry the full-screen flag in this case.
                        if (SDKConfig.interstitialMode == 0){
                            screenWidth = ScreenUtil.getWidth(context);
                            screenHeight = ScreenUtil.getHeight(context);
                        }
                        LogUtil.d("AdActivityContentWrapper", " " + screenWidth + " " + screenHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                        return new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dm = context.getResources().getDisplayMetrics();
                        float density = context.getResources().getDisplayMetrics().density;
                        screenWidth = (int) (AdSize.getWidth(sizeType) * density);
                        screenHeight = (int) (AdSize.getHeight(sizeType) * density);
                        if (screenWidth > dm.widthPixels) {
                            screenWidth = dm.widthPixels - 10;
                            screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 10) / Float.valueOf(AdSize.getWidth(sizeType))));
                        }

                        //竖屏状态的话
                        if (ad.width > 0 && ad.height > 0) {
                            // In portrait the ad's own size, when both sides are positive,
                            // replaces the density-scaled AdSize value without any fit-to-screen
                            // check.
                            screenWidth = ad.width;
                            screenHeight = ad.height;
                        }

                        LogUtil.d("AdActivityContentWrapper", " " + screenWidth + " " + screenHeight);
                        return new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("AdActivityContentWrapper", e.getMessage());
                }

                return super.getLayoutParams();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onClose() {
                super.onClose();
                if (adListener != null) {
                    adListener.onInterstitialAdClose();
                }
            }
        };


        Bundle extra = new Bundle();
        if (logoResId != 0) {
            extra.putByteArray("video_topleft_logo", ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmap(context.getResources().getDrawable(logoResId))));
        }

        // Raw ad size, close-button delay in seconds and the noXy value go to the activity as
        // extras. Zero or negative sizes are sent as they are.
        extra.putInt("adw", ad.width);//宽度
        extra.putInt("adh", ad.height);//高度
        extra.putInt("waitsec", ad.closeDelay);//关闭按钮出现时间 单位 为 秒
        extra.putInt("noxy", ad.noXy);
        // The full-screen flag is sent only when the layout above also switched to full screen,
        // that is landscape with interstitialMode 0.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE&&SDKConfig.interstitialMode == 0) {
            extra.putBoolean("video_interstitia_full", true);
        }



        // Showing, reporting event 523 and counting the show all happen in the same call that
        // started loading the HTML.
        InterstitialAdActivity.startFromActivity(activity, contentWrapper, extra);
        new ReportTask.Builder().setAdId(ad.adId).setEventType(523).build().send();
        AdStats.onAdShown();
        adReady = false;
        if (adListener != null) {
            adListener.onInterstitialAdShow();
        }
    }

    /**
     * Same flow as showWebAd, but events go to the InterstitialAdStateListener together with the
     * given tag.
     */
    protected void showStateAd(final Activity activity, final AdInfo ad, final String tag) {
        String webContent = ad.webContent;

        webView = new WZAdWebView(context);

        webView.setAd(ad);
        webView.getSettings().setSupportZoom(false);
        webView.setBackgroundColor(0);
        webView.setWebViewClient(webClient);
        // The tag passed in here lets the web view's events be matched to this show.
        webView.setInterstitialAdStateListener(tag, stateListener);
        webView.setWebClick(webClient.webClickListener);
        webClient.setAd(ad);
        String html = replaceHtmlTime(closeTime, webContent);
        html = replaceHtmlLogo(closeTopLogoUrl, html);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

        currentAd = ad;
        AdStats.onAdLoaded();
        contentWrapper = new AdActivityContent() {
            @Override
            public View getContentView(Activity activity) {
                return webView;
            }

            @Override
            public ViewGroup.LayoutParams getLayoutParams() {
                DisplayMetrics dm = null;
                int screenWidth;
                int screenHeight;
                try {
                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        dm = context.getResources().getDisplayMetrics();
                        screenWidth = dm.widthPixels;
                        screenHeight = dm.heightPixels;
                        //横屏状态的话
                        if (dm.widthPixels >= dm.heightPixels) {
                            screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.heightPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                            screenWidth = dm.heightPixels - 55;
                        } else {
                            screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                            screenWidth = dm.widthPixels - 55;
                        }

                        // 横屏时按广告尺寸的 0.75 倍显示
                        if (ad.width > 0 && ad.height > 0) {
                            // Unlike showWebAd, a positive ad size is shown at 0.75 scale in
                            // landscape. For a 640x960 ad, the size becomes (int)480 x (int)720.
                            screenWidth = (int) (ad.width * 0.75);
                            screenHeight = (int) (ad.height * 0.75);
                        }
                        if (SDKConfig.interstitialMode == 0) {
                            screenWidth = ScreenUtil.getWidth(context);
                            screenHeight = ScreenUtil.getHeight(context);
                        }
                        LogUtil.d("AdActivityContentWrapper", " " + screenWidth + " " + screenHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                        return new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        dm = context.getResources().getDisplayMetrics();
                        float density = context.getResources().getDisplayMetrics().density;
                        screenWidth = (int) (AdSize.getWidth(sizeType) * density);
                        screenHeight = (int) (AdSize.getHeight(sizeType) * density);
                        if (screenWidth > dm.widthPixels) {
                            screenWidth = dm.widthPixels - 10;
                            screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 10) / Float.valueOf(AdSize.getWidth(sizeType))));
                        }

                        //竖屏状态的话
                        if (ad.width > 0 && ad.height > 0) {
                            screenWidth = ad.width;
                            screenHeight = ad.height;
                        }

                        LogUtil.d("AdActivityContentWrapper", " " + screenWidth + " " + screenHeight);
                        return new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("AdActivityContentWrapper", e.getMessage());
                }
                return super.getLayoutParams();
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onClose() {
                super.onClose();
                // The close event is sent to the state listener together with the same tag, not to
                // adListener.
                if (stateListener != null) {
                    stateListener.onAdClose(tag);
                }
            }
        };

        Bundle extra = new Bundle();
        if (logoResId != 0) {
            extra.putByteArray("video_topleft_logo", ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmap(context.getResources().getDrawable(logoResId))));
        }

        extra.putInt("adw", ad.width);//宽度
        extra.putInt("adh", ad.height);//高度
        extra.putInt("waitsec", ad.closeDelay);//关闭按钮出现时间 单位 为 秒
        extra.putInt("noxy", ad.noXy);

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && SDKConfig.interstitialMode == 0) {
            extra.putBoolean("video_interstitia_full", true);
        }

        InterstitialAdActivity.startFromActivity(activity, contentWrapper, extra);
        new ReportTask.Builder().setAdId(ad.adId).setEventType(523).build().send();
        AdStats.onAdShown();
        adReady = false;
        // After the launch only stateListener hears about the show; adListener is not called on
        // this path.
        if (stateListener != null) {
            stateListener.onAdShow(tag);
        }

    }


    /**
     * Loads the ad HTML into a new web view and launches the activity from a Context as soon as
     * the page finishes loading. It uses its own AdWebViewClient instead of webClient, so the
     * normal ready callback and adReady never fire on this path. AdStats is not updated here.
     */
    public void preLoadAd(final Context context, final AdInfo ad) {
        try {
            String webContent = ad.webContent;

            webView = new WZAdWebView(context);
            webView.setAd(ad);

            // This client's onPageLoaded is what triggers the launch, so showing waits for the
            // page instead of the call.
            AdWebViewClient preloadClient = new AdWebViewClient(context);
            preloadClient.webClickListener = new WebViewListener() {
                @Override
                public void onPageStart() {
                }

                @Override
                public void onPageLoaded(WebView view) {

                    // Each page-load callback builds a new wrapper. It reads the instance fields
                    // webView and context, not the method arguments, so it shows whatever view the
                    // instance holds at that moment.
                    AdActivityContent content = new AdActivityContent() {
                        @Override
                        public View getContentView(Activity activity) {

                            return InterstitialAd.this.webView;
                        }

                        @Override
                        public ViewGroup.LayoutParams getLayoutParams() {
                            try {
                                // The orientation and metrics come from the instance context,
                                // while the logo lookup and the activity start below use the
                                // context passed to preLoadAd.
                                Context ownerContext = InterstitialAd.this.context;
                                int orientation = ownerContext.getResources().getConfiguration().orientation;
                                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    DisplayMetrics dm = ownerContext.getResources().getDisplayMetrics();
                                    int screenWidth = dm.widthPixels;
                                    int screenHeight = dm.heightPixels;
                                    //横屏状态的话
                                    if (dm.widthPixels >= dm.heightPixels) {
                                        screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.heightPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                                        screenWidth = dm.heightPixels - 55;
                                    } else {
                                        screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 55) / Float.valueOf(AdSize.getWidth(sizeType))));
                                        screenWidth = dm.widthPixels - 55;
                                    }

                                    LogUtil.d("AdActivityContentWrapper", " " + screenWidth + " " + screenHeight + " width " + dm.widthPixels + " " + dm.heightPixels + " ");
                                    return new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
                                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                    DisplayMetrics dm = ownerContext.getResources().getDisplayMetrics();
                                    float density = ownerContext.getResources().getDisplayMetrics().density;
                                    int screenWidth = (int) (AdSize.getWidth(sizeType) * density);
                                    int screenHeight = (int) (AdSize.getHeight(sizeType) * density);
                                    if (screenWidth > dm.widthPixels) {
                                        screenWidth = dm.widthPixels - 10;
                                        screenHeight = (int) (AdSize.getHeight(sizeType) * (Float.valueOf(dm.widthPixels - 10) / Float.valueOf(AdSize.getWidth(sizeType))));
                                    }
                                    LogUtil.d("AdActivityContentWrapper", " " + screenWidth + " " + screenHeight);
                                    return new FrameLayout.LayoutParams(screenWidth, screenHeight, Gravity.CENTER);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.d("AdActivityContentWrapper", e.getMessage());
                            }
                            return super.getLayoutParams();
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onClose() {
                            super.onClose();
                            if (adListener != null) {
                                adListener.onInterstitialAdClose();
                            }
                        }
                    };

                    Bundle extra = new Bundle();
                    if (logoResId != 0) {
                        // The same drawable-to-bytes conversion as in showAd, here resolved
                        // through the context passed to preLoadAd.
                        extra.putByteArray("video_topleft_logo", ImageUtil.bitmapToBytes(ImageUtil.drawableToBitmap(context.getResources().getDrawable(logoResId))));
                    }
                    // A Context start is used here because no Activity reference exists when the
                    // load callback fires.
                    InterstitialAdActivity.startFromContext(context, content, extra);
                    new ReportTask.Builder().setAdId(ad.adId).setEventType(523).build().send();
                }

                @Override
                public void onWebViewClick(WebView view, boolean isClick) {
                    LogUtil.d("onWebViewClick", "222frontWebView-onWebViewClick");
                }
            };

            webView.getSettings().setSupportZoom(false);
            webView.setBackgroundColor(0);

            webView.setWebViewClient(preloadClient);

            preloadClient.setAd(ad);

            String html = replaceHtmlTime(closeTime, webContent);
            html = replaceHtmlLogo(closeTopLogoUrl, html);

            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

            // currentAd is set after the load call returns, so showAd can also find this ad later.
            currentAd = ad;
        } catch (Throwable e) {
            // Any error during setup, including a null ad, is reported as PARAMETER_ERR_LIMIT.
            if (adListener != null) {
                adListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
        }
    }

    //广告准备成功的回调
    private class WebViewEventHandler implements WebViewListener {

        /**
         * This handler is attached as webClient.webClickListener, so it receives page and click
         * events for every view built with webClient.
         */
        @Override
        public void onPageStart() {

        }

        @Override
        public void onWebViewClick(WebView webView, boolean isClick) {
            // A confirmed click broadcasts the close action, so the activity showing the ad closes
            // once the click has been handled.
            if (isClick) {
                try {
                    LogUtil.d("onWebViewClick", "111onWebViewClick");
                    Intent intent = new Intent();
                    intent.setAction(InterstitialAdActivity.ACTION_CLOSE);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageLoaded(WebView webView) {
            // The page finished loading. This ends the loading state started in loadInterstitialAd
            // and makes isReady true before the listener is told.
            adReady = true;
            adState = STATE_IDLE;
            if (adListener != null) {
                adListener.onInterstitialAdReady();
            }
        }


    }


    /**
     * Handles the response for the request posted in loadInterstitialAd. Any non-zero ad code or a
     * package-rule rejection fails the request. On success the stored failure counters are reset
     * and the HTML is rendered off-screen, and readiness waits for onPageLoaded.
     */
    @Override
    public void onSuccess(Object result) {


        HttpTask task = (HttpTask) result;
        // Results for any request code other than 259, the code used in loadInterstitialAd, are
        // ignored.
        if (task.requestCode != 259) {
            return;
        }

        AdInfo ad = (AdInfo) task.data;
        // The ad is tagged with the interstitial type before any further checks.
        ad.adType = JMobTypeMode.JM_TYPE_INTERST.getType();

        // A non-zero code from the server means no usable ad. A message picks AD_NOT_FOUND, and a
        // missing or empty one picks FOUND_AD_ERR.
        if (ad.code != 0) {
            adState = STATE_IDLE;
            if (adListener != null) {
                if (ad.message != null && !ad.message.isEmpty()) {
                    adListener.onInterstitialAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
                } else {
                    adListener.onInterstitialAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                }
            }

            // statsStore is null unless the appId constructor ran, so the failure counter is kept
            // only on that path.
            if (statsStore != null) {
                statsStore.setFailCount(statsStore.getFailCount() + 1);
                statsStore.setLastFailTime(CommonUtils.formatDate("yyyy-M-d HH:mm:ss"));
            }

            return;
        }

        // The package rule, list and filter sent with the ad can still reject it after a
        // successful response. This is reported as PKG_RULE_LIMIT and counted as a failure.
        if (!AdRuleManager.getInstance().isAdAllowed(context, ad.pkgRule, ad.pkgList, ad.pkgFilter)) {
            adState = STATE_IDLE;
            if (adListener != null) {
                adListener.onInterstitialAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
            }
            if (statsStore == null) {
                return;
            }
            statsStore.setFailCount(statsStore.getFailCount() + 1);
            statsStore.setLastFailTime(CommonUtils.formatDate("yyyy-M-d HH:mm:ss"));
            return;
        }
        // A usable ad clears the fail counter and stores the server's request limit and interval
        // for this slot, which the rule checks in later loads may rely on.
        if (statsStore != null) {
            statsStore.setFailCount(0);
            statsStore.setLastFailTime("");
            statsStore.save(slotId, ad.requestLimit);
            statsStore.saveSlotInterval(slotId, ad.requestInterval);
        }

        String webContent = ad.webContent;

        // The view is built and loaded but not shown. adState stays STATE_LOADING until
        // WebViewEventHandler.onPageLoaded resets it.
        webView = new WZAdWebView(context);

        webView.setAd(ad);
        webView.getSettings().setSupportZoom(false);
        webView.setBackgroundColor(0);
        webView.setWebViewClient(webClient);
        webView.setInterstitialAdListener(adListener);
        webClient.setAd(ad);

        webView.setWebClick(webClient.webClickListener);

        String html = replaceHtmlTime(closeTime, webContent);
        html = replaceHtmlLogo(closeTopLogoUrl, html);
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        // currentAd is set here, before the page loads, so showAd may already proceed while
        // rendering is still under way.
        currentAd = ad;
        AdStats.onAdLoaded();

    }



    /**
     * Network or parse failures for request 259 reach the listener as the task's error message,
     * reset the loading state and are counted. A bad cast or a missing error object is caught and
     * only printed.
     */
    @Override
    public void onFailure(Object result) {
        try {
            LogUtil.d("InterstitialAd", "onError " + result.toString());
            HttpTask task = (HttpTask) result;

            // Failures of other request codes are ignored, and for them adState is left as it was.
            if (task.requestCode == 259) {

                if (adListener != null) {
                    adListener.onInterstitialAdFailed(task.error.message);
                }
                adState = STATE_IDLE;
                if (statsStore != null) {
                    statsStore.setFailCount(statsStore.getFailCount() + 1);
                    statsStore.setLastFailTime(CommonUtils.formatDate("yyyy-M-d HH:mm:ss"));
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();

        }
    }


    /**
     * Checks, in order, the network, the slot switch, a 6-second throttle, an in-flight request
     * and the rule manager. The first check that fails reports its own error and stops. It then
     * marks the instance as loading and posts the request, whose result comes back through
     * onSuccess or onFailure.
     */
    public void loadInterstitialAd() {
        try {
            // Unlike init, a missing network stops the request here.
            NetworkUtil myConnectMgr = NetworkUtil.getInstance(context);//用于判断当前网络状态
            boolean yesNet = myConnectMgr.isConnected();
            if (!yesNet) {
                if (adListener != null) {
                    adListener.onInterstitialAdFailed("Network Error");
                }
                LogUtil.d(getClass().getName(), "isConnected:");
                return;
            }

            //用于控制切换slot
            boolean adSwitch = (boolean) ConfigStore.get(slotId, "adswitch");
            // The switch value is cast and unboxed to a boolean. If it is not a Boolean, the cast
            // throws and the catch below reports PARAMETER_ERR_LIMIT.
            if (!adSwitch) {
                if (adListener != null) {
                    adListener.onInterstitialAdFailed("Adswitch Disable");
                }
                LogUtil.d(getClass().getName(), "getConfigureData:");
                return;
            }
            //两次请求间隔不足6秒时拒绝请求
            long interval = Math.abs(AdStats.lastRequestTime - System.currentTimeMillis());
            // AdStats.lastRequestTime is read through the class, so this throttle is shared by
            // every instance. Math.abs means a stored time ahead of the clock also blocks the
            // request. For example, a request 4000 ms after the last one is refused.
            if (interval < 6000L) {
                if (adListener != null) {
                    adListener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                }
                LogUtil.d(getClass().getName(), "请求太频繁:");
                return;
            }
            // Only one request per instance may be in flight; a second call during loading is
            // refused with REQUEST_STATE_LIMIT.
            if (adState == STATE_LOADING) {
                if (adListener != null) {
                    adListener.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
                }
                LogUtil.d(getClass().getName(), "adViewState:" + adState);
                return;
            }


            // The rule manager gets the final say for this slot before anything is stamped or
            // sent.
            if (!AdRuleManager.getInstance().canSendRequest(context, slotId)) {
                if (adListener != null) {
                    adListener.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                return;
            }
            // The timestamp is taken before sending, so even a request that later fails counts
            // toward the 6-second throttle.
            AdStats.lastRequestTime = System.currentTimeMillis();
            adReady = false;
            adState = STATE_LOADING;

            // The request body carries the normalised appId, the slot, the fixed sdk and ad-type
            // values, the AdSize dimensions, the channel value and the device, app and geo JSON.
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("appid", appId);
            jsonObj.put("slotid", slotId);
            jsonObj.put("vsdk", 60002);
            jsonObj.put("adt", 1);
            jsonObj.put("adw", AdSize.getWidth(sizeType));
            jsonObj.put("adh", AdSize.getHeight(sizeType));
            jsonObj.put("chn",ConfigStore.get("","c").toString());
            // Landscape is sent as 1. Portrait and any other orientation are sent as 2.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                jsonObj.put("dso", 1);
            } else {
                jsonObj.put("dso", 2);
            }
            jsonObj.put("device", DeviceInfo.json);
            jsonObj.put("app", AppInfo.json);
            jsonObj.put("geo", GeoInfo.json);
            LogUtil.d("InterstitialAd", "loadInterstitialAd " + jsonObj.toString());
            // Passing this as the callback, with code 259, routes the response to onSuccess or
            // onFailure.
            HttpRequester.post("https://api.adserver.example/phone/get.php", new StringEntity(jsonObj.toString(), "utf-8"), 259, new AdInfoParser(), this);
            AdStats.onRequestSent();

        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any error while building or sending the request resets the state so that a later
            // load is not blocked by STATE_LOADING.
            adState = STATE_IDLE;
            if (adListener != null) {
                adListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
        }
    }


    /**
     * Writes a static SDKConfig field, so the value applies to every instance, not just this one.
     */
    public void setSdkMode() {
        SDKConfig.sdkMode = 38;
    }
}
