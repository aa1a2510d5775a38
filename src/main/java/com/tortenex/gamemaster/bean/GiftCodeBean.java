package com.tortenex.gamemaster.bean;

/**
 * Reply to a grab: data is the gift code.
 */
public class GiftCodeBean extends IResponseData<String> {
}
