/*
 * Describes one cached asset parsed from JSON text: its URL, a digest, and a material type code
 * that the is* predicates test. deserialize is the entry point for raw text and returns null when
 * nothing can be parsed.
 */
package com.xiaomi.ad.common.pojo;

import android.text.TextUtils;

import com.miui.zeus.a.e;

import org.json.JSONObject;

/**
 * @hide CacheAssets
 */
public class CacheAssets {

    private static final String KEY_DIGEST = "digest";
    private static final String KEY_URL = "url";
    private static final String KEY_MATERIAL_TYPE = "materialType";
    private static final String TAG = "CacheAssets";
    /**
     * 图片
     */
    private static final int MATERIAL_TYPE_PIC = 1;
    /**
     * GIF动图
     */
    private static final int MATERIAL_TYPE_GIF = 2;
    /**
     * 素材是视频
     */
    private static final int MATERIAL_TYPE_VIDEO = 3;
    /**
     * Code 4, the value isMusic tests for.
     */
    private static final int MATERIAL_TYPE_MUSIC = 4;
    /**
     * json返回
     */
    private JSONObject mSource;
    public String url;
    public int materialType;
    public String digest;

    /**
     * Absent keys give empty strings and a material type of 0, which none of the is* predicates
     * accept.
     */
    CacheAssets(JSONObject object) {

        if (object != null) {
            mSource = object;
            url = object.optString(KEY_URL);
            digest = object.optString(KEY_DIGEST);
            materialType = object.optInt(KEY_MATERIAL_TYPE);
        }
    }

    /**
     * Returns null for null, empty or malformed text; the parse exception is caught and passed to
     * e.b rather than thrown.
     */
    public static CacheAssets deserialize(String json) {
        CacheAssets cacheAssets = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject js = new JSONObject(json);
                cacheAssets = new CacheAssets(js);
            }
        } catch (Exception e1) {
            e.b(TAG, "deserialize exception:", e1);
        }
        return cacheAssets;
    }

    public String getUrl() {
        return url;
    }

    public boolean isGif() {
        return materialType == MATERIAL_TYPE_GIF;
    }

    public boolean isMusic() {
        return materialType == MATERIAL_TYPE_MUSIC;
    }

    public boolean isPic() {
        return materialType == MATERIAL_TYPE_PIC;
    }

    public boolean isVideo() {
        return materialType == MATERIAL_TYPE_VIDEO;
    }

    /**
     * Returns the JSON the object was built from, or null if it was built from a null object.
     */
    @Override
    public String toString() {
        return mSource != null ? mSource.toString() : null;
    }
}
