package com.belroto.utils.comm.video;

/**
 * 视频状态监听器
 */
public interface IVideoStateListener {

    /**
     * 视频开始播放回调
     */
    void onVideoPlaying();

    /**
     * 视频播放完成回调
     */
    void onPlayCompleted();

    /**
     * 视频暂停回调
     */
    void onVideoPause();
}
