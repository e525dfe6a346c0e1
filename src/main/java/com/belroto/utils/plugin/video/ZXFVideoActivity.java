/*
 * Full-screen activity that plays the video of the AdBean passed in its intent. onCreate reads the
 * ad, then initWidgets builds the view. Its prepared callback starts playback, reports the
 * exposure and tells mStateListener; its completion callback sends the video notice with
 * whole-play parameters. onPause and onResume pause and restart playback and report both changes
 * to the same listener.
 */
package com.belroto.utils.plugin.video;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.belroto.utils.comm.feeds.VideoParam;
import com.belroto.utils.comm.video.IVideoStateListener;
import com.belroto.utils.comm.video.SimpleVideoStateListener;
import com.belroto.utils.plugin.net.AdBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a video ad full screen. When playing starts the ad's exposure goes out; at the end its
 * video notices. Subclasses set mStateListener in initWidgets before calling super.
 */
public class ZXFVideoActivity extends Activity {
    public static final String EXTRA_AD = "com.belroto.utils.video.ad";

    protected AdBean mBean;
    protected IVideoStateListener mStateListener;
    protected VideoView mVideoView;
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad must be in the intent under EXTRA_AD. It is read before initWidgets because that
        // method uses it.
        mBean = (AdBean) getIntent().getSerializableExtra(EXTRA_AD);
        initWidgets(savedInstanceState);
    }

    protected void initWidgets(Bundle savedInstanceState) {
        // Keeps any listener a subclass set before calling super; otherwise a default is used, so
        // the callbacks below never see null.
        if (mStateListener == null) {
            mStateListener = new SimpleVideoStateListener();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(this);
        root.addView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);
        // Runs each time the player is prepared: it starts playback, then reports the exposure
        // against the video view.
        mVideoView.setOnPreparedListener(player -> {
            mVideoView.start();
            mBean.exposureAdOpen(mVideoView);
            mStateListener.onVideoPlaying();
        });
        mVideoView.setOnCompletionListener(player -> {
            // Reports the completion with the video's full length.
            mBean.exposureVideo(mVideoView, videoParams());
            mStateListener.onPlayCompleted();
        });
        // Setting the URI last means both listeners are in place before preparation can begin.
        mVideoView.setVideoURI(Uri.parse(mBean.getVideoUrl()));
    }

    /**
     * A video watched whole from its first frame to its last, in seconds.
     */
    private Map<String, Object> videoParams() {
        // getDuration is in milliseconds and integer division drops the remainder, so 15999 ms
        // gives 15.
        int seconds = mVideoView.getDuration() / 1000;
        Map<String, Object> params = new HashMap<>();
        params.put(VideoParam.VIDEO_TIME, seconds);
        params.put(VideoParam.BEGIN_TIME, 0);
        params.put(VideoParam.END_TIME, seconds);
        params.put(VideoParam.PLAY_FIRST_FRAME, 1);
        params.put(VideoParam.PLAY_LAST_FRAME, 1);
        params.put(VideoParam.VIDEO_SCENE, 1);
        params.put(VideoParam.VIDEO_TYPE, 1);
        params.put(VideoParam.VIDEO_BEHAVIOR, 1);
        params.put(VideoParam.VIDEO_STATUS, 0);
        return params;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing is paused and flagged, so onResume never restarts one that
        // had finished or never started.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            paused = true;
            mStateListener.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first means a second onResume without a pause in between does nothing.
        if (paused) {
            paused = false;
            mVideoView.start();
            mStateListener.onVideoPlaying();
        }
    }
}
