/*
 * Drives the app end to end under Robolectric. It starts a local StubServer, points ServerSetting
 * at it, resolves the LAUNCHER activity and then follows the chain of started activities one by
 * one. Each activity is set up, and the main looper runs until replies arrive. Then its visible
 * texts, the dialogs still showing and the latest toast are printed, and three seconds of looper
 * time pass so timed transitions fire. The loop ends when an activity starts no other activity,
 * and main runs the test through JUnitCore and turns the result into the exit code.
 */
package com.tortenex.gamemaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortenex.userinfolibrary.net.ServerSetting;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the app as Android would: the stand-in server on this machine, the setting pointed at it,
 * the manifest's LAUNCHER activity, its 3 s splash, then each activity it starts, printing every
 * screen (activity, texts, dialogs, toasts). Outside surefire's default includes:
 *   mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 0 lets the server take any free port, and url() then names the port it got.
        StubServer server = StubServer.start(0);
        // Set before the first activity is created, so every request the app sends is redirected
        // to this server.
        System.setProperty(ServerSetting.PROPERTY, server.url());
        try {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(pkg);
            // resolveActivity picks the activity in this package whose intent filter matches MAIN
            // plus LAUNCHER. Its class name then becomes the intent's component.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0);
            intent.setClassName(pkg, info.activityInfo.name);
            // getNextStartedActivity returns null once an activity has started nothing, which ends
            // the loop.
            while (intent != null && intent.getComponent() != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                // setup() runs create, start, post-create, resume and visible, as a real launch
                // does.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                settle();
                print(activity);
                // lets timers such as the splash's run
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                intent = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until the server's replies are in. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idle plus a 50 ms sleep give replies from the server thread about 1.5 s
        // to be posted to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        StringBuilder out = new StringBuilder("=== ").append(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("dialog ").append(dialog.getClass().getSimpleName()).append(":\n");
                dump(dialog.getWindow().getDecorView(), out);
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private static void dump(View view, StringBuilder out) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            if (view.getId() != View.NO_ID) {
                // An id without a resource entry name throws here, and the line is then printed
                // without an id.
                try {
                    id = " #" + view.getResources().getResourceEntryName(view.getId());
                } catch (RuntimeException ignore) {
                }
            }
            out.append("  ").append(view.getClass().getSimpleName()).append(id).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }

    /** Runs this class with JUnitCore (for exec). */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed and 1 otherwise, so a script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
