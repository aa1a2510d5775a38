/*
 * Checks that WebActivity.createIntent puts its title in the title bar and that the WebView's last
 * requested URL is the one passed in, as recorded by Robolectric's WebView shadow.
 */
package com.tortenex.gamemaster.view.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;

import org.junit.Test;

public class WebActivityTest extends RobolectricBase {

    @Test
    public void loadsTheUrlUnderTheTitle() {
        String url = "https://www.example.com/gift/intro.html";
        WebActivity web = launch(WebActivity.class, WebActivity.createIntent(app, url, "礼包使用说明"));
        assertEquals("礼包使用说明", ((TextView) web.findViewById(R.id.title_text_view)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
