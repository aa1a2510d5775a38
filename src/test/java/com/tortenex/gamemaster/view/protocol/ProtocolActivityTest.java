/*
 * Checks that ProtocolActivity shows the title given to newIntent and the document string that
 * matches that title, for both the service agreement and the privacy policy.
 */
package com.tortenex.gamemaster.view.protocol;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;

import org.junit.Test;

public class ProtocolActivityTest extends RobolectricBase {

    @Test
    public void showsTitleAndItsDocument() {
        assertShows("手游礼包大王用户服务协议", R.string.protocol_service_text);
        assertShows("手游礼包大王用户隐私政策", R.string.protocol_privacy_text);
    }

    private void assertShows(String title, int textRes) {
        // Each call launches a fresh activity, so the two title-to-document pairs are checked
        // independently.
        ProtocolActivity protocol = launch(ProtocolActivity.class,
                ProtocolActivity.newIntent(app, title));
        assertEquals(title, ((TextView) protocol.findViewById(R.id.title_text_view)).getText());
        assertEquals(app.getString(textRes),
                ((TextView) protocol.findViewById(R.id.tv_agreement)).getText().toString());
    }
}
