/*
 * Checks the Mine tab in both login states. Logged out, the user name shows the logged-out text,
 * the vouchers row toasts and later opens LoginActivity, and settings opens directly. Logged in,
 * each row opens its screen, and a pause and resume after logout restores the logged-out text.
 * openMineTab and assertStarted are shared by both tests.
 */
package com.tortenex.gamemaster.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.coupon.CouponListActivity;
import com.tortenex.gamemaster.view.gift.GiftRecordActivity;
import com.tortenex.gamemaster.view.login.LoginActivity;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.gamemaster.view.main.Main2Activity;
import com.tortenex.gamemaster.view.setting.SettingActivity;
import com.tortenex.gamemaster.view.user.UserActivity;
import com.tortenex.gamemaster.view.web.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class MineFragmentTest extends RobolectricBase {

    @Test
    public void loggedOutShowsUnloginAndRowsButSettingsRedirectToLogin() {
        Main2Activity main = openMineTab().get();
        assertEquals("未登录", text(main, R.id.user_name_text_view));

        main.findViewById(R.id.vouchers_mine_item).performClick();
        assertEquals("您还未登陆", lastToast());
        // Login is not started at the moment of the toast. Advancing the main looper's clock by
        // 500 ms lets the delayed start run before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertStarted(main, LoginActivity.class);

        // Settings needs no login, so it opens even when logged out.
        main.findViewById(R.id.setting_item).performClick();
        assertStarted(main, SettingActivity.class);
    }

    @Test
    public void loggedInShowsUserAndRowsOpenTheirScreens() throws Exception {
        loginAs("alice", "alice123");
        ActivityController<Main2Activity> controller = openMineTab();
        Main2Activity main = controller.get();
        assertEquals("爱丽丝", text(main, R.id.user_name_text_view));
        assertEquals("120", text(main, R.id.user_money_text_view));

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // must keep the same order.
        int[] rows = {R.id.user_info_item, R.id.vouchers_mine_item, R.id.gift_mine_item,
                R.id.gift_introduction_item, R.id.setting_item};
        Class<?>[] screens = {UserActivity.class, CouponListActivity.class,
                GiftRecordActivity.class, WebActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes each intent it returns, so every click is matched
            // against its own screen only.
            Intent started = assertStarted(main, screens[i]);
            if (screens[i] == WebActivity.class) {
                assertEquals("礼包使用说明", started.getStringExtra("title"));
            }
        }

        LoginRedirector.logout();
        // Pausing and resuming makes the tab read the login state again, without relaunching the
        // activity.
        controller.pause().resume();
        assertEquals("未登录", text(main, R.id.user_name_text_view));
    }

    /**
     * setup() takes the activity to resumed, and tab index 3 selects the Mine tab. The controller
     * is returned so a test can drive later lifecycle steps.
     */
    private static ActivityController<Main2Activity> openMineTab() {
        ActivityController<Main2Activity> controller =
                Robolectric.buildActivity(Main2Activity.class).setup();
        tab(controller.get(), 3).performClick();
        idle();
        return controller;
    }

    /**
     * Takes the next started intent, asserts its target class and returns it for extra checks. If
     * nothing was started, the intent is null and the test fails on getComponent.
     */
    private static Intent assertStarted(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
