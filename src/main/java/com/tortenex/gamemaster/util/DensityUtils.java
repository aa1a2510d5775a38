/*
 * Converts dp and sp to pixels with the display metrics, truncating toward zero: 1.5dp at density
 * 1.5 gives 2.25, returned as 2. sp values also follow the user's font scale.
 */
package com.tortenex.gamemaster.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp and sp to pixels for the screen's density.
 */
public final class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
