/*
 * Reacts to the system's download-complete broadcast by reporting completion to the AdDetail
 * registered for that download id. It then looks the download up in DownloadManager and, if it
 * succeeded, opens the downloaded package with an ACTION_VIEW intent. On Android N and later, when
 * the app also targets N and FileProvider is on the classpath, the local file URI is first turned
 * into a FileProvider content URI.
 */
package com.belroto.utils.plugin.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.belroto.utils.comm.utils.LogUtils;
import com.belroto.utils.plugin.net.AdDetail;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

public class DownloadCompletedReceiver extends BroadcastReceiver {

    /**
     * Keyed by DownloadManager download id. An id with no entry still gets the install step, but
     * no completion report. Hashtable keeps access synchronized and rejects null keys and values.
     */
    public static Map<Long, AdDetail> downloadDetails = new Hashtable<>();

    /**
     * Checks by reflection, so the FileProvider conversion is skipped instead of failing when the
     * support library class is absent at runtime.
     */
    public static boolean isFileProviderAvailable() {
        try {
            Class.forName("android.support.v4.content.FileProvider");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public String getFilePathFromUri(Context context, Uri contentUri) {
        String filePath = null;
        if (contentUri == null) {
            return null;
        }
        String scheme = contentUri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            filePath = contentUri.getPath();
        } else if ("content".equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (idx > -1) {
                        filePath = cursor.getString(idx);
                    }
                }
                cursor.close();
            }
        }

        return filePath;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // -1 is the fallback when the broadcast carries no id.
        long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        AdDetail detail = downloadDetails.get(downloadApkId);
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {

            if (detail != null) {
                detail.exposureDownloadCompletedCompat();
            }

            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadApkId);
            Cursor c = dManager.query(query);

            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri uri = Uri.parse(uriString);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // Both the device and the app's target SDK must be N or later before the file
                    // URI is replaced.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                        if (isFileProviderAvailable()) {
                            // A content URI with no file path behind it is handed on as it is.
                            String path = getFilePathFromUri(context, uri);
                            if (path != null) {
                                File file = new File(path);
                                // The authority is the package name plus ".fileprovider", so the
                                // app must declare a provider with exactly that authority.
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        file);
                            }
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                    }
                    LogUtils.d("" + uri);
                    if (uri != null) {
                        install.setDataAndType(uri,
                                "application/vnd.android.package-archive");
                        // Needed because the receiver's context is not an activity.
                        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    }
                }
            }
            c.close();

        }
    }

}
