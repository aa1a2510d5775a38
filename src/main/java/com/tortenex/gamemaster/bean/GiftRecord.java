/*
 * One code the user received: the gift's name, the code itself in grab_key, and its description.
 */
package com.tortenex.gamemaster.bean;

/**
 * A code the user got.
 */
public class GiftRecord {
    private String grab_name;
    private String grab_key;
    private String grab_desc;

    public String getGrab_name() {
        return grab_name;
    }

    public String getGrab_key() {
        return grab_key;
    }

    public String getGrab_desc() {
        return grab_desc;
    }
}
