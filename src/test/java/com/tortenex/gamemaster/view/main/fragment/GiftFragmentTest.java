/*
 * Drives the gifts tab of the main screen through the shared gift-list checks, then shows that a
 * load-more request ignored during a failing search still hides its footer spinner. Both tests
 * reach the tab by clicking tab index 1.
 */
package com.tortenex.gamemaster.view.main.fragment;

import static org.junit.Assert.assertNotEquals;

import android.view.View;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.view.gift.GiftListActivityTest;
import com.tortenex.gamemaster.view.main.Main2Activity;

import org.junit.Test;

public class GiftFragmentTest extends RobolectricBase {

    @Test
    public void giftsTabSearchesPagesRefreshesAndOpensDetail() throws Exception {
        Main2Activity main = launch(Main2Activity.class);
        tab(main, 1).performClick();
        GiftFragment gifts = main.findFragment(GiftFragment.class);
        // The search, paging, refresh and detail steps come from GiftListActivityTest, so this tab
        // and the gift list screen are checked by one routine.
        GiftListActivityTest.searchPageAndOpen(main, gifts.getView(), R.id.lv_gift, gifts);
    }

    /** A load-more dropped while a search is in flight stops its footer, though the search fails. */
    @Test
    public void droppedLoadMoreStopsItsFooter() throws Exception {
        Main2Activity main = launch(Main2Activity.class);
        tab(main, 1).performClick();
        View gifts = main.findFragment(GiftFragment.class).getView();
        // The list exists only after the fragment's first load, so it is waited for before the
        // cast.
        waitFor(() -> gifts.findViewById(R.id.lv_gift) != null);
        XListView list = (XListView) gifts.findViewById(R.id.lv_gift);
        server.stop();
        gifts.findViewById(R.id.search_btn).performClick();
        // The adapter's last position is used as the load-more footer. Clicking it asks for a page
        // while the search against the stopped server is still pending.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
        waitForToast("链接服务器失败");
        assertNotEquals(View.VISIBLE, list.findViewById(R.id.footer_progressbar).getVisibility());
    }
}
