/*
 * Keeps the login flag and the current user in static fields for the whole process. onCreate
 * stores the instance and starts LoginInfoStore, so both must have run before getUserEntity can
 * build its guest fallback or before saved logins are read.
 */
package com.tortenex.gamemaster.app;

import android.app.Application;

import com.tortenex.gamemaster.util.AppConfigFactory;
import com.tortenex.gamemaster.util.LoginInfoStore;
import com.tortenex.userinfolibrary.entity.UserEntity;

/**
 * The application: holds the login state and the current user for every screen.
 */
public class App extends Application {
    private static App instance;
    private static boolean loggedIn;
    private static UserEntity userEntity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoginInfoStore.INSTANCE.init(this);
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        App.loggedIn = loggedIn;
    }

    /**
     * Never null: with no user, the default one of AppConfigFactory.
     */
    public static UserEntity getUserEntity() {
        if (userEntity == null) {
            // With no user set yet, or after updateUserInfo(null), one guest is built and kept
            // until updateUserInfo replaces it; later calls return that same guest.
            userEntity = AppConfigFactory.create(instance);
        }
        return userEntity;
    }

    public static void updateUserInfo(UserEntity userEntity) {
        App.userEntity = userEntity;
    }
}
