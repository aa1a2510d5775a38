/*
 * Base activity whose onCreate runs a fixed chain of empty hooks once each. The chain starts after
 * super.onCreate and after the saved state is stored, so any hook can read that state. Subclasses
 * override only the hooks they need, and a later hook can rely on what an earlier one set up, such
 * as extras read before the views use them. It also owns one ProgressDialog, created on first use
 * and reused afterwards.
 */
package com.tortenex.gamemaster.view.base;

import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Base of the app's screens: onCreate calls the hooks below, each once, in the order they are
 * declared, and the screens override those they need. Holds the one progress dialog.
 */
public class CommonActivity extends BaseDownloadActivity {

    protected Bundle savedInstanceState;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        // Fields and the intent first, then the views, then what needs the views.
        initVariables();
        readArguments();
        initExtras();
        initStrings();
        initView();
        initViews();
        initData();
        initListener();
        setupListeners();
        loadData();
        loadUserInfo();
        registerEventBus();
    }

    protected void initVariables() {
    }

    protected void readArguments() {
    }

    protected void initExtras() {
    }

    protected void initStrings() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }

    protected void setupListeners() {
    }

    protected void loadData() {
    }

    protected void loadUserInfo() {
    }

    protected void registerEventBus() {
    }

    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null) {
            // The dialog is created once, and only its cancelable flag changes between calls.
            // Unlike dismissProgressDialog, this method runs on the calling thread and is not
            // posted to the UI thread.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍候...");
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * May be called from a worker thread.
     */
    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null means the dialog was never shown, and the isShowing check makes repeated
                // dismiss calls harmless.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }
}
