package com.tortenex.gamemaster.custom_view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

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
        host.setContentView(list);
        idle();
    }

    /** Drags a finger through the given y positions, then lifts it. */
    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 10, action, 100, ys[Math.min(i, ys.length - 1)], 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        idle();
    }

    @Test
    public void pullDownPastHeaderRefreshesOnceOnRelease() {
        drag(100, 110, 120);
        assertEquals(0, refreshes);
        drag(100, 200, 300, 400, 500);
        assertEquals(1, refreshes);
        drag(100, 200, 300, 400, 500);
        assertEquals(1, refreshes);
    }

    @Test
    public void pullUpAtEndOrFooterTapLoadsMoreUnlessDisabled() {
        drag(400, 300, 200);
        assertEquals(1, loads);
        list.stopLoadMore();
        footer().performClick();
        assertEquals(2, loads);
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        drag(400, 300, 200);
        footer().performClick();
        assertEquals(2, loads);
    }

    private LoadFooterView footer() {
        return (LoadFooterView) ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
    }
}
