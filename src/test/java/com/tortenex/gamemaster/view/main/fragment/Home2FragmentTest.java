/*
 * Checks the home fragment end to end: banners and hot gifts from the test server, the gift click
 * that opens GiftDetailActivity, a pull-to-refresh that fails while the server is down, and the
 * retry button that restores the list. A second test destroys the main screen before any fragment
 * view exists. waitForList is the shared sync point after each load.
 */
package com.tortenex.gamemaster.view.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.gift.GiftDetailActivity;
import com.tortenex.gamemaster.view.main.Main2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class Home2FragmentTest extends RobolectricBase {

    @Test
    public void showsBannersAndHotGiftsRetriesAfterFailedRefreshAndOpensGift() throws Exception {
        Main2Activity main = launch(Main2Activity.class);
        View home = main.findFragment(Home2Fragment.class).getView();
        RecyclerView list = waitForList(home);
        assertEquals("星海远征 全新版本上线", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.home_banner_title));
        // Positions 0 to 2 hold the three banners, so position 3 is the first hot gift. Scrolling
        // and idling lay it out so its view holder exists.
        list.scrollToPosition(3);
        idle();
        View gift = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("星海远征", text(gift, R.id.home_gift_name));
        assertEquals("礼包数：7", text(gift, R.id.home_gift_num));
        gift.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The gift's game id travels as a string extra; here "1" for the first hot gift.
        assertEquals("1", detail.getStringExtra("game_id"));

        server.stop();
        // SwipeRefreshLayout has no public way to fire a pull, so its listener is read from the
        // mListener field and called directly.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(home.findViewById(R.id.refresh_layout), "mListener");
        pull.onRefresh();
        waitForToast("链接服务器失败");
        restartServer();
        // With the server back, the retry button must bring back the full seven-item list.
        home.findViewById(R.id.btn_retry).performClick();
        waitForList(home);
    }

    /** A main screen closed before its fragments' views exist closes cleanly. */
    @Test
    public void closesBeforeItsViewIsBuilt() {
        // No start or resume happens, so the fragments never build views and destroy runs while
        // they are still null.
        Robolectric.buildActivity(Main2Activity.class).create().destroy();
    }

    /** Waits until the list is shown (no loading or error page) with 3 banners and 4 hot gifts. */
    private static RecyclerView waitForList(final View home) throws Exception {
        // The count check covers both the loading and the error page, since neither shows the
        // seven-item adapter. Seven is 3 banners plus 4 gifts.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) home.findViewById(R.id.list_view);
                return list != null && list.getAdapter().getItemCount() == 7;
            }
        });
        return (RecyclerView) home.findViewById(R.id.list_view);
    }

}
