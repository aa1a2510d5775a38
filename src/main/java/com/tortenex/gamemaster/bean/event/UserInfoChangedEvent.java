package com.tortenex.gamemaster.bean.event;

/**
 * Posted on the EventBus when the user's profile changed.
 */
public class UserInfoChangedEvent {
}
