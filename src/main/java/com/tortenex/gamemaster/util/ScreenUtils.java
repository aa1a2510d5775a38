/*
 * Returns the current display width in pixels, read from the context's resources.
 */
package com.tortenex.gamemaster.util;

import android.content.Context;

public final class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
