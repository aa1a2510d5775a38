/*
 * Keeps a most-recent-first list of LoginInfo records as one Gson JSON string under a single
 * SharedPreferences key. init must run before any other method, because preferences stays null
 * until then. Every change reads the whole list, edits it in memory and writes it all back, so a
 * save leaves one entry for that uid.
 */
package com.tortenex.gamemaster.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortenex.gamemaster.bean.LoginInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Saved logins, most recent first, kept in SharedPreferences across restarts. App hands it the
 * application context.
 */
public enum LoginInfoStore {
    INSTANCE;

    private static final String KEY_LOGINS = "logins";

    private SharedPreferences preferences;

    public void init(Context context) {
        preferences = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    public List<LoginInfo> getRecentLogins() {
        // No stored value yet means no logins, so a fresh mutable list is returned that callers
        // can add to.
        String json = preferences.getString(KEY_LOGINS, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<LoginInfo>>() {
        }.getType());
    }

    /**
     * Replaces the login of that uid, if any, and puts it first.
     */
    public void saveLoginInfo(String uid, String phone, String account, String pwd, String sms) {
        List<LoginInfo> logins = getRecentLogins();
        remove(logins, uid);
        // Example: stored [A, B, C] and B logs in again. B is removed and reinserted at the front,
        // giving [B, A, C].
        logins.add(0, new LoginInfo(uid, phone, account, pwd, sms));
        save(logins);
    }

    public void delete(String uid) {
        List<LoginInfo> logins = getRecentLogins();
        remove(logins, uid);
        save(logins);
    }

    private void remove(List<LoginInfo> logins, String uid) {
        for (Iterator<LoginInfo> it = logins.iterator(); it.hasNext(); ) {
            if (it.next().getUid().equals(uid)) {
                it.remove();
            }
        }
    }

    private void save(List<LoginInfo> logins) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        preferences.edit().putString(KEY_LOGINS, new Gson().toJson(logins)).apply();
    }
}
