/*
 * Wraps the private "config" preferences as a process-wide singleton built on the application
 * context. The flags default to false except push, which defaults to true. Every setter writes
 * with apply, so the disk write is asynchronous while reads through this same object see the new
 * value at once. The avatar key is a random UUID string that init creates once and clearCache
 * replaces.
 */
package com.tortenex.gamemaster.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * App settings kept in SharedPreferences: agreement accepted, auto-login, push, and the key that
 * Glide signs the avatar with.
 */
public final class ImageConfig {
    private static final String KEY_AGREEMENT = "agreement_accepted";
    private static final String KEY_AUTO_LOGIN = "auto_login";
    private static final String KEY_PUSH = "push_enabled";
    private static final String KEY_CACHE = "cache_key";

    private static ImageConfig instance;
    private final SharedPreferences preferences;

    private ImageConfig(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized ImageConfig getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from holding any Activity.
            instance = new ImageConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives a first start its avatar key.
     */
    public void init() {
        // Tests for the key's presence, so a key already stored survives every later start and
        // only a first start gets a new one.
        if (!preferences.contains(KEY_CACHE)) {
            clearCache();
        }
    }

    public boolean isAgreementAccepted() {
        return preferences.getBoolean(KEY_AGREEMENT, false);
    }

    public void setAgreementAccepted(boolean accepted) {
        preferences.edit().putBoolean(KEY_AGREEMENT, accepted).apply();
    }

    public boolean isAutoLogin() {
        return preferences.getBoolean(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        preferences.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).apply();
    }

    /**
     * A logout turns auto-login off, so the next start stays logged out.
     */
    public void setLoggedIn(boolean loggedIn) {
        // Logging in turns auto-login on and logging out turns it off, writing the same preference
        // as setAutoLogin.
        setAutoLogin(loggedIn);
    }

    public boolean isPushEnabled() {
        return preferences.getBoolean(KEY_PUSH, true);
    }

    public void setPushEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_PUSH, enabled).apply();
    }

    public String getCacheKey() {
        return preferences.getString(KEY_CACHE, "");
    }

    /**
     * A new key, so Glide loads the avatar again instead of its cached copy.
     */
    public void clearCache() {
        // A new random UUID, 36 characters long, differs from the previous key, so Glide treats
        // the avatar as a new signature.
        preferences.edit().putString(KEY_CACHE, UUID.randomUUID().toString()).apply();
    }
}
