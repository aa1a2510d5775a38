/*
 * Swaps a content view for status pages and back through a ViewPlaceholder built around that view.
 * Each show method goes through showPage. showPage inflates a layout on first use, caches it by
 * layout id, hands it to placeholder.replace and returns it so the caller can attach a click
 * listener. showContent calls placeholder.restore.
 */
package com.tortenex.gamemaster.util;

import android.util.SparseArray;
import android.view.View;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.custom_view.ViewPlaceholder;
import com.tortenex.gamemaster.custom_view.ViewPlaceholderImpl;

/**
 * Shows a loading, empty or error page in the place of a content view, and the content again.
 * The content view must sit in a parent by the first call.
 */
public class LoadPageManager {
    private final ViewPlaceholder placeholder;
    /** Pages by layout id, each inflated once. */
    private final SparseArray<View> pages = new SparseArray<>();

    public LoadPageManager(View contentView) {
        placeholder = new ViewPlaceholderImpl(contentView);
    }

    public void showLoadingPage() {
        showPage(R.layout.page_loading);
    }

    public void showContent() {
        placeholder.restore();
    }

    public void showEmptyPage(View.OnClickListener listener) {
        showPage(R.layout.page_empty).setOnClickListener(listener);
    }

    public void showEmptyVouchersPage(View.OnClickListener listener) {
        showPage(R.layout.page_empty_vouchers).setOnClickListener(listener);
    }

    /**
     * The retry button calls the listener.
     */
    public void showErrorPage(View.OnClickListener retryListener) {
        showPage(R.layout.page_error).findViewById(R.id.btn_retry).setOnClickListener(retryListener);
    }

    private View showPage(int layoutId) {
        View page = pages.get(layoutId);
        if (page == null) {
            page = placeholder.inflate(layoutId);
            // Cached pages are reused, so a later showEmptyPage or showErrorPage call replaces the
            // listener set by the earlier one rather than adding a second.
            pages.put(layoutId, page);
        }
        placeholder.replace(page);
        return page;
    }
}
