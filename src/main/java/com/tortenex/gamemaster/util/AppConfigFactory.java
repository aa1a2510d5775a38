/*
 * Builds a new guest UserEntity with uid "0" on every call; App.getUserEntity calls it and caches
 * the result.
 */
package com.tortenex.gamemaster.util;

import android.content.Context;

import com.tortenex.userinfolibrary.entity.UserEntity;

/**
 * Makes the user the app runs as before a login: a guest with uid "0" and no coins.
 */
public final class AppConfigFactory {

    public static UserEntity create(Context context) {
        UserEntity guest = new UserEntity();
        guest.setUid("0");
        return guest;
    }
}
