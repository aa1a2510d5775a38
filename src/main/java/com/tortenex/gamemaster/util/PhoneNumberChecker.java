/*
 * Checks that the whole string matches the mobile pattern; a null number returns false instead of
 * throwing.
 */
package com.tortenex.gamemaster.util;

import java.util.regex.Pattern;

/**
 * Mainland China mobile numbers: 11 digits starting 13 to 19.
 */
public final class PhoneNumberChecker {
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    public static boolean isValid(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
