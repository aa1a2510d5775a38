/*
 * Tests the games list. searchPageAndOpen walks a games XListView through search, paging, refresh
 * and opening a game's detail, and it takes its host, root view and listener as parameters so it
 * can drive any screen that shows such a list. A second test checks that both list adapters keep a
 * list that is passed to them twice.
 */
package com.tortenex.gamemaster.view.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.bean.GiftDetailListBean;
import com.tortenex.gamemaster.bean.GiftListBean;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.view.gift.adapter.GiftDetailAdapter;
import com.tortenex.gamemaster.view.gift.adapter.GiftListAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class GiftListActivityTest extends RobolectricBase {

    @Test
    public void searchesPagesRefreshesAndOpensDetail() throws Exception {
        GiftListActivity activity = launch(GiftListActivity.class);
        // The activity serves as host, as root through its decor view, and as the XListView
        // listener.
        searchPageAndOpen(activity, activity.getWindow().getDecorView(), R.id.gift_list, activity);
    }

    /** A list handed again to the games or the grabs adapter is kept, not emptied. */
    @Test
    public void adaptersKeepAListHandedToThemTwice() {
        List<GiftListBean.DataBean> games = new ArrayList<>(Arrays.asList(new GiftListBean.DataBean()));
        GiftListAdapter gameAdapter = new GiftListAdapter();
        // The same list object is passed twice, so an adapter that cleared its own list and then
        // added the passed one would end up empty.
        gameAdapter.replaceData(games);
        gameAdapter.replaceData(games);
        assertEquals(1, gameAdapter.getCount());
        List<GiftDetailListBean.DataBean.GrabListBean> grabs =
                new ArrayList<>(Arrays.asList(new GiftDetailListBean.DataBean.GrabListBean()));
        GiftDetailAdapter grabAdapter = new GiftDetailAdapter(null);
        grabAdapter.setData(new GiftDetailListBean.DataBean.GameInfoBean(), grabs);
        grabAdapter.setData(new GiftDetailListBean.DataBean.GameInfoBean(), grabs);
        // The count is two, not one, because the grabs adapter puts its game info row before the
        // single grab.
        assertEquals(2, grabAdapter.getCount());
    }

    /**
     * Runs a games list (the XListView listId under root) as a user does: 5 of 7 games, keyword
     * search by button and by the keyboard, emptied box, load more to the end, refresh, a tap.
     */
    public static void searchPageAndOpen(Activity host, final View root, final int listId,
                                         XListView.XListViewListener listener) throws Exception {
        EditText box = (EditText) root.findViewById(R.id.search_et);
        // With an empty search box, the first page shows five of the seven games.
        waitForRows(root, listId, 5);
        // Searching "星" with the button leaves one match, and searching "e" with the keyboard's
        // search action leaves three.
        box.setText("星");
        root.findViewById(R.id.search_btn).performClick();
        waitForRows(root, listId, 1);
        box.setText("e");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows(root, listId, 3);
        // Clearing the box brings back the unfiltered first page of five without any search
        // action.
        box.setText("");
        XListView list = waitForRows(root, listId, 5);
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
        waitForRows(root, listId, 7);
        listener.onLoadMore();
        waitForToast("没有更多了");
        // onRefresh goes back to the first page of five.
        listener.onRefresh();
        waitForRows(root, listId, 5);
        // List position 1 is the first game, after the XListView header; the detail intent it
        // starts must carry game id "1".
        list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("game_id"));
    }

    /** Waits until the list is shown (not a loading page) with that many games, and returns it. */
    private static XListView waitForRows(final View root, final int listId, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                XListView list = (XListView) root.findViewById(listId);
                // Only the wrapped adapter is counted, so the XListView header and footer are left
                // out; the list is looked up on every poll because it may not exist yet.
                return list != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == rows;
            }
        });
        return (XListView) root.findViewById(listId);
    }
}
