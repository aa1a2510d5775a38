/*
 * Closes a Closeable for cleanup code: null is a no-op, and only IOException is swallowed, so
 * runtime exceptions from close still propagate.
 */
package com.tortenex.gamemaster.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    /**
     * Closes the stream if there is one, ignoring errors.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }
}
