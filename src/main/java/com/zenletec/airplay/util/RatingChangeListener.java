/*
 * Handles rating bar changes inside the quality popup. It saves the new value as the "scale"
 * preference, refreshes the quality label, and recomputes the shown resolution with the same
 * formula as QualityPopup.showPopup. view is the popup content the listener was created with.
 */
package com.zenletec.airplay.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenletec.airplay.R;
import com.zenletec.airplay.SDLActivity;
import com.zenletec.airplay.view.WmtRatingBar;

final class RatingChangeListener implements
WmtRatingBar.RatingListener {
  final Context context;
  final View view;
  
  RatingChangeListener(Context context, View view) {
    this.context = context;
    this.view = view;
  }

  @Override
  public void onRatingChanged(float value) {
    QualityPopup.savePref(context, "scale", value);
    
    ((TextView) view.findViewById(R.id.currentVal)).setText("图像质量："
        + QualityPopup.qualityLabel(value));

    // Same size factor as showPopup: 2.0 gives 0.5, and 0 also falls back to 0.5.
    float tmpScale = value / 4f;
    if (tmpScale == 0f) {
      tmpScale = .5f;
    }
    float videoScale = QualityPopup.getFloatPref(
        SDLActivity.getContext(), "videoScale", 1.5f);

    int py = (int) ((SDLActivity.SCREEN_HEIGHT / videoScale) * tmpScale);
    int px = (int) ((SDLActivity.SCREEN_WIDTH / videoScale) * tmpScale);

    String videoScaleTxt = QualityPopup.getStringPref(
        SDLActivity.getContext(), "videoScaleTxt", "3:2");
    ((TextView) QualityPopup.popup.getContentView()
        .findViewById(R.id.piexs))
        .setText("分辨率：" + py + "x" + px + " (" + videoScaleTxt
            + ")");
  }
}
