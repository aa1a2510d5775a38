package com.tortenex.gamemaster.bean;

/**
 * Reply to a grab: data is the gift code.
 */
public class GiftCodeBean {
    private int error;
    private String msg;
    private String data;

    public boolean isSuccess() {
        return error == 1;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
