/*
 * Base for ad objects parsed from JSON: it keeps the source object for toString and reads the ad
 * payload string and its type.
 */
package com.xiaomi.ad.common.pojo;

import org.json.JSONObject;

/**
 * @hide
 */
public abstract class Ad {

    private static final String KEY_AD_JSON = "value";
    private static final String KEY_AD_TYPE = "adType";
    private static final String TAG = "Ad";

    /**
     * json返回
     */
    private JSONObject mSource;
    public String adJson;
    public AdType adType;


    Ad(JSONObject object) {

        if (object != null) {
            mSource = object;
            adJson = object.optString(KEY_AD_JSON);
            // A missing adType defaults to -1, which maps to AD_UNKNOWN; any number AdType.valueOf
            // does not list throws out of this constructor.
            adType = AdType.valueOf(object.optInt(KEY_AD_TYPE, -1));
        }
    }


    @Override
    public String toString() {
        return mSource != null ? mSource.toString() : null;
    }
}
