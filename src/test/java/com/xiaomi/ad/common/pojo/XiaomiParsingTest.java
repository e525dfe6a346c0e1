/*
 * Checks the JSON parsing of the ad pojos and API objects using one sample ad, AD, and edited
 * copies of it. A parsed response is read through its getters, and a failure code or an empty list
 * makes the ad and asset getters answer null. NativeAdInfo is read from JSON, written back, and
 * used for getGDTModel. AdRequest and AdIntent are written and read back, and AdType and
 * MimoAdEvent map numbers to constants and names.
 */
package com.xiaomi.ad.common.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.xiaomi.ad.common.api.AdRequest;
import com.xiaomi.ad.common.api.AdResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiParsingTest {
    /**
     * The sample holds a download URL in actionUrl, the dspShowName that getGDTModel looks for,
     * and a duration of 5 in parameters. Tests below remove or rename parts of it to reach the
     * other branches.
     */
    static final String AD = "{\"title\":\"Demo Game\",\"actionUrl\":\"http://ads.example/game.apk\",\"dspShowName\":\"guangdiantong\","
            + "\"targetType\":6,\"clickMonitorUrls\":[\"http://ads.example/click\"],\"parameters\":{\"duration\":5}}";

    @Test
    public void successfulResponseGivesItsParts() throws Exception {
        AdResponse response = AdResponse.parse("{\"code\":0,\"triggerId\":\"t-1\",\"adInfos\":[" + AD + "],"
                + "\"adSdkControl\":{\"refresh\":30},\"cacheAssets\":[{\"url\":\"v.mp4\",\"materialType\":3}]}");

        assertTrue(response.isSuccessful());
        assertEquals("t-1", response.getTriggerId());
        assertEquals("Demo Game", response.getAdInfos().getJSONObject(0).getString("title"));
        assertEquals(30, response.getAdSdkControl().getInt("refresh"));
        // cacheAssets holds JSON strings that are deserialised one at a time; materialType 3 makes
        // isVideo true.
        assertTrue(CacheAssets.deserialize(response.getCacheAssets().getString(0)).isVideo());
    }

    @Test
    public void failedOrEmptyResponseGivesNoAdsNorAssets() throws Exception {
        // Code 1 means failure even when an ad is present, and code 0 with empty arrays counts as
        // no content. In both cases the getters answer null rather than an empty array.
        AdResponse failed = AdResponse.parse("{\"code\":1,\"adInfos\":[" + AD + "],\"cacheAssets\":[{}]}");
        AdResponse empty = AdResponse.parse("{\"code\":0,\"adInfos\":[],\"cacheAssets\":[]}");

        assertNull(failed.getAdInfos());
        assertNull(failed.getCacheAssets());
        assertFalse(empty.hasContent());
        assertNull(empty.getAdInfos());
        assertNull(empty.getCacheAssets());
    }

    @Test
    public void nativeAdInfoReadsAndWritesItsJson() throws Exception {
        NativeAdInfo info = NativeAdInfo.deserialize(AD);

        assertEquals("Demo Game", info.getTitle());
        assertEquals(List.of("http://ads.example/click"), info.getClickMonitorUrls());
        // The minimum show time comes from parameters.duration, giving 5. The expire time is
        // absent from the JSON, so it falls back to DEFAULT_EXPIRE_TIME.
        assertEquals(5, info.getMinShowTime());
        assertEquals(NativeAdInfo.DEFAULT_EXPIRE_TIME, info.getExpireTime());
        assertTrue(info.isGDTDownload());
        // toString matches the JSONObject form of the input, so reading and writing neither drops
        // nor adds a field.
        assertEquals(new JSONObject(AD).toString(), info.toString());
        // Without parameters the object is still built. An empty string or text that is not JSON
        // gives null instead of throwing.
        assertEquals("Demo Game", NativeAdInfo.deserialize(AD.replace(",\"parameters\":{\"duration\":5}", "")).getTitle());
        assertNull(NativeAdInfo.deserialize(""));
        assertNull(NativeAdInfo.deserialize("not json"));
    }

    @Test
    public void gdtModelOnlyForGdtAdsWithADownload() {
        // getGDTModel needs both that dspShowName and an actionUrl; changing either one gives
        // null.
        assertEquals("http://ads.example/game.apk", NativeAdInfo.deserialize(AD).getGDTModel().downloadUrl);
        assertNull(NativeAdInfo.deserialize(AD.replace("guangdiantong", "baidu")).getGDTModel());
        assertNull(NativeAdInfo.deserialize(AD.replace("actionUrl", "other")).getGDTModel());
    }

    @Test
    public void requestAndIntentRoundTrips() {
        AdRequest request = new AdRequest();
        request.upId = "1.11.f.1";
        // The upId survives the round trip through toString, and adCount, which was never set,
        // reads back as 1.
        AdRequest read = AdRequest.deserialize(request.toString());
        assertEquals("1.11.f.1", read.upId);
        assertEquals(1, read.adCount);
        assertNull(AdRequest.deserialize(""));

        AdIntent intent = new AdIntent();
        intent.mAdType = AdType.AD_INTERSTITIAL.value();
        // Empty entries in mAdList are dropped on the round trip. An intent without a list reads
        // back as an empty list, not null.
        intent.mAdList = Arrays.asList("a", "", "b");
        AdIntent back = AdIntent.deserialize(intent.toJson());
        assertEquals(AdType.AD_INTERSTITIAL.value(), back.mAdType);
        assertEquals(List.of("a", "b"), back.mAdList);
        assertEquals(List.of(), AdIntent.deserialize(new AdIntent().toJson()).mAdList);
    }

    @Test
    public void unknownTypesAnswerAsWritten() throws Exception {
        // adType 13 matches no AdType, so the result has mAdType 0 and mAdList null even though
        // the JSON carries a list.
        AdIntent unknown = AdIntent.deserialize(new JSONObject("{\"adType\":13,\"adInfoList\":[\"a\"]}"));

        assertNull(unknown.mAdList);
        assertEquals(0, unknown.mAdType);
        // valueOf(value()) gives back the same constant for every type, and 13 throws. MimoAdEvent
        // names a create-view failure LOAD_FAIL and an unknown number UNKNOWN.
        for (AdType type : AdType.values()) {
            assertEquals(type, AdType.valueOf(type.value()));
        }
        assertThrows(RuntimeException.class, () -> AdType.valueOf(13));
        assertEquals("LOAD_FAIL", new MimoAdEvent(MimoAdEvent.TYPE_CREATE_VIEW_FAIL, null).name());
        assertEquals("UNKNOWN", MimoAdEvent.getEventName(99));
    }
}
