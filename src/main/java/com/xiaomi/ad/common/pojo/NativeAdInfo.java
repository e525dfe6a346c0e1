/*
 * Parses one native ad from a JSON object into typed fields, then answers questions about it
 * through getters and is* predicates. The constructor reads each field once with opt* calls, so
 * missing keys become empty strings, zeros or null lists rather than errors; deserialize wraps it
 * for raw text and returns null on failure. The nested parameters and adControl objects go into
 * private holder classes. The original JSON text is kept for toString, and a GDT report model is
 * built lazily on first request. The package name and style setters change only the parsed fields.
 */
package com.xiaomi.ad.common.pojo;

import android.text.TextUtils;

import com.miui.zeus.a.e;
import com.xiaomi.ad.common.pojo.gdt.GDTReportModel;
import com.xiaomi.ad.entity.contract.AdInfoEntityBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @hide NativeAdInfo
 */
public class NativeAdInfo extends AdInfoEntityBase {

    /**
     * Fallback that getExpireTime returns when the parsed expireTime is zero or negative.
     */
    public static final int DEFAULT_EXPIRE_TIME = 600000;
    public static final String INTERSTITIAL_TAG_ID_V1 = "1.11.f.1";
    public static final String INTERSTITIAL_TAG_ID_V2 = "1.11.f.2";
    public static final String INTERSTITIAL_TAG_ID_V3 = "1.11.f.3";

    /**
     * JUMP_LANDING_PAGE --1
     **/
    public static final int TARGET_TYPE_LANDING_PAGE_LINK = 1;
    /**
     * 普通下载 --2
     **/
    public static final int TARGET_TYPE_NORMAL_DOWNLOAD = 2;
    /**
     * 广点通下载 --6
     **/
    public static final int TARGET_TYPE_GDT_DOWNLOAD = 6;

    /**
     * 竖屏开屏
     */
    public static final int STYLE_VERTICAL_SPLASH = 40;

    /**
     * 横屏开屏
     */
    public static final int STYLE_HORIZONTAL_SPLASH = 42;

    /**
     * 竖屏插屏
     */
    public static final int STYLE_VERTICAL_INTERSTITIAL = 20;

    /**
     * 横屏插屏
     */
    public static final int STYLE_HORIZONTAL_INTERSTITIAL = 21;

    /**
     * Style codes are matched against adStyle; the splash and interstitial codes back the
     * isVertical* and isHorizontal* predicates.
     */
    public static final int STYLE_NATIVE_GROUP = 7;

    public static final int STYLE_NATIVE_LARGE = 4;
    public static final int STYLE_NATIVE_SMALL = 6;

    public static final int STYLE_BANNER = 50;
    /**
     * GIF动图
     */
    public static final int MATERIAL_GIF_PICTURE = 2;
    /**
     * 图片
     */
    public static final int MATERIAL_PICTURE = 1;
    /**
     * 素材是视频
     */
    public static final int MATERIAL_VIDEO = 3;
    /**
     * Read from the nested adControl object rather than the top level, like isAA, templateUrl and
     * validationInfo.
     */
    private static final String KEY_IS_SILENT_INSTALL = "SI"; //声明是否静默安装
    private static final String KEY_IS_AUTO_ACTIVE = "isAA"; // 0:不激活；1：激活
    /**
     * Compared exactly and case-sensitively against dspShowName by isBaidu and isGDT.
     */
    private static final String DSP_BAIDU = "baidu";
    private static final String DSP_GDT = "guangdiantong";
    private static final String TAG = "NativeAdInfo";

    private static final String KEY_START_DOWNLOAD_MONITOR_URLS = "startDownloadMonitorUrls";
    private static final String KEY_FINISH_DOWNLOAD_MONITOR_URLS = "finishDownloadMonitorUrls";
    private static final String KEY_START_INSTALL_MONITOR_URLS = "startInstallMonitorUrls";
    private static final String KEY_FINISH_INSTALL_MONITOR_URLS = "finishInstallMonitorUrls";

    private static final String KEY_SKIP_MONITOR_URLS = "skipMonitorUrls";
    private static final String KEY_CLICK_MONITOR_URLS = "clickMonitorUrls";
    private static final String KEY_VIEW_MONITOR_URLS = "viewMonitorUrls";
    private static final String KEY_ASSETS = "assets";
    private static final String KEY_DEEPLINK_URL = "deeplink";
    private static final String KEY_LANDINGPAGE_URL = "landingPageUrl";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUMMARY = "summary";
    private static final String KEY_DOWNLOAD_URL = "actionUrl";
    private static final String KEY_SOURCE = "source";
    private static final String KEY_APK_SIZE = "apkSize";
    private static final String KEY_EXPIRE_TIME = "expireTime";
    private static final String KEY_ALL_DOWNLOAD_NUM = "allDownloadNum";
    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_VIDEO_URL = "videoUrl";
    private static final String KEY_TEMPLATE = "template";
    private static final String KEY_DSP_NAME = "dspname"; // 广告来源
    private static final String KEY_H5_CONTENT = "h5adm"; // H5广告内容
    private static final String KEY_DEEPLINK_PACKAGE_NAME = "pn"; // deeplink包名

    private static final String KEY_WIDTH = "width"; // 宽度
    private static final String KEY_HEIGHT = "height"; // 高度

    private static final String KEY_TAG_ID = "tagId";
    private static final String KEY_SEQUENCE = "sequence";
    private static final String KEY_TARGET_TYPE = "targetType";

    private static final String KEY_MATERIAL_TYPE = "materialType";
    private static final String KEY_AD_STYLE = "adStyle"; // 广告样式类型
    private static final String KEY_DSP_SHOW_NAME = "dspShowName";
    private static final String KEY_DURATION = "duration"; // 物料素材播放时长
    /**
     * Same key string as KEY_DURATION, but read from the parameters object, so minimum show time
     * and duration come from different places and can differ.
     */
    private static final String KEY_MIN_SHOW_TIME = "duration"; // 最小显示时间

    private static final String KEY_AD_CONTROL = "adControl"; //广告控制
    private static final String KEY_PARAMETERS = "parameters";
    private static final String KEY_TEMPLATE_URL = "templateUrl";
    private static final String KEY_VALIDATION_INFO = "validationInfo";



    private static final String KEY_ID = "id";

    private String deeplinkUrl;
    private String landingPageUrl;
    private String title;
    private String summary;
    private String downloadUrl;
    private String source;
    /**
     * Declared long but filled with optInt in the constructor, as are expireTime and
     * allDownloadNum.
     */
    private long apkSize;
    private long expireTime;
    private long allDownloadNum;
    private String packageName;
    private String videoUrl;
    private String template;
    /**
     * Set for every non-null input object; holds fields from the nested parameters JSON.
     */
    private Parameter parameters;//联运广告
    private String dspShowName;
    private long id;

    private String tagId;
    private int duration;
    /**
     * Each monitor list, and assets, is null rather than empty when its key is missing or its
     * array is empty.
     */
    private List<String> startDownloadMonitorUrls;
    private List<String> finishDownloadMonitorUrls;
    private List<String> startInstallMonitorUrls;
    private List<String> finishInstallMonitorUrls;
    private List<String> skipMonitorUrls;
    private List<String> clickMonitorUrls;
    private List<String> viewMonitorUrls;
    private List<String> assets;

    private int sequence;
    private int width;
    private int height;
    private int targetType;

    private int adStyle;
    private int materialType;


    /**
     * Built the same way as parameters; holds the install and activation flags from the nested
     * adControl JSON.
     */
    private AdControl adControl;

    /**
     * Filled lazily by getGDTModel and reused after that.
     */
    private GDTReportModel mGDTModel;

    //广告源
    private String mSource;


    /**
     * super(object) runs before the null check and receives the same argument. With a null object
     * every field keeps its default, including a null parameters, so getDeeplinkPackageName,
     * getH5Content and getMinShowTime then throw NullPointerException.
     */
    NativeAdInfo(JSONObject object) {
        super(object);
        if (object != null) {
            // Snapshot of the input text taken before parsing; later setters do not change it, so
            // toString keeps showing the original.
            mSource = object.toString();
            startDownloadMonitorUrls = convertToList(object.optJSONArray(KEY_START_DOWNLOAD_MONITOR_URLS));
            finishDownloadMonitorUrls = convertToList(object.optJSONArray(KEY_FINISH_DOWNLOAD_MONITOR_URLS));
            startInstallMonitorUrls = convertToList(object.optJSONArray(KEY_START_INSTALL_MONITOR_URLS));
            finishInstallMonitorUrls = convertToList(object.optJSONArray(KEY_FINISH_INSTALL_MONITOR_URLS));

            viewMonitorUrls = convertToList(object.optJSONArray(KEY_VIEW_MONITOR_URLS));
            clickMonitorUrls = convertToList(object.optJSONArray(KEY_CLICK_MONITOR_URLS));
            skipMonitorUrls = convertToList(object.optJSONArray(KEY_SKIP_MONITOR_URLS));
            assets = convertToList(object.optJSONArray(KEY_ASSETS));
            deeplinkUrl = object.optString(KEY_DEEPLINK_URL);
            landingPageUrl = object.optString(KEY_LANDINGPAGE_URL);
            // Missing string keys become empty strings, so the text getters return "" rather than
            // null.
            title = object.optString(KEY_TITLE);
            summary = object.optString(KEY_SUMMARY);
            downloadUrl = object.optString(KEY_DOWNLOAD_URL);
            source = object.optString(KEY_SOURCE);
            videoUrl = object.optString(KEY_VIDEO_URL);
            template = object.optString(KEY_TEMPLATE);
            dspShowName = object.optString(KEY_DSP_SHOW_NAME);
            packageName = object.optString(KEY_PACKAGE_NAME);
            // Missing numeric keys read as 0; an expireTime of 0 later falls back to
            // DEFAULT_EXPIRE_TIME.
            apkSize = object.optInt(KEY_APK_SIZE);
            expireTime = object.optInt(KEY_EXPIRE_TIME);
            allDownloadNum = object.optInt(KEY_ALL_DOWNLOAD_NUM);
            width = object.optInt(KEY_WIDTH);
            height = object.optInt(KEY_HEIGHT);

            sequence = object.optInt(KEY_SEQUENCE);
            targetType = object.optInt(KEY_TARGET_TYPE);
            duration = object.optInt(KEY_DURATION);
            materialType = object.optInt(KEY_MATERIAL_TYPE);
            tagId = object.optString(KEY_TAG_ID);
            adStyle = object.optInt(KEY_AD_STYLE);

            parameters = new Parameter();
            JSONObject parametersObject = object.optJSONObject(KEY_PARAMETERS);
            // An absent parameters object is replaced by an empty one, so its fields become empty
            // strings and 0 rather than null.
            if (parametersObject == null) {
                parametersObject = new JSONObject();
            }
            parameters.deeplinkPackageName = parametersObject.optString(NativeAdInfo.KEY_DEEPLINK_PACKAGE_NAME);
            parameters.dspName = parametersObject.optString(NativeAdInfo.KEY_DSP_NAME);
            parameters.h5Content = parametersObject.optString(NativeAdInfo.KEY_H5_CONTENT); // 联运广告H5内容
            parameters.minShowTime = parametersObject.optInt(KEY_MIN_SHOW_TIME);//  最小显示时间
            adControl = new AdControl();
            JSONObject adControlObject = object.optJSONObject(KEY_AD_CONTROL);
            // Same fallback as for parameters: an absent adControl yields empty strings and zero
            // flags.
            if (adControlObject == null) {
                adControlObject = new JSONObject();
            }
            adControl.isAutoActive = adControlObject.optInt(KEY_IS_AUTO_ACTIVE);
            adControl.isSilentInstall = adControlObject.optInt(KEY_IS_SILENT_INSTALL);
            adControl.templateUrl = adControlObject.optString(KEY_TEMPLATE_URL);
            adControl.validationInfo = adControlObject.optString(KEY_VALIDATION_INFO);
            // Only id is read with optLong, which keeps its full 64-bit range.
            id = object.optLong(KEY_ID);
        }
    }

    /**
     * Converts each element with String.valueOf, so a numeric entry 5 becomes "5". Returns null
     * for a null or empty array. An exception in the loop discards the partial list and also
     * returns null.
     */
    private List convertToList(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                final List list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(String.valueOf(array.get(i)));
                }
                return list;
            }
        } catch (Exception e1) {
            e.b(TAG, "convertToList exception:", e1);
        }
        return null;
    }

    /**
     * Returns null for null, empty or unparsable text; exceptions, including those from the
     * constructor, are caught and passed to e.b.
     */
    public static NativeAdInfo deserialize(String json) {
        NativeAdInfo nativeAdInfo = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject js = new JSONObject(json);
                nativeAdInfo = new NativeAdInfo(js);
            }
        } catch (Exception e1) {
            e.b(TAG, "deserialize exception:", e1);
        }
        return nativeAdInfo;
    }

    private List<String> parseMonitors(JSONArray src) {
        final List<String> list = new ArrayList<>();
        if (null != src) {
            final int len = src.length();
            String url;
            for (int i = 0; i < len; i++) {
                url = src.optString(i);
                if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                    list.add(url);
                }
            }
        }
        return list;
    }


    public long getAllDownloadNumber() {
        return allDownloadNum;
    }

    public long getApkSize() {
        return apkSize;
    }

    public List<String> getAssets() {
        return assets;
    }

    public List<String> getClickMonitorUrls() {
        return clickMonitorUrls;
    }

    public String getDeeplinkPackageName() {
        return parameters.deeplinkPackageName;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDspShowName() {
        return dspShowName;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Non-positive values fall back to the default: a parsed 0 or -5 gives 600000, while 30000
     * stays 30000.
     */
    public long getExpireTime() {
        return expireTime <= 0 ? DEFAULT_EXPIRE_TIME : expireTime;
    }

    public List<String> getFinishDownloadMonitorUrls() {
        return finishDownloadMonitorUrls;
    }

    public GDTReportModel getGDTModel() {
        // Only GDT-sourced ads get a model; others return null. A null result from parseData is
        // not cached, so it is tried again on the next call.
        if (mGDTModel == null && isGDT()) {
            mGDTModel = GDTReportModel.parseData(this);
        }
        return mGDTModel;
    }

    public String getH5Content() {
        return parameters.h5Content;
    }

    /**
     * Width over height as a double, so 640 by 320 gives 2.0; a height of 0 returns 0 instead of
     * Infinity or NaN.
     */
    public double getH5WLRatio() {
        if (height == 0) return 0;
        return (double) width / height;
    }

    public int getHeight() {
        return height;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public int getMaterialType() {
        return materialType;
    }

    /**
     * Comes from the duration key inside parameters, not the top-level duration that getDuration
     * returns.
     */
    public int getMinShowTime() {
        return parameters.minShowTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSequence() {
        return sequence;
    }

    public String getSource() {
        return source;
    }

    public List<String> getStartDownloadMonitorUrls() {
        return startDownloadMonitorUrls;
    }

    public List<String> getStartInstallMonitorUrls() {
        return startInstallMonitorUrls;
    }

    public int getStyle() {
        return adStyle;
    }

    public String getSummary() {
        return summary;
    }

    public String getTagId() {
        return tagId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public List<String> getViewMonitorUrls() {
        return viewMonitorUrls;
    }

    public int getWidth() {
        return width;
    }

    public boolean isBaidu() {
        return DSP_BAIDU.equals(dspShowName);
    }

    /**
     * True for both download target types, 2 and 6; GDT downloads also satisfy isGDTDownload.
     */
    public boolean isDownloadAd() {
        return targetType == TARGET_TYPE_NORMAL_DOWNLOAD || targetType == TARGET_TYPE_GDT_DOWNLOAD;
    }

    /**
     * Keys on dspShowName, not on the dspname value stored in parameters; a null name gives false.
     */
    public boolean isGDT() {
        return DSP_GDT.equals(dspShowName);
    }

    public boolean isGDTDownload() {
        return targetType == TARGET_TYPE_GDT_DOWNLOAD;
    }

    public boolean isHorizontalInterstitialAd() {
        return adStyle == STYLE_HORIZONTAL_INTERSTITIAL;
    }

    public boolean isHorizontalSplash() {
        return adStyle == NativeAdInfo.STYLE_HORIZONTAL_SPLASH;
    }

    public boolean isJumpLandingPageUrl() {
        return targetType == TARGET_TYPE_LANDING_PAGE_LINK;
    }

    public boolean isMaterialGifPicture() {
        return materialType == MATERIAL_GIF_PICTURE;
    }

    public boolean isMaterialNormalPicture() {
        return materialType == MATERIAL_PICTURE;
    }

    public boolean isMaterialVideo() {
        return materialType == MATERIAL_VIDEO;
    }

    public boolean isVerticalInterstitialAd() {
        return adStyle == STYLE_VERTICAL_INTERSTITIAL;
    }

    public boolean isVerticalSplash() {
        return adStyle == NativeAdInfo.STYLE_VERTICAL_SPLASH;
    }

    /**
     * Changes only the parsed field; toString still returns the original JSON.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Overrides adStyle, so the splash and interstitial predicates answer for the new style.
     */
    public void setStyle(int style) {
        this.adStyle = style;
    }

    /**
     * Returns the input JSON text captured at construction, or null when the object was built from
     * null.
     */
    @Override
    public String toString() {
        return mSource;
    }

    /**
     * Holder for the nested adControl values; the int flags are 0 when their keys are absent.
     */
    private static class AdControl {
        int isSilentInstall; //声明是否静默安装
        int isAutoActive; // 0:不激活；1：激活
        String templateUrl;
        String validationInfo; //储存validation参数
    }

    /**
     * Holder for the nested parameters values, read through getDeeplinkPackageName, getH5Content
     * and getMinShowTime.
     */
    private static class Parameter {
        String deeplinkPackageName;
        String dspName;
        String h5Content;
        int minShowTime;

    }


}
