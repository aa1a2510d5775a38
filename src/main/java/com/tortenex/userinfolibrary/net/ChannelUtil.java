/*
 * Reads the string meta-data entry CHANNEL from the app's own manifest and returns it. When the
 * entry, the meta-data bundle or the package lookup is missing, it returns a fallback the caller
 * gives instead.
 */
package com.tortenex.userinfolibrary.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The channel the app was published under: the manifest's "CHANNEL" meta-data.
 */
public final class ChannelUtil {
  private static final String KEY_CHANNEL = "CHANNEL";

  public static String getChannel(Context context) {
    return getChannel(context, "");
  }

  /**
   * Returns the fallback when the manifest names no channel.
   */
  public static String getChannel(Context context, String fallback) {
    try {
      ApplicationInfo info = context.getPackageManager()
          .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      Bundle metaData = info.metaData;
      // Both null checks matter. metaData is null when the manifest declares no meta-data at all,
      // and getString gives null for a missing entry or one that is not a string.
      if (metaData != null && metaData.getString(KEY_CHANNEL) != null) {
        return metaData.getString(KEY_CHANNEL);
      }
    } catch (PackageManager.NameNotFoundException ignore) {
    }
    return fallback;
  }
}
