/*
 * Exercises the detail screen of game 1: its game header and grab rows, paging, sending a
 * logged-out user to login, grabbing and copying a code, the used-up toast, taoing, and the
 * progress rings. waitForRows stores the found list in the list field and ring reads it, so ring
 * must only be called after waitForRows has seen the list.
 */
package com.tortenex.gamemaster.view.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.tortenex.gamemaster.R;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.bean.event.LoginEvent;
import com.tortenex.gamemaster.custom_view.XListView;
import com.tortenex.gamemaster.view.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

public class GiftDetailActivityTest extends RobolectricBase {
    /**
     * The last list found by waitForRows, used by ring.
     */
    private XListView list;

    @Test
    public void pagesSendsLoggedOutUserToLoginThenGrabsCopiesAndTaos() throws Exception {
        GiftDetailActivity detail = launch(GiftDetailActivity.class, GiftDetailActivity.createIntent(app, "1"));
        // The row count includes the adapter's game header row; the two entries subtracted in
        // waitForRows are the XListView's own header and footer.
        waitForRows(detail, 6);
        // List position 1 is the adapter's first entry, the game header, because position 0 is the
        // XListView header.
        View header = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("星海远征", text(header, R.id.game_info_name));
        assertEquals("礼包总数\t7", text(header, R.id.game_info_gift_num));
        ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list).performClick();
        waitForRows(detail, 8);

        // A grab while logged out shows the toast at once but opens LoginActivity only after a
        // delay: nothing has started at 400 ms, and LoginActivity has started by 500 ms.
        ring(1).performClick();
        assertEquals("您还未登陆", lastToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // After logging in and posting LoginEvent, the screen toasts success and shows its six
        // rows again.
        loginAs("alice", "alice123");
        EventBus.getDefault().post(new LoginEvent());
        assertEquals("登陆成功", lastToast());
        waitForRows(detail, 6);

        // Grabbing row 5 shows the code dialog; its copy button puts the code without the label
        // prefix on the clipboard and closes the dialog.
        ring(5).performClick();
        Dialog codeDialog = waitForCodeDialog("礼包码：XHYZ-G5R8");
        codeDialog.findViewById(R.id.cpoy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XHYZ-G5R8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(codeDialog.isShowing());
        // A second grab on the same row gets the used-up toast instead of another code.
        ring(5).performClick();
        waitForToast("礼包已领完，可以去淘号");
        // Row 3 is the tao row, so clicking it gives a tao code, whose dialog only needs to match
        // the prefix.
        ring(3).performClick();
        waitForCodeDialog("礼包码：XHYZ-V");
    }

    @Test
    public void ringShowsRemainingPercentOrTao() throws Exception {
        GiftDetailActivity detail = launch(GiftDetailActivity.class, GiftDetailActivity.createIntent(app, "1"));
        waitForRows(detail, 6);
        // Pairs of row position and expected ring progress: row 1 at 75, row 5 at 33, and the tao
        // row 3 at 0 with its label switched to the tao text.
        int[][] expected = {{1, 75}, {3, 0}, {5, 33}};
        for (int[] row : expected) {
            CircleProgressBar ring = ring(row[0]);
            // Advancing the clock by 2.1 s lets the ring settle at its final value before its
            // private fields are read by reflection.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals(row[1], (int) ReflectionHelpers.getField(ring, "progress"));
            assertEquals(row[0] == 3 ? "淘号" : "领取", ReflectionHelpers.getField(ring, "pattern"));
        }
    }

    private void waitForRows(final GiftDetailActivity detail, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list = (XListView) detail.findViewById(R.id.gift_detail_list);
                // The list may not be loaded yet, so it is looked up again on each poll and stored
                // for ring.
                return list != null && list.getCount() - 2 == rows;
            }
        });
    }

    /** The grab ring of the row at that adapter position (0 is the game header), scrolled into view. */
    private CircleProgressBar ring(int position) {
        // setSelection takes a list position, which is one more than the adapter position because
        // of the XListView header; after idle, the row's child index is that position minus the
        // first visible one.
        list.setSelection(position + 1);
        idle();
        return (CircleProgressBar) list.getChildAt(position + 1 - list.getFirstVisiblePosition()).findViewById(R.id.gift_progress);
    }

    private static Dialog waitForCodeDialog(final String codePrefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Accepts the latest dialog only when it is showing, has a code view, and that
                // view's text starts with the prefix, so a dialog still being filled is not
                // returned.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.gift_code) != null
                        && text(dialog.findViewById(android.R.id.content), R.id.gift_code).startsWith(codePrefix);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

}
