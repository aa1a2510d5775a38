/*
 * Drives the voucher list against the test server in three cases: a failed first load followed by
 * the retry button, four vouchers for a logged-in user with usable ones drawn red and the rest
 * grey, and the empty page for a user who has none.
 */
package com.tortenex.gamemaster.view.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;

import org.junit.Test;

import java.util.concurrent.Callable;

public class CouponListActivityTest extends RobolectricBase {

    @Test
    public void retriesAfterFailedLoadThenShowsAlicesVouchersRedOrGrey() throws Exception {
        loginAs("alice", "alice123");
        // Stopping the server before launch makes the first request fail, which brings the
        // connection-failure toast and the retry button.
        server.stop();
        final CouponListActivity coupons = launch(CouponListActivity.class);
        waitForToast("链接服务器失败");
        restartServer();
        coupons.findViewById(R.id.btn_retry).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
                return list != null && list.getCount() == 4;
            }
        });
        ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
        String[] names = {"满50减10", "新人专享券", "满100减20", "周末券"};
        // Each row is scrolled into view before it is read, because a ListView only has child
        // views for visible positions; the child index is the position minus the first visible
        // position.
        for (int i = 0; i < 4; i++) {
            list.setSelection(i);
            idle();
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.coupon_name)).getText().toString());
            // The first two vouchers must use the red top and bottom backgrounds and the last two
            // the grey ones; the resource id each drawable was created from shows which was set.
            assertEquals(i < 2 ? R.drawable.coupon_red_top : R.drawable.coupon_grey_top,
                    shadowOf(row.findViewById(R.id.top_layout).getBackground()).getCreatedFromResId());
            assertEquals(i < 2 ? R.drawable.coupon_red_bottom : R.drawable.coupon_grey_bottom,
                    shadowOf(row.findViewById(R.id.coupon_time).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void userWithoutVouchersSeesEmptyPage() throws Exception {
        loginAs("bob", "bob12345");
        CouponListActivity coupons = launch(CouponListActivity.class);
        final ViewGroup screen = (ViewGroup) ((ViewGroup) coupons.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty state is expected as the second child of the activity's root layout, a
                // TextView holding the no-voucher text.
                View slot = screen.getChildAt(1);
                return slot instanceof TextView && "暂无代金券".equals(((TextView) slot).getText().toString());
            }
        });
    }
}
