package com.tortenex.gamemaster.util;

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
    private View loadingPage;
    private View emptyPage;
    private View emptyVouchersPage;
    private View errorPage;

    public LoadPageManager(View contentView) {
        placeholder = new ViewPlaceholderImpl(contentView);
    }

    public void showLoadingPage() {
        if (loadingPage == null) {
            loadingPage = placeholder.inflate2(R.layout.page_loading);
        }
        placeholder.replace(loadingPage);
    }

    public void showContent() {
        placeholder.restore();
    }

    public void showEmptyPage(View.OnClickListener listener) {
        if (emptyPage == null) {
            emptyPage = placeholder.inflate2(R.layout.page_empty);
        }
        emptyPage.setOnClickListener(listener);
        placeholder.replace(emptyPage);
    }

    public void showEmptyVouchersPage(View.OnClickListener listener) {
        if (emptyVouchersPage == null) {
            emptyVouchersPage = placeholder.inflate2(R.layout.page_empty_vouchers);
        }
        emptyVouchersPage.setOnClickListener(listener);
        placeholder.replace(emptyVouchersPage);
    }

    /**
     * The retry button calls the listener.
     */
    public void showErrorPage(View.OnClickListener retryListener) {
        if (errorPage == null) {
            errorPage = placeholder.inflate2(R.layout.page_error);
        }
        errorPage.findViewById(R.id.btn_retry).setOnClickListener(retryListener);
        placeholder.replace(errorPage);
    }
}
