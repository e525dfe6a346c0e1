/*
 * Robolectric tests that drive the video ad manager singleton from request through caching,
 * showing, playback, clicking and closing, for a default ad and for ads loaded per app id. Each
 * test reinitialises the singleton through manager, then waits on the callback names gathered in
 * events and on requests seen by hit. It takes the launched interstitial activity from open before
 * driving its video view and close button. The order matters: showing before a load finishes must
 * produce a failure callback rather than an activity.
 */
package com.altavel.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.altavel.adsdk.api.ErrorCode;
import com.altavel.adsdk.listener.AppVideoAdListener;
import com.altavel.adsdk.utils.Md5Util;
import com.altavel.adsdk.utils.SdkPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest extends AltavelTestSupport {
    /**
     * The cached file is named by the MD5 of this address and its play time is stored under the
     * same key, so it must match the video URL the served ad points at.
     */
    private static final String VIDEO = "https://v.adserver.example/files/altavel/ad.mp4";

    /**
     * getInstance returns one shared manager, so every test re-runs initAndLoad to rebind it to
     * this activity, a fresh recording listener and the app id. The id picks the served ad:
     * "altavel-demo" gives a video, "altavel-web" a web-only ad.
     */
    private VideoAdManager manager(String appId) {
        return VideoAdManager.getInstance().initAndLoad(activity, appId, listener(VideoAdListener.class));
    }

    /**
     * ShadowVideoView exposes the listeners the activity registered, so firing prepared and then
     * completion acts out a full playback without decoding any media.
     */
    private void play(ActivityController<InterstitialAdActivity> shown) {
        ShadowVideoView player = shadowOf(shown.get().videoView);
        player.getOnPreparedListener().onPrepared(null);
        player.getOnCompletionListener().onCompletion(null);
    }

    /**
     * The activity must already be finishing after the click; the controller then walks it through
     * pause, stop and destroy so its teardown runs as it would on a device.
     */
    private static void close(ActivityController<InterstitialAdActivity> shown) {
        shown.get().closeButton.performClick();
        assertTrue(shown.get().isFinishing());
        shown.pause().stop().destroy();
    }

    @Test
    public void cachesShowsAndReportsTheVideo() throws Exception {
        VideoAdManager manager = manager("altavel-demo");
        // Called before any request completes, so it yields the failure callback that opens the
        // expected event list.
        manager.showVideoAd();
        manager.requestVideoAd();
        // Two events: the early show failure plus onVideoAdReady once the download finishes.
        until(() -> events.size() == 2);
        File cached = new File(DownloadService.videoCacheDir + Md5Util.md5(VIDEO));
        // 140 bytes is the size of the served video file, which shows it was written completely;
        // the fail count stays 0 after a successful load.
        assertEquals(140, cached.length());
        assertEquals(0, SdkPreferences.getInstance(activity).getFailCount());

        manager.showVideoAd();
        ActivityController<InterstitialAdActivity> shown = open();
        // Playback uses the local cached path, not the remote URL.
        assertEquals(cached.getPath(), shadowOf(shown.get().videoView).getVideoPath());
        play(shown);
        shown.get().videoView.performClick();
        // Impression, start, complete and click trackers for ad video-1 all have to arrive.
        until(() -> hit("imp?ad=video-1") && hit("start?ad=video-1") && hit("complete?ad=video-1") && hit("click?ad=video-1"));
        assertEquals("https://v.adserver.example/landing/video-1",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        close(shown);
        assertEquals("[onVideoAdFailed:请重新拉取素材., onVideoAdReady, onVideoAdComplete, onVideoAdClose]", events.toString());
        // A positive play time under the video's MD5 key is what the cache pruning test relies on.
        assertTrue(SdkPreferences.getInstance(activity).getPlayTime(Md5Util.md5(VIDEO)) > 0);
    }

    @Test
    public void showsTheCloseButtonAfterTheCloseTimeAndTheAdLogo() throws Exception {
        VideoAdManager manager = manager("altavel-demo");
        manager.requestVideoAd();
        until(() -> events.contains("onVideoAdReady"));
        // The close time and logo are set before showVideoAd and cleared right after it, so the
        // passing assertions prove the values are taken when show is called.
        manager.setCloseTime(4);
        manager.setAdLogo("http://api.adserver.example/files/altavel/logo.png");
        manager.showVideoAd();
        manager.setCloseTime(-1);
        manager.setAdLogo(null);
        ActivityController<InterstitialAdActivity> shown = open();
        shadowOf(shown.get().videoView).getOnPreparedListener().onPrepared(null);
        // The countdown starts from onPrepared: at 3 of 4 seconds the button is still hidden, and
        // after the fourth it appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, shown.get().closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, shown.get().closeButton.getVisibility());
        until(() -> shown.get().adLogoView.getDrawable() != null);
        assertTrue(hit("/files/altavel/logo.png"));
        close(shown);
    }

    @Test
    public void dropsCachedVideosPlayedLongerAgoThanTheDeleteTime() throws Exception {
        VideoAdManager manager = manager("altavel-demo");
        SdkPreferences prefs = SdkPreferences.getInstance(activity);
        new File(DownloadService.videoCacheDir).mkdirs();
        File old = new File(DownloadService.videoCacheDir + "old");
        File recent = new File(DownloadService.videoCacheDir + "recent");
        Files.write(old.toPath(), new byte[1]);
        Files.write(recent.toPath(), new byte[1]);
        // A file is only a pruning candidate once its MD5 key is registered and has a saved play
        // time.
        prefs.addVurlMd5("old");
        prefs.addVurlMd5("recent");
        // 86,401,000 ms is one day plus one second ago, so this file must be deleted, while the
        // one played a second ago is kept.
        prefs.save("old", System.currentTimeMillis() - 86401000L);
        prefs.save("recent", System.currentTimeMillis() - 1000L);

        manager.requestVideoAd();
        until(() -> events.contains("onVideoAdReady"));
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void showsAWebOnlyAdAsAnInterstitial() throws Exception {
        VideoAdManager manager = manager("altavel-web");
        manager.requestVideoAd();
        until(() -> events.contains("onVideoAdReady"));
        manager.showVideoAd();
        ActivityController<InterstitialAdActivity> shown = open();
        // No close time is set, yet the button still appears after 5 seconds without any playback,
        // and the complete callback is reported without playback too.
        assertEquals(View.GONE, shown.get().closeButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, shown.get().closeButton.getVisibility());
        close(shown);
        assertEquals("[onVideoAdReady, onVideoAdComplete, onVideoAdClose]", events.toString());
    }

    @Test
    public void loadsAndShowsVideosPerAppId() throws Exception {
        VideoAdManager manager = manager("altavel-demo");
        manager.setAdListener(listener(AppVideoAdListener.class));
        // An empty id fails at once with an empty-id message, and the id field in the event is
        // empty.
        manager.showAppAd("");
        manager.showAppAd("uni-video");
        manager.loadVideo("uni-video");
        until(() -> events.contains("onVideoReady:uni-video"));
        assertTrue(manager.isAdReady("uni-video"));
        manager.showAppAd("uni-video");
        ActivityController<InterstitialAdActivity> shown = open();
        play(shown);
        close(shown);
        // Showing and closing consumes the loaded video, so it is no longer ready.
        assertFalse(manager.isAdReady("uni-video"));

        manager.loadVideo("uni-web");
        until(() -> events.contains("onVideoReady:uni-web"));
        manager.showAppAd("uni-web");
        close(open());

        manager.loadVideo("uni-empty");
        until(() -> events.contains("onVideoFailed:,uni-empty"));
        manager.loadVideo("uni-broken");
        until(() -> events.contains("onVideoFailed:缓存失败,uni-broken"));
        // Showing the failed id reports a still-caching failure instead of opening an activity.
        manager.showAppAd("uni-broken");
        // With a 60 interval stored for the video slot, the next load is refused synchronously;
        // nothing is awaited before the list is compared, and the last entry carries the
        // hourly-limit error code.
        SdkPreferences.getInstance(activity).saveSlotInterval("video", 60);
        manager.loadVideo("uni-late");
        assertEquals("[onVideoFailed:altavelAppid不能为空!,, onVideoFailed:请先调用loadVideoAd(String u_Appid)方法,再调用此方法.,uni-video,"
                + " onVideoReady:uni-video, onVideoComplete:uni-video, onVideoClose:uni-video,"
                + " onVideoReady:uni-web, onVideoComplete:uni-web, onVideoClose:uni-web,"
                + " onVideoFailed:,uni-empty, onVideoFailed:缓存失败,uni-broken, onVideoFailed:视频缓存中.,uni-broken,"
                + " onVideoFailed:" + ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode() + ",uni-late]", events.toString());
    }
}
