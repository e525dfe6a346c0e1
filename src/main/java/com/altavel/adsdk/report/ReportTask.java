/*
 * Builds a report link for one ad event and fires it through HttpRequester.get. The app and slot
 * ids are read from AdReporter when send runs, not when the task is built, so AdReporter.init must
 * have run before send. The builder collects the ad id and event code, and build copies them into
 * a task that cannot change.
 */
package com.altavel.adsdk.report;

import android.net.Uri;

import com.altavel.adsdk.api.AdReporter;
import com.altavel.adsdk.net.HttpRequester;

import java.util.Collections;

/** One ad event (523: shown, 524: clicked) reported to the ad server. */
public class ReportTask {
    private static final String REPORT_URL = "http://api.adserver.example/phone/report.php";

    private final String adId;
    private final int eventType;

    private ReportTask(Builder builder) {
        adId = builder.adId;
        eventType = builder.eventType;
    }

    public void send() {
        AdReporter reporter = AdReporter.getInstance();
        // Example: ad id A1 with event 524 appends appid, slotid, then adid=A1 and event=524 as
        // query parameters of the report URL.
        String url = Uri.parse(REPORT_URL).buildUpon()
                .appendQueryParameter("appid", reporter.getAppId())
                .appendQueryParameter("slotid", reporter.getSlotId())
                .appendQueryParameter("adid", adId)
                .appendQueryParameter("event", String.valueOf(eventType))
                .build().toString();
        // Fire-and-forget: neither the answer nor a failure ever reaches the caller.
        HttpRequester.get(Collections.singletonList(url));
    }

    public static class Builder {
        private String adId;
        /**
         * Stays 0 if setEventType is never called.
         */
        private int eventType;

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public ReportTask build() {
            return new ReportTask(this);
        }
    }
}
