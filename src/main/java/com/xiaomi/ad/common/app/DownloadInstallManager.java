/*
 * Downloads app packages through the system DownloadManager and broadcasts when a download
 * finishes and when the package is installed. enqueue records each request in
 * DownloadInstallTaskStore under its download id; DownloadInstallReceiver then calls
 * handleDownloadComplete with that id and handleInstallComplete with the added package name, and
 * each handler looks the request up, removes it from the store and sends an intent carrying the
 * package name. Ids or package names that were never enqueued here return early, so they cause no
 * broadcast. One instance, built on the first getInstance call, registers the receiver and owns
 * the store.
 */
package com.xiaomi.ad.common.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.a.e;
import com.miui.zeus.utils.b.a_2;

import org.json.JSONObject;

public class DownloadInstallManager {
    public static final String ACTION_DOWNLOAD_COMPLETED = "com.xiaomi.ad.intent.action.DOWNLOAD_COMPLETED";
    public static final String ACTION_INSTALL_COMPLETED = "com.xiaomi.ad.intent.action.INSTALL_COMPLETED";
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";

    private static final String TAG = "DownloadInstallManager";

    /**
     * Created lazily under the class lock in getInstance; the context passed to later calls is
     * ignored.
     */
    private static DownloadInstallManager sInstance;

    private Context mContext;
    private DownloadManager mDldMgr;
    private DownloadInstallTaskStore mTaskStore;
    /**
     * Subdirectory given to setDestinationInExternalPublicDir; each download is saved there as the
     * package name plus ".apk".
     */
    private String mRoot;



    private DownloadInstallManager(Context context) {
        mContext = a_2.a(context);
        mRoot = com.xiaomi.ad.c.a.a_2.f(mContext);
        mDldMgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        // The constructor runs once per process, so the receiver is registered once and stays
        // registered.
        DownloadInstallReceiver receiver = new DownloadInstallReceiver();
        receiver.register(mContext);

        mTaskStore = new DownloadInstallTaskStore(mContext);
    }

    public synchronized static DownloadInstallManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadInstallManager(context);
        }
        return sInstance;
    }

    public void enqueue(Request request) {
        try {
            // Requests without a package name or URL are dropped without notice, since the store
            // needs both.
            if (TextUtils.isEmpty(request.mPkgName) || TextUtils.isEmpty(request.mUrl)) {
                return;
            }

            DownloadManager.Request mgrReq = new DownloadManager.Request(Uri.parse(request.mUrl));
            mgrReq.setDestinationInExternalPublicDir(mRoot, request.mPkgName + ".apk");
            long id = mDldMgr.enqueue(mgrReq);

            // Tracked only after enqueue returns an id; if enqueue throws, the catch below runs
            // and nothing is stored.
            mTaskStore.addTask(id, request);
        } catch (Exception ex) {
            e.b(TAG, "enqueue", ex);
        }
    }

    public void handleDownloadComplete(long id) {
        // Unknown ids, including the -1 the receiver passes when the id extra is missing, return
        // without a broadcast.
        final Request request = mTaskStore.queryDownloadTask(id);
        if (request == null) {
            return;
        }

        // Removed before broadcasting, so a repeated completion event for the same id finds
        // nothing; the package-name entry stays so the later install event can still be matched.
        mTaskStore.removeDownloadTask(id);

        sendBroadcast(ACTION_DOWNLOAD_COMPLETED, request.mPkgName);

        if (couldInstallByDownloadManager()) {
            return;
        }

        // The DownloadManager query runs on a new thread so the cursor work does not block the
        // receiver's onReceive.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Cursor cursor = null;

                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(id);
                    cursor = mDldMgr.query(query);
                    if (cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // Only a successful download's local file path is passed to a_2.a; failed
                        // or other statuses are ignored.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            String localFilename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                            new com.miui.zeus.utils.a_2().a(mContext, localFilename);
                        }
                    }
                } catch (Exception ex) {
                    e.b(TAG, "handleDownloadComplete", ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }).start();
    }

    public void handleInstallComplete(String pkgName) {
        try {
            Request request = mTaskStore.queryInstallTask(pkgName);
            if (request == null) {
                return;
            }

            mTaskStore.removeInstallTask(pkgName);

            sendBroadcast(ACTION_INSTALL_COMPLETED, pkgName);
        } catch (Exception ex) {
            e.b(TAG, "handleInstallComplete", ex);
        }
    }

    private boolean couldInstallByDownloadManager() {
        return false;
    }

    /**
     * Both the action and the package name must be non-empty, otherwise no intent is sent.
     */
    private void sendBroadcast(String action, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        if (TextUtils.isEmpty(action)) {
            return;
        }

        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_PACKAGE_NAME, pkgName);
        mContext.sendBroadcast(intent);
    }

    /**
     * The URL to fetch and the package name, which serves as the file name and as the key matched
     * against the package-added event.
     */
    public static class Request {

        public String mUrl;
        public String mPkgName;

        public Request(String pkgName, String url) {
            mUrl = url;
            mPkgName = pkgName;
        }

        /**
         * Rebuilds a request from serialize output; if a key is missing, getString throws, that
         * field stays null, and addTask later ignores the request.
         */
        public Request(JSONObject savedJson) {
            try {
                mUrl = savedJson.getString("url");
                mPkgName = savedJson.getString("package");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public String serialize() {
            JSONObject json = new JSONObject();

            try {
                json.put("url", mUrl);
                json.put("package", mPkgName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return json.toString();
        }

    }
}
