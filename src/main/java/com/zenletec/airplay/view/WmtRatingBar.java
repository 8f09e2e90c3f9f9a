/*
 * Wraps RatingBar's change listener so one RatingListener gets each new rating, whether it comes
 * from a touch or from setRating. The bar and the fromUser flag are dropped.
 */
package com.zenletec.airplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * A RatingBar that reports each new rating to one RatingListener.
 */
public class WmtRatingBar extends RatingBar {

    public interface RatingListener {
        void onRatingChanged(float rating);
    }

    public WmtRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the listener set before.
     */
    public void setOnRatingBarChange(final RatingListener listener) {
        setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> listener.onRatingChanged(rating));
    }
}
