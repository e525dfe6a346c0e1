/*
 * FrameLayout base for the public ad views that also holds the string keys callers put into the
 * parameter map. The constructor accepts that map but passes only the Context to FrameLayout;
 * subclasses such as ZXFBannerView hand the map on to the factory themselves.
 */
package com.belroto.utils.comm;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 此类是为了对外提供接入时，固定要携带的参数
 */
public class ZXFADView extends FrameLayout {
    /**
     * 显示行为参数
     */
    public static final String ADVIEW_WIDTH = "zxf_adview_width";
    public static final String ADVIEW_HEIGHT = "zxf_adview_height";

    /**
     * 广告条数
     */
    public static final String AD_NUM = "ad_num";

    public static final String AD_SIZE = "zxf_ad_size";

    public static final String ADP_ID = "mid";

    /**
     * 淡入时间
     */
    public static final String FADE_IN_TIME = "Fade_in";

    public static final String SDK_VERSION = "2.0.10";


    public ZXFADView(Context context,Map<String, Object> data) {
        super(context);
    }
}
