/*
 * Runnable that calls SDLActivity's static decoder initialisation on whichever thread runs it.
 */
package com.zenletec.airplay;

class InitDecoderTask implements Runnable {
    @Override
    public void run() {
        SDLActivity.initDecoder();
    }
}
