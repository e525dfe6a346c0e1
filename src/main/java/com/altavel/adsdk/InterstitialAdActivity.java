/*
 * A full-screen activity for two kinds of ad, chosen by whether the intent carries "vurl". Content
 * ads arrive through the static pending field, set by the start methods and taken once in
 * onCreate. Video ads come only from the extras: tracking lists, landing link and close delay.
 * Both kinds get optional logos, a hidden close button and a non-exported close receiver.
 * onDestroy reports the close either to the content or to the video listener chosen by
 * "uniplayappid".
 */
package com.altavel.adsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.altavel.adsdk.listener.AppVideoAdListener;
import com.altavel.adsdk.net.HttpRequester;
import com.altavel.adsdk.utils.LogUtil;
import com.altavel.adsdk.utils.Md5Util;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Shows an ad full screen: the AdActivityContent handed to startFromActivity/startFromContext, with
 * its close button after "waitsec" seconds, or the cached video the extras name ("vurl"), with its close
 * button "closeTiem" seconds after it starts (at its end when negative) and the "adLogo" image. Closes
 * on the close button, or on the close broadcast.
 */
public class InterstitialAdActivity extends Activity {
    /**
     * Sending this action finishes any showing instance.
     */
    public static final String ACTION_CLOSE = "com.altavel.adsdk.clocseInterstitialAdActivity";

    /**
     * Hands the content from a start method to onCreate; a second start before onCreate runs
     * replaces the first content.
     */
    private static AdActivityContent pending;

    private AdActivityContent content;
    private boolean video;
    /**
     * Null selects VideoAdListener callbacks; otherwise AppVideoAdListener callbacks receive this
     * id.
     */
    private String uniAppId;
    /**
     * A null button in onDestroy means onCreate returned early, so no receiver was registered and
     * no close is reported.
     */
    Button closeButton;
    VideoView videoView;
    ImageView adLogoView;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public static void startFromActivity(Activity activity, AdActivityContent content, Bundle extra) {
        pending = content;
        activity.startActivity(new Intent(activity, InterstitialAdActivity.class).putExtras(extra));
    }

    public static void startFromContext(Context context, AdActivityContent content, Bundle extra) {
        pending = content;
        // A non-activity context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, InterstitialAdActivity.class).putExtras(extra)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(this);
        // The top byte 0x99 makes the black background partly transparent.
        root.setBackgroundColor(0x99000000);
        setContentView(root);
        Intent intent = getIntent();
        video = intent.hasExtra("vurl");
        if (video) {
            showVideo(root, intent);
        } else {
            // pending is cleared once taken, so an activity recreated later finds null and
            // finishes instead of showing the content again.
            content = pending;
            pending = null;
            if (content == null) {
                finish();
                return;
            }
            View view = content.getContentView(this);
            // A view can have only one parent; adding it while still attached would throw
            // IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view, content.getLayoutParams());
            content.onStart();
        }
        byte[] logo = intent.getByteArrayExtra("video_topleft_logo");
        if (logo != null) {
            ImageView logoView = new ImageView(this);
            logoView.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
            root.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        final String adLogo = intent.getStringExtra("adLogo");
        if (!TextUtils.isEmpty(adLogo)) {
            adLogoView = new ImageView(this);
            root.addView(adLogoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            // The logo is fetched off the main thread, where network access is not allowed, and
            // set on the UI thread; failures are only logged.
            new Thread(() -> {
                try (InputStream in = new URL(adLogo).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    runOnUiThread(() -> adLogoView.setImageBitmap(bitmap));
                } catch (Exception e) {
                    LogUtil.d("InterstitialAdActivity", adLogo + " " + e);
                }
            }).start();
        }
        closeButton = new Button(this);
        closeButton.setText("关闭");
        // Stays hidden until a delay or the video's end shows it.
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> finish());
        root.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (!video) {
            // "waitsec" is in seconds, e.g. 5 gives 5000 ms; when it is missing the button shows
            // on the first pass of the message queue.
            root.postDelayed(() -> closeButton.setVisibility(View.VISIBLE), intent.getIntExtra("waitsec", 0) * 1000L);
        }
        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        // From API 33 a runtime receiver must declare whether it is exported; not exported means
        // only this app's broadcasts close the activity.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    /** Plays the cached video, reports impression, start and completion, and opens the landing page on a click. */
    private void showVideo(FrameLayout root, final Intent intent) {
        uniAppId = intent.getStringExtra("uniplayappid");
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The default of -1 skips the timer, so the button appears only at completion.
        final int closeTime = intent.getIntExtra("closeTiem", -1);
        // Playback, the close timer and the impression and start reports all begin once the video
        // is prepared.
        videoView.setOnPreparedListener(player -> {
            videoView.start();
            if (closeTime >= 0) {
                videoView.postDelayed(() -> closeButton.setVisibility(View.VISIBLE), closeTime * 1000L);
            }
            HttpRequester.get(urls(intent, "imp"));
            HttpRequester.get(urls(intent, "vs"));
        });
        // On completion the activity reports "vc", shows the close button and tells the listener
        // chosen by uniAppId.
        videoView.setOnCompletionListener(player -> {
            HttpRequester.get(urls(intent, "vc"));
            closeButton.setVisibility(View.VISIBLE);
            if (uniAppId == null) {
                VideoAdListener listener = VideoAdManager.getInstance().getListener();
                if (listener != null) {
                    listener.onVideoAdComplete();
                }
            } else if (VideoAdManager.getInstance().getAdListener() != null) {
                VideoAdManager.getInstance().getAdListener().onVideoComplete(uniAppId);
            }
        });
        videoView.setOnErrorListener((player, what, extra) -> {
            if (uniAppId == null) {
                VideoAdListener listener = VideoAdManager.getInstance().getListener();
                if (listener != null) {
                    listener.onVideoAdFailed("video error " + what);
                }
            } else if (VideoAdManager.getInstance().getAdListener() != null) {
                VideoAdManager.getInstance().getAdListener().onVideoFailed("video error " + what, uniAppId);
            }
            finish();
            // Returning true marks the error handled, so the player does not also call the
            // completion listener.
            return true;
        });
        videoView.setOnClickListener(v -> {
            HttpRequester.get(urls(intent, "lpgclick"));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("lurl"))));
            } catch (ActivityNotFoundException e) {
                LogUtil.d("InterstitialAdActivity", "no app opens " + intent.getStringExtra("lurl"));
            }
        });
        // The file name is the digest of the video link inside the cache folder, the same naming
        // the cache uses.
        videoView.setVideoPath(DownloadService.videoCacheDir + Md5Util.md5(intent.getStringExtra("vurl")));
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> urls(Intent intent, String key) {
        return (ArrayList<String>) intent.getSerializableExtra(key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeButton == null) {
            return;
        }
        // The receiver is unregistered only on this path, which is reached only when onCreate
        // registered it.
        unregisterReceiver(closeReceiver);
        // A content ad reports its close to its content; a video ad reports it to the listener
        // that uniAppId selects.
        if (content != null) {
            content.onClose();
        } else if (uniAppId == null) {
            VideoAdListener listener = VideoAdManager.getInstance().getListener();
            if (listener != null) {
                listener.onVideoAdClose();
            }
        } else {
            AppVideoAdListener listener = VideoAdManager.getInstance().getAdListener();
            if (listener != null) {
                listener.onVideoClose(uniAppId);
            }
        }
    }
}
