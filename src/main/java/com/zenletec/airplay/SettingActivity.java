/*
 * Builds the settings screen's sliders and resolution label, reusing
 * MainActivity.showResolutionPopup with this screen's own listeners. Unlike the main screen, the
 * volume slider's range is set to the music stream's maximum, so its value can be used as a stream
 * volume directly.
 */
package com.zenletec.airplay;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenletec.airplay.adapter.ResolutionAdapter;
import com.zenletec.airplay.view.LayoutRipple;
import com.zenletec.airplay.view.Slider;

/**
 * The settings screen: brightness, volume over the stream's own range, and the resolution label.
 */
public class SettingActivity extends Activity {
    TextView brightnessText;
    TextView volumeText;
    TextView resolutionText;
    ResolutionAdapter resolutionAdapter;
    PopupWindow resolutionPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        brightnessText = findViewById(R.id.brightnessText);
        volumeText = findViewById(R.id.volumeText);
        resolutionText = findViewById(R.id.resolutionText);
        ((Slider) findViewById(R.id.brightnessSlider)).setOnValueChangedListener(new SettingBrightnessListener(this));
        final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        final Slider volumeSlider = findViewById(R.id.volumeSlider);
        // With the slider's maximum equal to the stream's maximum, slider values map one to one to
        // volume steps.
        volumeSlider.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSlider.setOnValueChangedListener(new SettingVolumeListener(this, audioManager));

        resolutionAdapter = new ResolutionAdapter(this);
        resolutionText.setText(ResolutionAdapter.getSelectedResolution());
        final LayoutRipple resolutionRipple = findViewById(R.id.resolutionRipple);
        // The popup hangs below the resolution label, although the click comes from the
        // surrounding ripple; a new popup replaces the kept reference each time.
        resolutionRipple.setOnClickListener(view -> resolutionPopup = MainActivity.showResolutionPopup(
                resolutionText, resolutionAdapter, new SettingItemClickListener(this), new SettingPopupTouchListener(this)));
        // Runs at once, as onCreate is already on the UI thread.
        runOnUiThread(new SettingRippleTask(this, resolutionRipple));
    }
}
