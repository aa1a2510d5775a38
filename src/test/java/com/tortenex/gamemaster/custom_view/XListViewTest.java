/*
 * Drives XListView with synthetic touch sequences to check pull-to-refresh and load-more. A pull
 * must pass a threshold and fire its listener once on release. Further pulls are ignored until
 * stopRefresh or stopLoadMore, and setPullLoadEnable(false) turns load-more off. The header and
 * footer rows are fetched through the HeaderViewListAdapter so their hint texts and visibilities
 * can be read.
 */
package com.tortenex.gamemaster.custom_view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class XListViewTest extends RobolectricBase {
    private XListView list;
    private int refreshes, loads;

    @Before
    public void showList() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        list = new XListView(host);
        list.setAdapter(new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        // Setting the list as content and idling lays it out, so touches reach real rows.
        host.setContentView(list);
        idle();
    }

    /** Drags a finger through the given y positions, then lifts it unless lift is false. */
    private void drag(boolean lift, float... ys) {
        long t = SystemClock.uptimeMillis();
        // There is one extra step when lift is true. Step 0 is DOWN, the middle steps are MOVE,
        // and step ys.length is UP at the last y, which Math.min clamps to.
        for (int i = 0; i < ys.length + (lift ? 1 : 0); i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 10 ms apart at x = 100. With lift false the finger stays down, and the
            // next drag starts with a new DOWN.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 10, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    @Test
    public void pullDownPastHeaderRefreshesOnceOnRelease() {
        View header = row(0);
        // A 20 px pull stays below the refresh threshold.
        drag(true, 100, 110, 120);
        assertEquals(0, refreshes);
        assertEquals("下拉刷新", hint(header, R.id.header_hint_text));
        drag(false, 100, 200, 300, 400, 500);
        assertEquals("松开刷新", hint(header, R.id.header_hint_text));
        // A DOWN and an UP at 500 end the held pull, and that release fires the refresh.
        drag(true, 500);
        assertEquals(1, refreshes);
        assertEquals("正在加载...", hint(header, R.id.header_hint_text));
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_progressbar).getVisibility());
        // A new pull during the refresh does not fire it again.
        drag(true, 100, 200, 300, 400, 500);
        assertEquals(1, refreshes);
        list.stopRefresh();
        assertEquals("下拉刷新", hint(header, R.id.header_hint_text));
        assertEquals(View.VISIBLE, header.findViewById(R.id.header_arrow).getVisibility());
    }

    @Test
    public void pullUpAtEndOrFooterTapLoadsMoreUnlessDisabled() {
        drag(true, 400, 300, 200);
        assertEquals(1, loads);
        // The footer is the last row of the wrapped adapter.
        View footer = row(list.getCount() - 1);
        assertEquals(View.INVISIBLE, footer.findViewById(R.id.footer_hint_text).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_progressbar).getVisibility());
        list.stopLoadMore();
        assertEquals("查看更多", hint(footer, R.id.footer_hint_text));
        footer.performClick();
        assertEquals(2, loads);
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        drag(true, 400, 300, 200);
        footer.performClick();
        assertEquals(2, loads);
    }

    private View row(int position) {
        // For header and footer positions, HeaderViewListAdapter returns those views themselves,
        // so row 0 is the header.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(position, null, list);
    }

    private static String hint(View view, int id) {
        View hint = view.findViewById(id);
        assertEquals(View.VISIBLE, hint.getVisibility());
        return ((TextView) hint).getText().toString();
    }
}
