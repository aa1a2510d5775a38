/*
 * Callback that keeps a server-side failure, which carries only its message, apart from a network
 * error, which carries the Throwable.
 */
package com.tortenex.gamemaster.bean;

/**
 * Result of a paged game request: the data with the next page index, the server's failure
 * message, or a network error.
 */
public interface KResponse2<T> {
    void onSuccess(T data, int npi);

    void onFailure(String msg);

    void onError(Throwable throwable);
}
