/*
 * Checks that LazyFragment calls lazyLoad exactly once, only when its view exists and it is
 * visible to the user, whichever of the two happens first.
 */
package com.tortenex.gamemaster.view.base;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.tortenex.gamemaster.RobolectricBase;

import org.junit.Test;

public class LazyFragmentTest extends RobolectricBase {

    /**
     * Counts lazyLoad calls so the test can see how often the base class triggers it.
     */
    public static class Counting extends LazyFragment {
        int loads;

        @Override
        protected void lazyLoad(View view) {
            loads++;
        }
    }

    @Test
    public void loadsOnceWhenShownWithItsViewInEitherOrder() {
        Counting shownFirst = new Counting();
        shownFirst.setUserVisibleHint(true);
        assertEquals(0, shownFirst.loads);
        shownFirst.onViewCreated(new View(app), null);
        assertEquals(1, shownFirst.loads);

        Counting createdFirst = new Counting();
        createdFirst.onViewCreated(new View(app), null);
        createdFirst.setUserVisibleHint(false);
        assertEquals(0, createdFirst.loads);
        // Hiding the fragment and showing it again after the first load must not load a second
        // time.
        createdFirst.setUserVisibleHint(true);
        createdFirst.setUserVisibleHint(false);
        createdFirst.setUserVisibleHint(true);
        assertEquals(1, createdFirst.loads);
    }
}
