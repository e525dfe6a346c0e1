/*
 * Carries an ad type code and a list of ad strings between JSON and objects: deserialize reads
 * both, and toJson writes them back under the same two keys. deserialize never throws. A null
 * object or an unmapped type gives an empty intent with type 0 and a null list. Errors while
 * reading the list keep the type but leave the list null or partly filled.
 */
package com.xiaomi.ad.common.pojo;

import android.text.TextUtils;

import com.miui.zeus.a.e;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @hide AdIntent
 */
public class AdIntent {

    public static final String KEY_AD_LIST = "adInfoList";
    public static final String KEY_AD_TYPE = "adType";
    public static final String TAG = "AdIntent";
    public List<String> mAdList;
    public int mAdType;

    public AdIntent() {
        // 没有设置广告类型的时候，发送空广告
    }


    private AdIntent(AdType type, JSONObject json) {
        mAdType = type.value();
        parseNativeJson(json);
    }

    public static AdIntent deserialize(JSONObject js) {
        AdIntent adIntent = null;
        try {
            if (js != null) {
                // A missing adType reads as 0, which is AD_NATIVE; an unmapped number throws, is
                // caught below, and yields an empty intent.
                final AdType adType = AdType.valueOf(js.optInt(KEY_AD_TYPE));
                adIntent = valueOfNative(adType, js);
            }
        } catch (Exception e1) {
            e.b(TAG, "fromJson", e1);
        }
        if (adIntent == null) {
            // 返回空的
            return new AdIntent();
        }

        return adIntent;
    }

    /**
     * Errors while reading the list are caught here, including a null json passed in through
     * valueOfNative, leaving mAdList null or partly filled.
     */
    private void parseNativeJson(JSONObject json) {
        try {
            parseAdList(json);
        } catch (Exception e1) {
            e.b(TAG, "parseNativeJson", e1);
        }
    }

    private void parseAdList(JSONObject json) throws JSONException {
        final JSONArray adListArray = json.optJSONArray(KEY_AD_LIST);
        if (adListArray != null) {
            final int len = adListArray.length();
            // The list is created only when the array exists, so an absent key leaves mAdList
            // null.
            mAdList = new ArrayList<>();
            String ad;
            for (int i = 0; i < len; i++) {
                ad = adListArray.getString(i);
                if (ad != null) {
                    mAdList.add(ad);
                }
            }
        }
    }

    public static AdIntent valueOfNative(AdType type, JSONObject json) {
        return new AdIntent(type, json);
    }


    /**
     * Null or empty entries are skipped and a null list is written as an empty array, so both keys
     * are written even for an empty intent.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            if (null != mAdList) {
                final int size = mAdList.size();
                for (int i = 0; i < size; i++) {
                    if (!TextUtils.isEmpty(mAdList.get(i))) {
                        array.put(mAdList.get(i));
                    }
                }
            }
            json.put(KEY_AD_TYPE, mAdType);
            json.put(KEY_AD_LIST, array);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return json;
    }
}
