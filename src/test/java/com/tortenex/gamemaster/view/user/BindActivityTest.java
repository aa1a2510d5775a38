/*
 * Follows a login for an account with no phone through BindActivity and back. The login hands off
 * for a result, the bind screen checks the phone and the code, and the returned user completes the
 * login and is saved with the typed password.
 */
package com.tortenex.gamemaster.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.LoginInfo;
import com.tortenex.gamemaster.util.LoginInfoStore;
import com.tortenex.gamemaster.view.login.LoginActivity;
import com.tortenex.userinfolibrary.entity.UserEntity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class BindActivityTest extends RobolectricBase {

    /** bob has no phone: his login goes through binding one, whose result finishes the login. */
    @Test
    public void accountWithoutPhoneBindsOneThenLoginFinishes() throws Exception {
        final LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.type_change_text_view).performClick();
        type(login, R.id.name_edit_text, "bob");
        type(login, R.id.pwd_edit_text, "bob12345");
        ((CheckBox) login.findViewById(R.id.cb_register)).setChecked(true);
        login.findViewById(R.id.login_button).performClick();
        // Login starts BindActivity for a result instead of finishing, and App stays logged out
        // until that result comes back.
        waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindActivity.class.getName(), started.intent.getComponent().getClassName());
        assertFalse(App.isLoggedIn());

        // Robolectric records the started intent but does not open it, so the test launches
        // BindActivity from it.
        BindActivity bind = launch(BindActivity.class, started.intent);
        assertFalse(bind.findViewById(R.id.login_button).isEnabled());
        // A 10-digit number is refused locally. The 11-digit one gets a code sent.
        type(bind, R.id.name_edit_text, "1370000000");
        bind.findViewById(R.id.get_sms_text_view).performClick();
        assertEquals("请输入正确的手机号", lastToast());
        type(bind, R.id.name_edit_text, "13700000009");
        bind.findViewById(R.id.get_sms_text_view).performClick();
        waitForToast("验证码已发送");
        // Two digits fail the 4-digit rule before any request. The code the test server recorded
        // for this number then passes.
        type(bind, R.id.sms_edit_text, "12");
        bind.findViewById(R.id.login_button).performClick();
        assertEquals("请输入4位验证码", lastToast());
        type(bind, R.id.sms_edit_text, server.lastSmsCode("13700000009"));
        bind.findViewById(R.id.login_button).performClick();
        waitFor(bind::isFinishing);
        // The result carries the success flag and the bound user: uid 2 with the new phone.
        Intent result = shadowOf(bind).getResultIntent();
        assertTrue(result.getBooleanExtra("bind.result", false));
        UserEntity user = result.getParcelableExtra("user.result");
        assertEquals("2", user.getUid());
        assertEquals("13700000009", user.getCellphone());

        // Feeding the result back to LoginActivity completes the login. It finishes, App is logged
        // in, and the newest saved login has bob's uid and the password typed earlier.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(login.isFinishing());
        assertTrue(App.isLoggedIn());
        LoginInfo saved = LoginInfoStore.INSTANCE.getRecentLogins().get(0);
        assertEquals("2", saved.getUid());
        assertEquals("bob12345", saved.getPwd());
    }

}
