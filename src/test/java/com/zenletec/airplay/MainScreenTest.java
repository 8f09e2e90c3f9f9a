/*
 * Checks MainActivity's controls with the native service bound: the volume and brightness sliders
 * and their labels, the full-screen box reaching SDLActivity on change and on each reconnect, the
 * resolution popup and its saved video scale, snackbar messages, the ad listener's log, and the
 * settings button's ripple and click.
 */
package com.zenletec.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenletec.airplay.util.DeviceInfo;
import com.zenletec.airplay.util.NetworkClient;
import com.zenletec.airplay.util.QualityPopup;
import com.zenletec.airplay.view.Slider;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class MainScreenTest extends AppTest {

    @Test
    public void volumeSliderScalesToTheStreamsRange() {
        final MainActivity activity = startMain();
        ((Slider) activity.findViewById(R.id.volumeSlider)).setProgress(50);
        final AudioManager audio = (AudioManager) activity.getSystemService(AudioManager.class);
        // Progress 50 must give half the stream maximum by integer division, e.g. 15 / 2 = 7,
        // while the label keeps the raw 50.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("50", activity.volumeValueTv.getText().toString());
    }

    @Test
    public void brightnessSliderSetsWindowBrightness() {
        final MainActivity activity = startMain();
        ((Slider) activity.findViewById(R.id.brightnessSlider)).setProgress(40);
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("40", activity.brightnessValueTv.getText().toString());
        final BrightnessSliderListener listener = new BrightnessSliderListener(activity);
        // -1 must pass through unchanged, which for a window means no override of the system
        // brightness.
        listener.onValueChanged(-1);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // -5 must come out as 0.01, a floor rather than a pass-through.
        listener.onValueChanged(-5);
        assertEquals(0.01f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void fullScreenBoxReachesTheServiceOnChangeAndOnEachConnect() {
        final MainActivity activity = startMain();
        activity.fullScreenCheckBox.setChecked(true);
        assertTrue(SDLActivity.fullScreen);
        // Cleared by hand so that only the reconnect below can set it again.
        SDLActivity.fullScreen = false;
        activity.serviceConnection.onServiceConnected(new ComponentName(app, "x"), binder);
        assertTrue(SDLActivity.fullScreen);
        activity.fullScreenCheckBox.setChecked(false);
        assertFalse(SDLActivity.fullScreen);
    }

    /**
     * The qualifiers fix the screen at 1920x1080 px (640x360 dp at 3x), and the expected scales
     * fit that width: 1920 / 1280 = 1.5, shown as 3:2, while the row-0 pick gives 1:1.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void resolutionPickSetsLabelHighlightAndVideoScaleThenCloses() {
        final MainActivity activity = startMain();
        activity.resolutionTv.performClick();
        assertTrue(activity.popupWindow.isShowing());
        final ListView list = (ListView) activity.popupWindow.getContentView();
        list.performItemClick(null, 2, 0);
        assertEquals("1280x720", activity.resolutionTv.getText().toString());
        final TextView row = activity.resolutionAdapter.getView(2, null, list).findViewById(R.id.resolution_tv);
        assertEquals(activity.getColor(R.color.main_color), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(1.5f, QualityPopup.getFloatPref(activity, "videoScale", 0), 0.001f);
        assertEquals("3:2", QualityPopup.getStringPref(activity, "videoScaleTxt", ""));
        // Still open right after the pick. It closes only once 100 ms of looper time pass, so the
        // close is a delayed post.
        assertTrue(activity.popupWindow.isShowing());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.popupWindow.isShowing());

        list.performItemClick(null, 0, 0);
        assertEquals(1f, QualityPopup.getFloatPref(activity, "videoScale", 0), 0.001f);
        assertEquals("1:1", QualityPopup.getStringPref(activity, "videoScaleTxt", ""));
    }

    @Test
    public void touchOutsideClosesThePopup() {
        final MainActivity activity = startMain();
        activity.resolutionTv.performClick();
        final android.widget.PopupWindow popup = activity.popupWindow;
        // ACTION_OUTSIDE at the popup's root is what a touch outside its window delivers. It must
        // both dismiss the popup and clear the activity's reference.
        popup.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(popup.isShowing());
        assertNull(activity.popupWindow);
    }

    @Test
    public void messageShowsInAWhiteCentredSnackbar() {
        final MainActivity activity = startMain();
        activity.showMessage("hello");
        idle();
        final TextView text = activity.coordinatorLayout.findViewById(R.id.snackbar_text);
        assertEquals("hello", text.getText().toString());
        assertEquals(activity.getColor(R.color.white), text.getCurrentTextColor());
        assertEquals(Gravity.CENTER, text.getGravity());
    }

    @Test
    public void unreachableRelayShowsTheDeviceName() {
        final MainActivity activity = startMain();
        // No relay listens in this test, so the command goes nowhere, and the screen must answer
        // with a snackbar holding the device name.
        NetworkClient.sendCommand("play");
        idle();
        assertEquals(DeviceInfo.deviceName,
                ((TextView) activity.coordinatorLayout.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void adEventsAreLogged() {
        startMain();
        // AdView fails every load with no-fill code 3 here, so the activity's ad listener must log
        // that code under the AdView tag as its first entry.
        assertEquals("errorCode--->3", ShadowLog.getLogsForTag("AdView").get(0).msg);
    }

    @Test
    public void settingsButtonRipplesAtSpeed60AndOpensSettings() {
        final MainActivity activity = startMain();
        final com.zenletec.airplay.view.LayoutRipple button = activity.findViewById(R.id.settingsButton);
        final Bitmap drawn = touchAndDraw(button, 10, 10);
        // From a touch at (10, 10), the first frame differs between 55 and 65 px to the right
        // while 65 and 75 px match. That puts the ripple's edge in the gap, as a radius of 60
        // would.
        assertNotEquals(drawn.getPixel(10 + 65, 10), drawn.getPixel(10 + 55, 10));
        assertEquals(drawn.getPixel(10 + 65, 10), drawn.getPixel(10 + 75, 10));
        button.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
