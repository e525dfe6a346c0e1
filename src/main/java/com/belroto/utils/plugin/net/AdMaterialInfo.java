/*
 * Reads an ad's video material from JSON: a type number and a list of features, each describing
 * one video's cover, address, size, duration and kind. It implements the MediaVideo and
 * VideoDetail interfaces so video code can use it without the JSON. Only AdDetail builds it,
 * through the package-private constructor.
 */
package com.belroto.utils.plugin.net;

import com.belroto.utils.comm.video.domain.MediaVideo;
import com.belroto.utils.comm.video.domain.VideoDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The video material of an ad: its type and one feature for each video.
 */
public class AdMaterialInfo implements MediaVideo, Serializable {

    public static class Feature implements VideoDetail, Serializable {
        private final String coverUrl;
        private final String videoUrl;
        private final int width;
        private final int height;
        private final int videoDuration;
        private final int featureType;

        Feature(JSONObject json) {
            // Missing strings read as empty and missing numbers as 0.
            coverUrl = json.optString("coverUrl");
            videoUrl = json.optString("videoUrl");
            width = json.optInt("width");
            height = json.optInt("height");
            videoDuration = json.optInt("videoDuration");
            featureType = json.optInt("featureType");
        }

        @Override public String getCoverUrl() { return coverUrl; }
        @Override public String getVideoUrl() { return videoUrl; }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public int getVideoDuration() { return videoDuration; }
        @Override public int getFeatureType() { return featureType; }
    }

    private final int materialType;
    /**
     * Typed as VideoDetail so the getter matches MediaVideo. It keeps server order and is empty
     * when materialFeature is missing.
     */
    private final ArrayList<VideoDetail> materialFeature = new ArrayList<>();

    AdMaterialInfo(JSONObject json) {
        materialType = json.optInt("materialType");
        JSONArray features = json.optJSONArray("materialFeature");
        for (int i = 0; features != null && i < features.length(); i++) {
            materialFeature.add(new Feature(features.optJSONObject(i)));
        }
    }

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public ArrayList<VideoDetail> getMaterialFeature() {
        return materialFeature;
    }
}
