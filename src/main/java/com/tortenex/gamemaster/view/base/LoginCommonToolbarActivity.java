/*
 * Toolbar activity that subscribes to the default EventBus in the registerEventBus hook and
 * unsubscribes in onDestroy. Every LoginEvent posted between the two calls onLoginSuccess.
 */
package com.tortenex.gamemaster.view.base;

import com.tortenex.gamemaster.bean.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Toolbar screen that hears of a login made while it lives.
 */
public abstract class LoginCommonToolbarActivity extends CommonToolbarActivity {

    @Override
    protected void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy means no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        onLoginSuccess();
    }

    protected abstract void onLoginSuccess();
}
