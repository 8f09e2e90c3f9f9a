/*
 * Turns the main screen's brightness slider value into a window-level screen brightness. It echoes
 * the value in the label, then writes the changed attributes back to the window so they take
 * effect.
 */
package com.zenletec.airplay;

import android.view.Window;
import android.view.WindowManager;

import com.zenletec.airplay.view.Slider;

class BrightnessSliderListener implements Slider.OnValueChangeListener {
    private final MainActivity activity;

    BrightnessSliderListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        activity.brightnessValueTv.setText(value + "");
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // -1 hands brightness back to the system setting instead of fixing a level.
        if (value == -1) {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Other negatives clamp to 1, giving 0.01; otherwise 50 becomes 0.5.
            if (value < 0) {
                value = 1;
            }
            params.screenBrightness = value / 100.0f;
        }
        window.setAttributes(params);
    }
}
