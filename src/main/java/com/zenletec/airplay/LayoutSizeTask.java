/*
 * Resizes the SDL surface and its enclosing layout from SDLActivity's static adaptive dimensions.
 * It picks the order of width and height from the shape of the size it was given, gives both views
 * new params with a layout request, and centres the outer layout. Android requires these view
 * changes on the UI thread.
 */
package com.zenletec.airplay;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

final class LayoutSizeTask implements Runnable {
    private final int width;
    private final int height;

    LayoutSizeTask(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams params;
        // Portrait input keeps adaptive_width x adaptive_height; anything else, a square included,
        // swaps them. So 720x1280 keeps the order and 1280x720 flips it.
        if (width < height) {
            params = new FrameLayout.LayoutParams(SDLActivity.adaptive_width, SDLActivity.adaptive_height);
            RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(SDLActivity.adaptive_width,
                    SDLActivity.adaptive_height);
            SDLActivity.mSurface.setLayoutParams(surfaceParams);
            SDLActivity.mSurface.requestLayout();
        } else {
            params = new FrameLayout.LayoutParams(SDLActivity.adaptive_height, SDLActivity.adaptive_width);
            RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams(SDLActivity.adaptive_height,
                    SDLActivity.adaptive_width);
            SDLActivity.mSurface.setLayoutParams(surfaceParams);
            SDLActivity.mSurface.requestLayout();
        }
        // Set after the branch so both orientations centre the layout in its frame parent.
        params.gravity = Gravity.CENTER;
        SDLActivity.mLayout.setLayoutParams(params);
        SDLActivity.mLayout.requestLayout();
    }
}
