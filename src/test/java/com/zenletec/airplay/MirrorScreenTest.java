/*
 * Checks SDLActivity, the mirror screen: its decoder thread and ending it from either side,
 * surface size from the saved video scale, full screen and orientation, bytes reaching the decoder
 * log from the binder and from VideoDecoder, and the quality popup with QualityPopup's helpers.
 * The surface, layout and decoder thread live in static fields of SDLActivity, so tests read them
 * through the class after startMirror.
 */
package com.zenletec.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenletec.airplay.http.VideoDecoder;
import com.zenletec.airplay.util.QualityPopup;
import com.zenletec.airplay.view.WmtRatingBar;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.handler.codec.embedder.DecoderEmbedder;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MirrorScreenTest extends AppTest {

    /**
     * surfaceCreated is called by hand since Robolectric creates no surface of its own.
     */
    SDLActivity startMirror() {
        startMain();
        final SDLActivity activity = start(SDLActivity.class, null);
        SDLActivity.mSurface.surfaceCreated(SDLActivity.mSurface.getHolder());
        return activity;
    }

    /**
     * Waits up to 5 s for each thread named SDLThreadListener. Whatever it does when the decoder
     * ends is then done, or queued, before the test idles and checks.
     */
    static void joinWatcher() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SDLThreadListener")) {
                thread.join(5000);
            }
        }
    }

    @Test
    public void readySurfaceRunsTheDecoderUntilItEndsAndClosesTheScreen() throws Exception {
        final SDLActivity activity = startMirror();
        final Thread decoder = SDLActivity.mSDLThread;
        assertEquals("SDLThread", decoder.getName());
        assertTrue(decoder.isAlive());
        // Ends the decoder from Java; once its thread ends, the screen must finish itself.
        SDLActivity.quitDecoder();
        decoder.join(5000);
        await(activity::isFinishing);
    }

    @Test
    public void closingTheScreenQuitsTheDecoderWithoutNativeExit() throws Exception {
        final SDLActivity activity = startMirror();
        final Thread decoder = SDLActivity.mSDLThread;
        // Destroying the screen must set mExitCalledFromJava and stop the decoder before it
        // returns, since isAlive is checked without waiting.
        closeScreens();
        assertTrue(SDLActivity.mExitCalledFromJava);
        assertFalse(decoder.isAlive());
        joinWatcher();
        idle();
        // An exit asked for from Java must not make the watcher finish the closed screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void surfaceSizeFollowsFullScreenAndRotation() throws Exception {
        // Robolectric's default screen is 320x470 px, so a video scale of 2 gives 160x235. Full
        // screen ignores the scale and fills the 320 px width, and a landscape screen that is
        // still full screen gets 470x320.
        QualityPopup.savePref(app, "videoScale", 2f);
        startMirror();
        assertEquals(160, SDLActivity.mSurface.getLayoutParams().width);
        assertEquals(235, SDLActivity.mSurface.getLayoutParams().height);
        INativeService.Stub.asInterface(binder).setFullScreen(true);
        idle();
        assertEquals(320, SDLActivity.mSurface.getLayoutParams().width);
        RuntimeEnvironment.setQualifiers("+land");
        start(SDLActivity.class, null);
        assertEquals(470, SDLActivity.mSurface.getLayoutParams().width);
        assertEquals(320, SDLActivity.mSurface.getLayoutParams().height);
    }

    @Test
    public void pushedBytesReachTheDecoderLog() throws Exception {
        final SDLActivity activity = startMirror();
        INativeService.Stub.asInterface(binder).pushStream(new byte[5], 5);
        idle();
        assertEquals("received 5 bytes", activity.log.getText().toString());
        // A 3-byte slice of 9 bytes must log 3, so the decoder passes on only the slice's readable
        // bytes.
        new DecoderEmbedder<>(new VideoDecoder()).offer(ChannelBuffers.wrappedBuffer(new byte[9]).slice(2, 3));
        idle();
        assertEquals("received 3 bytes", activity.log.getText().toString());
    }

    @Test
    public void systemServiceFromAnotherThread() throws Exception {
        startMirror();
        final Object[] result = new Object[1];
        final Thread caller = new Thread(() -> result[0] = SDLActivity.getSystemServiceFromUiThread(Context.AUDIO_SERVICE));
        caller.start();
        await(() -> !caller.isAlive());
        assertTrue(result[0] instanceof AudioManager);
    }

    @Test
    public void tapTogglesQualityPopupAndRatingIsSavedInQuarterSteps() throws Exception {
        startMirror();
        SDLActivity.mSurface.performClick();
        final PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        final View content = popup.getContentView();
        final WmtRatingBar rating = content.findViewById(R.id.volume_ratingBar);
        // The bar's quarter steps turn 4.6 into 4.5, the nearest step, before the listener saves
        // it.
        rating.setRating(4.6f);
        assertEquals(4.5f, QualityPopup.getFloatPref(app, "scale", 0), 0f);
        assertEquals("图像质量：差(4.5)", ((TextView) content.findViewById(R.id.currentVal)).getText().toString());
        assertEquals("分辨率：240x352 (3:2)", ((TextView) content.findViewById(R.id.piexs)).getText().toString());
        rating.setRating(0);
        assertEquals("分辨率：106x156 (3:2)", ((TextView) content.findViewById(R.id.piexs)).getText().toString());
        SDLActivity.mSurface.performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void qualityPopupHelpers() {
        final Activity activity = startMirror();
        // The rating follows the label as a float, so 7 reads 7.0; 5, 3.25 and 3 each get a
        // different label.
        assertEquals("好(7.0)", QualityPopup.qualityLabel(7));
        assertEquals("较好(5.0)", QualityPopup.qualityLabel(5));
        assertEquals("差(3.25)", QualityPopup.qualityLabel(3.25f));
        assertEquals("很差(3.0)", QualityPopup.qualityLabel(3));
        assertEquals("1.0", QualityPopup.getVersionName(activity));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The argument picks the orientation: 1 sets landscape even when it is already landscape,
        // and 0 sets portrait.
        QualityPopup.toggleOrientation(activity, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        QualityPopup.toggleOrientation(activity, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        QualityPopup.toggleOrientation(activity, 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // At mdpi, Robolectric's default density, 20 dp is 20 px.
        assertEquals(20, QualityPopup.dpToPx(20, activity.getResources()));
        // Laid out at left 7 and top 9 so the absolute helpers have known offsets to return.
        SDLActivity.mLayout.layout(7, 9, 100, 100);
        assertEquals(9, QualityPopup.getAbsTop(SDLActivity.mLayout));
        assertEquals(7, QualityPopup.getAbsLeft(SDLActivity.mLayout));
    }
}
