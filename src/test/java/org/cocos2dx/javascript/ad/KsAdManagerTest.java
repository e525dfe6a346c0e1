/*
 * Plays a video ad end to end through KsAdManager, on top of the SDK set up by ZxfTestBase. init
 * and load answer with scripts, and showAd starts MyZXFVideoActivity. The test builds that
 * activity from the started intent and drives its VideoView by hand. Along the way it checks the
 * scripts sent to the game, the report requests the server recorded, that back is ignored during
 * playback, and that clicking the close label finishes the player.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.belroto.utils.ZxfTestBase;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

public class KsAdManagerTest extends ZxfTestBase {

    /**
     * Waits up to five seconds for the next script, because load and show answer only after
     * network and looper work.
     */
    private static void assertScript(String status, String param) throws InterruptedException {
        assertEquals("AdProxyListen({\"status\":\"" + status + "\",\"param\":\"" + param + "\"})",
                Cocos2dxJavascriptJavaBridge.scripts.poll(5, TimeUnit.SECONDS));
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the view itself
     * before its children. The loop stops as soon as the view matches or a child returns a match.
     */
    private static View find(View view, Class<?> type) {
        for (int i = 0; !type.isInstance(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return type.isInstance(view) ? view : null;
    }

    @Test
    public void videoAdPlaysThroughTheBridgeAndTellsTheScripts() throws Exception {
        // AppActivity is built alongside the base activity, and the scripts its launch queued are
        // cleared so that the first poll sees init's answer.
        AppActivity app = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        KsAdManager.initKSAdSDK("zxf-media", "key");
        assertScript("InitSDK", "1");
        KsAdManager.loadAd("zxf-video");
        // The load answer needs the main looper to run, so await idles it until a script is
        // queued, and assertScript then reads that script.
        await(() -> !Cocos2dxJavascriptJavaBridge.scripts.isEmpty());
        assertScript("onAdLoaded", "Cached");
        // After the load, duration is 6, matching the 6000 ms the test later gives the video.
        assertEquals(6, KsAdManager.duration, 0);

        KsAdManager.showAd();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyZXFVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MyZXFVideoActivity> player = Robolectric.buildActivity(MyZXFVideoActivity.class, intent).setup();
        VideoView video = (VideoView) find(player.get().getWindow().getDecorView(), VideoView.class);
        assertEquals("https://ad-api.example/files/zxf/video.mp4", shadowOf(video).getVideoURIString());
        // The test sets a 6000 ms duration and fires the prepared listener itself. This is what
        // leads to onAdShow and the show and conversion requests.
        shadowOf(video).setDuration(6000);
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertScript("onAdShow", "onAdShow");
        awaitHit("/zxf/show?adid=video");
        awaitHit("/zxf/conv?adid=video&action=10");
        // Pressing back during playback does not finish the player.
        player.get().onBackPressed();
        assertFalse(player.get().isFinishing());

        // Advancing the main looper by 4.2 s runs the countdown until its text reads the close
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        TextView countDown = (TextView) find(player.get().getWindow().getDecorView(), TextView.class);
        assertEquals("关闭", countDown.getText().toString());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertScript("onVideoComplete", "onVideoComplete");
        // After completion the video report carries time=6 and end=6, derived from the 6000 ms
        // duration, and conversion action 11 follows the action 10 sent at start.
        awaitHit("/zxf/video?adid=video&time=6&end=6&status=0");
        awaitHit("/zxf/conv?adid=video&action=11");
        // Clicking the close label finishes the player, and onAdClose with 1 is polled after the
        // activity is paused, stopped and destroyed.
        countDown.performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        assertScript("onAdClose", "1");
    }
}
