/*
 * WebView for an HTML creative that is tied to one AdBean through bindAdBean. It records the
 * touch-down and touch-up points of each gesture. When a page finishes, the ad's exposure is
 * reported. Any navigation the page asks for is blocked and treated as the ad's click, which gets
 * the recorded points, and the click listener is then told.
 */
package com.belroto.utils.plugin.web;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belroto.utils.plugin.net.AdBean;

/**
 * Shows an HTML creative. The page's end reports the ad's exposure; a link the user follows in it
 * is the ad's click, handed to the ad and to the click listener instead of being loaded here.
 */
public class ZXFWebView extends WebView {

    public interface OnZXFWebViewClickListener {
        void onZXFWebViewClick(AdBean ad);
    }

    /**
     * Index 0 holds the touch-down point and index 1 the touch-up point of the latest gesture;
     * each stays null until such an event arrives.
     */
    private final Point[] mPoints = new Point[2];
    private AdBean mADBean;
    private OnZXFWebViewClickListener clickListener;

    public ZXFWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Without a bound ad, finished pages report nothing.
                if (mADBean != null) {
                    mADBean.exposureAdOpen(view);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mADBean != null) {
                    // The ad receives both touch points of the gesture that led to the link.
                    mADBean.onClick(mPoints);
                }
                // The listener is told even when no ad is bound, in which case it receives null.
                if (clickListener != null) {
                    clickListener.onZXFWebViewClick(mADBean);
                }
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        });
    }

    public void bindAdBean(AdBean adBean) {
        this.mADBean = adBean;
    }

    public void setOnZXFWebViewClickListener(OnZXFWebViewClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to this view and truncated to whole pixels.
            mPoints[0] = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            mPoints[1] = new Point((int) event.getX(), (int) event.getY());
        }
        // The event still goes to the WebView, so links and scrolling keep working.
        return super.onTouchEvent(event);
    }

    /**
     * Whether the stock browser (com.android.browser) is installed.
     */
    public static boolean hasDefBrowser(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // produces the false answer.
            context.getPackageManager().getPackageInfo("com.android.browser", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
