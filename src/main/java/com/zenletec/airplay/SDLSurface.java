/*
 * Ties the decoder's start to the mirror surface: once the surface is ready, one thread runs the
 * native decoder and a second waits for that thread to end, while SDLActivity holds the thread so
 * other code can tell the decoder is running.
 */
package com.zenletec.airplay;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Starts the decoder on the "SDLThread" once the surface is ready, and a watcher that waits for
 * it to end.
 */
public class SDLSurface extends SurfaceView implements SurfaceHolder.Callback {

    public SDLSurface(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A recreated surface does not start a second decoder while the first thread is still set.
        if (SDLActivity.mSDLThread == null) {
            SDLActivity.mSDLThread = new Thread(new InitDecoderTask(), "SDLThread");
            SDLActivity.mSDLThread.start();
            new Thread(new ThreadJoinTask(this), "SDLThreadListener").start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
