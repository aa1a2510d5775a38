// Stand-in for the unserved com.roughike:bottom-bar library: only what Main2Activity calls.
package com.roughike.bottombar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs under the activity's content. Each tab is a clickable vertical LinearLayout (the
 * bar's child at the tab's position) holding an ImageView above a TextView; the selected tab's
 * views are in the selected state.
 */
public class BottomBar extends LinearLayout {
    private static final String STATE_SELECTED = "bottom_bar_selected";

    private int selected = 0;
    private int textAppearance = 0;
    private int maxFixedTabs = 0;
    private OnTabClickListener listener;

    private BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Moves the activity's current content into a vertical layout with a new bar at the bottom,
     * and selects the tab saved in savedInstanceState, if any (no listener is told).
     */
    public static BottomBar attach(Activity activity, Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        View current = content.getChildAt(0);
        if (current != null) {
            content.removeView(current);
            column.addView(current, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        BottomBar bar = new BottomBar(activity);
        column.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        content.addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState != null) {
            bar.selected = savedInstanceState.getInt(STATE_SELECTED, 0);
        }
        return bar;
    }

    /**
     * Up to this many tabs keep a fixed share (1/maxFixedTabs) of the bar's width.
     */
    public void setMaxFixedTabs(int maxFixedTabs) {
        this.maxFixedTabs = maxFixedTabs;
        setWeightSum(Math.max(maxFixedTabs, getChildCount()));
    }

    /**
     * Main2Activity calls this, but nothing in the code shows an effect: it changes nothing the
     * bar draws.
     */
    public void a() {
    }

    /**
     * Main2Activity calls this, but nothing in the code shows an effect: it changes nothing the
     * bar draws.
     */
    public void b() {
    }

    /**
     * Replaces the tabs; the selected position is kept (clamped to the new tabs).
     */
    public void setItems(BottomBarTab... tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.length; i++) {
            addView(createTabView(tabs[i], i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        setWeightSum(Math.max(maxFixedTabs, tabs.length));
        selected = Math.max(0, Math.min(selected, tabs.length - 1));
        updateSelection();
    }

    /**
     * Style resource for the tab titles, applied to current and later tabs.
     */
    public void setTextAppearance(int styleRes) {
        textAppearance = styleRes;
        for (int i = 0; i < getChildCount(); i++) {
            TextViewCompat.setTextAppearance(titleOf(i), styleRes);
        }
    }

    /**
     * Sets the listener for later taps; calls nothing now.
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the tab and tells the listener's onTabSelected. There is no animation, so animate
     * changes nothing.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        selected = position;
        updateSelection();
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    /**
     * Saves the selected tab for attach to restore.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED, selected);
    }

    private View createTabView(BottomBarTab tab, final int position) {
        Context context = getContext();
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        LinearLayout tabView = new LinearLayout(context);
        tabView.setOrientation(VERTICAL);
        tabView.setGravity(Gravity.CENTER);
        tabView.setPadding(0, padding, 0, padding);
        ImageView icon = new ImageView(context);
        icon.setImageResource(tab.iconRes);
        tabView.addView(icon);
        TextView title = new TextView(context);
        title.setText(tab.title);
        if (textAppearance != 0) {
            TextViewCompat.setTextAppearance(title, textAppearance);
        }
        tabView.addView(title);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(position);
            }
        });
        return tabView;
    }

    private void onTabClick(int position) {
        if (position == selected) {
            if (listener != null) {
                listener.onTabReSelected(position);
            }
        } else {
            selectTabAtPosition(position, true);
        }
    }

    private TextView titleOf(int position) {
        return (TextView) ((ViewGroup) getChildAt(position)).getChildAt(1);
    }

    /** setSelected on a tab also selects its icon and title, so selector drawables show it. */
    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == selected);
        }
    }
}
