/*
 * Handles a pick in the resolution list. It marks and redraws the chosen row, queues the popup's
 * dismissal and shows the choice in the label, then asks the main activity to recompute the video
 * size.
 */
package com.zenletec.airplay;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class ResolutionItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Package-private so DismissPopupTask can reach the activity's popupWindow through this
     * listener.
     */
    final MainActivity activity;

    ResolutionItemClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        activity.resolutionAdapter.setSelectedPosition(position);
        activity.resolutionAdapter.notifyDataSetChanged();

        // The Handler binds to the calling thread's looper; DismissPopupTask closes the popup 100
        // ms later.
        final Handler popDismissHandler = new Handler();
        popDismissHandler.postDelayed(new DismissPopupTask(this), 100);
        activity.resolutionTv.setText((String) activity.resolutionAdapter.getItem(position));
        if (position == 0) {
            // First entry uses the screen's own size
            activity.calculateVideoSize(activity.metrics.widthPixels, activity.metrics.heightPixels);
        } else {
            // The position indexes MirrorApplication.resolutions directly, so it must line up with
            // the adapter's items. A string like 1280x720 yields width 1280 and height 720.
            final String resolution = MirrorApplication.resolutions[position];
            final String[] dimensions = resolution.split("x");
            final int width = Integer.parseInt(dimensions[0]);
            final int height = Integer.parseInt(dimensions[1]);
            activity.calculateVideoSize(width, height);
        }
    }
}
