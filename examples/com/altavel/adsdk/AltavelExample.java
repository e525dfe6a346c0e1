/*
 * Hosts the second ad SDK in a Robolectric Activity against the AdServer in four parts: web
 * interstitial, video, video per app id and preloaded ad. The SDK's requests run on their own
 * threads, so until() polls a condition while idling the main looper, then prints only the server
 * hits added since its last print, tracked by printed. Ad screens start by intent: open() builds
 * an InterstitialAdActivity from the next started intent, and close() prints whether it was
 * finishing and tears it down. Sitting in the SDK's package, it reads fields such as webView,
 * videoView, closeButton and adLogoView directly.
 */
package com.altavel.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import adserver.AdServer;

import com.altavel.adsdk.listener.AppVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

/**
 * The second ad SDK's example: hosts it in an activity against the ad server stand-in (web
 * interstitial, video, video per app id, preloaded ad) and prints the listener events and the
 * server's hits. Run: mvn -q test -Dtest=AltavelExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AltavelExample {
    private AdServer server;
    private Activity activity;
    /**
     * Index of the next server hit to print; hits are never cleared here, so it only grows.
     */
    private int printed;

    /** A listener of the given type that prints each call. */
    @SuppressWarnings("unchecked")
    private static <T> T listener(Class<T> type, String name) {
        // Unlike the ZXF example, this listener records nothing; it only prints.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  " + name + "." + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            // hashCode and equals are answered so the proxy works in hash-based collections; other
            // methods return null.
            return method.getName().equals("hashCode") ? 0 : method.getName().equals("equals") ? proxy == args[0] : null;
        });
    }

    /** Runs the main looper until the condition holds (the SDK's requests run on their own threads), then prints new hits. */
    private void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle and 20 ms sleep, about 10 s; until(() -> false) always waits
        // the full time and works as a fixed pause for late events.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last 200 ms and idle after the condition holds let callbacks that follow it land
        // before the hits are printed.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        while (printed < server.hits.size()) {
            System.out.println("  server: " + server.hits.get(printed++));
        }
    }

    /** Starts the activity the SDK asked for, as the system would. */
    private ActivityController<InterstitialAdActivity> open(Activity from) {
        // Takes the started intent off the queue; if the SDK started nothing this is null and the
        // next line throws. Extra keys are sorted for a stable printout.
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("  started: " + next.getComponent().getShortClassName() + " " + new TreeSet<>(next.getExtras().keySet()));
        // Always built as InterstitialAdActivity, whatever component the intent names.
        return Robolectric.buildActivity(InterstitialAdActivity.class, next).setup();
    }

    private void close(ActivityController<InterstitialAdActivity> controller) {
        System.out.println("  ad activity finishing: " + controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Idling after destroy runs tasks posted during teardown, so their events print under this
        // part.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host's part of a web view: the page has loaded. */
    private static void pageLoaded(WebView view) {
        // onPageFinished is called directly with an empty URL, since the page never loads here.
        shadowOf(view).getWebViewClient().onPageFinished(view, "");
    }

    @Test
    public void run() throws Exception {
        server = AdServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("1. Web interstitial");
        InterstitialAd interstitial = new InterstitialAd(activity, "altavel-demo");
        interstitial.setInterstitialAdListener(listener(InterstitialAdListener.class, "interstitial"));
        interstitial.setCloseTime(5);
        interstitial.setLogo(android.R.drawable.ic_dialog_info);
        interstitial.setCloseTopLogo("http://api.adserver.example/files/altavel/logo.png");
        // Called twice in a row; the events and hits show how the second call is handled while the
        // first is in flight.
        interstitial.loadInterstitialAd();
        interstitial.loadInterstitialAd();
        until(() -> interstitial.webView != null);
        // The page is printed as the data the SDK passed to loadDataWithBaseURL.
        System.out.println("  page: " + shadowOf(interstitial.webView).getLastLoadDataWithBaseURL().data);
        // The page is marked loaded before isReady is asked.
        pageLoaded(interstitial.webView);
        System.out.println("  isReady: " + interstitial.isReady());
        interstitial.showAd(activity);
        ActivityController<InterstitialAdActivity> shown = open(activity);
        // The host follows a link in the ad page as if tapped; the loop then waits for the ad
        // activity to finish.
        shadowOf(interstitial.webView).getWebViewClient()
                .shouldOverrideUrlLoading(interstitial.webView, "http://api.adserver.example/landing/web-1");
        until(() -> shown.get().isFinishing());
        System.out.println("  opened: " + shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        close(shown);

        System.out.println("2. Video");
        VideoAdManager manager = VideoAdManager.getInstance()
                .initAndLoad(activity, "altavel-demo", listener(VideoAdListener.class, "video"));
        // showVideoAd before any request or readiness, so its printed events show the not-ready
        // case.
        manager.showVideoAd();
        manager.requestVideoAd();
        until(manager::isVideoReady);
        // Close time and logo are set after the video is ready and before it is shown.
        manager.setCloseTime(4);
        manager.setAdLogo("http://api.adserver.example/files/altavel/logo.png");
        manager.showVideoAd();
        ActivityController<InterstitialAdActivity> video = open(activity);
        ShadowVideoView player = shadowOf(video.get().videoView);
        System.out.println("  playing: " + player.getVideoPath());
        player.getOnPreparedListener().onPrepared(null);
        System.out.println("  close button visible: " + video.get().closeButton.isShown());
        // Moves the main looper's clock 4 s ahead, running tasks due in that span, so the close
        // button is compared at prepare time and 4 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        System.out.println("  after setCloseTime(4) and 4 s: " + video.get().closeButton.isShown());
        // The logo arrives from the server asynchronously, so it is waited for rather than read at
        // once.
        until(() -> video.get().adLogoView.getDrawable() != null);
        System.out.println("  ad logo shown: " + (video.get().adLogoView.getDrawable() != null));
        player.getOnCompletionListener().onCompletion(null);
        // A click after completion; the link it opens is read from the application's started
        // activities.
        video.get().videoView.performClick();
        System.out.println("  opened: " + shadowOf(activity.getApplication()).getNextStartedActivity().getData());
        video.get().closeButton.performClick();
        until(() -> false);
        close(video);

        System.out.println("2b. Video ad with web content only");
        // The returned manager is discarded and the earlier manager reference is used for the rest
        // of this part.
        VideoAdManager.getInstance().initAndLoad(activity, "altavel-web", listener(VideoAdListener.class, "video"));
        manager.requestVideoAd();
        until(manager::isVideoReady);
        manager.showVideoAd();
        ActivityController<InterstitialAdActivity> web = open(activity);
        System.out.println("  close button visible: " + web.get().closeButton.isShown());
        // The clock moves 15 s ahead to show when the close button of a web-only ad appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        System.out.println("  after 15 s: " + web.get().closeButton.isShown());
        web.get().closeButton.performClick();
        close(web);

        System.out.println("3. Video per app id");
        manager.setAdListener(listener(AppVideoAdListener.class, "appVideo"));
        // An empty app id and a not-yet-loaded one are shown first, so their events print before
        // the load.
        manager.showAppAd("");
        manager.showAppAd("uni-video");
        manager.loadVideo("uni-video");
        until(() -> manager.isAdReady("uni-video"));
        manager.showAppAd("uni-video");
        ActivityController<InterstitialAdActivity> app = open(activity);
        shadowOf(app.get().videoView).getOnPreparedListener().onPrepared(null);
        shadowOf(app.get().videoView).getOnCompletionListener().onCompletion(null);
        app.get().closeButton.performClick();
        close(app);
        // Loaded, then a fixed wait, then shown: the events print whatever the load produced for
        // this id.
        manager.loadVideo("uni-broken");
        until(() -> false);
        manager.showAppAd("uni-broken");

        System.out.println("4. Preloaded ad");
        InterstitialAd preloader = new InterstitialAd(activity, "altavel-demo");
        preloader.setInterstitialAdListener(listener(InterstitialAdListener.class, "preloaded"));
        AdInfo ad = new AdInfo();
        ad.adId = "pre-1";
        ad.webContent = "<html><body>Preloaded ad</body></html>";
        // The AdInfo carries the page HTML itself, so no request is needed for this ad.
        preloader.preLoadAd(activity, ad);
        // peek does not take the intent off the queue, so it shows whether an activity was started
        // before the page loaded, and open() below can still take it.
        System.out.println("  started before load: " + shadowOf(activity).peekNextStartedActivity());
        pageLoaded(preloader.webView);
        close(open(activity));
        until(() -> false);
    }
}
