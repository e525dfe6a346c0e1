/*
 * Routes system broadcasts to the DownloadInstallManager singleton: a download-complete intent
 * passes its download id to handleDownloadComplete, and a package-added intent passes the package
 * name from its data URI to handleInstallComplete. register uses two filters for the same instance
 * because package-added intents match only a filter that declares the package scheme, while a
 * filter with a scheme would not match the download-complete intent, which has no data.
 */
package com.xiaomi.ad.common.app;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.zeus.a.e;

public class DownloadInstallReceiver extends BroadcastReceiver {

    public static final String TAG = "DownloadInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent == null) {
            return;
        }

        try {
            e.a(TAG, "onReceive : " + intent.getAction());

            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A missing id extra yields -1, which matches no stored task.
                long completeDownloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadInstallManager.getInstance(context).handleDownloadComplete(completeDownloadId);
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                // For a package: URI the scheme-specific part is the bare package name.
                String pkgName = intent.getData().getSchemeSpecificPart();
                DownloadInstallManager.getInstance(context).handleInstallComplete(pkgName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void register(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            context.registerReceiver(this, filter);

            filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(this, filter);
        } catch (Exception ex) {
            e.b(TAG, "register", ex);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
