/*
 * Base class for the app's Robolectric tests. Before each test it resets static singletons and
 * flags by reflection, starts a StubServer on a free port and points ServerSetting at it. After
 * the test it stops the server and clears the property. Subclasses use the helpers to launch
 * activities and run the main looper until server replies or toasts arrive. Other helpers log in
 * through RemoteService, read and type text, and find views in the tree.
 */
package com.tortenex.gamemaster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.roughike.bottombar.BottomBar;
import com.sun.net.httpserver.HttpServer;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.download.UpdateDownloader;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.util.ImageConfig;
import com.tortenex.userinfolibrary.entity.KResponse;
import com.tortenex.userinfolibrary.entity.LoginEntity;
import com.tortenex.userinfolibrary.net.RemoteService;
import com.tortenex.userinfolibrary.net.ServerSetting;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server (the app reaches it through its setting) and
 * fresh app singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricBase {
    protected StubServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Static fields outlive a single test, so each is set back to its first-use value. The
        // next getInstance or App call then builds its state afresh for this test's application.
        reset(RemoteService.class, "instance", null);
        reset(NetService.class, "instance", null);
        reset(ImageConfig.class, "instance", null);
        reset(UpdateDownloader.class, "instance", null);
        reset(App.class, "userEntity", null);
        reset(App.class, "loggedIn", false);
        reset(EventBus.class, "defaultInstance", null);
        reset(Glide.class, "glide", null);
        reset(DiskLruCacheWrapper.class, "wrapper", null);
        // a click's debounce is undone by a main looper task that a test may never run
        reset(DebouncingOnClickListener.class, "enabled", true);
        server = StubServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Once the property is cleared, later requests go to the addresses written in the code
        // rather than to a stopped port.
        System.clearProperty(ServerSetting.PROPERTY);
    }

    /** Brings the server back (on a new port), as after a network outage. */
    protected void restartServer() {
        // Requests after this call go to the new port, because ServerSetting reads the property on
        // each request.
        server = StubServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
    }

    /** Starts a server answering HTTP 500 that the app is pointed at; seen gets each request's path. */
    protected static HttpServer startFailingServer(final List<String> seen) throws IOException {
        // Binds to the loopback address on a free port, with the default backlog.
        HttpServer failing = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            seen.add(exchange.getRequestURI().toString());
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // This overwrites the property, so the usual server is bypassed until the property is set
        // again. The caller must stop the returned server.
        System.setProperty(ServerSetting.PROPERTY,
                "http://localhost:" + failing.getAddress().getPort());
        return failing;
    }

    /**
     * Works only on static fields, since the target passed to set is null. A wrong field name
     * throws NoSuchFieldException and fails the test.
     */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (server replies arrive on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 s. Each round runs the pending main looper tasks, checks the
        // condition and sleeps 20 ms, so callbacks posted from network threads can run between
        // checks.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are attached.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with that text. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts, and a null latest toast never matches.
                return text.equals(lastToast());
            }
        });
    }

    /** Logs in through the user module, as LoginActivity does on success. */
    protected void loginAs(String name, String pwd) throws Exception {
        // The callback sets the user before the logged-in flag, and waitFor polls only that flag.
        // A failed login therefore ends in the waitFor timeout rather than in a specific error.
        RemoteService.getInstance(app).login(new KResponse.SimpleKResponse<LoginEntity>() {
            @Override
            public void onSuccess(LoginEntity entity) {
                App.updateUserInfo(entity.getArr());
                App.setLoggedIn(true);
            }
        }, name, pwd, null, "0");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.isLoggedIn();
            }
        });
    }

    protected static String text(View parent, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if no
        // view has that id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly with no key events, so only text watchers see the change.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Main2Activity's bottom tab at that position: a clickable view of the BottomBar. */
    protected static View tab(Activity main, int position) {
        // Takes the first BottomBar in a depth-first search and returns its direct child at that
        // position. A screen without a BottomBar throws NullPointerException.
        return find(main.getWindow().getDecorView(), BottomBar.class).getChildAt(position);
    }

    /** The first view of that class in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> cls) {
        // The search is pre-order and depth-first: the view itself is checked before its children,
        // and the first match in child order wins.
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
