/*
 * Exposes a media item's material type and its list of video details.
 */
package com.belroto.utils.comm.video.domain;

import java.util.ArrayList;

/**
 * 定义媒体对象
 */
public interface MediaVideo{
     int getMaterialType();
     ArrayList<VideoDetail> getMaterialFeature();
}
