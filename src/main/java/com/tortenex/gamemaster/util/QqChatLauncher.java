/*
 * Builds a QQ chat link for the given number and first asks the package manager whether any app
 * can handle it. If none can, it shows a toast asking to install QQ instead of letting
 * startActivity throw ActivityNotFoundException.
 */
package com.tortenex.gamemaster.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a chat with a QQ number in the QQ app.
 */
public enum QqChatLauncher {
    INSTANCE;

    public void openQqChat(Activity activity, String qq) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtils.showToast(activity, "请先安装QQ");
            return;
        }
        activity.startActivity(intent);
    }
}
