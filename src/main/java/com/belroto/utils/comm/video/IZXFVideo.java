package com.belroto.utils.comm.video;

import android.content.Context;

import com.belroto.utils.comm.ZXFAD;
import com.belroto.utils.plugin.video.ZXFVideoActivity;

import java.util.Map;

/**
 * 定义视频播放接口
 */

public interface IZXFVideo {

    /**
     * 加载一个广告视频数据，并会回调到{@link ZXFVideoAdListener}接口完成广告状态通知
     * @param paramMap 参数map
     */
    void loadAd(Map<String, Object> paramMap);

    /**
     * 设置视频广告事件监听器
     * @param zxfVideoAdListener 视频广告事件监听器
     */
    void setOnVideoAdListener(ZXFVideoAdListener zxfVideoAdListener);

    /**
     * 展示视频
     * @param activity 当前的activity
     * @param zxfAd 广告信息
     * @param cla 自定义的继承自{@link ZXFVideoActivity}的类对象
     */
    void showAd(Context activity, ZXFAD zxfAd, Class<? extends ZXFVideoActivity> cla);
}
