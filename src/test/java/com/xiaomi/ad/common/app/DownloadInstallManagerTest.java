/*
 * Tests the download-and-install manager against Robolectric's shadow DownloadManager. One test
 * sends requests, completes the download by broadcast, and follows the manager's own broadcasts
 * and the install activity it starts. The other writes tasks into the SharedPreferences store as
 * an earlier run would, then checks what a new DownloadInstallTaskStore restores. Both tests poll
 * with sleeps because those results appear only after a delay.
 */
package com.xiaomi.ad.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadInstallManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

    private List<Intent> broadcasts() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets receivers run. The list holds every broadcast the application has
        // sent, including the test's own, which is why the indexes below skip over those.
        return shadowOf(app).getBroadcastIntents();
    }

    /** The only test that starts the manager: it is one per process. */
    @Test
    public void downloadsInstallsAndBroadcastsEachStep() throws Exception {
        DownloadInstallManager manager = DownloadInstallManager.getInstance(app);
        Thread.sleep(200); // the start's restore of stored tasks runs first
        // Only the last request has both a package name and a URL. The empty package and the null
        // URL are not passed on, which gives the request count of 1 asserted below.
        manager.enqueue(new DownloadInstallManager.Request("", "http://ads.example/game.apk"));
        manager.enqueue(new DownloadInstallManager.Request("com.example.game", null));
        manager.enqueue(new DownloadInstallManager.Request("com.example.game", "http://ads.example/game.apk"));

        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        // The destination file is named after the package and placed under the Download directory.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Download/com.example.game.apk"));

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The request is marked successful before the completion broadcast for id 0, so the
        // manager finds a finished download for that id.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Index 1 skips the test's own ACTION_DOWNLOAD_COMPLETE at index 0.
        Intent completed = broadcasts().get(1);
        assertEquals(DownloadInstallManager.ACTION_DOWNLOAD_COMPLETED, completed.getAction());
        assertEquals("com.example.game", completed.getStringExtra(DownloadInstallManager.EXTRA_PACKAGE_NAME));
        Intent install = null;
        // The install activity starts some time after completion. The loop polls up to 250 times
        // at 20 ms, about five seconds, and install stays null if the activity never starts.
        for (int i = 0; i < 250 && install == null; i++, Thread.sleep(20)) {
            install = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        // Index 3 comes after the test's PACKAGE_ADDED broadcast at index 2, the completed
        // broadcast at 1 and the download-complete broadcast at 0.
        assertEquals(DownloadInstallManager.ACTION_INSTALL_COMPLETED, broadcasts().get(3).getAction());
    }

    @Test
    public void nextStartRestoresUnfinishedDownloadsOnly() throws Exception {
        // The tasks as an earlier run's store left them.
        SharedPreferences.Editor saved = app.getSharedPreferences("DownloadInstallTaskStore", Context.MODE_PRIVATE).edit();
        // Each task is saved with its DownloadManager id as the key, here 0 for "pending" and 1
        // for "done", and its serialised Request as the value.
        for (String name : new String[]{"pending", "done"}) {
            long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("http://ads.example/" + name + ".apk")));
            saved.putString(String.valueOf(id), new DownloadInstallManager.Request(name, "http://ads.example/" + name + ".apk").serialize());
        }
        saved.commit();
        // Only "done" is marked successful, so it is the task the store should leave out.
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        DownloadInstallTaskStore nextStart = new DownloadInstallTaskStore(app);
        // The store fills in after a delay, so the loop polls until task 0 appears, for about five
        // seconds at most.
        for (int i = 0; i < 250 && nextStart.queryDownloadTask(0) == null; i++) {
            Thread.sleep(20);
        }

        assertEquals("pending", nextStart.queryInstallTask("pending").mPkgName);
        // The unfinished task can be found by its package name, while the finished download under
        // id 1 is not restored.
        assertNull(nextStart.queryDownloadTask(1));
    }
}
