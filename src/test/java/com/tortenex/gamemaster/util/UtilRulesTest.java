/*
 * Checks three utility rules: the phone-number format accepted by PhoneNumberChecker, how
 * LoginInfoStore replaces, orders, deletes and keeps saved logins, and how ImageConfig keeps its
 * avatar cache key and ties auto-login to the logged-in flag. The tests call the shared singletons
 * directly, so the size checks assume the store starts each test empty.
 */
package com.tortenex.gamemaster.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tortenex.gamemaster.RobolectricBase;
import com.tortenex.gamemaster.bean.LoginInfo;

import org.junit.Test;

import java.util.List;

public class UtilRulesTest extends RobolectricBase {

    @Test
    public void phoneNumbersAreElevenDigitsStarting13To19() {
        assertTrue(PhoneNumberChecker.isValid("13800000001"));
        assertTrue(PhoneNumberChecker.isValid("19912345678"));
        // Each rejected case breaks one rule: null, empty, a second digit of 2, ten digits, twelve
        // digits, a letter, and a leading space, which shows that input is not trimmed.
        for (String bad : new String[]{null, "", "12800000001", "1380000000", "138000000012",
                "1380000000a", " 13800000001"}) {
            assertFalse(bad, PhoneNumberChecker.isValid(bad));
        }
    }

    @Test
    public void savedLoginsReplaceByUidMostRecentFirstDeleteAndAreKept() {
        LoginInfoStore store = LoginInfoStore.INSTANCE;
        store.saveLoginInfo("1", "13800000001", "alice", "old", null);
        store.saveLoginInfo("3", "13900000003", "13900000003", null, "1234");
        // Saving uid 1 again replaces its earlier entry and moves it ahead of uid 3, so the list
        // holds two entries with the newest password first.
        store.saveLoginInfo("1", "13800000001", "alice", "alice123", null);
        List<LoginInfo> logins = store.getRecentLogins();
        assertEquals(2, logins.size());
        assertEquals("alice123", logins.get(0).getPwd());
        assertEquals("1234", logins.get(1).getSms());

        // The entry is deleted through the returned object, and init then runs again, so the check
        // shows that the deletion survives a reload and is not only dropped from memory.
        logins.get(0).delete();
        store.init(app);
        logins = store.getRecentLogins();
        assertEquals(1, logins.size());
        assertEquals("3", logins.get(0).getUid());
    }

    @Test
    public void logoutEndsAutoLoginAndClearCacheRenewsTheAvatarKey() {
        ImageConfig config = ImageConfig.getInstance(app);
        config.init();
        String key = config.getCacheKey();
        assertFalse(key.isEmpty());
        // A second init keeps the existing key; only clearCache makes a new one.
        config.init();
        assertEquals(key, config.getCacheKey());
        config.clearCache();
        assertNotEquals(key, config.getCacheKey());

        config.setLoggedIn(true);
        assertTrue(config.isAutoLogin());
        config.setLoggedIn(false);
        assertFalse(config.isAutoLogin());
    }
}
