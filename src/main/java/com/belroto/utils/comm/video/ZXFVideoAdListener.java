package com.belroto.utils.comm.video;

import com.belroto.utils.comm.ZXFAD;

/**
 * 加载视频广告回调
 */
public interface ZXFVideoAdListener {
    /**
     * 广告准备就绪
     * @param zxfAd 广告数据实体
     */
    void onPrepare(ZXFAD zxfAd);

    /**
     * 无广告
     * @param code 失败返回码
     * @param extMsg 失败返回的异常，可能为null
     */
    void onNoAd(String code, Exception extMsg);
}
