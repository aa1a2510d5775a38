/*
 * Keeps a public flag that is true from onCreate until onDestroy, so code holding this activity
 * can check whether it has been destroyed.
 */
package com.tortenex.gamemaster.view.base;

import android.os.Bundle;

import me.yokeyword.fragmentation.SupportActivity;

public class BaseDownloadActivity extends SupportActivity {
    public boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active=true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }
}
