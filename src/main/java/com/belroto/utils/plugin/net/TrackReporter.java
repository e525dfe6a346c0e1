/*
 * For one event, queues a NoticeTask for each URL of every tracking entry whose type equals that
 * event. Each task runs on AdvExecutor, so report never blocks its caller.
 */
package com.belroto.utils.plugin.net;

import com.belroto.utils.comm.utils.AdvExecutor;

import java.util.List;

/**
 * Sends the ad's tracking URLs of one event (1 exposure, 2 click).
 */
public class TrackReporter {
    private final List<AdDetail.TrackInfo> trackInfo;

    public TrackReporter(List<AdDetail.TrackInfo> trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void report(int event) {
        for (AdDetail.TrackInfo info : trackInfo) {
            if (info.type == event) {
                for (String url : info.urls) {
                    // The tag becomes track_1 or track_2, which tells the log lines of the two
                    // events apart.
                    AdvExecutor.getInstance().execute(new NoticeTask(url, "track_" + event));
                }
            }
        }
    }
}
