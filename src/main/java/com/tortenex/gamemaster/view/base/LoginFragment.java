/*
 * Fragment base that keeps a snapshot of App.isLoggedIn and calls onLoginStateChanged when that
 * state changes. The snapshot is taken in onCreate and refreshed on every LoginEvent from the
 * default EventBus. It is also compared on each onResume, which catches changes that reached the
 * fragment without an event.
 */
package com.tortenex.gamemaster.view.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.event.LoginEvent;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Fragment that follows the login state: onLoginStateChanged is called after a login, and when
 * the state changed while the fragment was away. Subclasses may add their own @Subscribe methods.
 */
public abstract class LoginFragment extends SupportFragment {

    protected Activity activity;

    private boolean loggedIn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the host context is an Activity; any other context makes this cast throw.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loggedIn = App.isLoggedIn();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn != App.isLoggedIn()) {
            loggedIn = App.isLoggedIn();
            onLoginStateChanged();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // Updating the snapshot here stops the next onResume from calling onLoginStateChanged a
        // second time for the same login.
        loggedIn = App.isLoggedIn();
        onLoginStateChanged();
    }

    public abstract void onLoginStateChanged();
}
