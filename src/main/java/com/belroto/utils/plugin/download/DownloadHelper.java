/*
 * Wraps the system DownloadManager behind one shared instance built from the application context.
 * It enqueues file downloads into the app's external Downloads folder and returns the
 * DownloadManager id for each.
 */
package com.belroto.utils.plugin.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.belroto.utils.comm.PM;

public final class  DownloadHelper {

    private static DownloadHelper instance;

    private DownloadManager downloadManager;

    private DownloadHelper(Context context){
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadHelper getInstance(Context context){
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long downloadFile(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Asks for the body without content encoding, so the stored bytes are the file itself.
        request.addRequestHeader("Accept-Encoding", "identity");
        // fileName serves as both the stored file name and the notification title.
        request.setDestinationInExternalFilesDir(PM.getInstance().getApplicationContext(), Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(fileName);
        request.setDescription(String.format("%s is downloading", fileName));
        // Keeps the notification visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        return downloadManager.enqueue(request);
    }

}
