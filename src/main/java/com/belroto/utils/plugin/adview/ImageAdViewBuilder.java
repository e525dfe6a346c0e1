/*
 * Builds an image ad view: a RelativeLayout holding a centred, stretch-to-fit ZXFADImageView sized
 * from the ad's width and height, with an optional logo and, for splash listeners, a skip view.
 * The ad bean is bound to the image view before layout. The main image is loaded last through the
 * shared ImageLoader, with a ShowExposurer made from the bean and listener, so the layout is
 * returned before the image arrives. getInstance hands out one shared builder.
 */
package com.belroto.utils.plugin.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.plugin.ZXFADCore;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.splash.ZXFADImageView;
import com.belroto.utils.plugin.utils.IdUtils;
import com.belroto.utils.plugin.utils.ShowExposurer;

public class ImageAdViewBuilder implements AdViewBuilder {
    private static ImageAdViewBuilder instance;

    private ImageAdViewBuilder() {}

    public static ImageAdViewBuilder getInstance() {
        if (instance == null) {
            synchronized (ImageAdViewBuilder.class) {
                if (instance == null) {
                    instance = new ImageAdViewBuilder();
                }
            }
        }
        return instance;
    }

    @Override
    public View createView(Context context, AdBean adBean, int adWidth, int adHeight, ZXFADListener adListener, boolean isSplash) {
        // A nonzero adHeight is used as given. With zero, the height follows the ad's own aspect
        // ratio: width 1080 with an adp size of 640x100 gives 100*1080/640, which is 168 after the
        // int cast below.
        double adpHeight = adHeight != 0 ? adHeight : adBean.getAdpHeight() * adWidth / adBean.getAdpWidth();
        // Splash views take adHeight unchanged, so a splash with a zero adHeight gets a
        // zero-height image.
        double imgHeight = isSplash ? adHeight : adpHeight;
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ZXFADImageView zxfadImageView = new ZXFADImageView(context);
        zxfadImageView.setId(IdUtils.generateId());

        LayoutParams rlp = new LayoutParams(adWidth, (int) imgHeight);
        zxfadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

        zxfadImageView.bindADBean(adBean);
        zxfadImageView.setLayoutParams(rlp);
        rl.addView(zxfadImageView);

        if (!TextUtils.isEmpty(adBean.getLogoUrl())) {
            // Ratio of the ad width to the screen width, e.g. 540/1080 = 0.5, passed to the logo
            // factory.
            double endW = adWidth * 1.0 / ZXFADCore.SCREAN_WIDTH_PX;
            ImageView logoImg = AdViewFactory.createLogoView(context, endW, zxfadImageView.getId(), zxfadImageView.getId(),0);
            ImageLoader.getInstance().display(adBean.getLogoUrl(), logoImg, AdViewFactory.getDisplayOptions());
            rl.addView(logoImg);
        }
        // Only splash listeners supply a skip view; it is added after the logo, so it is drawn
        // above it.
        if (adListener instanceof ZXFSplashADListener) {
            View skipView = ((ZXFSplashADListener) adListener).generateSkipView();
            if (skipView != null) {
                rl.addView(skipView);
            }
        }

        ShowExposurer showExposurer = new ShowExposurer(adBean, adListener);
        ImageLoader.getInstance().display(adBean.getImageUrl(), zxfadImageView, showExposurer);
        return rl;
    }
}
