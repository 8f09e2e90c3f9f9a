package com.zenletec.airplay;

class DismissPopupTask implements Runnable {
    private final ResolutionItemClickListener parent;

    DismissPopupTask(final ResolutionItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Reads the activity's popupWindow as it is when this runs, not when the task was posted.
        parent.activity.popupWindow.dismiss();
    }
}
