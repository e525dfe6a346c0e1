/*
 * Picks the view builder for an ad's creative type, builds the corner logo view, and shares one
 * image display setting. The image, text and HTML builders come from getInstance, while the
 * image-with-text type gets a new ConfigurableAdViewBuilder on each call.
 */
package com.belroto.utils.plugin.adview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.utils.DisplayUtils;
import com.belroto.utils.plugin.image.core.DisplayOptions;
import com.belroto.utils.plugin.net.AdBean;

public class AdViewFactory {
    /**
     * One shared option set, so every ad image is cached both in memory and on disk.
     */
    private static final DisplayOptions displayOptions = new DisplayOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * The builder of the ad's creative type, or null for a type that no builder shows.
     */
    public static AdViewBuilder getBuilder(AdBean adBean) {
        // Any other type yields null, so callers must check the result before calling createView.
        switch (adBean.getAdCreativeType()) {
            case ZXFAD.CREATIVE_TYPE_IMG:
                return ImageAdViewBuilder.getInstance();
            case ZXFAD.CREATIVE_TYPE_IMG_TXT:
                return new ConfigurableAdViewBuilder();
            case ZXFAD.CREATIVE_TYPE_TXT:
                return TextAdViewBuilder.getInstance();
            case ZXFAD.CREATIVE_TYPE_HTML:
                return WebAdViewBuilder.getInstance();
            default:
                return null;
        }
    }

    /**
     * The ad logo in the bottom right corner of the view with the given ids, 32x16 dp scaled by
     * endW (the ad's share of the screen width) when that is above 0.
     */
    public static ImageView createLogoView(Context context, double endW, int alignRightId, int alignBottomId, int margin) {
        // An endW of 0 or below means no scaling. Example: endW 0.5 at density 2 gives 64 by 32
        // px, scaled to 32 by 16.
        double scale = endW > 0 ? endW : 1;
        ImageView logo = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (DisplayUtils.dp2px(32) * scale), (int) (DisplayUtils.dp2px(16) * scale));
        // Aligns to the right edge of one view and the bottom edge of another, both given by id;
        // the margin applies on all four sides.
        params.addRule(RelativeLayout.ALIGN_RIGHT, alignRightId);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, alignBottomId);
        params.setMargins(margin, margin, margin, margin);
        logo.setLayoutParams(params);
        return logo;
    }

    public static DisplayOptions getDisplayOptions() {
        return displayOptions;
    }
}
