/*
 * Maps a 0-100 slider onto the music stream's volume range for the main activity, with the raw
 * slider value shown in its label.
 */
package com.zenletec.airplay;

import android.media.AudioManager;

import com.zenletec.airplay.view.Slider;

class VolumeSliderListener implements Slider.OnValueChangeListener {
    private final MainActivity activity;
    private final float maxVolume;
    private final AudioManager audioManager;

    VolumeSliderListener(final MainActivity activity, final float maxVolume, final AudioManager audioManager) {
        this.activity = activity;
        this.maxVolume = maxVolume;
        this.audioManager = audioManager;
    }

    @Override
    public void onValueChanged(final int value) {
        // Map the 0-100 slider value onto the stream's volume range
        final int realValue = (int) (maxVolume / 100.0f * value);
        activity.volumeValueTv.setText(value + "");
        // The cast truncates, so with maxVolume 15 a slider value of 50 gives 7.5 and sets index
        // 7, while the label still shows 50.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, realValue, 0);
    }
}
