/*
 * Turns the settings screen's brightness slider value into a window-level screen brightness. It
 * shows the value in the label and writes the attributes back so they take effect.
 */
package com.zenletec.airplay;

import android.view.Window;
import android.view.WindowManager;

import com.zenletec.airplay.view.Slider;

class SettingBrightnessListener implements Slider.OnValueChangeListener {
    private final SettingActivity activity;

    SettingBrightnessListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(int value) {
        activity.brightnessText.setText(value + "");
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        // -1 returns control to the system brightness setting.
        if (value == -1) {
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Other negatives clamp to 1, meaning 0.01; 80 becomes 0.8.
            if (value < 0) {
                value = 1;
            }
            params.screenBrightness = value / 100.0f;
        }
        window.setAttributes(params);
    }
}
