/*
 * Drives LoginActivity through SMS login, password login chosen from the saved-login drop-down,
 * and its agreement links. Each login path rejects bad input with a toast before logging in. A
 * successful login finishes the activity, marks App as logged in, posts one LoginEvent and saves
 * the login to LoginInfoStore.
 */
package com.tortenex.gamemaster.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.LoginInfo;
import com.tortenex.gamemaster.bean.event.LoginEvent;
import com.tortenex.gamemaster.util.LoginInfoStore;
import com.tortenex.gamemaster.view.protocol.ProtocolActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class LoginActivityTest extends RobolectricBase {

    /**
     * Counts LoginEvent posts; it is registered on the default EventBus before launch so that the
     * login's event is counted.
     */
    public static class Events {
        int logins;

        @Subscribe
        public void onLogin(LoginEvent event) {
            logins++;
        }
    }

    @Test
    public void smsLoginChecksPhoneCountsDownAndLogsIn() throws Exception {
        Events events = new Events();
        EventBus.getDefault().register(events);
        LoginActivity login = launch(LoginActivity.class);
        // A five-digit number fails the phone check, so asking for a code only toasts.
        type(login, R.id.name_edit_text, "12345");
        login.findViewById(R.id.get_sms_text_view).performClick();
        assertEquals("请输入正确的手机号", lastToast());

        type(login, R.id.name_edit_text, "13900000003");
        login.findViewById(R.id.get_sms_text_view).performClick();
        waitForToast("验证码已发送");
        // One second after the code is sent the button reads 59s, and 60 more seconds bring back
        // its original label, so the countdown starts at 60 and restores the label when it ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s", text(login, R.id.get_sms_text_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(login, R.id.get_sms_text_view));

        // The test server records the code it sent to each phone, and the test types that code
        // back in.
        String code = server.lastSmsCode("13900000003");
        type(login, R.id.sms_edit_text, code);
        // With a correct code but the agreement box unchecked, login is refused first; once the
        // box is checked, a three-digit code is refused for not being four digits.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("您未勾选用户协议及隐私政策", lastToast());
        ((CheckBox) login.findViewById(R.id.cb_register)).setChecked(true);
        type(login, R.id.sms_edit_text, "123");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入4位验证码", lastToast());

        type(login, R.id.sms_edit_text, code);
        login.findViewById(R.id.login_button).performClick();
        // The activity finishing marks the end of a successful login.
        waitFor(login::isFinishing);
        assertTrue(App.isLoggedIn());
        assertEquals(1, events.logins);
        // The SMS login is saved as the most recent entry, with uid 3 and the code in place of a
        // password.
        LoginInfo saved = LoginInfoStore.INSTANCE.getRecentLogins().get(0);
        assertEquals("3", saved.getUid());
        assertEquals(code, saved.getSms());
    }

    @Test
    public void passwordLoginFromSavedLoginsDropDown() throws Exception {
        // The alice entry is saved first and the phone account second, so the phone account is the
        // most recent and fills the name box at launch.
        LoginInfoStore.INSTANCE.saveLoginInfo("1", "13800000001", "alice", "alice123", null);
        LoginInfoStore.INSTANCE.saveLoginInfo("3", "13900000003", "13900000003", null, "0000");
        LoginActivity login = launch(LoginActivity.class);
        assertEquals("13900000003", text(login, R.id.name_edit_text));
        // Switches the screen to password login.
        login.findViewById(R.id.type_change_text_view).performClick();
        ((CheckBox) login.findViewById(R.id.cb_register)).setChecked(true);
        type(login, R.id.pwd_edit_text, "x");
        // Clearing the account box also clears the password box, so the empty-account check runs
        // with both boxes empty.
        type(login, R.id.name_edit_text, "");
        assertEquals("", text(login, R.id.pwd_edit_text));
        login.findViewById(R.id.login_button).performClick();
        assertEquals("账号不能为空", lastToast());
        type(login, R.id.name_edit_text, "alice");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("密码不能为空", lastToast());

        // Drop-down rows follow the recent-first order: row 1 is the older alice entry, whose
        // saved name and password fill the boxes, and row 0's delete button removes the phone
        // entry, leaving only uid 1.
        dropDownRow(login, 1).performClick();
        assertEquals("alice", text(login, R.id.name_edit_text));
        assertEquals("alice123", text(login, R.id.pwd_edit_text));
        dropDownRow(login, 0).findViewById(R.id.delete_user).performClick();
        List<LoginInfo> saved = LoginInfoStore.INSTANCE.getRecentLogins();
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).getUid());

        // The saved password that was filled in logs in, and the user entity then carries the
        // account's nickname.
        login.findViewById(R.id.login_button).performClick();
        waitFor(login::isFinishing);
        assertTrue(App.isLoggedIn());
        assertEquals("爱丽丝", App.getUserEntity().getUsernick());
    }

    @Test
    public void agreementLinksOpenProtocols() {
        LoginActivity login = launch(LoginActivity.class);
        TextView agreement = (TextView) login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        for (String title : new String[]{"手游礼包大王用户服务协议", "手游礼包大王用户隐私政策"}) {
            // Each title is found in the agreement text, and the clickable span over its first
            // character is invoked directly, as a tap on that link would be.
            int at = text.toString().indexOf(title);
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(agreement);
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(title, intent.getStringExtra("title"));
        }
        // Opening the links leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    private View dropDownRow(LoginActivity login, int row) {
        // Each call opens the drop-down again and reads the latest popup window's list; the
        // RecyclerView child index equals the row only while all rows fit without scrolling.
        login.findViewById(R.id.drop_down_btn).performClick();
        idle();
        RecyclerView list = (RecyclerView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.user_info_list);
        return list.getChildAt(row);
    }


}
