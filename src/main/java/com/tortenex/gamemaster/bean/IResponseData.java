/*
 * Generic base of the server's replies, where subclasses fix T to the shape of data. isSuccess
 * compares error to 1, so 0 or any other value counts as a failure.
 */
package com.tortenex.gamemaster.bean;

/**
 * Reply of the game server: error 1 means success; npi is the next page, -1 after the last.
 */
public class IResponseData<T> {
    private int error;
    private String msg;
    private int npi;
    private T data;

    public boolean isSuccess() {
        return error == 1;
    }

    public String getMsg() {
        return msg;
    }

    public int getNpi() {
        return npi;
    }

    public T getData() {
        return data;
    }
}
