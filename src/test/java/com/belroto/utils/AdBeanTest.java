/*
 * Tests the click and download paths of an ad built from JSON. ad builds an ad with a chosen
 * action type and shared tracking URLs, and the tests click it with a fixed tap and a view
 * attached to the test root. Results are read from the click return code, the next started intent,
 * the Robolectric DownloadManager shadow's request list and the count of hits on each tracking
 * path. The later tests broadcast download-complete and package-added intents so that the SDK
 * receivers carry the same ad through to installation.
 */
package com.belroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belroto.utils.comm.web.ZXFWebActivity;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.net.AdDetail;
import com.belroto.utils.plugin.receiver.DownloadCompletedReceiver;

import org.json.JSONObject;
import org.junit.Test;

public class AdBeanTest extends ZxfTestBase {
    /**
     * Two identical points; every click in these tests uses the same tap.
     */
    private static final Point[] TAP = {new Point(3, 4), new Point(3, 4)};

    /**
     * The body uses the lenient org.json syntax of unquoted keys and single quotes. more is
     * spliced in before the closing brace, so it must begin with a comma. A key repeated in more,
     * such as click_url, comes after the default one, and the tests rely on that later value being
     * used.
     */
    private static AdBean ad(int acType, String more) throws Exception {
        return new AdBean(new AdDetail(new JSONObject("{adid:'a" + acType + "',ac_type:" + acType
                + ",app_package:'com.example.zxfapp',click_url:'http://ad-api.example/files/zxf/app.apk'"
                + ",click_notice_urls:['http://ad-api.example/t/click'],xz_notice_urls:['http://ad-api.example/t/start']"
                + ",xz_complete_notice_urls:['http://ad-api.example/t/done'],install_notice_urls:['http://ad-api.example/t/installed']"
                + more + "}")));
    }

    /**
     * The view is attached to the test root, because the exposure tests need a displayed view,
     * unlike a bare detached TextView.
     */
    private View shownView() {
        View view = new TextView(activity);
        root.addView(view);
        return view;
    }

    private Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    private DownloadManager downloads() {
        return (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Test
    public void clickBeforeExposureIsRefusedAndEachImpressionGoesOutOnce() throws Exception {
        AdBean ad = ad(2, ",impress_notice_urls:['http://ad-api.example/t/show'],adTrackInfo:[{type:1,urls:['http://ad-api.example/t/track1']}]");
        View view = shownView();
        // Both overloads answer -10 while the ad has not been exposed.
        assertEquals(-10, ad.onClick(TAP));
        assertEquals(-10, ad.onClick(TAP, view));
        // Exposing some other detached view does not unlock clicks on this one.
        ad.exposureAdOpen(new TextView(activity));
        assertEquals(-10, ad.onClick(TAP, view));
        ad.exposureAdOpen(view);
        ad.exposureAdOpen(view);
        // Each exposure sends the type-1 track URL, giving 2 hits, but the impression notice goes
        // out only once, as the next assertion checks.
        await(() -> hits("/t/track1") == 2 && hits("/t/show") > 0);
        assertEquals(1, hits("/t/show"));
        // Once exposed, the click returns the ad's action type, 2, and fires the click notice.
        assertEquals(2, ad.onClick(TAP, view));
        awaitHit("/t/click");
    }

    @Test
    public void actionTypeDecidesWhatAClickDoes() throws Exception {
        View view = shownView();
        // Type 1 enqueues a system download of click_url, returns 1 and sends the download-start
        // notice.
        assertEquals(1, ad(1, "").onClick(TAP, view));
        assertEquals(Uri.parse("http://ad-api.example/files/zxf/app.apk"), shadowOf(shadowOf(downloads()).getRequest(0)).getUri());
        awaitHit("/t/start");

        assertEquals(2, ad(2, "").onClick(TAP, view));
        Intent browser = started();
        // Type 2 opens the in-app browser activity with click_url in its url extra.
        assertEquals(ZXFWebActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://ad-api.example/files/zxf/app.apk", browser.getStringExtra("com.belroto.utils.web.url"));

        // The system-browser flag switches type 2 to an ACTION_VIEW intent and the return code to
        // 5.
        assertEquals(5, ad(2, ",isShowInSystemBrowser:1").onClick(TAP, view));
        assertEquals(Intent.ACTION_VIEW, started().getAction());

        AdBean verbose = ad(4, ",click_url:'http://ad-api.example/v2/yd3/click?adid=splash'");
        assertEquals(4, verbose.onClick(TAP, view));
        // The type-4 click leads to a second download request and a second start notice, and the
        // enqueued address is the apk URL rather than the click URL.
        await(() -> shadowOf(downloads()).getRequestCount() == 2 && hits("/t/start") == 2);
        assertTrue(verbose.completeXZSecondJump());
        assertEquals(Uri.parse("http://ad-api.example/files/zxf/app.apk"), shadowOf(shadowOf(downloads()).getRequest(1)).getUri());
        // Without a view this type-4 click returns -1, yet its click notice is still sent.
        assertEquals(-1, ad(4, ",click_notice_urls:['http://ad-api.example/v2/yd3/click?adid=none']").onClick(TAP));
        awaitHit("/v2/yd3/click?adid=none");

        assertEquals(1, ad(5, "").onClick(TAP, view));
        // Type 5 also returns 1 and enqueues a third download, while an unknown type returns -1.
        assertEquals(3, shadowOf(downloads()).getRequestCount());
        assertEquals(-1, ad(-1, "").onClick(TAP, view));
    }

    @Test
    public void completedDownloadOpensTheInstallerThroughTheFileProvider() throws Exception {
        ad(1, "").onClick(TAP, shownView());
        // The shadow request gets id 0 as the first enqueue in this test; marking it successful is
        // what the completion receiver reads.
        shadowOf(shadowOf(downloads()).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        await(() -> hits("/t/done") == 1);
        Intent installer = started();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The content URI's authority is the host package plus .fileprovider, and the file name
        // comes from app_package.
        assertEquals("content://com.xiaomi.warriorwaynew.mi.fileprovider/zxf_downloads/com.example.zxfapp.apk",
                installer.getData().toString());
    }

    @Test
    public void completedDownloadWithoutAFilePathHandsItsContentUriToTheInstaller() throws Exception {
        Uri local = Uri.parse("content://downloads/my_downloads/7");
        // This download is not tied to any ad and targets a content URI, so the installer intent
        // receives that URI unchanged.
        long id = downloads().enqueue(new DownloadManager.Request(Uri.parse("http://ad-api.example/files/zxf/app.apk")).setDestinationUri(local));
        shadowOf(shadowOf(downloads()).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertEquals(local, started().getData());
    }

    @Test
    public void installOfADownloadedAppIsReportedOnce() throws Exception {
        ad(1, "").onClick(TAP, shownView());
        // A package that no ad downloaded is ignored.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zxfapp")));
        // The duplicate broadcast must not report again, because the first report removes the
        // entry from downloadDetails, which the final assertion shows is empty.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zxfapp")));
        awaitHit("/t/installed");
        // Gives a late second report time to arrive before the hits are counted.
        Thread.sleep(200);
        assertEquals(1, hits("/t/installed"));
        assertTrue(DownloadCompletedReceiver.downloadDetails.isEmpty());
    }
}
