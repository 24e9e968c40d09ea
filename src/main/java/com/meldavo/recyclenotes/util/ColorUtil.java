package com.meldavo.recyclenotes.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Colours the shape a view has as its background.
 */
public class ColorUtil {

    /**
     * Returns the view's background in the given colour value. The drawable is mutated first, so
     * other views with the same background resource keep their own colour.
     */
    public static Drawable setDrawableColor(Context context, View view, int color) {
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The same for an R.color resource ID.
     */
    public static Drawable setDrawableColorByColorID(Context context, View view, int colorRes) {
        return setDrawableColor(context, view, ContextCompat.getColor(context, colorRes));
    }
}
