/*
 * Closes the settings screen's resolution popup on any touch of the attached view and nulls the
 * field.
 */
package com.zenletec.airplay;

import android.view.MotionEvent;
import android.view.View;

class SettingPopupTouchListener implements View.OnTouchListener {
    private final SettingActivity activity;

    SettingPopupTouchListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (activity.resolutionPopup != null && activity.resolutionPopup.isShowing()) {
            activity.resolutionPopup.dismiss();
            // A later SettingDismissTask then finds null and does nothing.
            activity.resolutionPopup = null;
        }
        // The touch is not consumed, so the view still handles it.
        return false;
    }
}
