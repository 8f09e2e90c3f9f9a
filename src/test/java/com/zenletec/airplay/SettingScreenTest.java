/*
 * Checks SettingActivity's controls. Brightness works as on the main screen, while volume uses the
 * stream's own range unscaled, a resolution pick changes only the label, and the ripple is drawn
 * in the main colour.
 */
package com.zenletec.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenletec.airplay.util.QualityPopup;
import com.zenletec.airplay.view.LayoutRipple;
import com.zenletec.airplay.view.Slider;

import java.time.Duration;

import org.junit.Test;

public class SettingScreenTest extends AppTest {

    @Test
    public void slidersSetBrightnessAndUnscaledVolume() {
        final SettingActivity activity = start(SettingActivity.class, null);
        ((Slider) activity.findViewById(R.id.brightnessSlider)).setProgress(40);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("40", activity.brightnessText.getText().toString());
        final AudioManager audio = activity.getSystemService(AudioManager.class);
        final Slider volume = activity.findViewById(R.id.volumeSlider);
        // The slider's max is the stream maximum, so progress maps one to one: 7 sets volume 7 and
        // the label reads 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        volume.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("7", activity.volumeText.getText().toString());
    }

    @Test
    public void resolutionPickSetsOnlyTheLabelAndATouchCloses() {
        final SettingActivity activity = start(SettingActivity.class, null);
        activity.findViewById(R.id.resolutionRipple).performClick();
        final ListView list = (ListView) activity.resolutionPopup.getContentView();
        list.performItemClick(null, 1, 0);
        assertEquals("1920x1080", activity.resolutionText.getText().toString());
        // Reading back the -1 default means the pick saved no videoScale, unlike the main screen's
        // popup.
        assertEquals(-1f, QualityPopup.getFloatPref(activity, "videoScale", -1f), 0f);
        // The popup closes by a post within 100 ms of looper time.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.resolutionPopup.isShowing());

        activity.findViewById(R.id.resolutionRipple).performClick();
        final PopupWindow popup = activity.resolutionPopup;
        // An outside touch must dismiss the popup and clear the activity's reference.
        popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup.isShowing());
        assertNull(activity.resolutionPopup);
    }

    @Test
    public void rippleIsMainColourAtSpeed60() {
        final SettingActivity activity = start(SettingActivity.class, null);
        final Bitmap drawn = touchAndDraw((LayoutRipple) activity.findViewById(R.id.resolutionRipple), 10, 10);
        // The first frame is in the main colour at 55 px from the touch but not at 65 px, which
        // puts the ripple's edge between them.
        assertEquals(activity.getColor(R.color.main_color), drawn.getPixel(10 + 55, 10));
        assertNotEquals(activity.getColor(R.color.main_color), drawn.getPixel(10 + 65, 10));
    }
}
