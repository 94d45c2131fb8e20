package com.bravitix.washingtondctransitapp.tripplanner.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Display
{
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density. For example, 10dp at 480 dpi gives 10 * (480 / 160) =
        // 30px. The float cast keeps the division in float, so 240 dpi gives 1.5 rather than 1.
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel. For example, 30px at 480 dpi gives 10dp.
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }



    // The computed alpha is unused; the result always has a fixed alpha of 200.
    public static int changeAlpha(int originalColor, float fraction) {
        Math.round(fraction * Color.alpha(originalColor));
        return  Color.argb(200,Color.red(originalColor), Color.green(originalColor), Color.blue(originalColor));
    }
    public static float convertDpToPixel2(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same conversion done by the platform from the display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
