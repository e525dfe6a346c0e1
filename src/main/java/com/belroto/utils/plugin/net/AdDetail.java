/*
 * Parses one ad object from the server's JSON in the constructor and then serves its fields
 * through getters. Missing keys never leave a null string or list: strings become empty, lists
 * become empty, and only the material info may be null. Besides holding data, the ad sends its
 * download notices itself by queueing one NoticeTask per URL on AdvExecutor. It also records
 * whether a click notice has already resolved its download link. The nested TrackInfo and
 * AdMaterialInfo are Serializable too, so a whole ad can be serialized.
 */
package com.belroto.utils.plugin.net;

import com.belroto.utils.comm.utils.AdvExecutor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the server sends it; each JSON key is the name its getter reads.
 */
public class AdDetail implements Serializable {

    /**
     * The tracking URLs of one event: type 1 is exposure, 2 is click.
     */
    public static class TrackInfo implements Serializable {
        /**
         * A missing type reads as 0, which is neither exposure nor click; a missing urls key gives
         * an empty list.
         */
        final int type;
        final ArrayList<String> urls;

        TrackInfo(JSONObject json) {
            type = json.optInt("type");
            urls = strings(json, "urls");
        }
    }

    private final String adid;
    private final String title;
    private final String description;
    private final String img_url;
    private final String img_url2;
    private final String img_url3;
    private final String img_url4;
    private final String img_sm;
    private final String logo_url;
    private final String app_icon_url;
    /**
     * Not final, unlike the other strings, because setClick_url may replace it after parsing.
     */
    private String click_url;
    private final int ac_type;
    private final int ad_type;
    private final int creative_type;
    private final int width;
    private final int height;
    private final String app_size;
    private final String app_package;
    private final String ad_action_description;
    private final String htmlStr;
    private final String video_url;
    private final String conv_url;
    private final int click_position;
    private final int isShowInSystemBrowser;
    private final ArrayList<String> impress_notice_urls;
    private final ArrayList<String> click_notice_urls;
    private final ArrayList<String> video_view_notice_urls;
    private final ArrayList<String> xz_notice_urls;
    private final ArrayList<String> xz_complete_notice_urls;
    private final ArrayList<String> install_notice_urls;
    /**
     * Filled in the constructor with one TrackInfo per array element, in server order.
     */
    private final ArrayList<TrackInfo> adTrackInfo = new ArrayList<>();
    private final AdMaterialInfo adMaterialInfo;
    /**
     * Starts false and becomes true only through setXZSecondJump.
     */
    private boolean xzSecondJump;

    public AdDetail(JSONObject json) {
        // optString gives "" for a missing key, so these strings are never null.
        adid = json.optString("adid");
        title = json.optString("title");
        description = json.optString("description");
        img_url = json.optString("img_url");
        img_url2 = json.optString("img_url2");
        img_url3 = json.optString("img_url3");
        img_url4 = json.optString("img_url4");
        img_sm = json.optString("img_sm");
        logo_url = json.optString("logo_url");
        app_icon_url = json.optString("app_icon_url");
        click_url = json.optString("click_url");
        // These three default to -1, so a missing key can be told apart from a sent 0; for
        // example, {"ac_type":2} leaves ad_type and creative_type at -1.
        ac_type = json.optInt("ac_type", -1);
        ad_type = json.optInt("ad_type", -1);
        creative_type = json.optInt("creative_type", -1);
        // Missing sizes and the other ints read as 0.
        width = json.optInt("width");
        height = json.optInt("height");
        app_size = json.optString("app_size");
        app_package = json.optString("app_package");
        ad_action_description = json.optString("ad_action_description");
        htmlStr = json.optString("htmlStr");
        video_url = json.optString("video_url");
        conv_url = json.optString("conv_url");
        click_position = json.optInt("click_position");
        isShowInSystemBrowser = json.optInt("isShowInSystemBrowser");
        impress_notice_urls = strings(json, "impress_notice_urls");
        click_notice_urls = strings(json, "click_notice_urls");
        video_view_notice_urls = strings(json, "video_view_notice_urls");
        xz_notice_urls = strings(json, "xz_notice_urls");
        xz_complete_notice_urls = strings(json, "xz_complete_notice_urls");
        install_notice_urls = strings(json, "install_notice_urls");
        // A missing or non-array adTrackInfo leaves the list empty.
        JSONArray tracks = json.optJSONArray("adTrackInfo");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            adTrackInfo.add(new TrackInfo(tracks.optJSONObject(i)));
        }
        JSONObject material = json.optJSONObject("adMaterialInfo");
        // Null when the ad has no material object, so callers of getAdMaterialInfo must check for
        // null.
        adMaterialInfo = material == null ? null : new AdMaterialInfo(material);
    }

    /**
     * Always returns a new list, empty when the key is missing or not an array. Elements are read
     * as text, e.g. ["a", 3] gives "a" and "3".
     */
    static ArrayList<String> strings(JSONObject json, String key) {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * The download notices go out when the download starts, ends and the app is installed.
     */
    public void exposureStartDownloadCompat() {
        // Each call sends the notices again; nothing here keeps a notice from being sent twice.
        notice(xz_notice_urls, "start_download");
    }

    public void exposureDownloadCompletedCompat() {
        notice(xz_complete_notice_urls, "download_completed");
    }

    public void exposureInstalledCompat() {
        notice(install_notice_urls, "installed");
    }

    /**
     * Queues one task per URL on AdvExecutor without waiting for it. An empty list sends nothing,
     * and the tag names the event for every task.
     */
    private static void notice(List<String> urls, String tag) {
        for (String url : urls) {
            AdvExecutor.getInstance().execute(new NoticeTask(url, tag));
        }
    }

    /**
     * True once the click notice has answered the download link (ClickNoticeTask).
     */
    public boolean completeXZSecondJump() {
        return xzSecondJump;
    }

    /**
     * Package-private, so only code in this package, such as ClickNoticeTask, sets it.
     */
    void setXZSecondJump(boolean xzSecondJump) {
        this.xzSecondJump = xzSecondJump;
    }

    public String getAdid() { return adid; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImg_url() { return img_url; }
    public String getImg_url2() { return img_url2; }
    public String getImg_url3() { return img_url3; }
    public String getImg_url4() { return img_url4; }
    public String getImg_sm() { return img_sm; }
    public String getLogo_url() { return logo_url; }
    public String getApp_icon_url() { return app_icon_url; }
    public String getClick_url() { return click_url; }
    public void setClick_url(String click_url) { this.click_url = click_url; }
    public int getAc_type() { return ac_type; }
    public int getAd_type() { return ad_type; }
    public int getCreative_type() { return creative_type; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public String getApp_size() { return app_size; }
    public String getApp_package() { return app_package; }
    public String getAd_action_description() { return ad_action_description; }
    public String getHtmlStr() { return htmlStr; }
    public String getVideo_url() { return video_url; }
    public String getConv_url() { return conv_url; }
    public int getClick_position() { return click_position; }
    public int getIsShowInSystemBrowser() { return isShowInSystemBrowser; }
    /**
     * The getters return the fields themselves, so a caller who changes a returned list changes
     * this ad.
     */
    public ArrayList<String> getImpress_notice_urls() { return impress_notice_urls; }
    public ArrayList<String> getClick_notice_urls() { return click_notice_urls; }
    public ArrayList<String> getVideo_view_notice_urls() { return video_view_notice_urls; }
    public ArrayList<String> getXz_notice_urls() { return xz_notice_urls; }
    public ArrayList<TrackInfo> getAdTrackInfo() { return adTrackInfo; }
    public AdMaterialInfo getAdMaterialInfo() { return adMaterialInfo; }
}
