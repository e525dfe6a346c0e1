/*
 * A RelativeLayout that records the down and up points of each touch and hands them to the bound
 * AdBean whenever it is clicked, ahead of any listener a caller sets. The constructor installs
 * both wrappers with null, so clicks are reported even if no listener is ever set.
 */
package com.belroto.utils.plugin.splash;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.belroto.utils.plugin.net.AdBean;

public class ZXFRelativeLayout extends RelativeLayout {

    /**
     * Index 0 is the last down point and index 1 the last up point; both stay null until a touch
     * arrives.
     */
    private Point[] mPoints = new Point[2];

    private AdBean mADBean;

    public ZXFRelativeLayout(Context context) {
        this(context,null);
    }

    public ZXFRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZXFRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOnClickListener(null);
        this.setOnTouchListener(null);
    }

    public void bindADBean(AdBean adBean) {
        this.mADBean = adBean;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPoints[0] = new Point((int)event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                mPoints[1] = new Point((int)event.getX(), (int) event.getY());
                break;
        }
        // Points are also captured here, after the touch listener, which records the same values.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mADBean!=null){
                    // Without a bound bean, the click only reaches the caller's listener.
                    mADBean.onClick(mPoints, v);
                }
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    @Override
    public void setOnTouchListener(final OnTouchListener listener) {

        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPoints[0] = new Point((int) event.getX(), (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        mPoints[1] = new Point((int) event.getX(), (int) event.getY());
                        break;
                }
                if (listener != null) {
                    listener.onTouch(v, event);
                }
                // Returning false hands the event on to onTouchEvent, so click handling still
                // happens.
                return false;
            }
        });
    }

}
