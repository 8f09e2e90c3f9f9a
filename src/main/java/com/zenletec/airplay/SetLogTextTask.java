/*
 * Runnable that replaces the text of the SDL activity's log view with a fixed string, as a task
 * for the UI thread.
 */
package com.zenletec.airplay;

class SetLogTextTask implements Runnable {
    private final SDLActivity activity;
    private final String text;

    SetLogTextTask(final SDLActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.log.setText(text);
    }
}
