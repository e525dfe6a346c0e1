/*
 * Resolves a click URL to the app's download link on a worker thread, then starts that download
 * and sends its start notices.
 */
package com.belroto.utils.plugin.net;

import android.text.TextUtils;

import com.belroto.utils.comm.utils.LogUtils;

import org.json.JSONObject;

/**
 * The click of a verbose download ad: the click URL answers {"data":{"dstlink":...}}, the link of
 * the app, which is then downloaded with its start-download notices.
 */
public class ClickNoticeTask extends AdTask {
    private final String url;
    private final String position;
    private final AdDetail adDetail;

    public ClickNoticeTask(String url, String position, AdDetail adDetail) {
        this.url = url;
        this.position = position;
        this.adDetail = adDetail;
    }

    @Override
    public void run() {
        try {
            // position is appended to the URL as it is, with nothing between them.
            JSONObject data = new JSONObject(get(url + position)).optJSONObject("data");
            String link = data == null ? "" : data.optString("dstlink");
            // No data object or an empty link does nothing and leaves completeXZSecondJump false.
            if (!TextUtils.isEmpty(link)) {
                // The flag is set before the download starts.
                adDetail.setXZSecondJump(true);
                new DownloadClickHandler().start(adDetail, link);
                adDetail.exposureStartDownloadCompat();
            }
        } catch (Exception e) {
            // Failures are only logged, and the ad is not told.
            LogUtils.e("ZXF_ADSDK_TAG", "click notice failed: " + url + " " + e);
        }
    }
}
