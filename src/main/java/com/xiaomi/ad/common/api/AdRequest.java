/*
 * Holds an ad request's upId and adCount and converts it to and from a JSON string. deserialize
 * keeps the parsed object as mSource, so toString returns that JSON unchanged, including keys this
 * class does not read; an instance from the public constructor has no source and writes its two
 * fields into a new object.
 */
package com.xiaomi.ad.common.api;

import android.text.TextUtils;

import com.miui.zeus.a.e;

import org.json.JSONObject;

public class AdRequest {

    private static final String TAG = "AdRequest";

    public String upId;
    public int adCount = DEFAULT_AD_COUNT;

    private JSONObject mSource;

    private static final int DEFAULT_AD_COUNT = 1;
    private static final String KEY_UP_ID = "upId";
    private static final String KEY_AD_COUNT = "adCount";

    public AdRequest(){}

    AdRequest(final JSONObject json) {
        if (json != null) {
            mSource = json;
            upId = mSource.optString(KEY_UP_ID);
            // optInt gives 1 when adCount is missing or not numeric; optString gives an empty
            // string for a missing upId.
            adCount = mSource.optInt(KEY_AD_COUNT, DEFAULT_AD_COUNT);
        }
    }

    public static AdRequest deserialize(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                return new AdRequest(new JSONObject(json));
            }
        } catch (Exception ex) {
            e.b(TAG, "deserialize exception:", ex);
        }
        return null;
    }

    @Override
    public String toString() {
        // After deserialize, later edits to upId or adCount do not show up here because the stored
        // source takes precedence.
        if (mSource != null) {
            return mSource.toString();
        }

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(KEY_UP_ID, upId);
            jsonObj.put(KEY_AD_COUNT, adCount);
            return jsonObj.toString();
        } catch (Exception ex) {
            return null;
        }
    }
}
