/*
 * Shows a short Snackbar with the given text in the main activity's coordinator layout, with its
 * message restyled white and centred.
 */
package com.zenletec.airplay;

import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class ShowSnackbarTask implements Runnable {
    private final MainActivity activity;
    private final String text;

    ShowSnackbarTask(final MainActivity activity, final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        final Snackbar snackbar = Snackbar.make(activity.coordinatorLayout, text, Snackbar.LENGTH_SHORT);
        final View sbView = snackbar.getView();
        // snackbar_text is the support library's message view inside the Snackbar, restyled before
        // show().
        final TextView msg = sbView.findViewById(R.id.snackbar_text);
        msg.setTextColor(activity.getResources().getColor(R.color.white));
        msg.setGravity(Gravity.CENTER);
        snackbar.show();
    }
}
