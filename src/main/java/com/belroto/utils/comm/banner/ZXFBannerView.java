/*
 * Banner view the host adds to its layout, while a delegate from PM does the real banner work. The
 * constructor fetches the delegate with the same Context and map and binds it to this view, so the
 * delegate renders into this FrameLayout. Every IZXFBanner call is then forwarded; if the SDK was
 * not initialised, each call does nothing and only one error is logged, at construction.
 */
package com.belroto.utils.comm.banner;

import android.content.Context;
import android.view.ViewGroup;

import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.ZXFADView;
import com.belroto.utils.comm.utils.LogUtils;

import java.util.Map;

public class ZXFBannerView extends ZXFADView implements IZXFBanner {
    /** 广告播放时间 */
    public static final String PLAY_PERIOD = "play_period";
    /**
     * Null when PM had no factory at construction time; it is never fetched again, so initSDK must
     * succeed before this view is created.
     */
    private IZXFBanner delegate;

    public ZXFBannerView(Context context, Map<String, Object> data) {
        super(context,data);
        delegate = PM.getInstance().getBannerView(context, data);
        if (delegate != null) {
            delegate.bindAD(this);
        } else {
            LogUtils.e("ZXF_ADSDK_TAG", "IZXFBanner instance is null,sdk init may be failed");
        }
    }

    /**
     * Lets the delegate be bound to another ViewGroup as well; the constructor has already bound
     * this view.
     */
    @Override
    public void bindAD(ViewGroup adView) {
        if (delegate != null) {
            delegate.bindAD(adView);
        }
    }

    @Override
    public void loadAd(Map<String, Object> data) {
        if (delegate != null) {
            delegate.loadAd(data);
        }
    }

    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void setAdListener(ZXFADListener listener) {
        if (delegate != null) {
            delegate.setAdListener(listener);
        }
    }

    @Override
    public void startPlay(Map<String, Object> data) {
        if (delegate != null) {
            delegate.startPlay(data);
        }
    }

    @Override
    public void stopPlay() {
        if (delegate != null) {
            delegate.stopPlay();
        }
    }
}
