/*
 * A task for the SDK executor that sends one GET to a notice URL and logs the result under the
 * given tag.
 */
package com.belroto.utils.plugin.net;

import com.belroto.utils.comm.utils.LogUtils;

/**
 * Sends one notice (exposure, click, video, download or report) to its URL.
 */
public class NoticeTask extends AdTask {
    private final String url;
    private final String tag;

    public NoticeTask(String url, String tag) {
        this.url = url;
        this.tag = tag;
    }

    @Override
    public void run() {
        // A failure is only logged and never retried or rethrown, so a lost notice cannot break
        // the executor thread.
        try {
            get(url);
            LogUtils.d("ZXF_ADSDK_TAG", tag + " notice sent: " + url);
        } catch (Exception e) {
            LogUtils.e("ZXF_ADSDK_TAG", tag + " notice failed: " + url + " " + e);
        }
    }
}
