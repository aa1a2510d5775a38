/*
 * Sends a user who is not logged in to LoginActivity after a short toast, and clears the logged-in
 * state on logout.
 */
package com.tortenex.gamemaster.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.util.ToastUtils;

public final class LoginRedirector {

    private Activity activity;

    public void redirectToLogin(final Activity activity) {
        this.activity = activity;
        ToastUtils.showToast(activity, "您还未登陆");
        // The 500 ms delay lets the toast appear before LoginActivity starts; new Handler() binds
        // to the calling thread's Looper, so this has to be called on a thread that has one, such
        // as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = LoginActivity.newIntent(activity);
                activity.startActivity(intent);
            }
        }, 500);
    }

    /**
     * Reverses what LoginActivity.finishLogin sets: the flag goes false and the stored user
     * becomes null.
     */
    public static void logout() {
        App.setLoggedIn(false);
        App.updateUserInfo(null);
    }

}
