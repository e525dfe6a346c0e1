/*
 * Hosts the ZXF SDK in a plain Robolectric activity and walks it through init, banner,
 * interstitial, splash, feeds, video, clicks, downloads and install against a local AdServer.
 * listener() builds dynamic-proxy listeners that print each callback and remember the last ZXFAD
 * per listener name in ads, which the video and feed steps read back later. settle() paces every
 * step: it lets the SDK's threads and the main looper run, prints the server hits since the
 * previous settle and clears them, so each line of hits belongs to one step. Where the SDK shows a
 * web view, pageFinished plays the host's part, and download completion and package install are
 * sent as system broadcasts by hand.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import adserver.AdServer;

import com.belroto.utils.comm.IADFeedsListener;
import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.comm.ZXFADListener;
import com.belroto.utils.comm.banner.ZXFBannerView;
import com.belroto.utils.comm.feeds.ZXFFeeds;
import com.belroto.utils.comm.interstitial.IZXFInterstitialHelper;
import com.belroto.utils.comm.splash.IZXFSplash;
import com.belroto.utils.comm.splash.ZXFSplashADListener;
import com.belroto.utils.comm.video.IZXFVideo;
import com.belroto.utils.comm.video.ZXFVideoAdListener;
import com.belroto.utils.comm.web.ZXFWebActivity;
import com.belroto.utils.plugin.net.AdDetail;
import com.belroto.utils.plugin.receiver.DownloadCompletedReceiver;
import com.belroto.utils.plugin.video.ZXFVideoActivity;
import com.belroto.utils.plugin.web.ZXFWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The ZXF SDK's example: hosts the SDK in an activity against the ad server stand-in and prints
 * what reached the listeners and the server. Run:
 * mvn -q test -Dtest=ZxfExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ZxfExample {
    /**
     * Shared by every step; settle() reads and clears its hits.
     */
    private AdServer server;
    private Activity activity;
    /**
     * Keyed by listener name; put overwrites, so each name holds only the latest ad delivered to
     * it.
     */
    private final Map<String, ZXFAD> ads = new HashMap<>();

    /** A listener of the given type that prints each call, keeps the ads it gets and gives a skip view. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type, String name) {
        // The handler only prints, records and, for generateSkipView, returns a view; the SDK sees
        // no other effect from its calls.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for calls without arguments, so first stays null and nothing is
            // recorded.
            Object first = args == null ? null : args[0];
            // A list argument, as a feeds callback carries, needs at least one element: its first
            // ad is recorded, and get(0) throws on an empty list.
            if (first instanceof java.util.List) {
                java.util.List<?> list = (java.util.List<?>) first;
                first = list.get(0);
                // args is the array built for this one proxy call, so replacing its first element
                // only changes what is printed, never the list the SDK holds.
                args[0] = list.stream().map(ad -> "ad " + ((ZXFAD) ad).getAdId()).collect(java.util.stream.Collectors.toList());
            }
            if (first instanceof ZXFAD) {
                ads.put(name, (ZXFAD) first);
                // Only replaces args[0] when it is the ad itself; after a list it already holds
                // the list of "ad <id>" strings and is left as it is.
                args[0] = args[0] == first ? "ad " + ((ZXFAD) first).getAdId() : args[0];
            }
            System.out.println("  " + name + "." + method.getName() + (args == null ? "()" : java.util.Arrays.toString(args)));
            // The one callback that must return a View; the returned TextView shows "Skip".
            if (method.getName().equals("generateSkipView")) {
                TextView skip = new TextView(activity);
                skip.setText("Skip");
                return skip;
            }
            // hashCode and equals are answered so the proxy can sit in hash-based collections;
            // everything else returns null, which is fine for void callbacks, but a callback
            // returning another primitive type would throw NullPointerException when the null is
            // unboxed.
            return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null;
        });
    }

    /** Lets the SDK's threads and the main looper run, then prints the server's new hits. */
    private void settle(String step) throws InterruptedException {
        // A fixed 30 rounds of 20 ms sleep plus a looper idle, about 0.6 s, with no condition:
        // work that takes longer shows up under the next step's hits.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + step + " | server: " + server.hits);
        // Clearing here is what keeps each printed hit list limited to the step just run.
        server.hits.clear();
    }

    private static void tap(View view) {
        // A full down-up pair at (5, 5) goes through dispatchTouchEvent, so touch listeners see
        // the position as well as the click, unlike performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Depth-first, pre-order: the view itself counts, the first match wins, and null means no view
     * of that type anywhere below.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns a new mutable map each time, so callers can add keys such as play_period or ad_num
     * without touching other steps' slots.
     */
    private static Map<String, Object> slot(String mid) {
        Map<String, Object> data = new HashMap<>();
        data.put("mid", mid);
        return data;
    }

    @Test
    public void run() throws Exception {
        server = AdServer.start();
        // A plain Activity whose content is a single FrameLayout; banners and the splash box are
        // added to it, and tapBanner reaches it as the content's first child.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // The stored plugin version differs from the running one, so init sends the update report.
        activity.getSharedPreferences("zxf_config", Context.MODE_PRIVATE).edit().putString("latestVersion", "2.0.9").commit();
        // The same init with a null activity is printed beside the real one to show what initSDK
        // returns without a context.
        System.out.println("1 init: PM.initSDK(activity) = " + PM.getInstance().initSDK(activity, "zxf-media")
                + ", PM.initSDK(null) = " + PM.getInstance().initSDK(null, "zxf-media"));
        settle("1 init");

        // The listener is set after the banner is attached and before the first loadAd, so no load
        // callback is missed.
        ZXFBannerView banner = new ZXFBannerView(activity, slot("zxf-banner-image"));
        root.addView(banner);
        banner.setAdListener(listener(ZXFADListener.class, "banner"));
        // The interstitial's slot serves an image-and-text creative: in a banner it has no close image.
        for (String mid : new String[]{"zxf-banner-image", "zxf-banner-text", "zxf-banner-html", "zxf-interstitial", "zxf-banner-html", "zxf-none"}) {
            banner.loadAd(slot(mid));
            settle("2 banner " + mid);
            // Expects the banner's first child to be a ViewGroup whose first child is the creative
            // and whose other children are logos, so 3 children print as "+ 2 logo"; an empty
            // banner prints null.
            View ad = banner.getChildCount() == 0 ? null : banner.getChildAt(0);
            System.out.println("  banner shows " + (ad == null ? null : ((ViewGroup) ad).getChildAt(0).getClass().getSimpleName()
                    + " + " + (((ViewGroup) ad).getChildCount() - 1) + " logo") + ", close image: " + (banner.findViewWithTag("3_cancel_image") != null));
            // A web view never finishes a page under Robolectric, so HTML slots get onPageFinished
            // from the host and another settle for what follows it.
            if (mid.endsWith("-html")) {
                pageFinished(banner);
                settle("2 banner " + mid + " page finished (host)");
            }
        }
        Map<String, Object> play = slot("zxf-banner-image");
        // Put as a Long (10000L), not an int.
        play.put("play_period", 10000L);
        banner.startPlay(play);
        Thread.sleep(1300);
        settle("2 banner startPlay: first refresh after 1 s, then every 15 s");
        // Pause and resume come before destroy; the child count printed afterwards shows what
        // destroy leaves in the banner.
        banner.onPause();
        banner.onResume();
        banner.onDestroy();
        System.out.println("  banner destroyed, children: " + banner.getChildCount());

        IZXFInterstitialHelper interstitial = PM.getInstance().getInterstitialHelper(activity, null);
        interstitial.prepare(slot("zxf-interstitial"), listener(ZXFADListener.class, "interstitial"));
        settle("3 interstitial prepare");
        // show comes only after prepare's settle, when the creative has had time to load.
        interstitial.show();
        settle("3 interstitial show: dialog " + ShadowDialog.getLatestDialog().isShowing());
        // Dialog views are reached through the latest dialog's decor view and found by their tags.
        View dialogView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(dialogView.findViewWithTag("3_image"));
        settle("7 interstitial image click (download ad, click position)");
        // The second prepare passes no listener, so this round prints server hits only.
        interstitial.prepare(slot("zxf-interstitial"), null);
        settle("3 interstitial prepare again");
        interstitial.showWithBackground(activity);
        // Read straight after showWithBackground with no settle, so the dialog and its close image
        // must already exist when that call returns.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("3_cancel_image").performClick();
        settle("3 interstitial close button");

        FrameLayout splashBox = new FrameLayout(activity);
        root.addView(splashBox);
        IZXFSplash splash = PM.getInstance().getSplashHelper(activity, null);
        splash.setAdListener(listener(ZXFSplashADListener.class, "splash"));
        // The box is bound before loadAd, so the splash has somewhere to put its container.
        splash.bindAD(splashBox);
        splash.loadAd(slot("zxf-splash"));
        settle("4 splash");
        // The container's first child is the creative and its last is expected to be a TextView
        // whose text is printed; another view there fails the cast.
        ViewGroup splashView = (ViewGroup) splashBox.getChildAt(0);
        System.out.println("  splash container: " + splashView.getChildAt(0).getClass().getSimpleName() + ", "
                + ((TextView) splashView.getChildAt(splashView.getChildCount() - 1)).getText());
        tap(splashView.getChildAt(0));
        settle("7 splash click (verbose download: click answers the link)");
        // HTML and non-HTML splash slots alternate, so each HTML load follows a different creative
        // in the same box.
        for (String mid : new String[]{"zxf-banner-html", "zxf-splash", "zxf-banner-html"}) {
            splash.loadAd(slot(mid));
            settle("4 splash " + mid);
            System.out.println("  splash container: " + ((ViewGroup) splashBox.getChildAt(0)).getChildAt(0).getClass().getSimpleName());
            if (mid.endsWith("-html")) {
                pageFinished(splashBox);
                settle("4 splash " + mid + " page finished (host)");
            }
        }

        // Built with a null argument and used without any activity.
        ZXFFeeds feeds = new ZXFFeeds(null);
        feeds.registAdListener(listener(IADFeedsListener.class, "feeds"));
        Map<String, Object> feedData = slot("zxf-feeds");
        feedData.put("ad_num", 2);
        feedData.put("requestTag", "home-feed");
        // The same map is sent again below without requestTag, so the two requests differ only in
        // that key.
        feeds.requestFeeds(feedData);
        settle("5 feeds");
        feedData.remove("requestTag");
        feeds.requestFeeds(feedData);
        settle("5 feeds without requestTag");

        // The video listener records the ZXFAD it receives, and the show step below reads it back.
        IZXFVideo video = PM.getInstance().getVideoHelper(activity);
        video.setOnVideoAdListener(listener(ZXFVideoAdListener.class, "video"));
        video.loadAd(slot("zxf-video"));
        settle("6 video loadAd");
        // Null if no video callback carried an ad, which would fail the next line.
        ZXFAD videoAd = ads.get("video");
        System.out.println("  material: " + videoAd.getMediaVideo().getMaterialFeature().get(0).getVideoUrl()
                + " " + videoAd.getMediaVideo().getMaterialFeature().get(0).getVideoDuration() + " s");
        // showAd only starts ZXFVideoActivity; the started intent is taken and the activity built
        // from it.
        video.showAd(activity, videoAd, ZXFVideoActivity.class);
        Intent videoIntent = shadowOf(activity).getNextStartedActivity();
        ActivityController<ZXFVideoActivity> player = Robolectric.buildActivity(ZXFVideoActivity.class, videoIntent).setup();
        android.widget.VideoView videoView = (android.widget.VideoView) find(player.get().getWindow().getDecorView(), android.widget.VideoView.class);
        System.out.println("  playing " + shadowOf(videoView).getVideoURIString());
        shadowOf(videoView).setDuration(6000);
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        // startPlay and completePlay are the host's reports, called right after the prepared and
        // completion callbacks they match.
        videoAd.startPlay();
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        videoAd.completePlay();
        settle("6/7 video played: exposure, video notices, startPlay and completePlay conversions");
        player.pause().stop().destroy();

        // For a list delivery this is the first ad of the latest feeds list, as recorded by
        // listener().
        ZXFAD feed = ads.get("feeds");
        View feedView = new TextView(activity);
        root.addView(feedView);
        // An array of two null points and no exposure yet; the printed result is onClick's answer
        // in that state.
        System.out.println("7 feed ad (download): onClick before exposure = " + feed.onClick(new Point[2], feedView));
        feed.exposureAdOpen(feedView);
        feed.exposureAdOpen(feedView);
        settle("7 feed exposureAdOpen twice: impression sent once");
        // Down and up given as the same point (1, 2).
        System.out.println("  feed onClick after exposure = " + feed.onClick(new Point[]{new Point(1, 2), new Point(1, 2)}, feedView));
        settle("7 feed click");

        tapBanner("zxf-banner-image", "7 image banner tap: in-app browser");
        // Read from the application's started activities, not the activity's.
        Intent browser = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("  started " + browser.getComponent().getShortClassName() + " " + browser.getExtras());
        ActivityController<ZXFWebActivity> page = Robolectric.buildActivity(ZXFWebActivity.class, browser).setup();
        android.webkit.WebView pageView = (android.webkit.WebView) find(page.get().getWindow().getDecorView(), android.webkit.WebView.class);
        System.out.println("  browser shows " + pageView.getUrl());
        // The browser's back handling is shown by whether the activity is finishing afterwards.
        page.get().onBackPressed();
        System.out.println("  back: browser finishing = " + page.get().isFinishing());
        page.pause().stop().destroy();
        ZXFWebView web = tapBanner("zxf-banner-html", "7 html banner: page finished (host)");
        // For the HTML banner the host follows a link in the page as if tapped; the started view
        // intent is read below.
        web.getWebViewClient().shouldOverrideUrlLoading(web, "http://ad-api.example/zxf/landing?adid=banner-html");
        settle("7 html banner link followed: system browser");
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("  started " + view.getAction() + " " + view.getData());

        // DownloadCompletedReceiver.downloadDetails maps each download id to its ad, and the
        // request itself is read back through the DownloadManager shadow.
        for (Map.Entry<Long, AdDetail> download : DownloadCompletedReceiver.downloadDetails.entrySet()) {
            DownloadManager.Request request = shadowOf(downloads()).getRequest(download.getKey());
            System.out.println("  download " + download.getKey() + " (" + download.getValue().getAdid() + "): "
                    + shadowOf(request).getUri() + " -> " + shadowOf(request).getDestination());
        }
        // Picks the download whose ad id is "feed-1", the last such one if there are several; it
        // stays 0 if none, e.g. entries 3 "feed-1" and 5 "banner-image" give 3.
        long feedDownload = 0;
        for (Map.Entry<Long, AdDetail> download : DownloadCompletedReceiver.downloadDetails.entrySet()) {
            feedDownload = download.getValue().getAdid().equals("feed-1") ? download.getKey() : feedDownload;
        }
        DownloadManager.Request request = shadowOf(downloads()).getRequest(feedDownload);
        // The status is set before the broadcast, so it already reads successful when the
        // completion intent is handled.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, feedDownload));
        settle("7 download " + feedDownload + " completed (host)");
        Intent installer = shadowOf(activity.getApplication()).getNextStartedActivity();
        System.out.println("  started " + installer.getAction() + " " + installer.getData() + " " + installer.getType());
        // The package name is given as a "package:" URI, the form an ACTION_PACKAGE_ADDED intent
        // carries.
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.zxfapp")));
        settle("8 com.example.zxfapp installed (host)");
    }

    /**
     * The shadow that holds the enqueued requests is reached through this service.
     */
    private DownloadManager downloads() {
        return (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Shows the slot's ad in a new banner, lets the host finish its page, and taps it. */
    private ZXFWebView tapBanner(String mid, String step) throws InterruptedException {
        // Relies on the layout from run(): the content view's first child is the root FrameLayout.
        ViewGroup root = activity.findViewById(android.R.id.content);
        ZXFBannerView banner = new ZXFBannerView(activity, slot(mid));
        ((ViewGroup) root.getChildAt(0)).addView(banner);
        banner.loadAd(slot(mid));
        settle(step + " (load)");
        ZXFWebView web = pageFinished(banner);
        // No web view means a non-HTML creative, which is tapped directly; an HTML banner is
        // returned for the caller to follow a link.
        if (web == null) {
            tap(((ViewGroup) banner.getChildAt(0)).getChildAt(0));
        }
        settle(step);
        return web;
    }

    /** The host's part of an HTML ad: the page of the ad's web view, if it has one, has finished. */
    private static ZXFWebView pageFinished(View ad) {
        // Returns the first ZXFWebView under the view, or null.
        ZXFWebView web = (ZXFWebView) find(ad, ZXFWebView.class);
        if (web != null) {
            web.getWebViewClient().onPageFinished(web, "http://localhost/");
        }
        return web;
    }
}
