/*
 * Checks that the guide pager has three pages and that only a swipe past the last page starts
 * Main2Activity and finishes the guide; a swipe onto the last page does neither.
 */
package com.tortenex.gamemaster.view.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.main.Main2Activity;

import org.junit.Test;

import java.time.Duration;

public class GuideActivityTest extends RobolectricBase {

    @Test
    public void swipingPastLastPageOpensMain() {
        GuideActivity guide = launch(GuideActivity.class);
        idle();
        // The ViewPager is the first child of the guide_vp view, not that view itself.
        ViewPager pager = (ViewPager) ((ViewGroup) guide.findViewById(R.id.guide_vp)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1, false);
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());

        swipeLeft(pager);
        assertEquals(Main2Activity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** A finger dragging most of a page width to the left and lifting; then the settling frames. */
    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten drags of a fifteenth of the width each move two thirds of a page to the left,
            // which is enough for the pager to go to the next page, or from the last page to count
            // as a swipe past it.
            pager.fakeDragBy(-pager.getWidth() / 15f);
        }
        pager.endFakeDrag();
        // Idling the main looper for one second lets the pager settle, and the two computeScroll
        // calls then advance its scroller by hand so it reaches its final position before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        pager.computeScroll();
    }
}
