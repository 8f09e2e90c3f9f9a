package com.zenletec.airplay;

class ThreadJoinTask implements Runnable {
    private final SDLSurface surface;

    ThreadJoinTask(final SDLSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        // Blocks until the SDL thread ends. An interrupt or any other exception goes straight to
        // the exit check.
        try {
            SDLActivity.mSDLThread.join();
        } catch (Exception e) {
        } finally {
            // Once the SDL thread has ended, handle the native exit unless
            // the exit was started from Java
            if (!SDLActivity.mExitCalledFromJava) {
                SDLActivity.handleNativeExit();
            }
        }
    }
}
