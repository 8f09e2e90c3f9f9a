/*
 * Shows a popup with a rating bar for image quality and the video resolution that quality gives,
 * alongside helpers for preferences, view positions, orientation and the version name. showPopup
 * builds the popup on demand, loads the stored "scale" into the bar, and derives a resolution from
 * the screen size, the "videoScale" preference and the scale. RatingChangeListener repeats that
 * computation when the bar moves and saves the new scale. Every preference helper uses the private
 * SharedPreferences file "default", and the static popup is shared with the listener.
 */
package com.zenletec.airplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenletec.airplay.R;
import com.zenletec.airplay.SDLActivity;
import com.zenletec.airplay.view.WmtRatingBar;

/**
 * One popup is shared statically and created on first show from each screen.
 */
public class QualityPopup {

    /**
     * showPopup rebuilds this when the anchor's context differs from the context it was made with.
     */
    static PopupWindow popup;

    public static float getFloatPref(Context context, String key,
                                     float defValue) {
        // All preferences here live in the file "default".
        SharedPreferences pref = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        return pref.getFloat(key, defValue);
    }

    public static int dpToPx(float dp, Resources r) {
        // The result is truncated, so 10 dp at density 1.5 gives 15 px.
        DisplayMetrics metrics = r.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
    }

    /**
     * Adds getTop up the parent chain until it reaches the view whose id is android.R.id.content,
     * including that view's own top; a view at 10 in a layout at 40 inside content at 0 gives 50.
     */
    public static int getAbsTop(View v) {
        if (v.getId() == android.R.id.content)
            return v.getTop();
        else
            return v.getTop() + getAbsTop((View) v.getParent());
    }

    public static String qualityLabel(float rating) {
        String val = "";

        // The bands are 7 and above, at least 5 but below 7, above 3 up to 5, and 3 or less
        // including negatives. The rating is appended as a float, so 6 yields the second label
        // followed by "(6.0)".
        if (rating >= 7) {
            val = "好";
        } else if (rating >= 5 && rating <= 7) {
            val = "较好";
        } else if (rating > 3 && rating <= 5) {
            val = "差";
        } else {
            val = "很差";
        }

        val += "(" + rating + ")";
        return val;
    }

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public static String getStringPref(Context context, String key,
                                       String defValue) {
        SharedPreferences pref = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        return pref.getString(key, defValue);
    }

    public static void toggleOrientation(Activity act, int screenOrientation) {
        if (act != null) {
            // 0 asks for portrait and 1 for landscape. Each switches only from the opposite
            // requested orientation, so any other current orientation is left alone, and other
            // argument values do nothing.
            if (screenOrientation == 0) {
                if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (screenOrientation == 1) {
                if (act.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }
    }

    public static void savePref(Context context, String key, Object value) {
        SharedPreferences pref = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        // Integers and doubles are narrowed and stored as floats, so they must be read back with
        // getFloatPref; values of any other type are not saved, and commit writes synchronously.
        if (value instanceof String) {
            pref.edit().putString(key, (String) value).commit();
        } else if (value instanceof Float || value instanceof Integer
                || value instanceof Double) {
            pref.edit().putFloat(key, ((Number) value).floatValue()).commit();
        } else if (value instanceof Boolean) {
            pref.edit().putBoolean(key, (Boolean) value).commit();
        }
    }

    public static int getAbsLeft(View v) {
        // Same walk as getAbsTop, summing getLeft instead.
        if (v.getId() == android.R.id.content)
            return v.getLeft();
        else
            return v.getLeft() + getAbsLeft((View) v.getParent());
    }

    private static void createPopup(Context context) {
        View view = View.inflate(context, R.layout.progress_layout, null);
        WmtRatingBar ratingBar = view
                .findViewById(R.id.volume_ratingBar);
        // Quarter steps allow ratings such as 4.25 or 4.5.
        ratingBar.setStepSize(0.25f);
        ratingBar.setOnRatingBarChange(new RatingChangeListener(context, view));

        popup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Outside-touch dismissal depends on the window having a background, hence the transparent
        // drawable.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(android.R.style.Animation_Dialog);
        popup.update();
        popup.setTouchable(true);
        popup.setFocusable(true);
        ratingBar.setFocusableInTouchMode(true);
    }

    public static void showPopup(View anchor) {
        // The popup is built with the anchor's context and reused while anchors share it.
        if (popup == null || popup.getContentView().getContext() != anchor.getContext()) {
            createPopup(anchor.getContext());
        }
        WmtRatingBar ratingBar = popup.getContentView()
                .findViewById(R.id.volume_ratingBar);
        // The default is 5 when no scale is stored.
        float val = getFloatPref(anchor.getContext(), "scale", 5f);

        ratingBar.setRating(val);
        ((TextView) popup.getContentView().findViewById(R.id.currentVal))
                .setText("图像质量：" + qualityLabel(val));
        // Quality divided by 4 gives the size factor, and 0 is replaced by 0.5 so the resolution
        // never collapses to zero; the default 5 gives 1.25.
        float tmpScale = (getFloatPref(SDLActivity.getContext(),
                "scale", 5f) / 4f);
        if (tmpScale == 0f) {
            tmpScale = .5f;
        }
        float videoScale = getFloatPref(
                SDLActivity.getContext(), "videoScale", 1.5f);
        String videoScaleTxt = QualityPopup.getStringPref(
                SDLActivity.getContext(), "videoScaleTxt", "3:2");
        // With height 1080, width 1920, videoScale 1.5 and scale 5: 1080/1.5*1.25 = 900 and
        // 1920/1.5*1.25 = 1600, shown height first as 900x1600.
        int py = (int) ((SDLActivity.SCREEN_HEIGHT / videoScale) * tmpScale);
        int px = (int) ((SDLActivity.SCREEN_WIDTH / videoScale) * tmpScale);
        ((TextView) popup.getContentView()
                .findViewById(R.id.piexs))
                .setText("分辨率：" + py + "x" + px + " (" + videoScaleTxt + ")");
        // Calling again while the popup is showing closes it, so the same anchor toggles it.
        if (!popup.isShowing()) {
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            popup.dismiss();
        }
    }
}
