/*
 * Drives each static stats bridge with the JSON strings a script would send, then compares the
 * text the stub SDKs logged in their static received lists against exact expected lists, so both
 * content and call order are checked. Each test gets a freshly launched AppActivity and emptied
 * lists from launch. The expected strings depend on each stub's print format and on the key order
 * of the maps and JSON objects the bridges build. The TalkingData test also reads the app's log
 * file on disk through diskLog.
 */
package org.cocos2dx.javascript.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.flurry.android.e;
import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Each stats bridge, called as the game's scripts call it, reaches its SDK as the code shapes it. */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    /**
     * Rebuilt before every test; the tests themselves read only its files folder and content
     * resolver.
     */
    private AppActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through its launch lifecycle, so whatever it does on start
        // has run before a test calls a bridge.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The lists are static, so entries from earlier tests would stay and break the exact
        // comparisons; Flurry's e.received is shared, since TalkingDataStats also writes its user
        // id there.
        for (List<String> received : Arrays.asList(e.received, com.kwai.monitor.e.a_2.received,
                Tracking.received, TalkingDataGA.received, MobclickAgent.received)) {
            received.clear();
        }
    }

    private String diskLog() throws Exception {
        File file = new File(activity.getFilesDir(), MIUtils.LOG_FILE);
        // A missing log file reads as an empty string, so a contains check fails instead of
        // throwing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void flurryShapesEventsAsStrings() {
        FlurryStats.initStats("flurry-key");
        FlurryStats.sendStatics("{\"type\":\"level\",\"level\":3}");
        FlurryStats.sendStatics("not json");
        FlurryStats.setUserId("user-1");
        // The init line shows the settings the bridge passes: logging and crash reporting on, a
        // 10000 ms session, log level 2. Every JSON field, type included, becomes a text
        // parameter, and input that is not JSON still sends an event, with a null name and an
        // empty map.
        assertEquals(Arrays.asList("init flurry-key log=true crash=true session=10000 level=2",
                "event level {level=3, type=level}", "event null {}", "userId user-1"), e.received);
    }

    @Test
    public void kuaiShouPassesTheJsonAndItsType() {
        KuaiShouStats.initStats("ks-app", "Demo", "mi");
        KuaiShouStats.sendStatics("{\"type\":\"pay\",\"amount\":6}");
        KuaiShouStats.sendStatics("{\"amount\":6}");
        KuaiShouStats.sendStatics("not json");
        // Kuaishou gets the whole parsed object, printed in the input's key order; without "type"
        // the name is null, and text that is not JSON sends null for both.
        assertEquals(Arrays.asList("init ks-app Demo mi log=true", "event pay {\"type\":\"pay\",\"amount\":6}",
                "event null {\"amount\":6}", "event null null"), com.kwai.monitor.e.a_2.received);
    }

    @Test
    public void reYunInitsOnceAndPassesRawEvents() {
        ReYunStats.initStats("ry-key", "mi");
        ReYunStats.initStats("ry-key", "mi");
        ReYunStats.sendStatics("{\"type\":\"login\"}");
        assertTrue(ReYunConst.a);
        // Only one init line is expected after two initStats calls, and the event carries the JSON
        // text unparsed.
        assertEquals(Arrays.asList("init ry-key mi", "event {\"type\":\"login\"}"), Tracking.received);
    }

    @Test
    public void talkingDataSetsAccountAndClampsTheLevel() throws Exception {
        TalkingDataStats.initStats("td-app", "mi");
        String account = TalkingDataStats.getUserAccout();
        // The default account is "td-" followed by the device's ANDROID_ID, read here the same way
        // to build the expected value.
        assertEquals("td-" + android.provider.Settings.Secure.getString(activity.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID), account);
        // TalkingDataStats' init also sets this account as the Flurry user id, the first entry in
        // Flurry's list.
        assertEquals("userId " + account, e.received.get(0));
        TalkingDataStats.sendStatics("{\"type\":\"level\",\"level\":\"1500\"}");
        TalkingDataStats.sendStatics("{\"type\":\"level\",\"level\":\"-3\"}");
        TalkingDataStats.setUserInfo("player-9");
        TalkingDataStats.sendStatics("{\"type\":\"level\",\"level\":\"42\"}");
        TalkingDataStats.sendStatics("{\"type\":\"level\"}");
        // Each level event goes out as is, then a level line with the current account and the
        // level clamped, here "1500" to 1000 and "-3" to 0, while "42" stays 42. After
        // setUserInfo, later level lines use "player-9"; an event without a level adds no level
        // line.
        assertEquals(Arrays.asList("init td-app mi", "account " + account,
                "event level {level=1500, type=level}", "level " + account + " 1000",
                "event level {level=-3, type=level}", "level " + account + " 0",
                "account player-9", "event level {level=42, type=level}", "level player-9 42",
                "event level {type=level}"), TalkingDataGA.received);
        // The missing level instead leaves this text, spelled as the bridge writes it, in the disk
        // log.
        assertTrue(diskLog().contains("TalkingDataStats customStats Ecception:"));
    }

    @Test
    public void umengInitsOnceAndSendsEvenBadJson() {
        UmengStats.initStats("um-key", "mi");
        UmengStats.initStats("um-key", "mi");
        UmengStats.sendStatics("{\"type\":\"share\",\"to\":\"wx\"}");
        UmengStats.sendStatics("not json");
        // The second initStats adds nothing, page mode is set to AUTO right after init, and text
        // that is not JSON still sends an event with a null name and an empty map.
        assertEquals(Arrays.asList("init um-key mi 1", "pageMode AUTO", "event share {to=wx, type=share}",
                "event null {}"), MobclickAgent.received);
    }
}
