package com.tortenex.gamemaster.bean.event;

/**
 * Posted on the EventBus after a login.
 */
public class LoginEvent {
}
