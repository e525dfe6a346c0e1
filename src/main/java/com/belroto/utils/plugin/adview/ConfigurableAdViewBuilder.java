/*
 * Builds the ad's whole view tree in code, returns its root, and starts the image loads on the
 * way. A full-size dimmed RelativeLayout centers a white card of fixed width. The card holds the
 * image on top, the title below it, and a logo when the ad has one, and a splash listener may add
 * a skip view to the root. Whether a bind callback is set decides both who reports exposure and
 * whether a close button is built.
 */
package com.belroto.utils.plugin.adview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.comm.utils.DisplayUtils;
import com.belroto.utils.plugin.image.core.ImageLoader;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.splash.ZXFADImageView;
import com.belroto.utils.plugin.splash.ZXFRelativeLayout;
import com.belroto.utils.plugin.utils.IdUtils;
import com.belroto.utils.plugin.utils.ShowExposurer;

/**
 * The image-and-text layout, which the interstitial shows natively: a dimmed parent
 * ("1_parent") around a card ("2_container") holding the image ("3_image") and the title, with a
 * close button ("3_cancel_image") when a bind callback is set. Each tagged view goes to that callback.
 */
public class ConfigurableAdViewBuilder implements AdViewBuilder {
    /**
     * Read on every createView call, so setting or clearing it affects only views built
     * afterwards.
     */
    private AdViewBindCallback bindCallback;

    public void setBindCallback(AdViewBindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    @Override
    public View createView(Context context, AdBean adBean, int adWidth, int adHeight, ZXFADListener adListener, boolean isSplash) {
        // A zero adWidth means no width was asked for, so the card falls back to 300 dp in pixels;
        // the image and title use this same width.
        int width = adWidth == 0 ? DisplayUtils.dp2px(300) : adWidth;
        RelativeLayout parent = new RelativeLayout(context);
        parent.setBackgroundColor(Color.rgb(59, 62, 72));

        ZXFRelativeLayout container = new ZXFRelativeLayout(context);
        container.bindADBean(adBean);
        // The close button's ALIGN_RIGHT and ALIGN_TOP rules point at this generated id, and
        // RelativeLayout rules work only through ids.
        container.setId(IdUtils.generateId());
        container.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(container, containerParams);

        ZXFADImageView image = new ZXFADImageView(context);
        image.bindADBean(adBean);
        // The title's BELOW rule and the logo's anchors refer to this id.
        image.setId(IdUtils.generateId());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        // An explicit adHeight wins; otherwise the image keeps the creative's aspect ratio. For
        // example, a 640x320 creative in a 900 px card gives 320 * 900 / 640 = 450 px, multiplied
        // before dividing so integer division loses little. A zero creative width falls back to
        // WRAP_CONTENT instead of dividing by zero.
        int imageHeight = adHeight != 0 ? adHeight
                : adBean.getAdpWidth() == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : adBean.getAdpHeight() * width / adBean.getAdpWidth();
        container.addView(image, new RelativeLayout.LayoutParams(width, imageHeight));

        TextView title = new TextView(context);
        title.setText(adBean.getTitle());
        title.setTextColor(Color.DKGRAY);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.BELOW, image.getId());
        container.addView(title, titleParams);

        // No logo view is built when the logo URL is null or empty, since TextUtils.isEmpty covers
        // both.
        if (!TextUtils.isEmpty(adBean.getLogoUrl())) {
            ImageView logo = AdViewFactory.createLogoView(context, 0, image.getId(), image.getId(), 0);
            ImageLoader.getInstance().display(adBean.getLogoUrl(), logo, AdViewFactory.getDisplayOptions());
            container.addView(logo);
        }

        // Only a splash listener can supply a skip view, and it may return null; the view goes on
        // the root with default layout params.
        if (adListener instanceof ZXFSplashADListener) {
            View skipView = ((ZXFSplashADListener) adListener).generateSkipView();
            if (skipView != null) {
                parent.addView(skipView);
            }
        }
        // Without a bind callback the layout reports its own exposure once the image shows; the
        // interstitial reports it when it shows the dialog.
        if (bindCallback == null) {
            ImageLoader.getInstance().display(adBean.getImageUrl(), image, new ShowExposurer(adBean, adListener));
        } else {
            ImageLoader.getInstance().display(adBean.getImageUrl(), image, AdViewFactory.getDisplayOptions());
        }
        // Tags are set in this order, so the callback sees the root first, then the card, then the
        // image, and the close button last.
        bind(parent, "1_parent", adBean);
        bind(container, "2_container", adBean);
        bind(image, "3_image", adBean);
        // Only the bind callback gives the close button a click listener, so only then is it added.
        if (bindCallback != null) {
            ImageView cancel = new ImageView(context);
            RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(18), DisplayUtils.dp2px(18));
            cancelParams.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
            cancelParams.addRule(RelativeLayout.ALIGN_TOP, container.getId());
            parent.addView(cancel, cancelParams);
            ImageLoader.getInstance().display("assets://adxclose.png", cancel);
            bind(cancel, "3_cancel_image", adBean);
        }
        return parent;
    }

    /**
     * The tag is set even without a callback, so callers can still find these views by tag.
     */
    private void bind(View view, String tag, AdBean adBean) {
        view.setTag(tag);
        if (bindCallback != null) {
            bindCallback.onBindView(tag, view, adBean);
        }
    }
}
