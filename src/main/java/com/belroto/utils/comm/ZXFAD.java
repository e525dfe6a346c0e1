/*
 * Describes one loaded ad: its text, image, icon, video and package fields, the creative style and
 * form codes, the click action and ad type, plus the calls a host makes to report exposure, clicks
 * and video playback. The int constants fall into four groups (creative style, creative form,
 * click action and ad type), and three of those groups use -1 as their unknown value.
 */
package com.belroto.utils.comm;

import android.graphics.Point;
import android.support.annotation.Size;
import android.view.View;

import com.belroto.utils.comm.video.domain.MediaVideo;

import java.util.List;
import java.util.Map;

/**
 * 存储广告信息
 */
public interface ZXFAD {

    /**
     * 广告创意样式
     */
    int CREATIVE_TYPE_IMG = 1;
    int CREATIVE_TYPE_IMG_TXT = 2;
    int CREATIVE_TYPE_TXT = 3;
    int CREATIVE_TYPE_HTML = 4;

    /**
     * 广告创意形式
     */
    int CREATE_TYPE_UNKNOWN = -1;
    int CREATE_TYPE_FEEDS = 5;
    int CREATE_TYPE_BIG_WINDOW_IMAGE = 6;
    int CREATE_TYPE_BIG_WINDOW_IMG_TXT = 7;
    int CREATE_TYPE_VIDEO = 8;

    /**
     * 点击行为类型，使用ACTION_TYPE标识
     */
    int ACTION_TYPE_UNKNOWN = -1;
    int ACTION_TYPE_CLICK_BEFORE_EXPOSURE = -10;
    int ACTION_TYPE_DOWNLOAD = 1;
    int ACTION_TYPE_BROWSER = 2;
    int ACTION_TYPE_VERBOSE_DOWNLOAD = 4;
    int ACTION_TYPE_SYSTEM_BROWSER = 5;



    /**
     * 广告类型
     */
    int AD_TYPE_BANNER = 1;
    int AD_TYPE_INTERSTITIAL = 2;
    int AD_TYPE_FEEDS = 3;
    int AD_TYPE_SPLASH = 7;
    int AD_TYPE_UNKNOWN = -1;



    String getTitle();

    String getDescription();

    String getImageUrl();

    String getLogoUrl();

    String getAppIconUrl();

    String getClickUrl();

    String getImgUrl2();

    String getImgUrl3();

    String getImgUrl4();

    String getImgSm();

    List<String> getImageUrls();

    MediaVideo getMediaVideo();

    int getAdpWidth();

    int getAdpHeight();

    String getActionDes();

    int getActionType();

    String getFailReason();

    String getHTML();

    void exposureAdOpen(View view);

    /**
     * exposureVideo(与视频播放相关
     * @param container 广告视图
     * @param data 曝光参数及视频播放参数
     */
    void exposureVideo(View container, Map<String, Object> data);

    String getAppPkgName();

    String getAdId();

    int getPkgSize();

    String getVideoUrl();

    Map<String, Object> getExtra();

    /**
     * @return 媒体端广告创意类型
     */
    int getAdCreativeType();

    /**
     * @return 广告类型
     */
    int getAdType();

    int onClick(@Size(2) Point[] clickPos);

    int onClick(Point[] clickPos,View view);
    /**
     * 是否需要传入点击位置
     * @return 返回true需要，返回false不需要
     */
    boolean needClickPosition();

    public void startPlay();

    public void completePlay();

}
