/*
 * Turns one feeds request into an ad request run on AdvExecutor and fans its answer out to every
 * listener registered on the shared singleton. The request tag travels with each answer so a
 * listener can tell which of its requests the answer belongs to. Answers arrive on the main
 * thread.
 */
package com.belroto.utils.plugin.feeds;

import com.belroto.utils.comm.IADFeedsListener;
import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.feeds.IADProvider;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.net.AdRequest;
import com.belroto.utils.plugin.net.AdRequestListener;
import com.belroto.utils.plugin.utils.ParamBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Requests feed ads ("ad_num" of them) and hands them to every registered listener with the
 * request's tag.
 */
public class ZXFADProvider implements IADProvider {
    private static final ZXFADProvider instance = new ZXFADProvider();

    /**
     * A copy-on-write list, so listeners can be added or removed from any thread, even while an
     * answer is being delivered.
     */
    private final List<IADFeedsListener> listeners = new CopyOnWriteArrayList<>();

    public static ZXFADProvider getInstance() {
        return instance;
    }

    @Override
    public void requestFeeds(Map<String, Object> data) {
        // A missing tag stays null; any other value becomes its text, e.g. the Integer 5 becomes
        // "5".
        String requestTag = data.get(REQUEST_TAG) == null ? null : String.valueOf(data.get(REQUEST_TAG));
        // The request is made up to two times before the listeners hear of a failure.
        AdRequest request = new AdRequest("https://ad-api.example/v2/yd3/mview", ParamBuilder.build(data), 2);
        request.setRequestListener(new AdRequestListener() {
            @Override
            public void onRequestADSuccess(AdBean adBean) {
                onRequestADsSuccess(Collections.singletonList(adBean));
            }

            @Override
            public void onRequestADsSuccess(List<AdBean> adBeans) {
                // Copies the beans into a List<ZXFAD>, and all listeners share this one list.
                List<ZXFAD> ads = new ArrayList<>(adBeans);
                for (IADFeedsListener listener : listeners) {
                    listener.onADLoaded(ads, requestTag);
                }
            }

            @Override
            public void onRequestADFail(String errorCode, Exception e) {
                for (IADFeedsListener listener : listeners) {
                    listener.onNoAD(errorCode, e, requestTag);
                }
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        });
        AdvExecutor.getInstance().execute(request);
    }

    @Override
    public void registAdListener(IADFeedsListener listener) {
        // Null and already registered listeners are ignored, so each listener hears each answer
        // once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeAdListener(IADFeedsListener listener) {
        listeners.remove(listener);
    }
}
