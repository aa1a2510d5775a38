/*
 * Covers the main screen: the first-start agreement dialog, switching tabs on the bottom bar and
 * the double-back exit, auto-login from the most recent saved login, and the version check's
 * update dialog, which either downloads and installs an APK or toasts a failed download. Dialogs
 * are found in Robolectric's record of shown dialogs, by class or by a view id they contain. Tab
 * state is judged from the hidden flag of the SupportFragment instances in the fragment manager.
 */
package com.tortenex.gamemaster.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.event.LoginEvent;
import com.tortenex.gamemaster.custom_view.UpdateDialog;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.util.LoginInfoStore;
import com.tortenex.gamemaster.view.login.LoginRedirector;
import com.tortenex.gamemaster.view.main.fragment.GiftFragment;
import com.tortenex.gamemaster.view.main.fragment.Home2Fragment;
import com.tortenex.gamemaster.view.main.fragment.MineFragment;
import com.tortenex.gamemaster.view.main.fragment.PartyFragment;
import com.tortenex.gamemaster.view.protocol.ProtocolActivity;
import com.tortenex.userinfolibrary.entity.CodeEntity;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.net.RemoteService;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

public class Main2ActivityTest extends RobolectricBase {

    @Test
    public void agreementShownOnFirstStartOnlyAndLinksPrivacyPolicy() {
        Main2Activity main = launch(Main2Activity.class);
        // The agreement dialog is recognised by its OK button view, not by its class.
        Dialog dialog = shownDialogWith(R.id.tv_ok);
        TextView text = (TextView) dialog.findViewById(R.id.tv_text);
        Spanned spanned = (Spanned) text.getText();
        // The span is taken at the first character of the privacy-policy link, and clicking it
        // must start ProtocolActivity with the policy title.
        int link = spanned.toString().indexOf("《手游礼包大王隐私政策》");
        spanned.getSpans(link, link + 1, ClickableSpan.class)[0].onClick(text);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("手游礼包大王用户隐私政策", intent.getStringExtra("title"));

        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        // After OK has been pressed once, a new launch shows no agreement dialog, so the
        // acceptance is remembered across launches.
        launch(Main2Activity.class);
        assertNull(shownDialogWith(R.id.tv_ok));
    }

    @Test
    public void tabsSwitchFragmentsAndDoubleBackQuits() throws Exception {
        loginAs("alice", "alice123");
        final Main2Activity main = launch(Main2Activity.class);
        // find searches the decor view for the BottomBar; its children are the tabs in order, with
        // home at index 0.
        ViewGroup bar = find(main.getWindow().getDecorView(), BottomBar.class);
        assertShown(main, Home2Fragment.class);

        // The gift list is looked up before its tab is selected, and the test then waits until its
        // first page has five games.
        final ListView list = (ListView) main.findViewById(R.id.lv_gift);
        bar.getChildAt(1).performClick();
        assertShown(main, GiftFragment.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 5;
            }
        });

        // The new-marker stays visible until the party tab at index 2 is opened, which hides it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_new).getVisibility());
        bar.getChildAt(2).performClick();
        assertShown(main, PartyFragment.class);
        assertEquals(View.GONE, main.findViewById(R.id.iv_new).getVisibility());
        bar.getChildAt(3).performClick();
        assertShown(main, MineFragment.class);

        // The first back press only toasts and keeps the activity open; the second press finishes
        // it and also logs the user out.
        main.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void autoLoginUsesMostRecentLoginWhileOn() throws Exception {
        // bob is saved before alice, so alice is the most recent login and the one auto-login must
        // use.
        LoginInfoStore.INSTANCE.saveLoginInfo("2", "", "bob", "bob12345", null);
        LoginInfoStore.INSTANCE.saveLoginInfo("1", "13800000001", "alice", "alice123", null);
        // Before any LoginEvent, starting the screen logs nobody in; after one is posted, the next
        // launch logs in the most recent saved login.
        startAndWaitForVersion();
        assertFalse(App.isLoggedIn());

        EventBus.getDefault().post(new LoginEvent());
        launch(Main2Activity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.isLoggedIn();
            }
        });
        assertEquals("alice", App.getUserEntity().getUsername());

        // Logging out and clearing ImageConfig's logged-in flag turns auto-login off, as
        // UtilRulesTest shows, so a further start stays logged out.
        LoginRedirector.logout();
        ImageConfig.getInstance(app).setLoggedIn(false);
        startAndWaitForVersion();
        assertFalse(App.isLoggedIn());
    }

    @Test
    public void autoLoginBySmsUsesPhoneAndToastsFailure() throws Exception {
        // Auto-login is forced on, and the saved password is wrong, so the start only toasts the
        // password error and leaves the user logged out.
        ImageConfig.getInstance(app).setAutoLogin(true);
        LoginInfoStore.INSTANCE.saveLoginInfo("1", "13800000001", "alice", "wrong", null);
        launch(Main2Activity.class);
        waitForToast("密码错误");
        assertFalse(App.isLoggedIn());

        // Requesting a code through RemoteService makes the server hold one for the phone; that
        // code is saved in place of a password, and the next start logs in by SMS as uid 1.
        RemoteService.getInstance(app).requestCode(new KResponse.SimpleKResponse<CodeEntity>() {
        }, "13800000001");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode("13800000001") != null;
            }
        });
        LoginInfoStore.INSTANCE.saveLoginInfo("1", "13800000001", "alice", null,
                server.lastSmsCode("13800000001"));
        launch(Main2Activity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.isLoggedIn();
            }
        });
        assertEquals("1", App.getUserEntity().getUid());
    }

    @Test
    public void newerVersionDownloadsAndInstallsApk() throws Exception {
        UpdateDialog dialog = startAndWaitForVersion();
        RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.rv_update);
        // The dialog lists the newer version's two change notes in order.
        assertEquals(2, rows.getChildCount());
        assertEquals("新增礼包淘号功能", text(rows.getChildAt(0), R.id.tv_content));
        assertEquals("修复若干已知问题，提升稳定性", text(rows.getChildAt(1), R.id.tv_content));
        // Update closes the dialog and shows a ProgressDialog, which is taken as the latest dialog
        // right after idle, before the download ends.
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        idle();
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // By the time the install intent has started, the progress bar has reached 1000 and has
        // been closed.
        assertFalse(progress.isShowing());
        assertEquals(1000, progress.getProgress());
        // The install intent views the downloaded file as an APK, and the file must be 200 × 1024
        // = 204800 bytes.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(200 * 1024, new File(install.getData().getPath()).length());
    }

    @Test
    public void failedDownloadToasts() throws Exception {
        UpdateDialog dialog = startAndWaitForVersion();
        // Stopping the server after the dialog appears makes the download fail: the failure is
        // toasted, the latest dialog is closed, and no install is started.
        server.stop();
        dialog.findViewById(R.id.btn_update).performClick();
        waitForToast("更新下载失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the main screen and waits for the update dialog its version check shows. */
    private static UpdateDialog startAndWaitForVersion() throws Exception {
        launch(Main2Activity.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The version check finishes after launch, so the dialog is polled for instead of
                // expected at once.
                return shown(UpdateDialog.class) != null;
            }
        });
        return shown(UpdateDialog.class);
    }

    /**
     * Returns the first recorded dialog of that class that is still showing, or null if there is
     * none.
     */
    private static <T extends Dialog> T shown(Class<T> cls) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(d) && d.isShowing()) {
                return cls.cast(d);
            }
        }
        return null;
    }

    /**
     * Like shown, but matches any showing dialog that contains a view with that id.
     */
    private static Dialog shownDialogWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Only SupportFragment instances are checked: the expected class must be visible and every
     * other one hidden, with the class name as the failure message.
     */
    private static void assertShown(Main2Activity main, Class<? extends Fragment> shown) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupportFragment) assertEquals(f.getClass().getSimpleName(), f.getClass() == shown, !f.isHidden());
        }
    }

}
