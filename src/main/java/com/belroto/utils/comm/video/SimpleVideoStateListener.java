/*
 * No-op IVideoStateListener; subclass it to override only the callbacks you need.
 */
package com.belroto.utils.comm.video;

public class SimpleVideoStateListener implements IVideoStateListener{

    @Override
    public void onVideoPlaying() {

    }

    @Override
    public void onPlayCompleted() {

    }

    @Override
    public void onVideoPause() {

    }

}
