/*
 * Exposes the mirror controls as a bound service: the binder's calls go straight to SDLActivity's
 * static methods, so they act on whichever mirror screen is current.
 */
package com.zenletec.airplay.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenletec.airplay.INativeService;
import com.zenletec.airplay.SDLActivity;

/**
 * Hands the mirror stream to the native decoder and switches the mirror surface's size.
 */
public class NativeService extends Service {
    private final INativeService.Stub binder = new INativeService.Stub() {
        @Override
        public void setFullScreen(boolean fullScreen) {
            SDLActivity.setFullScreen(fullScreen);
        }

        @Override
        public void pushStream(byte[] data, int length) {
            // The bytes go to the native decoder unchanged; loading SDLActivity also loads its
            // library.
            SDLActivity.pushStream(data, length);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
