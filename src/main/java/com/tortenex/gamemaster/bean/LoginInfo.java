/*
 * Holds one saved login, with all five fields set once in the constructor and no setters. The uid
 * is the store's key: delete passes only the uid to LoginInfoStore, so two LoginInfo objects with
 * the same uid remove the same saved entry.
 */
package com.tortenex.gamemaster.bean;

import com.tortenex.gamemaster.util.LoginInfoStore;

/**
 * A saved login: the account name or phone with the password or SMS code it last used.
 */
public class LoginInfo {
    private String uid;
    private String phone;
    private String account;
    private String pwd;
    private String sms;

    public LoginInfo(String uid, String phone, String account, String pwd, String sms) {
        this.uid = uid;
        this.phone = phone;
        this.account = account;
        this.pwd = pwd;
        this.sms = sms;
    }

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSms() {
        return sms;
    }

    /**
     * Removes this login from the saved ones.
     */
    public void delete() {
        LoginInfoStore.INSTANCE.delete(uid);
    }
}
