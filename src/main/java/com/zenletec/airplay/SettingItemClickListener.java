/*
 * Handles a pick in the settings resolution list. It marks and redraws the chosen row, closes the
 * popup after a delay and shows the choice in the label; no video size is recomputed here.
 */
package com.zenletec.airplay;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class SettingItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Package-private so SettingDismissTask can read resolutionPopup.
     */
    final SettingActivity activity;

    SettingItemClickListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        activity.resolutionAdapter.setSelectedPosition(position);
        activity.resolutionAdapter.notifyDataSetChanged();

        // The Handler uses the calling thread's looper and runs SettingDismissTask after 100 ms.
        final Handler popDismissHandler = new Handler();
        popDismissHandler.postDelayed(new SettingDismissTask(this), 100);
        activity.resolutionText.setText((String) activity.resolutionAdapter.getItem(position));
    }
}
