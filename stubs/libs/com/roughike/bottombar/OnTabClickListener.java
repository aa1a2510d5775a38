// Stand-in for the unserved com.roughike:bottom-bar library: only what Main2Activity calls.
package com.roughike.bottombar;

/**
 * Told about taps on BottomBar tabs.
 */
public interface OnTabClickListener {
    /** A tab other than the selected one was selected. */
    void onTabSelected(int position);

    /** The already selected tab was tapped again. */
    void onTabReSelected(int position);
}
