/*
 * Fetches one interstitial ad, keeps it and shows it. prepare sends an AdRequest on AdvExecutor,
 * and requestListener stores the returned AdBean in currentAd and tells adListener when it is
 * ready. HTML ads are ready at once; image ads are ready only after their image loads. A show
 * method then builds a web or native view: for an Activity it puts the view in a translucent
 * Dialog whose dismissal reports onADClose and clears currentAd. For any other context it hands
 * the view to an IZXFInterstitialListener. prepare must succeed before show, and each loaded ad
 * can be shown once.
 */
package com.belroto.utils.plugin.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.ZXFADView;
import com.belroto.utils.comm.interstitial.IZXFInterstitialHelper;
import com.belroto.utils.comm.interstitial.IZXFInterstitialListener;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.comm.utils.DisplayUtils;
import com.belroto.utils.comm.utils.LogUtils;
import com.belroto.utils.plugin.ZXFADCore;
import com.belroto.utils.plugin.adview.AdViewBindCallback;
import com.belroto.utils.plugin.adview.AdViewBuilder;
import com.belroto.utils.plugin.adview.AdViewFactory;
import com.belroto.utils.plugin.adview.ConfigurableAdViewBuilder;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.net.AdRequest;
import com.belroto.utils.plugin.net.AdRequestListener;
import com.belroto.utils.plugin.utils.ParamBuilder;
import com.belroto.utils.plugin.utils.ShowExposurer;
import com.belroto.utils.plugin.utils.IdUtils;
import com.belroto.utils.plugin.web.ZXFWebView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InterstitialADHelper implements IZXFInterstitialHelper {

    /**
     * Set on every successful request and nulled when the dialog is dismissed; null makes the show
     * methods log and return.
     */
    private AdBean currentAd;
    private ZXFADListener adListener;
    /**
     * Read from the extras on each prepare, with 0 when the extra is absent; the web layout treats
     * 0 as "use the 200dp default".
     */
    private int adWidth;
    private int adHeight;
    /**
     * Copied onto each received ad; unlike the size it keeps its previous value when a prepare
     * call has no "position" extra.
     */
    private int position;

    /**
     * Stays null if the constructor got a null context and after onDestroy, which makes show() do
     * nothing; createNativeAdView replaces it with the latest host context.
     */
    private WeakReference<Context> contextRef;
    /**
     * At most one dialog is kept; a new show dismisses the previous one before replacing it.
     */
    private Dialog dialog;

    public InterstitialADHelper(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    private AdRequestListener requestListener = new AdRequestListener() {
        @Override
        public boolean runOnMainThread() {
            return true;
        }

        @Override
        public void onRequestADSuccess(AdBean ad) {
            if (adListener != null) {
                adListener.onReceiveAD();
            }
            // Stored before the type branch, so an unsupported ad still becomes currentAd; a later
            // show then gets a null view from createAdView and displays nothing.
            currentAd = ad;
            currentAd.setPosition(position);
            if (currentAd.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_HTML) {
                if (adListener != null) {
                    adListener.onImgPrepared();
                }
            } else if (currentAd.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_IMG || currentAd.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_IMG_TXT) {
                // Only completion is overridden here, to report onImgPrepared once the image has
                // loaded; other load outcomes are left to ShowExposurer.
                ShowExposurer exposurer = new ShowExposurer(ad, adListener) {
                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        if (adListener != null) {
                            adListener.onImgPrepared();
                        }
                    }
                };

                ImageLoader.getInstance().loadImage(ad.getImageUrl(), exposurer);
            } else {
                if (adListener != null) {
                    adListener.onUnsupportNativeAdType(ad);
                }
            }
        }

        @Override
        public void onRequestADFail(String msg, Exception e) {
            if (adListener != null) {
                adListener.onNoAD(msg, e);
            }
        }
    };

    /**
     * 广告点击
     * @param v 点击区域
     */
    private void onAdClicked(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 广告关闭点击
     * @param v 点击区域
     */
    private void onCancelClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void prepare(Map<String, Object> extrasMap, ZXFADListener adListener) {
        if (adListener != null) {
            this.adListener = adListener;
        }
        Object w = extrasMap.get(ZXFADView.ADVIEW_WIDTH);
        Object h = extrasMap.get(ZXFADView.ADVIEW_HEIGHT);

        if (w != null) {
            this.adWidth = (Integer) w;
        } else {
            this.adWidth = 0;
        }
        if (h != null) {
            this.adHeight = (Integer) h;
        } else {
            this.adHeight = 0;
        }
        Object positionObject = extrasMap.get("position");
        if (positionObject != null) {
            this.position = (Integer) positionObject;
        }

        Map<String, String> requestParams = ParamBuilder.build(extrasMap);
        // The "postion" request parameter is always "3", whatever the position extra holds.
        requestParams.put("postion", "3");

        String url = "https://ad-api.example/v2/yd3/mview";
        AdRequest request = new AdRequest(url, requestParams, 3);
        request.setRequestListener(requestListener);

        // The request runs on the executor; its result arrives later through requestListener, so
        // prepare returns before any ad exists.
        AdvExecutor.getInstance().execute(request);
    }

    @Override
    public void show() {
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context == null) {
                LogUtils.e("ZXF_ADSDK_TAG", "Interstitial host context is released");
            } else {
                showWithBackground(context);
            }
        }
    }

    @Override
    public void show(Context hostContext) {
        if (currentAd == null || hostContext == null) {
            LogUtils.e("ZXF_ADSDK_TAG", "AD data is null?" + (currentAd == null) + "  Context is null?" + (hostContext == null));
            return;
        }
        displayAdView(hostContext, 0);
    }

    @Override
    public void showWithBackground(Context hostContext) {
        if (currentAd == null || hostContext == null) {
            LogUtils.e("ZXF_ADSDK_TAG", "AD data is null?" + (currentAd == null) + "  Context is null?" + (hostContext == null));
            return;
        }
        displayAdView(hostContext, 150);
    }

    @Override
    public void closeAD() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    /**
     * 显示广告视图
     * @param context
     * @param alpha 背景透明度，0-255
     */
    private void displayAdView(Context context, int alpha) {
        if (context instanceof Activity) {
            View.OnClickListener adClickListener = (v) -> onAdClicked(v);
            View.OnClickListener cancelClickListener = (v) -> onCancelClick(v);

            View advLayout = createAdView(context, currentAd, alpha, adClickListener, cancelClickListener);
            // The view is null for creative types other than HTML, image or image-text; then no
            // dialog appears and no exposure is reported.
            if (advLayout != null) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);

                dialog.setContentView(advLayout);
                // Back presses and outside touches cannot close it, so only the ad click or the
                // close button dismisses it.
                dialog.setCancelable(false);

                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (adListener != null) {
                            adListener.onADClose();
                        }
                        currentAd = null;
                    }
                };
                dialog.setOnDismissListener(dismissListener);

                dialog.show();
                // Exposure is reported only after the dialog is on screen, with the layout that
                // was shown.
                currentAd.exposureAdOpen(advLayout);
            }
        } else {
            // No dialog is created on this path, so closeAD and onDestroy cannot dismiss this
            // view, and currentAd is not cleared here.
            if (adListener instanceof IZXFInterstitialListener) {
                View.OnClickListener adClickListener = ((IZXFInterstitialListener)adListener).generateAdClicker(currentAd);
                View.OnClickListener cancelClickListener = ((IZXFInterstitialListener)adListener).generateCancelClicker(currentAd);
                View advLayout = createAdView(context, currentAd, alpha, adClickListener, cancelClickListener);
                ((IZXFInterstitialListener)adListener).generateInterstitialView(advLayout);
                currentAd.exposureAdOpen(advLayout);
            } else {
                LogUtils.e("ZXF_ADSDK_TAG", "Please select the IZXFInterstitialListener");
            }
        }
    }

    /**
     * 创建广告视图主入口，负责调转网页和原生两种样式
     *
     * @param adClickListener 广告点击监听
     */
    private View createAdView(Context context, AdBean ad, int bgAlpha,
                                      View.OnClickListener adClickListener, View.OnClickListener cancelClickListener) {
        // The branch reads the type from currentAd rather than the ad parameter; both callers pass
        // currentAd, so they match.
        View result = null;
        if (currentAd.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_HTML) {
            if (context != null) {
                result = createWebAdLayout(context, ad, bgAlpha, adClickListener, cancelClickListener);
            } else {
                LogUtils.e("ZXF_ADSDK_TAG", "Context is null!");
            }
        } else if (currentAd.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_IMG || currentAd.getAdCreativeType() == ZXFAD.CREATIVE_TYPE_IMG_TXT) {
            result = createNativeAdView(context, ad, bgAlpha, adClickListener, cancelClickListener);
        }

        return result;
    }

    private View createNativeAdView(Context hostContext, AdBean adBean, int bgAlpha,
                                    View.OnClickListener adClickListener, View.OnClickListener cancelClickListener) {
        // Saves the host context so that a later show() without arguments uses the most recent
        // context.
        if (hostContext != null) {
            if (contextRef != null) {
                contextRef.clear();
            }
            contextRef = new WeakReference<>(hostContext);
        }
        Context context = contextRef.get();

        View advLayout;

        AdViewBuilder builder = AdViewFactory.getBuilder(adBean);
        // A configurable builder reports each view it binds by tag. The callback dims the parent
        // by bgAlpha, wires the container and image to the ad click and wires the cancel image to
        // the close click. It is sized by adWidth, while other builders use the full screen width.
        if (builder instanceof ConfigurableAdViewBuilder) {
            ConfigurableAdViewBuilder configurable = (ConfigurableAdViewBuilder) builder;
            configurable.setBindCallback(new AdViewBindCallback() {
                @Override
                public void onBindView(String viewTAG, View view, AdBean ad) {
                    if ("1_parent".equalsIgnoreCase(viewTAG)) {
                        // Relies on the "1_parent" view already having a background drawable.
                        view.getBackground().setAlpha(bgAlpha);
                    } else if ("2_container".equalsIgnoreCase(viewTAG) || "3_image".equalsIgnoreCase(viewTAG)) {
                        view.setOnClickListener(adClickListener);
                    } else if ("3_cancel_image".equalsIgnoreCase(viewTAG)) {
                        view.setOnClickListener(cancelClickListener);

                    }
                }
            });
            advLayout = configurable.createView(context, adBean, adWidth, 0, adListener, false);
        } else {
            advLayout = builder.createView(context, adBean, ZXFADCore.SCREAN_WIDTH_PX, 0, adListener, false);
        }

        return advLayout;
    }

    /**
     * 创建网页广告视图
     *
     * @param adClickListener 广告点击监听
     */
    private View createWebAdLayout(Context hostContext, AdBean adBean, int bgAlpha,
                                   View.OnClickListener adClickListener, View.OnClickListener cancelClickListener) {

        /*
        创建根布局
         */
        RelativeLayout rootLayout = new RelativeLayout(hostContext);
        // Dark grey backdrop whose alpha comes from the caller: 0 from show(Context), 150 from
        // showWithBackground.
        rootLayout.setBackgroundColor(Color.rgb(59, 62, 72));
        rootLayout.getBackground().setAlpha(bgAlpha);

        /*
        创建广告显示的webview
         */
        ZXFWebView webView = new ZXFWebView(hostContext);

        webView.setOnZXFWebViewClickListener(new ZXFWebView.OnZXFWebViewClickListener() {
            @Override
            public void onZXFWebViewClick(AdBean ad) {
                if (adClickListener != null) {
                    // The web view is passed as the clicked view, so the click handlers get a real
                    // view either way.
                    adClickListener.onClick(webView);
                }
            }
        });

        // A generated id lets the close button and the logo be aligned to the web view's edges.
        webView.setId(IdUtils.generateId());
        webView.bindAdBean(adBean);
        // Relative URLs in the ad HTML resolve against the given base URL.
        webView.loadDataWithBaseURL("http://localhost/", adBean.getHTML(), "text/html;charset=utf-8", null, null);

        int defWidth = DisplayUtils.dp2px(200.0F);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                adWidth == 0 ? defWidth : adWidth,
                adHeight == 0 ? defWidth : adHeight);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);

        /*
        创建广告关闭按钮
         */
        ImageView cancelImg = new ImageView(hostContext);
        // An 18dp square close button, pinned by the next two rules to the web view's top-right
        // corner.
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(18.0F), DisplayUtils.dp2px(18.0F));
        layoutParam.addRule(RelativeLayout.ALIGN_RIGHT, webView.getId());
        layoutParam.addRule(RelativeLayout.ALIGN_TOP, webView.getId());
        cancelImg.setLayoutParams(layoutParam);

        ImageLoader.getInstance().display("assets://adxclose.png", cancelImg);
        cancelImg.setOnClickListener(cancelClickListener);

        //组装数据
        rootLayout.addView(webView, param);
        // Added after the web view so it draws on top of it.
        rootLayout.addView(cancelImg);

        // The logo is added only when the ad has a non-empty logo URL, and it is positioned
        // against the web view's id.
        if (!TextUtils.isEmpty(adBean.getLogoUrl())) {
            ImageView logoView = AdViewFactory.createLogoView(hostContext,
                0d, webView.getId(), webView.getId(), 0);

            ImageLoader.getInstance().display(adBean.getLogoUrl(), logoView, AdViewFactory.getDisplayOptions());
            rootLayout.addView(logoView);
        }

        return rootLayout;
    }
}
