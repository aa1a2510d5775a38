/*
 * Receives the outcome of one request: onSuccess carries the result, and onError carries the
 * throwable that made it fail.
 */
package com.tortenex.gamemaster.view.gift.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable cause);
}
