/*
 * Runs the game activity under Robolectric and calls each ad bridge's static entry points in the
 * order the game's scripts would: init, then load, then show. After every call, printScripts
 * drains what that call queued on Cocos2dxJavascriptJavaBridge.scripts, so each printed block
 * belongs to one step. The KsAdManager step waits for its network answer from the AdServer, then
 * builds the player activity from the started intent and drives its VideoView by hand. Last, it
 * feeds the stats classes one event each and prints what they recorded and every request the
 * server saw.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import adserver.AdServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ad.KSTopOnAdManager;
import org.cocos2dx.javascript.ad.KsAdManager;
import org.cocos2dx.javascript.ad.MImoManager;
import org.cocos2dx.javascript.ad.MyZXFVideoActivity;
import org.cocos2dx.javascript.mobgi.MobgiAdManager;
import org.cocos2dx.javascript.stats.FlurryStats;
import org.cocos2dx.javascript.stats.KuaiShouStats;
import org.cocos2dx.javascript.stats.ReYunStats;
import org.cocos2dx.javascript.stats.TalkingDataStats;
import org.cocos2dx.javascript.stats.UmengStats;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The app's example: launches AppActivity, starts the ad server stand-in and calls the bridges as
 * the game's scripts would, printing each AdProxyListen(...) that reaches the engine and what the
 * stats stand-ins received. Run: mvn -q test -Dtest=AppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    /**
     * Prints a step header, then everything the bridges have queued for the engine so far; call it
     * right after the bridge call it reports on.
     */
    private static void printScripts(String step) throws InterruptedException {
        System.out.println("== " + step);
        // Idling first runs every task already posted to the main looper, so scripts produced by
        // those tasks are in the queue before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The 500 ms poll timeout makes each drain wait at least half a second and catch scripts
        // that arrive from other threads within that window; the loop ends at the first empty
        // poll.
        for (String script; (script = Cocos2dxJavascriptJavaBridge.scripts.poll(500, TimeUnit.MILLISECONDS)) != null; ) {
            System.out.println("  " + script);
        }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume before any bridge is called;
        // the next lines print the static accessors once it exists.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Started before the first bridge call, so server.hits, printed at the very end, covers
        // every request of the run.
        AdServer server = AdServer.start();
        System.out.println("AppActivity started: Get() = " + AppActivity.Get() + ", getContext() = " + AppActivity.getContext());

        // Each manager gets init, load, show in that order; a printScripts after each call keeps
        // its callbacks under its own header.
        KSTopOnAdManager.initKSTopOnAdManager("topon-app", "topon-key");
        printScripts("KSTopOnAdManager.initKSTopOnAdManager");
        KSTopOnAdManager.loadAd("reward-placement");
        printScripts("KSTopOnAdManager.loadAd");
        KSTopOnAdManager.showAd();
        printScripts("KSTopOnAdManager.showAd");
        KSTopOnAdManager.loadInterstitialAd("interstitial-placement");
        printScripts("KSTopOnAdManager.loadInterstitialAd");
        KSTopOnAdManager.showInterstitialAd();
        printScripts("KSTopOnAdManager.showInterstitialAd");

        MImoManager.initMimoSdk("mimo-app");
        printScripts("MImoManager.initMimoSdk");
        // The worker gets its JSON config before the load event is dispatched; both calls' scripts
        // print under one header.
        MImoManager.createWorker("{\"rewardVideo\":\"mimo-pod\"}");
        MImoManager.MimoDispatchEvent("Load_AD_REWARDED_VIDEO");
        printScripts("MImoManager.createWorker + Load_AD_REWARDED_VIDEO");
        MImoManager.MimoDispatchEvent("Show_AD_REWARDED_VIDEO");
        printScripts("MImoManager Show_AD_REWARDED_VIDEO");

        MobgiAdManager.initMobgiAdSDK("mobgi-app", "mobgi-pos");
        printScripts("MobgiAdManager.initMobgiAdSDK");
        MobgiAdManager.loadAd("mobgi-pos");
        printScripts("MobgiAdManager.loadAd");
        MobgiAdManager.showAd();
        printScripts("MobgiAdManager.showAd");

        KsAdManager.initKSAdSDK("zxf-media", "zxf-key");
        printScripts("KsAdManager.initKSAdSDK");
        KsAdManager.loadAd("zxf-video");
        // Polls up to 100 times 100 ms, about 10 s, and stops at the first queued script; if none
        // comes, printScripts below prints only its header.
        for (int i = 0; i < 100 && Cocos2dxJavascriptJavaBridge.scripts.isEmpty(); i++) { // the answer comes over HTTPS
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        printScripts("KsAdManager.loadAd");
        KsAdManager.showAd();
        // The bridge's showAd only asks for an activity; Robolectric never launches it, so the
        // intent it started is taken and the activity is built from it as the system would.
        ActivityController<MyZXFVideoActivity> player = Robolectric.buildActivity(MyZXFVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ViewGroup content = player.get().findViewById(android.R.id.content);
        // Relies on the player's layout: the content's first child is a ViewGroup holding the
        // VideoView, and its second child is the countdown TextView read below; a different layout
        // fails these casts.
        VideoView video = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        // The shadow reports a 6000 ms duration, so the player sees a 6 s video when the prepared
        // callback below fires.
        shadowOf(video).setDuration(6000);
        shadowOf(video).getOnPreparedListener().onPrepared(null); // the host's player is ready
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the countdown runs out
        shadowOf(video).getOnCompletionListener().onCompletion(null); // the video ends
        TextView countDown = (TextView) content.getChildAt(1);
        System.out.println("  MyZXFVideoActivity countdown: " + countDown.getText());
        // The countdown text is read after the video ends and then clicked, the step that closes
        // the player in this run.
        countDown.performClick();
        // Finishing the lifecycle runs the player's teardown, so scripts it queues while stopping
        // are included in the drain below.
        player.pause().stop().destroy();
        printScripts("KsAdManager.showAd: MyZXFVideoActivity played, counted down and closed");

        // Each stats class is initialised before its first sendStatics; the events are JSON
        // strings with a type field and, for level events, the level.
        FlurryStats.initStats("flurry-key");
        FlurryStats.sendStatics("{\"type\":\"level\",\"level\":3}");
        KuaiShouStats.initStats("ks-app", "Demo Game", "mi");
        KuaiShouStats.sendStatics("{\"type\":\"login\"}");
        ReYunStats.initStats("reyun-key", "mi");
        ReYunStats.sendStatics("{\"type\":\"login\"}");
        TalkingDataStats.initStats("td-app", "mi");
        TalkingDataStats.sendStatics("{\"type\":\"level\",\"level\":\"1500\"}");
        TalkingDataStats.setUserInfo("player-1");
        UmengStats.initStats("umeng-key", "mi");
        UmengStats.sendStatics("{\"type\":\"share\"}");
        System.out.println("== stats received");
        System.out.println("  Flurry:      " + com.flurry.android.e.received);
        System.out.println("  KuaiShou:    " + com.kwai.monitor.e.a_2.received);
        System.out.println("  ReYun:       " + com.reyun.tracking.sdk.Tracking.received);
        System.out.println("  TalkingData: " + com.tendcloud.tenddata.TalkingDataGA.received);
        System.out.println("  Umeng:       " + com.umeng.analytics.MobclickAgent.received);
        System.out.println("== ad server hits: " + server.hits);
    }
}
