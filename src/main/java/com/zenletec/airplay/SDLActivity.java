/*
 * Hosts the mirror screen: SDLSurface starts the native decoder thread once its surface exists,
 * NativeService feeds it stream bytes through pushStream, and the decoder calls back into the
 * static methods here for log text, system services and its own exit. Static fields hold the
 * current activity and sizes so that native code and other threads can reach them without a
 * reference. onDestroy, AirPlayServer.channelClosed and handleNativeExit each end the decoder's
 * run, and mSDLThread tells them whether it is still running.
 */
package com.zenletec.airplay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenletec.airplay.util.QualityPopup;

/**
 * The mirror screen: the native decoder draws into mSurface and reports through the log line. A
 * tap shows or hides the quality popup.
 */
public class SDLActivity extends Activity {
    static {
        // Loaded when the class is first used, so any caller of the native methods, NativeService
        // included, has the library before its first native call.
        System.loadLibrary("decoder");
    }

    /** The screen's long and short side. */
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    /** The surface's size on a portrait screen. */
    public static int adaptive_width, adaptive_height;
    public static SDLSurface mSurface;
    public static RelativeLayout mLayout;
    public static Thread mSDLThread;
    public static boolean mExitCalledFromJava;
    static boolean fullScreen;
    private static SDLActivity mSingleton;
    TextView log;

    public static native void initDecoder();

    public static native void pushStream(byte[] data, int length);

    public static native void quitDecoder();

    public static Context getContext() {
        return mSingleton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        // Cleared again because the static field outlives an earlier mirror screen that set it.
        mExitCalledFromJava = false;
        mSurface = new SDLSurface(this);
        mSurface.setOnClickListener(QualityPopup::showPopup);
        mLayout = new RelativeLayout(this);
        mLayout.addView(mSurface);
        final FrameLayout frame = new FrameLayout(this);
        frame.addView(mLayout);
        log = new TextView(this);
        frame.addView(log);
        setContentView(frame);
        updateSize();
    }

    @Override
    protected void onDestroy() {
        mExitCalledFromJava = true;
        if (mSDLThread != null) {
            // quitDecoder asks the decoder to stop and join waits until the SDL thread has ended,
            // so it does not outlive the screen.
            quitDecoder();
            try {
                mSDLThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared so that the next screen's surfaceCreated starts a new decoder thread.
            mSDLThread = null;
        }
        super.onDestroy();
    }

    /** Full screen takes the whole screen, else the screen divided by the saved videoScale. */
    void updateSize() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        SCREEN_WIDTH = Math.max(metrics.widthPixels, metrics.heightPixels);
        SCREEN_HEIGHT = Math.min(metrics.widthPixels, metrics.heightPixels);
        final float scale = fullScreen ? 1f : QualityPopup.getFloatPref(this, "videoScale", 1.5f);
        // Portrait sides: a 1080 by 1920 screen with the default scale 1.5 gives 720 by 1280; in
        // full screen the scale is 1 and it stays 1080 by 1920.
        adaptive_width = (int) (SCREEN_HEIGHT / scale);
        adaptive_height = (int) (SCREEN_WIDTH / scale);
        runOnUiThread(new LayoutSizeTask(metrics.widthPixels, metrics.heightPixels));
    }

    public static void setFullScreen(boolean fullScreen) {
        SDLActivity.fullScreen = fullScreen;
        // Without a screen the flag is only stored, and the next onCreate applies it through
        // updateSize.
        if (mSingleton != null) {
            mSingleton.updateSize();
        }
    }

    /** Called by the decoder. */
    static void setLogText(String text) {
        // Reached from the decoder's thread; the text is set on the UI thread.
        mSingleton.runOnUiThread(new SetLogTextTask(mSingleton, text));
    }

    /** Called by the decoder; off the UI thread it waits for the UI thread's answer. */
    public static Object getSystemServiceFromUiThread(final String name) {
        final Object lock = new Object();
        final Object[] results = new Object[2];
        synchronized (lock) {
            // The lock is held before the task is posted, and only wait() releases it; any notify
            // must hold the lock, so even an answer that comes at once cannot be sent before this
            // thread waits.
            mSingleton.runOnUiThread(new SystemServiceTask(mSingleton, lock, results, name));
            // Looped so that a wakeup before results[1] is set makes the thread wait again;
            // results[0] is what is returned.
            while (results[1] == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        return results[0];
    }

    /** The decoder ended by itself: close the screen. */
    public static void handleNativeExit() {
        // Cleared before finishing, so onDestroy skips quitDecoder and the join for a decoder that
        // has already ended.
        mSDLThread = null;
        mSingleton.runOnUiThread(mSingleton::finish);
    }
}
