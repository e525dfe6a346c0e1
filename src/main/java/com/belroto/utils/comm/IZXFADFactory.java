/*
 * Factory contract for the ad components: a feeds provider from a parameter map, browser and video
 * helpers from a Context alone, and interstitial, banner, icon and splash helpers from a Context
 * plus a parameter map. PM implements it by forwarding each call to an inner implementation, and
 * the public wrappers such as ZXFBannerView and ZXFFeeds get their delegates through PM.
 */
package com.belroto.utils.comm;

import android.content.Context;

import com.belroto.utils.comm.banner.IZXFBanner;
import com.belroto.utils.comm.feeds.IADProvider;
import com.belroto.utils.comm.icon.IADIcon;
import com.belroto.utils.comm.interstitial.IZXFInterstitialHelper;
import com.belroto.utils.comm.splash.IZXFSplash;
import com.belroto.utils.comm.video.IZXFVideo;
import com.belroto.utils.comm.web.IZXFBrowser;

import java.util.Map;

/**
 * 扩展Factory 接口，增加
 * <ul>
 * <li>{@link IADProvider}工厂方法，用于创建广告信息流</li>
 * </ul>
 *
 */
public interface IZXFADFactory {

    /**
     * 信息流生成
     *
     * @param data 相关参数
     * @return the ad provider instance
     */
    IADProvider getADModelProvider(Map<String, Object> data);


    IZXFBrowser getBrowserHelper(Context context);

    IZXFVideo getVideoHelper(Context context);

    IZXFInterstitialHelper getInterstitialHelper(Context context, Map<String, Object> data);

    IZXFBanner getBannerView(Context context, Map<String, Object> data);

    IADIcon getIconHelper(Context context, Map<String, Object> data);

    IZXFSplash getSplashHelper(Context context, Map<String, Object> data);

}
