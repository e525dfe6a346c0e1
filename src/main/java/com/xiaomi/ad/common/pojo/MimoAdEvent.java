/*
 * Pairs an event type code with the native ad it concerns and turns codes into readable names.
 * Codes are grouped by tens: 0 to 4 for display and playback, the 10s for download, the 20s for
 * install, the 30s for launch, and 40 and 41 for view creation and loading.
 */
package com.xiaomi.ad.common.pojo;

/**
 * @hide MimoAdEvent
 */
public class MimoAdEvent {
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_CLICK = 1;
    public static final int TYPE_SKIP = 2;
    public static final int TYPE_FINISH = 3;
    public static final int TYPE_INTERRUPT = 4;

    public static final int TYPE_APP_DOWNLOAD_START = 10;
    public static final int TYPE_APP_DOWNLOAD_SUCCESS = 11;
    public static final int TYPE_APP_DOWNLOAD_FAIL = 12;
    public static final int TYPE_APP_DOWNLOAD_CANCEL = 13;
    public static final int TYPE_APP_INSTALL_START = 20;
    public static final int TYPE_APP_INSTALL_SUCCESS = 21;
    public static final int TYPE_APP_INSTALL_FAIL = 22;
    public static final int TYPE_APP_LAUNCH_SUCCESS = 30;
    public static final int TYPE_APP_LAUNCH_FAIL = 31;
    public static final int TYPE_CREATE_VIEW_FAIL = 40;
    public static final int TYPE_LOAD = 41;
    private static final String TAG = "MimoAdEvent";
    public NativeAdInfo adInfo;
    public int type;

    /**
     * Neither argument is checked; any int is accepted, and a code not listed in getEventName is
     * named UNKNOWN.
     */
    public MimoAdEvent(int type, NativeAdInfo adInfo) {
        this.type = type;
        this.adInfo = adInfo;
    }

    /**
     * The returned text does not always mirror the constant name. Download start gives
     * APP_START_DOWNLOAD, create-view failure gives LOAD_FAIL, and the install-fail and launch
     * codes keep a TYPE_ prefix. Code that matches on these strings must use them exactly; any
     * other code, such as 5, gives UNKNOWN.
     */
    public static String getEventName(int type) {
        switch (type) {
            case TYPE_VIEW:
                return "VIEW"; //广告展示
            case TYPE_CLICK:
                return "CLICK"; //广告点击
            case TYPE_SKIP:
                return "SKIP"; //广告跳过
            case TYPE_FINISH:
                return "FINISH"; //广告播放完成
            case TYPE_INTERRUPT:
                return "INTERRUPT"; //广告播放中断
            case TYPE_APP_DOWNLOAD_START:
                return "APP_START_DOWNLOAD"; //下载开始
            case TYPE_APP_DOWNLOAD_SUCCESS:
                return "APP_DOWNLOAD_SUCCESS"; //下载成功
            case TYPE_APP_DOWNLOAD_FAIL:
                return "APP_DOWNLOAD_FAIL"; //下载失败
            case TYPE_APP_DOWNLOAD_CANCEL:
                return "APP_DOWNLOAD_CANCEL"; //下载取消
            case TYPE_APP_INSTALL_START:
                return "APP_INSTALL_START"; //安装开始
            case TYPE_APP_INSTALL_SUCCESS:
                return "APP_INSTALL_SUCCESS"; //安装成功
            case TYPE_APP_INSTALL_FAIL:
                return "TYPE_APP_INSTALL_FAIL"; //安装失败
            case TYPE_APP_LAUNCH_SUCCESS:
                return "TYPE_APP_LAUNCH_SUCCESS"; //打开成功
            case TYPE_APP_LAUNCH_FAIL:
                return "TYPE_APP_LAUNCH_FAIL"; //打开失败
            case TYPE_CREATE_VIEW_FAIL:
                return "LOAD_FAIL";
            case TYPE_LOAD:
                return "LOAD";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Name for this event's own type, found through getEventName.
     */
    public String name() {
        return MimoAdEvent.getEventName(type);
    }
}
