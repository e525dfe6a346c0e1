/*
 * On each package-added broadcast, matches the new package against the ads that
 * DownloadCompletedReceiver keeps, reports the install for each match and drops that ad from the
 * map.
 */
package com.belroto.utils.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belroto.utils.plugin.net.AdDetail;

import java.util.Iterator;

/**
 * Reports the install of an app that a download ad fetched, once.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        // Removing through the iterator keeps the loop valid while it deletes. Every entry for the
        // package is handled, not just the first, and a later reinstall of the same package
        // reports nothing.
        for (Iterator<AdDetail> details = DownloadCompletedReceiver.downloadDetails.values().iterator(); details.hasNext(); ) {
            AdDetail detail = details.next();
            if (packageName.equals(detail.getApp_package())) {
                detail.exposureInstalledCompat();
                details.remove();
            }
        }
    }
}
