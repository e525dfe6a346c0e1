/*
 * Runs on a worker thread: it builds the query URL once, then tries the GET up to tries times,
 * parsing each answer into AdBeans. The first answer that parses ends the loop with one reply,
 * either success or NO_AD. Only when every try throws does the listener get REQUEST_FAILED with
 * the last exception.
 */
package com.belroto.utils.plugin.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for ads with the built parameters as the query and answers the listener.
 * The server answers {"ads":[...]}, each ad an AdDetail.
 */
public class AdRequest extends AdTask {
    public static final String NO_AD = "204";
    public static final String REQUEST_FAILED = "-1";

    private final String url;
    private final Map<String, String> params;
    private final int tries;
    private AdRequestListener requestListener;

    /**
     * @param tries how many times the request is made before it fails
     */
    public AdRequest(String url, Map<String, String> params, int tries) {
        this.url = url;
        this.params = params;
        this.tries = tries;
    }

    public void setRequestListener(AdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public void run() {
        // appendQueryParameter encodes each key and value.
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        Exception error = null;
        // Zero tries skips the loop and fails at once with a null exception.
        for (int i = 0; i < tries; i++) {
            try {
                JSONArray ads = new JSONObject(get(uri.build().toString())).optJSONArray("ads");
                List<AdBean> beans = new ArrayList<>();
                for (int j = 0; ads != null && j < ads.length(); j++) {
                    // getJSONObject throws for an element that is not an object, which fails this
                    // whole try.
                    beans.add(new AdBean(new AdDetail(ads.getJSONObject(j))));
                }
                answer(() -> {
                    // An answer with no ads array, or an empty one, counts as no ad rather than a
                    // failure and is not retried.
                    if (beans.isEmpty()) {
                        requestListener.onRequestADFail(NO_AD, null);
                    } else {
                        requestListener.onRequestADsSuccess(beans);
                    }
                });
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        // The lambda needs an effectively final copy of the last error.
        Exception failure = error;
        answer(() -> requestListener.onRequestADFail(REQUEST_FAILED, failure));
    }

    private void answer(Runnable answer) {
        // Without a listener the answer is dropped.
        if (requestListener == null) {
            return;
        }
        if (requestListener.runOnMainThread()) {
            new Handler(Looper.getMainLooper()).post(answer);
        } else {
            answer.run();
        }
    }
}
