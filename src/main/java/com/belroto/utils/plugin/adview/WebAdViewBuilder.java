/*
 * Builds an HTML ad view: a ZXFWebView bound to the ad bean, sized from adWidth and the ad's
 * aspect ratio, loaded with the bean's HTML and wrapped in a RelativeLayout with an optional skip
 * view and logo. The web view is stored as the layout's tag, which BannerHelper reads to keep it
 * and reuse it for later HTML ads. onImgPrepared fires as soon as the view is built, before the
 * page has finished loading.
 */
package com.belroto.utils.plugin.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.utils.IdUtils;
import com.belroto.utils.plugin.web.ZXFWebView;

public class WebAdViewBuilder implements AdViewBuilder {
    private static WebAdViewBuilder instance;

    private WebAdViewBuilder() {}

    public static WebAdViewBuilder getInstance() {
        if (instance == null) {
            synchronized (WebAdViewBuilder.class) {
                if (instance == null) {
                    instance = new WebAdViewBuilder();
                }
            }
        }
        return instance;
    }

    @Override
    public View createView(Context context, AdBean adBean, int adWidth, int adHeight, ZXFADListener adListener, boolean isSplash) {
        ZXFWebView webView = new ZXFWebView(context);
        int adViewId = IdUtils.generateId();
        webView.bindAdBean(adBean);
        webView.setId(adViewId);
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A zero adHeight means derive it: adWidth 720 with an adp size of 600x500 gives
        // 720*500/600 = 600.
        int imgHeight = adHeight == 0 ? (int) (adWidth * adBean.getAdpHeight() * 1.0 / adBean.getAdpWidth()) : adHeight;

        webView.setLayoutParams(new RelativeLayout.LayoutParams(adWidth, imgHeight));
        // The HTML is loaded as data under this base URL and declared as UTF-8 text/html.
        String url = "http://localhost/";
        String data = adBean.getHTML();
        webView.loadDataWithBaseURL(url, data, "text/html;charset=utf-8", null, null);
        rl.addView(webView);
        rl.setTag(webView);

        if (adListener instanceof ZXFSplashADListener) {
            View skipView = ((ZXFSplashADListener) adListener).generateSkipView();
            if (skipView != null) {
                rl.addView(skipView);
            }
        }
        if (!TextUtils.isEmpty(adBean.getLogoUrl())) {
            double endW = 0.0;
            // The logo is anchored to the web view through adViewId, with a zero width ratio.
            ImageView logoImg = AdViewFactory.createLogoView(context, endW, adViewId, adViewId, 0);
            ImageLoader.getInstance().display(adBean.getLogoUrl(), logoImg, AdViewFactory.getDisplayOptions());
            rl.addView(logoImg);
        }
        if (adListener != null) {
            adListener.onImgPrepared();
        }
        return rl;
    }
}
