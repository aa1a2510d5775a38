/*
 * Lets a fragment ask the screen that hosts it to switch to the gift tab, without knowing that
 * screen's class.
 */
package com.tortenex.gamemaster.marker;

/**
 * Implemented by the main screen so its fragments can switch tabs.
 */
public interface MarkerInterface {
    void selectGiftTab();
}
