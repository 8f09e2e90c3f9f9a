package com.zenletec.airplay;

class DismissPopupTask implements Runnable {
    private final ResolutionItemClickListener parent;

    DismissPopupTask(final ResolutionItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // Reads the activity's popupWindow as it is when this runs, not when the task was posted;
        // a touch may have dismissed and cleared it already.
        if (parent.activity.popupWindow != null) {
            parent.activity.popupWindow.dismiss();
        }
    }
}
