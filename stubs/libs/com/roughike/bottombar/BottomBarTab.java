// Stand-in for the unserved com.roughike:bottom-bar library: only what Main2Activity calls.
package com.roughike.bottombar;

/**
 * One tab of a BottomBar: an icon (a selector drawable shows the selected state) above a title.
 */
public class BottomBarTab {
    final int iconRes;
    final String title;

    public BottomBarTab(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }
}
