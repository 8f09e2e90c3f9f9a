/*
 * Runnable that styles a settings-screen ripple view with the app's main colour resource and a
 * speed of 60.
 */
package com.zenletec.airplay;

import com.zenletec.airplay.view.LayoutRipple;

class SettingRippleTask implements Runnable {
    private final SettingActivity activity;
    private final LayoutRipple ripple;

    SettingRippleTask(final SettingActivity activity, final LayoutRipple ripple) {
        this.activity = activity;
        this.ripple = ripple;
    }

    @Override
    public void run() {
        ripple.setRippleColor(activity.getResources().getColor(R.color.main_color));
        ripple.setRippleSpeed(60);
    }
}
