package com.belroto.utils.comm.feeds;

import com.belroto.utils.comm.IADFeedsListener;

import java.util.Map;

/**
 * 用于获取信息广告，一个广告位一个provider实例
 *
 *
 */
public interface IADProvider {
    /**
     * Map key under which a caller may put a tag in the requestFeeds data.
     */
    String REQUEST_TAG="requestTag";
    /**
     * 请求loader
     *
     * @param data the data
     */
    void requestFeeds(Map<String, Object> data);

    /**
     * 广告加载回调
     *
     * @param listener the listener
     */
    void registAdListener(IADFeedsListener listener);

    /**
     * 回收广告回调
     *
     * @param listener the listener
     */
    void removeAdListener(IADFeedsListener listener);
}
