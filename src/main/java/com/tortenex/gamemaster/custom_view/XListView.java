/*
 * Wraps a ListView so that pulls at its two ends resize a header view and a footer's bottom
 * margin, and a far enough pull becomes a refresh or load-more callback. onTouchEvent tracks each
 * finger move. pullHeader and pullFooter resize the views and set their ready states. release
 * starts the action that was asked for, and springBack animates the views back. The refreshing and
 * loadingMore flags keep the two actions apart, so the listener must call stopRefresh or
 * stopLoadMore when it is done, or no further refresh or load can start.
 */
package com.tortenex.gamemaster.custom_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a {@link RefreshHeaderView} on top and a {@link LoadFooterView} below. Pulling the
 * list down past the header's height and letting go refreshes; pulling it up at the end, tapping
 * the footer or (with auto-load) scrolling to the last row loads more. Only one refresh or load
 * runs at a time, until {@link #stopRefresh()} or {@link #stopLoadMore()}.
 */
public class XListView extends ListView {

    /** A pull moves the header (or footer) by the finger's distance divided by this. */
    private static final float DRAG_RATIO = 1.8f;
    /** Footer bottom margin past which letting go loads more. */
    private static final int PULL_LOAD_DELTA = 50;
    /** Duration of the spring back after a pull, in ms. */
    private static final int SPRING_DURATION = 250;

    /**
     * Both callbacks are made from touch or scroll handling, so they run on the UI thread. With no
     * listener set, the states still change but nothing is notified.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private RefreshHeaderView header;
    private LoadFooterView footer;
    private XListViewListener listener;
    private ValueAnimator headerSpring, footerSpring;

    /**
     * NaN means no gesture is in progress; ACTION_UP and ACTION_CANCEL set it back so the next
     * move starts fresh.
     */
    private float lastY = Float.NaN;
    /** Height last given to the header; its own getVisibleHeight lags until the next layout. */
    private int headerHeight;
    /**
     * Cached natural height of the header content; 0 until headerContentHeight() first measures
     * it.
     */
    private int headerContentHeight;
    /**
     * Last scroll state from the scroll listener; auto-load ignores onScroll calls made while the
     * list is idle, such as those caused by layout rather than by the user.
     */
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Pull-refresh and pull-load start on and auto-load starts off.
     */
    private boolean refreshEnabled = true, loadEnabled = true, autoLoadEnabled;
    private boolean refreshing, loadingMore;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        header = new RefreshHeaderView(context);
        // The header is list position 0, so in onTouchEvent getFirstVisiblePosition() == 0 means
        // the top is showing; the false makes it not selectable.
        addHeaderView(header, null, false);
        footer = new LoadFooterView(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is the last position, getCount() - 1, which onTouchEvent tests before it lets
        // the footer be pulled.
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Only a real scroll (first > 0) reaching the last row auto-loads; a list that
                // fits the screen loads by a pull or a tap on the footer.
                if (autoLoadEnabled && scrollState != SCROLL_STATE_IDLE && first > 0
                        && first + visible >= total) {
                    // Example: with 25 positions counting the header and footer, first 15 and 10
                    // visible gives 25 >= 25, so a load starts; repeats while it runs are dropped
                    // by startLoadMore.
                    startLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    /** Shows (enabled) or hides the footer; a disabled list never loads more. */
    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        // Forgets any load in progress, so the footer returns to normal even if stopLoadMore never
        // comes.
        loadingMore = false;
        // Drops any footer pull still showing before the footer is expanded or collapsed.
        footer.setBottomMargin(0);
        footer.setState(LoadFooterView.STATE_NORMAL);
        if (enable) {
            footer.expand();
        } else {
            footer.collapse();
        }
    }

    /** When enabled, scrolling to the last row loads more. */
    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnabled = enable;
    }

    /** Ends a refresh: the header goes back to normal and is hidden. */
    public void stopRefresh() {
        refreshing = false;
        // A header spring still running would keep setting heights and overwrite the 0 set below.
        if (headerSpring != null) {
            headerSpring.cancel();
        }
        header.setState(RefreshHeaderView.STATE_NORMAL);
        // Hides the header at once, without animation.
        setHeaderHeight(0);
    }

    /** Ends a load-more: the footer goes back to normal. */
    public void stopLoadMore() {
        // The footer margin is left alone; release has already sprung it back to 0.
        loadingMore = false;
        footer.setState(LoadFooterView.STATE_NORMAL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling the springs lets a new touch take over a header or footer
                // mid-animation; the pull then resumes from the height where the animation
                // stopped.
                lastY = ev.getY();
                cancelSprings();
                break;
            case MotionEvent.ACTION_MOVE:
                // A child may have taken ACTION_DOWN before the list intercepted the gesture.
                if (Float.isNaN(lastY)) {
                    lastY = ev.getY();
                    cancelSprings();
                }
                // Example: an 18px move down gives deltaY 18, and the header grows by 18 / 1.8 =
                // 10px.
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                // The header may be pulled only while the top shows and no load runs, and only if
                // it is already open (so an upward move can shrink it) or the move is downward.
                if (refreshEnabled && !loadingMore && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    pullHeader(deltaY / DRAG_RATIO);
                } else if (loadEnabled && !refreshing
                        && getLastVisiblePosition() == getCount() - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // deltaY is negative for an upward move, so it is negated to grow the margin;
                    // the footer is pulled only at the last position with no refresh running.
                    pullFooter(-deltaY / DRAG_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = Float.NaN;
                release();
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so the list still scrolls normally alongside a
        // pull.
        return super.onTouchEvent(ev);
    }

    private void pullHeader(float delta) {
        // Clamped at 0. The int cast truncates, so a 1px move gives 1 / 1.8 = 0.55, which becomes
        // 0 and changes nothing.
        setHeaderHeight(Math.max(headerHeight + (int) delta, 0));
        // While refreshing, the header stays in its loading state whatever its height.
        if (!refreshing) {
            header.setState(headerHeight > headerContentHeight()
                    ? RefreshHeaderView.STATE_READY : RefreshHeaderView.STATE_NORMAL);
        }
    }

    private void pullFooter(float delta) {
        // The margin is clamped at 0; past 50, e.g. at 51, letting go will load more.
        int margin = Math.max(footer.getBottomMargin() + (int) delta, 0);
        footer.setBottomMargin(margin);
        if (!loadingMore) {
            footer.setState(margin > PULL_LOAD_DELTA
                    ? LoadFooterView.STATE_READY : LoadFooterView.STATE_NORMAL);
        }
    }

    /** Letting go: start what a far enough pull asked for, then spring back. */
    private void release() {
        // Example: with header content 60px tall, letting go at 61px starts a refresh; at 60px or
        // below the header only springs back to 0.
        if (headerHeight > 0) {
            if (refreshEnabled && !refreshing && !loadingMore
                    && headerHeight > headerContentHeight()) {
                startRefresh();
            }
            // If refreshing, even from the startRefresh just above, the header springs to its
            // content height so the loading header stays fully visible; otherwise it springs to 0.
            springBack(true, refreshing ? headerContentHeight() : 0);
        }
        int margin = footer.getBottomMargin();
        if (margin > 0) {
            // startLoadMore still checks loadEnabled, loadingMore and refreshing, so a far pull
            // during a refresh only springs back.
            if (margin > PULL_LOAD_DELTA) {
                startLoadMore();
            }
            springBack(false, 0);
        }
    }

    private void startRefresh() {
        refreshing = true;
        header.setState(RefreshHeaderView.STATE_LOADING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // One entry point for the pull, the footer tap and auto-load, so this check holds for all
        // three.
        if (!loadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footer.setState(LoadFooterView.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        // headerHeight is read instead of asking the header, whose visible height lags until the
        // next layout.
        header.setVisibleHeight(height);
    }

    /**
     * Natural height of the header's content (its inflated layout), which the header itself
     * shows at only the visible height.
     */
    private int headerContentHeight() {
        // 0 means not measured yet; once measured, the value is kept, so later changes to the
        // content or to the width are not picked up.
        if (headerContentHeight == 0) {
            View content = header.getChildAt(0);
            int width = getWidth();
            // Width is exact once the list is laid out and unbounded before that; height is
            // unbounded so the natural height comes back.
            content.measure(MeasureSpec.makeMeasureSpec(width,
                    width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            headerContentHeight = content.getMeasuredHeight();
        }
        return headerContentHeight;
    }

    /** Animates the header height (or the footer bottom margin) to {@code target}. */
    private void springBack(final boolean isHeader, int target) {
        // Only one animator per end runs, so two springs never set the same height in turn.
        ValueAnimator running = isHeader ? headerSpring : footerSpring;
        if (running != null) {
            running.cancel();
        }
        int from = isHeader ? headerHeight : footer.getBottomMargin();
        // Nothing to animate; this also covers stopRefresh having already set the header to 0.
        if (from == target) {
            return;
        }
        ValueAnimator spring = ValueAnimator.ofInt(from, target).setDuration(SPRING_DURATION);
        spring.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (isHeader) {
                    setHeaderHeight(value);
                } else {
                    footer.setBottomMargin(value);
                }
            }
        });
        if (isHeader) {
            headerSpring = spring;
        } else {
            footerSpring = spring;
        }
        spring.start();
    }

    private void cancelSprings() {
        if (headerSpring != null) {
            headerSpring.cancel();
        }
        if (footerSpring != null) {
            footerSpring.cancel();
        }
    }
}
