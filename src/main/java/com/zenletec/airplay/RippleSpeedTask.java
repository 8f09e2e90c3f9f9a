/*
 * Runnable that sets the given LayoutRipple's speed to 60 when run, leaving its other settings as
 * they are.
 */
package com.zenletec.airplay;

import com.zenletec.airplay.view.LayoutRipple;

class RippleSpeedTask implements Runnable {
    private final MainActivity activity;
    private final LayoutRipple ripple;

    RippleSpeedTask(final MainActivity activity, final LayoutRipple ripple) {
        this.activity = activity;
        this.ripple = ripple;
    }

    @Override
    public void run() {
        ripple.setRippleSpeed(60);
    }
}
