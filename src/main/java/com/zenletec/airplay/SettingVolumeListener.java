/*
 * Applies the settings volume slider directly to the music stream and echoes the value in the
 * label.
 */
package com.zenletec.airplay;

import android.media.AudioManager;

import com.zenletec.airplay.view.Slider;

class SettingVolumeListener implements Slider.OnValueChangeListener {
    private final SettingActivity activity;
    private final AudioManager audioManager;

    SettingVolumeListener(final SettingActivity activity, final AudioManager audioManager) {
        this.activity = activity;
        this.audioManager = audioManager;
    }

    @Override
    public void onValueChanged(final int value) {
        activity.volumeText.setText(value + "");
        // Unlike VolumeSliderListener, there is no scaling, so the slider value is used as the
        // stream index itself. Flags 0 shows no system volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }
}
