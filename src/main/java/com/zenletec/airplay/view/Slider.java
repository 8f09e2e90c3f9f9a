/*
 * Turns SeekBar's progress callbacks into a single onValueChanged call. Setting a listener
 * replaces the previous one.
 */
package com.zenletec.airplay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that reports each new value to one OnValueChangeListener.
 */
public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    private OnValueChangeListener listener;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slider listens to itself, so a later setOnSeekBarChangeListener call would cut off
        // the value listener.
        setOnSeekBarChangeListener(this);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change is reported, whether it came from the user or from code, since
        // fromUser is not checked.
        if (listener != null) {
            listener.onValueChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
