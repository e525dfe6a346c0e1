/*
 * An ImageView for ad creatives that records the down and up touch points of each gesture and
 * passes them to the bound AdBean on every click, before any caller's listener runs. It also draws
 * a fixed label in the corner chosen by the bean's position, using a grey 12dp paint.
 */
package com.belroto.utils.plugin.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belroto.utils.comm.utils.DisplayUtils;
import com.belroto.utils.plugin.net.AdBean;

public class ZXFADImageView extends ImageView {

    /**
     * Index 0 holds the last ACTION_DOWN point and index 1 the last ACTION_UP point, in view
     * coordinates; either may be null before the first gesture.
     */
    private Point[] mPoints = new Point[2];
    private Paint mTextPaint;
    private int position = NONE;


    protected AdBean mADBean;

    public ZXFADImageView(Context context) {
        this(context,null);
    }

    public ZXFADImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ZXFADImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calling the overridden setters with null installs the wrappers at once, so ad clicks are
        // reported even if no listener is ever set.
        this.setOnClickListener(null);
        this.setOnTouchListener(null);

        mTextPaint = new Paint();

        mTextPaint.setColor(Color.parseColor("#585858"));
        mTextPaint.setTextSize(DisplayUtils.dp2px(12));

    }

    public void bindADBean(AdBean adBean) {
        this.mADBean = adBean;
        // Copies the bean's position; a view that is never bound keeps NONE and draws no label.
        this.position = mADBean.getPosition();
    }

    public final static int NONE = 0;
    public final static int TOP_LEFT = 1;
    public final static int TOP_RIGHT = 2;
    public final static int BOTTOM_LEFT = 3;
    public final static int BOTTOM_RIGHT = 4;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x;
        float y;
        // For TOP_RIGHT, x is the canvas width minus the measured label width, so the text ends at
        // the right edge, and y puts the baseline 14dp down. The bottom corners measure from the
        // canvas height instead: 14dp up on the left and 2dp up on the right. Unknown values draw
        // nothing.
        switch (position){
            case NONE:
                return;
            case TOP_LEFT:
                x = DisplayUtils.dp2px(2);
                y = DisplayUtils.dp2px(14);
                break;
            case TOP_RIGHT:
                x = canvas.getWidth() - mTextPaint.measureText("广告");
                y = DisplayUtils.dp2px(14);
                break;
            case BOTTOM_LEFT:
                x = DisplayUtils.dp2px(2);
                y = canvas.getHeight() - DisplayUtils.dp2px(14);
                break;
            case BOTTOM_RIGHT:
                x = canvas.getWidth() - mTextPaint.measureText("广告");
                y = canvas.getHeight() - DisplayUtils.dp2px(2);
                break;
            default:
                return;
        }

        canvas.drawText("广告", x ,y, mTextPaint);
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
        // Points are recorded here as well as in the touch listener. The listener runs first, and
        // both write the same values.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mADBean!=null){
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
                // Returning false lets onTouchEvent run too, so normal click detection still
                // fires.
                return false;
            }
        });
    }


}
