/*
 * Checks how RemoteService sorts outcomes. A refusal by the server is onFailure with its message.
 * A broken HTTP server or a stopped one gives onError. The client sends requests to any host to
 * the failing server while it runs. A cancelled call never calls back. outcome runs one request
 * with a fresh Outcome and waits for its label.
 */
package com.tortenex.userinfolibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.userinfolibrary.entity.KResponse;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import okhttp3.Request;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RemoteServiceTest extends RobolectricBase {

    /** Records which callback a request ended in. */
    static class Outcome implements KResponse {
        /**
         * volatile so the polling test thread sees a write made on the callback's thread. null
         * means no callback yet.
         */
        volatile String what;

        @Override
        public void onSuccess(Object data) {
            what = "success";
        }

        @Override
        public void onFailure(String message) {
            what = "failure " + message;
        }

        @Override
        public void onError(Throwable throwable) {
            what = "error";
        }
    }

    @Test
    public void serverRefusalIsFailureHttpOrNetworkTroubleIsErrorAndSettingRedirects()
            throws Exception {
        final RemoteService service = RemoteService.getInstance(app);
        // Both a wrong password and an upload for an unknown uid come back as onFailure carrying
        // the server's message.
        assertEquals("failure 密码错误", outcome(o -> service.login(o, "alice", "x", null, "0")));
        String photo = File.createTempFile("avatar", ".jpg").getPath();
        assertEquals("failure 上传头像失败", outcome(o -> service.uploadHeadSculpture(o, "99", photo)));

        final List<String> seen = new CopyOnWriteArrayList<>();
        // While the failing server runs, a user-info fetch ends in onError. A request to another
        // host also reaches it, and seen records each path with its query.
        HttpServer broken = startFailingServer(seen);
        try {
            assertEquals("error", outcome(o -> service.fetchUserInfo(o, "1")));
            service.getHttpClient().newCall(new Request.Builder().url(
                    "https://sdk.gameservice.example/a/b?c=d").build()).execute().body().close();
            assertEquals(Arrays.asList("/t197sdk/v19_sdkgetuserinfo", "/a/b?c=d"), seen);
        } finally {
            broken.stop(0);
        }
        // With that server stopped, the fetch still ends in onError, now from the network itself.
        assertEquals("error", outcome(o -> service.fetchUserInfo(o, "1")));
    }

    @Test
    public void cancelledCallSilencesItsCallback() throws Exception {
        final RemoteService service = RemoteService.getInstance(app);
        Outcome cancelled = new Outcome();
        // Cancelling right after sending must silence the callback. A second identical login
        // succeeding gives the first time to have answered, yet its Outcome stays null.
        KCall call = service.login(cancelled, "alice", "alice123", null, "0");
        call.cancel();
        assertTrue(call.isCanceled());
        assertEquals("success", outcome(o -> service.login(o, "alice", "alice123", null, "0")));
        assertNull(cancelled.what);
    }

    private static String outcome(Consumer<Outcome> request) throws Exception {
        final Outcome outcome = new Outcome();
        request.accept(outcome);
        waitFor(() -> outcome.what != null);
        return outcome.what;
    }
}
