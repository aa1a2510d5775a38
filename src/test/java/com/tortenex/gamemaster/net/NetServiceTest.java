/*
 * Checks the three outcomes of NetService.requestGiftList against the StubServer and against a
 * server answering 500. It also checks that a cancelled request reports nothing. Outcome records
 * which callback ran as a string, and outcome() starts one request and waits until that string is
 * set.
 */
package com.tortenex.gamemaster.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.bean.KResponse2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class NetServiceTest extends RobolectricBase {

    /** Records which callback a paged request ended in. */
    static class Outcome implements KResponse2 {
        /**
         * volatile because a callback may write it off the main thread while waitFor reads it.
         */
        volatile String what;

        @Override
        public void onSuccess(Object data, int npi) {
            what = "success " + ((List) data).size() + " " + npi;
        }

        @Override
        public void onFailure(String msg) {
            what = "failure " + msg;
        }

        @Override
        public void onError(Throwable throwable) {
            what = "error " + throwable.getMessage();
        }
    }

    @Test
    public void pagedRepliesUnwrapDataAndNextPageOrFailOrErrUnlessCancelled() throws Exception {
        NetService service = NetService.getInstance(app);
        // uid 1 yields an empty list with next page -1, and uid 99 yields the server's failure
        // message.
        assertEquals("success 0 -1", outcome(service, "1"));
        assertEquals("failure 用户不存在", outcome(service, "99"));
        Outcome cancelled = new Outcome();
        // Cancelled at once. Its Outcome is checked only at the end, after the later requests have
        // completed.
        service.requestGiftList(cancelled, "1", "lb", 1).cancel();
        HttpServer failing = startFailingServer(new ArrayList<String>());
        try {
            // An HTTP 500 reaches onError with a message that names the code.
            assertEquals("error Unexpected code: 500", outcome(service, "1"));
        } finally {
            failing.stop(0);
        }
        assertNull(cancelled.what);
    }

    private static String outcome(NetService service, String uid) throws Exception {
        final Outcome outcome = new Outcome();
        service.requestGiftList(outcome, uid, "lb", 1);
        waitFor(() -> outcome.what != null);
        return outcome.what;
    }
}
