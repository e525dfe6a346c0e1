/*
 * Parses an ad response's JSON into a trigger id, an array of ad entries, an SDK control object
 * and an array of assets to cache, and keeps the whole object too. The string goes to the
 * superclass constructor, and the parse(JSONObject) override reads every key with opt methods, so
 * an absent key leaves its field null, or the trigger id empty, instead of throwing. getAdInfos
 * and getCacheAssets return their arrays only when isSuccessful holds and the array is non-empty,
 * otherwise null; the other getters return whatever was read.
 */
package com.xiaomi.ad.common.api;

import com.miui.zeus.a.e;
import com.miui.zeus.utils.g.h;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdResponse extends h {

    private static final String TAG = "AdResponse";

    private static final String KEY_TRIGGERID = "triggerId";
    private static final String KEY_AD_INFOS = "adInfos";
    private static final String KEY_AD_SDK_CONTROL = "adSdkControl";
    private static final String KEY_CACHE_ASSETS = "cacheAssets";

    String mTriggerId;
    JSONArray mAdInfos;
    JSONObject mAdSdkControl;
    JSONArray mCacheAssets;

    JSONObject mOriginalJson;

    protected AdResponse(String jsonStr) throws JSONException {
        super(jsonStr);
    }

    public static AdResponse parse(String jsonStr) throws JSONException {
        return new AdResponse(jsonStr);
    }

    public JSONArray getAdInfos() {
        if (isSuccessful() && hasContent()) {
            return mAdInfos;
        }
        return null;
    }

    public JSONObject getAdSdkControl() {
        return mAdSdkControl;
    }

    public JSONArray getCacheAssets() {
        if (isSuccessful() && hasCacheAssets()) {
            return mCacheAssets;
        }
        return null;
    }

    public JSONObject getOriginalJson() {
        return mOriginalJson;
    }

    public String getTriggerId() {
        return mTriggerId;
    }

    /**
     * An empty array counts as no assets: [] gives false, so getCacheAssets returns null.
     */
    public boolean hasCacheAssets() {
        return mCacheAssets != null && mCacheAssets.length() > 0;
    }

    @Override
    public boolean hasContent() {
        return mAdInfos != null && mAdInfos.length() > 0;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        try {
            mOriginalJson = jsonObj;
            mTriggerId = mOriginalJson.optString(KEY_TRIGGERID);
            mAdInfos = mOriginalJson.optJSONArray(KEY_AD_INFOS);
            mAdSdkControl = mOriginalJson.optJSONObject(KEY_AD_SDK_CONTROL);
            mCacheAssets = mOriginalJson.optJSONArray(KEY_CACHE_ASSETS);
        } catch (Exception ex) {
            e.b(TAG, "parse exception", ex);
        }
    }
}
