/*
 * Checks SplashActivity's timed hand-off. At 2900 ms of main-looper time nothing has started.
 * After another 100 ms, 3000 ms in all, Main2Activity is started and the splash is finishing.
 */
package com.tortenex.gamemaster.view.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.main.Main2Activity;

import org.junit.Test;

import java.time.Duration;

public class SplashActivityTest extends RobolectricBase {

    @Test
    public void opensMainScreenAfterThreeSeconds() {
        SplashActivity splash = launch(SplashActivity.class);

        // idleFor advances the paused main looper's clock, so the delay is simulated rather than
        // waited out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Main2Activity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
