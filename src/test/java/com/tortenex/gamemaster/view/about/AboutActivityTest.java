/*
 * Opens the about screen and checks the shown version, and that each agreement link starts
 * ProtocolActivity with the matching title extra.
 */
package com.tortenex.gamemaster.view.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.view.protocol.ProtocolActivity;

import org.junit.Test;

public class AboutActivityTest extends RobolectricBase {

    @Test
    public void showsVersionAndOpensAgreements() {
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.version_text_view)).getText());
        assertOpensProtocol(about, R.id.protocol_text_view, "手游礼包大王用户服务协议");
        assertOpensProtocol(about, R.id.privacy_policy_text_view, "手游礼包大王用户隐私政策");
    }

    /**
     * Each call clicks one link, drains the main looper so the click's work runs, and takes the
     * next started intent, so the two checks never see each other's intent.
     */
    private static void assertOpensProtocol(AboutActivity about, int id, String title) {
        about.findViewById(id).performClick();
        idle();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
    }
}
