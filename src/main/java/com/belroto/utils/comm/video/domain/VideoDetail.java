package com.belroto.utils.comm.video.domain;

/**
 * 媒体视频信息
 */
public interface VideoDetail {
    /*
     * 获取视频封面图地址
     */
    String getCoverUrl();

    /*
     * 获取视频地址
     */
    String getVideoUrl();

    /**
     * 返回宽
     * */
    int getWidth();

    /**
     * 返回高
     * */
    int getHeight();

    /**
     * 视频时长
     * */
    int getVideoDuration();

    /**
     * 视频类型
     */
    int getFeatureType();
}
