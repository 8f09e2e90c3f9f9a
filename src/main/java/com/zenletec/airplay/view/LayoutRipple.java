/*
 * Draws a ripple over a FrameLayout's children: a touch down sets the centre and restarts the
 * radius at 0, and each draw grows the radius and asks for another frame until the circle passes
 * the view's diagonal. A radius of -1 means no ripple is running.
 */
package com.zenletec.airplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A container that draws a circle growing from each touch, by the ripple speed in pixels a frame,
 * until it covers the view.
 */
public class LayoutRipple extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleSpeed = 10;
    private float x, y;
    private float radius = -1;

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A default of 25% black until setRippleColor replaces it.
        paint.setColor(0x40000000);
        setWillNotDraw(false);
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
    }

    public void setRippleSpeed(int rippleSpeed) {
        this.rippleSpeed = rippleSpeed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
            // A new touch down restarts the ripple even if one is still growing.
            radius = 0;
            invalidate();
        }
        // The superclass still handles the event, so clicks reach the click listener.
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (radius >= 0) {
            radius += rippleSpeed;
            canvas.drawCircle(x, y, radius, paint);
            // Past the diagonal the circle covers the view from any touch point: on a 300 by 400
            // view at speed 10, the radius passes 500 on the 51st frame and the ripple stops.
            radius = radius > Math.hypot(getWidth(), getHeight()) ? -1 : radius;
            // Asking for another frame keeps the ripple growing; after the radius falls to -1 the
            // next draw does nothing.
            invalidate();
        }
    }
}
