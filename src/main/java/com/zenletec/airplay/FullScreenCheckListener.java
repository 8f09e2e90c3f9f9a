/*
 * Forwards the full-screen checkbox state to the bound native service over its remote interface.
 */
package com.zenletec.airplay;

import android.os.RemoteException;
import android.widget.CompoundButton;

class FullScreenCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final MainActivity activity;

    FullScreenCheckListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The handle stays null until the service connection sets it, so toggles made before
        // binding are dropped; a RemoteException is only printed.
        if (activity.nativeService != null) {
            try {
                activity.nativeService.setFullScreen(isChecked);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
