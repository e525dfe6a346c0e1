/*
 * Tracks enqueued downloads in memory, by download id and by package name, and in
 * SharedPreferences as id-to-JSON entries that outlive the process. addTask writes all three;
 * removeDownloadTask clears the id entry and its stored copy, while the package entry stays until
 * removeInstallTask clears it for the install event. On construction a background thread reads the
 * stored entries, deletes them, asks DownloadManager which of those ids are still unfinished, and
 * adds only those back. Lookups made before that thread finishes do not see the restored tasks.
 */
package com.xiaomi.ad.common.app;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.miui.zeus.a.e;
import com.miui.zeus.utils.b.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownloadInstallTaskStore {
    private static final String TAG = "DownloadInstallTaskStore";

    private Context mContext;
    private DownloadManager mDldMgr;
    private SharedPreferences mPrefs;
    /**
     * Concurrent maps, because the restore thread writes while receiver callbacks read and remove.
     */
    private Map<Long, DownloadInstallManager.Request> mIdMappings = new ConcurrentHashMap<>();
    private Map<String, DownloadInstallManager.Request> mPackageMappings = new ConcurrentHashMap<>();

    public DownloadInstallTaskStore(Context context) {
        mContext = a_2.a(context);
        mPrefs = mContext.getSharedPreferences("DownloadInstallTaskStore", Context.MODE_PRIVATE);
        mDldMgr = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

        init();
    }

    public void addTask(long id, DownloadInstallManager.Request request) {
        if (request == null || TextUtils.isEmpty(request.mUrl) || TextUtils.isEmpty(request.mPkgName)) {
            return;
        }

        // The preference key is the download id in decimal, for example id 42 is stored under
        // "42", with request.serialize() as the value.
        mPrefs.edit().putString(id + "", request.serialize()).apply();
        mIdMappings.put(id, request);
        // A later request for the same package replaces the earlier one here, while both ids
        // remain in mIdMappings.
        mPackageMappings.put(request.mPkgName, request);
    }

    public void init() {
        new Thread(mRestoreTask).start();
    }

    public DownloadInstallManager.Request queryDownloadTask(long id) {
        return mIdMappings.get(id);
    }

    public DownloadInstallManager.Request queryInstallTask(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            return mPackageMappings.get(pkgName);
        }
        return null;
    }

    public void removeDownloadTask(long id) {
        // The containsKey check skips the preference write for ids that are not tracked.
        if (mIdMappings.containsKey(id)) {
            mIdMappings.remove(id);
            mPrefs.edit().remove(id + "").apply();
        }
    }

    public void removeInstallTask(String pkgName) {
        if (!TextUtils.isEmpty(pkgName) && mPackageMappings.containsKey(pkgName)) {
            mPackageMappings.remove(pkgName);
        }
    }

    private Runnable mRestoreTask = new Runnable() {

        @Override
        public void run() {
            try {
                Map<String, ?> savedMaps = mPrefs.getAll();
                if (savedMaps == null) {
                    return;
                }

                // map id to request
                List<String> keyList = new ArrayList<>();
                HashMap<String, DownloadInstallManager.Request> requestMap = new HashMap<>();
                for (Map.Entry<String, ?> entry : savedMaps.entrySet()) {
                    String key = entry.getKey();
                    // A value that is not a String, or not valid JSON, throws into the outer catch
                    // and ends the restore before any entry is removed.
                    String value = (String) entry.getValue();
                    DownloadInstallManager.Request request = new DownloadInstallManager.Request(new JSONObject(value));
                    if (!TextUtils.isEmpty(key)) {
                        keyList.add(key);
                        requestMap.put(key, request);
                    }
                }

                // Only the tasks read here are dropped; a task added meanwhile stays stored.
                SharedPreferences.Editor editor = mPrefs.edit();
                for (String key : savedMaps.keySet()) {
                    editor.remove(key);
                }
                // Applied before the status query, so a read entry survives only if addTask writes
                // it again below; if the query throws, all read entries stay deleted.
                editor.apply();

                if (keyList.size() <= 0) {
                    return;
                }

                // turn to long array
                long[] keyArray = new long[keyList.size()];
                for (int i = 0; i < keyList.size(); i++) {
                    try {
                        // A key that is not a number becomes 0 instead of stopping the conversion.
                        keyArray[i] = Long.valueOf(keyList.get(i));
                    } catch (Exception ex) {
                        keyArray[i] = 0;
                    }
                }

                // query download task status
                Cursor cursor = null;

                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // One query filters all restored ids at once; an id DownloadManager no longer
                    // knows returns no row and is dropped.
                    query.setFilterById(keyArray);
                    cursor = mDldMgr.query(query);
                    if (cursor.moveToFirst()) {
                        do {
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // Pending, running and paused downloads pass; successful and failed
                            // ones are not re-added, so no completion broadcast follows for them.
                            if (status != DownloadManager.STATUS_SUCCESSFUL && status != DownloadManager.STATUS_FAILED) {
                                // download not finished yet, keep tracking it
                                Long downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                                if (downloadId != null) {
                                    DownloadInstallManager.Request request = requestMap.get(String.valueOf(downloadId));
                                    if (request != null && !TextUtils.isEmpty(request.mPkgName)) {
                                        // addTask rewrites the preference entry and fills both
                                        // maps again, the same path a new enqueue takes.
                                        addTask(downloadId, request);
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                } catch (Exception ex) {
                    e.b(TAG, "Query Download Manager exception:", ex);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception ex) {
                e.b(TAG, "Restore Download Manager exception:", ex);
            }
        }
    };
}
