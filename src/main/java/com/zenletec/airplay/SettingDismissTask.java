package com.zenletec.airplay;

class SettingDismissTask implements Runnable {
    private final SettingItemClickListener parent;

    SettingDismissTask(final SettingItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Dismisses whichever resolutionPopup the activity holds when this runs, if a touch has
        // not cleared it already.
        if (parent.activity.resolutionPopup != null) {
            parent.activity.resolutionPopup.dismiss();
        }
    }
}
