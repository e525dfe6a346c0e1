/*
 * Extends the SDK video activity with a countdown label in the top-right corner. The label blocks
 * the back button until the countdown finishes and then becomes a close control. Play-state
 * callbacks are forwarded to KsAdManager's static On* methods, and onDestroy reports the close.
 * The countdown length comes from KsAdManager.duration, set when the ad was prepared.
 */
package org.cocos2dx.javascript.ad;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belroto.utils.comm.video.SimpleVideoStateListener;
import com.belroto.utils.plugin.video.ZXFVideoActivity;

public class MyZXFVideoActivity extends ZXFVideoActivity {
    private static final String COUNT_DOWN_TEXT_FORMAT = "%s S后关闭";
    private CountDownTimer mCountDownTimer;

    private TextView mTvCountDownTime;

    private boolean mTimeFinished = false;

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        mStateListener = new SimpleVideoStateListener() {

            @Override
            public void onPlayCompleted() {
                mBean.completePlay();
                KsAdManager.OnPlayCompleted();
            }

            @Override
            public void onVideoPause() {
                KsAdManager.OnPlayPaused();
            }

            @Override
            public void onVideoPlaying() {
                mBean.startPlay();
                KsAdManager.OnPlaying();
                // The timer is created only on the first playing callback. Later playing callbacks
                // after a pause do not restart it, and it keeps running while the video is paused.
                if (mCountDownTimer == null){
                    // Example: a duration of 10 gives 7000 ms, and 6.3 gives 4410 ms after the int
                    // cast truncates. A tick comes roughly every second.
                    mCountDownTimer = new CountDownTimer((int) (KsAdManager.duration * 0.7 * 1000), 999) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Truncates to whole seconds: 6999 ms remaining shows 6, and any time
                            // under a second shows 0.
                            String countDownStr = String.valueOf((int) (millisUntilFinished * 1.0F / 1000));
                            mTvCountDownTime.setText(String.format(COUNT_DOWN_TEXT_FORMAT, countDownStr));
                        }

                        @Override
                        public void onFinish() {
                            mTimeFinished = true;
                            mTvCountDownTime.setText("关闭");
                            // The close action is attached only once the countdown ends; before
                            // that, tapping the label does nothing.
                            mTvCountDownTime.setOnClickListener(v -> {
                                closeVideo(v);
                            });
                        }

                        private void closeVideo(View v) {
                            finish();
                        }
                    };
                    mCountDownTimer.start();
                }
            }
        };

        super.initWidgets(savedInstanceState);
        mTvCountDownTime = new TextView(this);
        mTvCountDownTime.setTextColor(Color.WHITE);
        addContentView(mTvCountDownTime, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while a timer exists and has not finished. Before the first playing
        // callback there is no timer, so back works.
        if (mCountDownTimer != null && !mTimeFinished) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise update the label after destruction.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Runs on every destroy, so KsAdManager sends onAdClose "1" even when the activity ends
        // before the video completes.
        KsAdManager.OnAdClosed();
    }
}
