/*
 * Closes the main activity's popup on any touch of the view it is attached to and clears the
 * reference.
 */
package com.zenletec.airplay;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    private final MainActivity activity;

    PopupTouchListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
            // After this, a pending DismissPopupTask sees null and skips dismissal.
            activity.popupWindow = null;
        }
        // Returning false leaves the touch unconsumed, so normal handling continues.
        return false;
    }
}
