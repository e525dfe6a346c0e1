/*
 * Starts the APK download for a download ad and files the ad under the returned download id, so
 * the completion and install receivers can find it later through that shared map.
 */
package com.belroto.utils.plugin.net;

import android.text.TextUtils;

import com.belroto.utils.comm.PM;
import com.belroto.utils.plugin.download.DownloadHelper;
import com.belroto.utils.plugin.receiver.DownloadCompletedReceiver;

/**
 * Downloads a download ad's app through the system DownloadManager and keeps the ad for the
 * completion and install receivers.
 */
public class DownloadClickHandler {

    public void start(AdDetail adDetail, String url) {
        // The file is named after the app package, or after the ad id when the package is empty,
        // for example com.foo.app.apk.
        String name = TextUtils.isEmpty(adDetail.getApp_package()) ? adDetail.getAdid() : adDetail.getApp_package();
        long id = DownloadHelper.getInstance(PM.getInstance().getApplicationContext()).downloadFile(url, name + ".apk");
        DownloadCompletedReceiver.downloadDetails.put(id, adDetail);
    }
}
