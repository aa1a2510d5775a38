/*
 * Reads this app's own PackageInfo from PackageManager. Looking up the running app's own package
 * name should always succeed, so NameNotFoundException is rethrown unchecked instead of being
 * turned into a default value.
 */
package com.tortenex.gamemaster.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version as the manifest gives it.
 */
public final class AppUtils {

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
