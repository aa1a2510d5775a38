/*
 * Checks the settings screen: the version and cache-size texts, a push switch that persists
 * through ImageConfig, cache clearing, the about link, the logout dialog, and the update check in
 * its latest, update-available and offline cases. The update cases are chosen by the version code
 * the test server reports.
 */
package com.tortenex.gamemaster.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.custom_view.UpdateDialog;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.gamemaster.view.about.AboutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

public class SettingActivityTest extends RobolectricBase {

    @Test
    public void showsAndKeepsSettings() throws Exception {
        // Seeds one file of 3 << 19 = 1,572,864 bytes in Glide's photo cache directory. Divided by
        // 1,048,576, that is 1.5, shown as "1.50MB".
        File cached = new File(Glide.getPhotoCacheDir(app), "img.0");
        RandomAccessFile file = new RandomAccessFile(cached, "rw");
        file.setLength(3 << 19);
        file.close();
        SettingActivity settings = launch(SettingActivity.class);
        assertEquals("1.0.0", text(settings, R.id.version_text_view));
        assertEquals("1.50MB", text(settings, R.id.cache_text_view));

        SwitchCompat push = (SwitchCompat) settings.findViewById(R.id.push_switch);
        assertTrue(push.isChecked());
        // Turning push off must write to ImageConfig at once. A second SettingActivity reads that
        // value and shows the switch off.
        push.performClick();
        assertFalse(ImageConfig.getInstance(app).isPushEnabled());
        assertFalse(((SwitchCompat) launch(SettingActivity.class).findViewById(R.id.push_switch))
                .isChecked());

        // Clearing finishes after the click, so the toast is awaited before the size text and the
        // seeded file are checked.
        settings.findViewById(R.id.cache_layout).performClick();
        waitForToast("缓存已清除");
        assertEquals("0.00MB", text(settings, R.id.cache_text_view));
        assertFalse(cached.exists());

        settings.findViewById(R.id.about_text_view).performClick();
        // Idling lets the click's deferred work run, so AboutActivity's start is recorded.
        idle();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutDialogLogsOut() throws Exception {
        loginAs("alice", "alice123");
        // Auto-login is turned on first so the test can see logout clear it.
        ImageConfig.getInstance(app).setAutoLogin(true);
        SettingActivity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.logout_text_view).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(App.isLoggedIn());
        assertFalse(ImageConfig.getInstance(app).isAutoLogin());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void checkUpdateToastsLatestOrDownloads() throws Exception {
        // At version code 1 the app counts as current. At 2 the update dialog appears.
        server.setVersionCode(1);
        SettingActivity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.check_update_layout).performClick();
        waitForToast("已经是最新版本");

        server.setVersionCode(2);
        settings.findViewById(R.id.check_update_layout).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof UpdateDialog;
            }
        });
        // The dialog's rv_update list must lay out two child views.
        assertEquals(2, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_update)).getChildCount());
        // The download opens a VIEW intent from the application context, so it is read from the
        // app's shadow rather than the activity's. The peek waits without consuming it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        // With the server stopped, the update check answers with the network-unavailable toast.
        server.stop();
        settings.findViewById(R.id.check_update_layout).performClick();
        waitForToast("网络不可用，请检查网络");
    }

}
