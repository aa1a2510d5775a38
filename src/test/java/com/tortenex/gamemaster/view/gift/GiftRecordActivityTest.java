/*
 * Seeds the test server with grabs and one tao for the logged-in user through NetService, then
 * checks the record screen: its two tab titles, paging, refresh and copying on the first tab, and
 * that the tao tab loads its list only once it is shown. grab blocks on a polled flag until each
 * request has succeeded, so the records exist before the screen opens.
 */
package com.tortenex.gamemaster.view.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.app.App;
import com.tortenex.gamemaster.bean.GiftCodeBean;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.net.NetService;
import com.tortenex.gamemaster.view.gift.callback.ResultCallback;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

public class GiftRecordActivityTest extends RobolectricBase {

    @Test
    public void pagesRefreshesAndCopiesGrabbedCodesThenLoadsTaoTabWhenShown() throws Exception {
        loginAs("alice", "alice123");
        // Six grabs over ids 11, 12 and 14 give six grab records, five on the first page and one
        // on the next; the tao of id 13 gives the single record on the tao tab.
        for (String grabId : new String[]{"11", "11", "11", "12", "12", "14"}) {
            grab(grabId, false);
        }
        grab("13", true);
        GiftRecordActivity records = launch(GiftRecordActivity.class, GiftRecordActivity.createIntent(app));
        ViewPager pager = (ViewPager) records.findViewById(R.id.view_pager);
        assertEquals("礼包", pager.getAdapter().getPageTitle(0));
        assertEquals("淘号", pager.getAdapter().getPageTitle(1));
        List<Fragment> tabs = records.getSupportFragmentManager().getFragments();

        // The tab's first row is at list position 1, after the XListView header; its copy button
        // puts that row's code on the clipboard and toasts.
        XListView list = waitForRows(tabs.get(0), 5);
        View first = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("星海远征 周末狂欢包", ((TextView) first.findViewById(R.id.game_name_text_view)).getText().toString());
        first.findViewById(R.id.copy_text_view).performClick();
        assertEquals("XHYZ-W1M4", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", lastToast());
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
        waitForRows(tabs.get(0), 6);
        ((GiftRecordFragment) tabs.get(0)).onRefresh();
        waitForRows(tabs.get(0), 5);

        // The tao tab has a view but no list until it is selected, so its list appears only after
        // setCurrentItem(1), and it then holds the one tao record.
        assertNull(tabs.get(1).getView().findViewById(R.id.list_view));
        pager.setCurrentItem(1);
        list = waitForRows(tabs.get(1), 1);
        assertEquals("星海远征 VIP专属礼包", ((TextView) list.getChildAt(1 - list.getFirstVisiblePosition())
                .findViewById(R.id.game_name_text_view)).getText().toString());
    }

    /** Grabs (or taos) a code as alice, as the detail screen does. */
    private void grab(String grabId, boolean tao) throws Exception {
        // The flag is an array so the anonymous callback can set it; it becomes true only when the
        // response reports success, so a failed request leaves it false and the wait never sees it
        // set.
        final boolean[] done = {false};
        ResultCallback<GiftCodeBean> callback = new ResultCallback<GiftCodeBean>() {
            @Override
            public void onSuccess(GiftCodeBean result) {
                done[0] = result.isSuccess();
            }

            @Override
            public void onError(Throwable cause) {
            }
        };
        // Both requests use the uid of the user logged in by loginAs; only the grab request also
        // sends the token.
        String uid = App.getUserEntity().getUid();
        if (tao) {
            NetService.getInstance(app).requestOtherGrab(uid, grabId, callback);
        } else {
            NetService.getInstance(app).requestGrab(uid, grabId, App.getUserEntity().getToken(), callback);
        }
        // Waiting here keeps the requests in order, each one finished before the next is sent.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
    }

    private static XListView waitForRows(final Fragment tab, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                XListView list = (XListView) tab.getView().findViewById(R.id.list_view);
                // Subtracting 2 leaves out the XListView header and footer.
                return list != null && list.getCount() - 2 == rows;
            }
        });
        return (XListView) tab.getView().findViewById(R.id.list_view);
    }
}
