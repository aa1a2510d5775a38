/*
 * Swaps another view into the exact slot a wrapped view holds in its parent, keeping the same
 * child index and layout params. restore puts the wrapped view back. The parent, index and params
 * are read on the first replace or restore, so the wrapped view should already be in its hierarchy
 * by then.
 */
package com.tortenex.gamemaster.custom_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewPlaceholderImpl implements ViewPlaceholder {

    private View wrappedView;
    private int index;
    private ViewGroup parent;
    private ViewGroup.LayoutParams layoutParams;
    private View currentView;

    public ViewPlaceholderImpl(View wrappedView) {
        this.wrappedView = wrappedView;
    }

    private void initParent() {
        layoutParams = wrappedView.getLayoutParams();
        if (wrappedView.getParent() != null) {
            parent = (ViewGroup) wrappedView.getParent();
        } else {
            // If the wrapped view isn't a child of this content root, the loop finds no match and
            // index stays 0.
            parent = (ViewGroup) wrappedView.getRootView()
                    .findViewById(android.R.id.content);
        }
        for (int i = 0, cnt = parent.getChildCount(); i < cnt; i++) {
            if (wrappedView == parent.getChildAt(i)) {
                index = i;
                break;
            }
        }
        currentView = wrappedView;
    }

    @Override
    public void restore() {
        replace(wrappedView);
    }

    @Override
    public void replace(View currentView) {
        if (parent == null) {
            initParent();
        }
        this.currentView = currentView;
        if (parent.getChildAt(index) != currentView) {
            // This local shadows the field: it is the new view's current parent, while this.parent
            // is the slot's container.
            ViewGroup parent = (ViewGroup) currentView.getParent();
            if (parent != null) {
                // Detaching first matters because addView rejects a child that still has a parent.
                parent.removeView(currentView);
            }
            this.parent.removeViewAt(index);
            this.parent.addView(currentView, index, layoutParams);
        }
    }

    @Override
    public View inflate(int layoutId) {
        // Inflating with a null root drops the layout's own root params; replace supplies the
        // stored ones instead.
        return LayoutInflater.from(wrappedView.getContext())
                .inflate(layoutId, null);
    }
}
