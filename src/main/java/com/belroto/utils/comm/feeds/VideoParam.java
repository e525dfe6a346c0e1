package com.belroto.utils.comm.feeds;

/**
 * Keys for the data map given to ZXFAD.exposureVideo.
 */
public interface VideoParam {
    /**
     * 视频播放行为参数
     */
    String VIDEO_BEHAVIOR = "video_behavior";

    /**
     * 视频播放场景
     */
    String VIDEO_SCENE="video_scene";

    /**
     * 视频类型
     */
    String VIDEO_TYPE="video_type";

    /**
     * 视频时长
     */
    String VIDEO_TIME="video_time";

    /**
     * 视频状态
     */
    String VIDEO_STATUS="video_status";

    /**
     * 开始播放时间
     */
    String BEGIN_TIME = "begin_time";

    /**
     * 结束时间
     */
    String END_TIME = "end_time";

    /**
     * 播放的第一帧
     */
    String PLAY_FIRST_FRAME = "play_first_frame";

    /**
     * 播放的最后一帧
     */
    String PLAY_LAST_FRAME = "play_last_frame";


}
