/*
 * Public feeds entry point that wraps the provider PM creates from the given parameter map and
 * forwards listener registration and feed requests to it. The provider is fetched once in the
 * constructor, so initSDK has to succeed first; otherwise each call only logs an error and does
 * nothing.
 */
package com.belroto.utils.comm.feeds;

import com.belroto.utils.comm.IADFeedsListener;
import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.utils.LogUtils;

import java.util.Map;

public class ZXFFeeds implements IADProvider{
    private IADProvider provider;

    public ZXFFeeds(Map<String, Object> data){
        provider = PM.getInstance().getADModelProvider(data);
    }
    @Override
    public void registAdListener(IADFeedsListener listener) {
        if(provider!=null){
            provider.registAdListener(listener);
        } else {
            LogUtils.e("IADProvider instance is null,sdk init may be failed");
        }
    }

    @Override
    public void removeAdListener(IADFeedsListener listener) {
        if(provider!=null){
            provider.removeAdListener(listener);
        } else {
            LogUtils.e("IADProvider instance is null,sdk init may be failed");
        }
    }

    @Override
    public void requestFeeds(Map<String, Object> data) {
        if(provider !=null){
            provider.requestFeeds(data);
        } else {
            LogUtils.e("IADProvider instance is null,sdk init may be failed");
        }
    }
}
