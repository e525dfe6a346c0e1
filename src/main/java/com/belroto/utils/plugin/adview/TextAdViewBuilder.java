/*
 * Builds a text ad view: a screen-wide TextView showing the ad description on a translucent
 * background, inside a RelativeLayout with an optional logo and, for splash listeners, a skip
 * view. Nothing has to load, so exposure is posted to the layout and the listener's onImgPrepared
 * is called before the view is returned. getInstance hands out one shared builder.
 */
package com.belroto.utils.plugin.adview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.comm.utils.DisplayUtils;
import com.belroto.utils.plugin.ZXFADCore;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.utils.IdUtils;

public class TextAdViewBuilder implements AdViewBuilder {
    private static TextAdViewBuilder instance;

    private TextAdViewBuilder() {

    }

    public static TextAdViewBuilder getInstance() {
        if (instance == null) {
            synchronized (TextAdViewBuilder.class) {
                if (instance == null) {
                    instance = new TextAdViewBuilder();
                }
            }
        }
        return instance;
    }

    @Override
    public View createView(Context context, AdBean adBean, int adWidth, int adHeight, ZXFADListener adListener,
            boolean isSplash) {
        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(context);
        // The width is the full screen width whatever adWidth is; adWidth, adHeight and isSplash
        // are not used by this builder.
        LayoutParams layoutParams = new LayoutParams(ZXFADCore.SCREAN_WIDTH_PX, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!TextUtils.isEmpty(adBean.getDescription())) {
            textView.setText(adBean.getDescription());
        } else {
            // With no description the text is hidden with GONE, but it is still added and still
            // used as the logo's anchor.
            textView.setVisibility(View.GONE);
        }
        textView.setId(IdUtils.generateId());
        // The 16dp size is converted to pixels here, so it is set in px units to avoid scaling it
        // twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2px(16.0F));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor("#88C0C0C0"));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(layoutParams);
        rl.addView(textView);

        if (!TextUtils.isEmpty(adBean.getLogoUrl())) {
            // A zero width ratio is passed to the logo factory, unlike the image builder, which
            // uses adWidth over the screen width.
            double endW = 0;
            ImageView imageView = AdViewFactory
                    .createLogoView(context, endW, textView.getId(), textView.getId(), 0);
            ImageLoader.getInstance().display(adBean.getLogoUrl(), imageView, AdViewFactory.getDisplayOptions());
            rl.addView(imageView);
        }
        // Text needs nothing loaded, so exposure is reported as soon as the layout is attached
        // and shown.
        rl.post(() -> adBean.exposureAdOpen(rl));
        if (adListener instanceof ZXFSplashADListener) {
            View skipView = ((ZXFSplashADListener) adListener).generateSkipView();
            if (skipView != null) {
                rl.addView(skipView);
            }
        }
        // Called synchronously, since the view is complete once built; a null listener is skipped.
        if (adListener != null) {
            adListener.onImgPrepared();
        }
        return rl;
    }
}
