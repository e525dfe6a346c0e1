/*
 * Tests the SDK's internal rules one by one: request parameters, request failure, choice of view
 * builder, banner timing and refresh, text size, the update report, the opinions checker and web
 * back navigation. Most tests call a single helper directly instead of going through an ad format.
 * Private banner fields are read by reflection. Tests that set PM's extra parameter clear it
 * again, since the singleton outlives each test.
 */
package com.belroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belroto.utils.comm.PM;
import com.belroto.utils.comm.utils.AdvExecutor;
import com.belroto.utils.comm.utils.opinion.IOpinion;
import com.belroto.utils.comm.utils.opinion.OpinionsChecker;
import com.belroto.utils.comm.web.ZXFWebActivity;
import com.belroto.utils.plugin.adview.AdViewFactory;
import com.belroto.utils.plugin.adview.ConfigurableAdViewBuilder;
import com.belroto.utils.plugin.adview.ImageAdViewBuilder;
import com.belroto.utils.plugin.adview.TextAdViewBuilder;
import com.belroto.utils.plugin.adview.WebAdViewBuilder;
import com.belroto.utils.plugin.banner.BannerHelper;
import com.belroto.utils.plugin.net.AdBean;
import com.belroto.utils.plugin.net.AdDetail;
import com.belroto.utils.plugin.net.AdRequest;
import com.belroto.utils.plugin.net.AdRequestListener;
import com.belroto.utils.plugin.utils.ParamBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ZxfRulesTest extends ZxfTestBase {

    @Test
    public void requestParametersCarryTheDataTheMediaTheAppAndTheDevice() {
        PM.getInstance().setExtraParam(Collections.singletonMap("channel", "mi"));
        Map<String, Object> data = slot("zxf-feeds");
        data.put("ad_num", 2);
        // mid and ad_num come from the slot data, mediaId from initialisation, and packageName,
        // os, sdkVersion and extraParam from the host and SDK. ad_num 2 comes back as the string
        // "2", and extraParam as its JSON text.
        Map<String, String> params = ParamBuilder.build(data);
        assertEquals("zxf-feeds", params.get("mid"));
        assertEquals("2", params.get("ad_num"));
        assertEquals("zxf-media", params.get("mediaId"));
        assertEquals("com.xiaomi.warriorwaynew.mi", params.get("packageName"));
        assertEquals("android", params.get("os"));
        assertEquals("2.0.10", params.get("sdkVersion"));
        assertEquals("{\"channel\":\"mi\"}", params.get("extraParam"));
        // Building twice gives the same uuid.
        assertEquals(params.get("uuid"), ParamBuilder.build(data).get("uuid"));
        PM.getInstance().setExtraParam(null);
    }

    @Test
    public void unreachableServerFailsTheRequestAfterItsTries() throws Exception {
        List<String> answers = new ArrayList<>();
        // The test expects the connection to this port to fail with ConnectException.
        AdRequest request = new AdRequest("http://ad-api.example:9/v2/yd3/mview", ParamBuilder.build(slot("x")), 2);
        request.setRequestListener(new AdRequestListener() {
            @Override
            public void onRequestADSuccess(AdBean adBean) {
                answers.add("ad");
            }

            @Override
            public void onRequestADFail(String errorCode, Exception e) {
                answers.add(errorCode + " " + e.getClass().getSimpleName());
                answers.add(Thread.currentThread().getName());
            }

            // Returning false keeps the failure callback on the executor's thread, named
            // ZXF_ADSDK, as the second answer shows.
            @Override
            public boolean runOnMainThread() {
                return false;
            }
        });
        AdvExecutor.getInstance().execute(request);
        await(() -> answers.size() == 2);
        // The failure code is -1 and the exception is the connection failure itself.
        assertEquals("-1 ConnectException", answers.get(0));
        assertEquals("ZXF_ADSDK", answers.get(1));
    }

    @Test
    public void creativeTypeChoosesTheViewBuilder() throws Exception {
        assertSame(ImageAdViewBuilder.getInstance(), AdViewFactory.getBuilder(creative(1)));
        // Type 2 gets a new configurable builder, so only its type is checked; types 1, 3 and 4
        // map to shared singletons, and an unknown type such as 8 maps to null.
        assertTrue(AdViewFactory.getBuilder(creative(2)) instanceof ConfigurableAdViewBuilder);
        assertSame(TextAdViewBuilder.getInstance(), AdViewFactory.getBuilder(creative(3)));
        assertSame(WebAdViewBuilder.getInstance(), AdViewFactory.getBuilder(creative(4)));
        assertNull(AdViewFactory.getBuilder(creative(8)));
    }

    private static AdBean creative(int type) throws Exception {
        // Only creative_type is set, which is all that builder selection and the text builder
        // need.
        return new AdBean(new AdDetail(new JSONObject("{creative_type:" + type + "}")));
    }

    @Test
    public void bannerPlayPeriodIsAtLeastFifteenSeconds() throws Exception {
        BannerHelper banner = new BannerHelper(activity);
        // period is private, so reflection reads the value startPlay settled on.
        Field period = BannerHelper.class.getDeclaredField("period");
        period.setAccessible(true);
        Map<String, Object> data = slot("zxf-banner-image");
        data.put("play_period", 10000L);
        banner.startPlay(data);
        // 10000 ms is raised to the 15000 ms floor, while 30000 ms passes unchanged.
        assertEquals(15000L, period.get(banner));
        data.put("play_period", 30000L);
        banner.startPlay(data);
        assertEquals(30000L, period.get(banner));
        banner.onDestroy();
    }

    @Test
    public void stoppedOrOnlyLoadedBannerDoesNotRefreshAfterPauseAndResume() throws Exception {
        BannerHelper banner = new BannerHelper(activity);
        Field task = BannerHelper.class.getDeclaredField("refreshTask");
        task.setAccessible(true);
        banner.loadAd(slot("zxf-none"));
        banner.onPause();
        banner.onResume();
        // Loading alone, or starting and then stopping, leaves refreshTask null across pause and
        // resume; only a banner that is still playing gets a task back.
        assertNull(task.get(banner));
        banner.startPlay(slot("zxf-none"));
        banner.stopPlay();
        banner.onPause();
        banner.onResume();
        assertNull(task.get(banner));
        banner.startPlay(slot("zxf-none"));
        banner.onPause();
        banner.onResume();
        assertNotNull(task.get(banner));
        banner.onDestroy();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void textCreativeIsSixteenDp() throws Exception {
        ViewGroup view = (ViewGroup) TextAdViewBuilder.getInstance().createView(activity, creative(3), 0, 0, null, false);
        // At xhdpi one dp is 2 px, so 16 dp of text measures 32 px, allowing 0.5 px of rounding.
        assertEquals(32f, ((TextView) view.getChildAt(0)).getTextSize(), 0.5f);
    }

    @Test
    public void updateReportAfterAVersionChangeGoesOverHttpsWithEncodedValues() throws Exception {
        // A stored version of 2.0.9 differs from the SDK's 2.0.10, so initialisation sends the
        // update report.
        activity.getSharedPreferences("zxf_config", Context.MODE_PRIVATE).edit().putString("latestVersion", "2.0.9").commit();
        PM.getInstance().setExtraParam(Collections.singletonMap("channel", "mi&co"));
        initSdk();
        // The parameter is cleared straight after initSdk, so its presence in the report shows it
        // was read during initialisation.
        PM.getInstance().setExtraParam(null);
        await(() -> ShadowLog.getLogsForTag("ZXF_ADSDK_TAG").stream()
                .anyMatch(log -> log.msg.startsWith("update_plugin notice sent: https://report.example/v2/yd3/sdkUpdateReport?")));
        String report = server.hits.stream().filter(hit -> hit.contains("sdkUpdateReport")).findFirst().get();
        // Splitting on ? and & gives the raw pairs; {"channel":"mi&co"} must arrive
        // percent-encoded, with the inner & as %26, so it cannot break the query.
        assertTrue(report, Arrays.asList(report.split("[?&]")).contains("extraParam=%7B%22channel%22%3A%22mi%26co%22%7D"));
    }

    private static class Passing implements IOpinion {
        @Override
        public boolean canPassOpinion() {
            return true;
        }
    }

    private static class Failing implements IOpinion {
        @Override
        public boolean canPassOpinion() {
            return false;
        }
    }

    @Test
    public void opinionsCheckerAnswersTheFirstFailingCheckOnePerClass() {
        // The checker is a shared singleton and clearOpinions returns it, so the test starts from
        // an empty list.
        OpinionsChecker checker = OpinionsChecker.getInstance().clearOpinions();
        Failing failing = new Failing();
        assertNull(checker.addOpinions(new Passing()).checkOpinions());
        // The second Failing instance does not replace the first, so the first is the one
        // reported, one check per class.
        assertSame(failing, checker.addOpinions(failing).addOpinions(new Failing()).checkOpinions());
        // Removing a different Failing instance still removes the stored one, so removal is by
        // class; with only Passing left the result is null.
        assertNull(checker.removeOpinions(new Failing()).checkOpinions());
        checker.addOpinions(failing);
        assertNull(checker.clearOpinions().checkOpinions());
    }

    @Test
    public void browserGoesBackBeforeItCloses() {
        Intent intent = new Intent(activity, ZXFWebActivity.class).putExtra("com.belroto.utils.web.url", "http://ad-api.example/a");
        ActivityController<ZXFWebActivity> browser = Robolectric.buildActivity(ZXFWebActivity.class, intent).setup();
        WebView page = (WebView) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://ad-api.example/a", page.getUrl());
        shadowOf(page).pushEntryToHistory("http://ad-api.example/a");
        shadowOf(page).pushEntryToHistory("http://ad-api.example/b");
        // With two history entries the first back press goes back a page; the second, with nothing
        // left to go back to, finishes the activity.
        browser.get().onBackPressed();
        assertFalse(browser.get().isFinishing());
        browser.get().onBackPressed();
        assertTrue(browser.get().isFinishing());
    }
}
