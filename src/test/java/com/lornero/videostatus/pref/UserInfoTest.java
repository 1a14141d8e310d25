/*
 * Checks UserInfo's defaults, and that each setter writes the SharedPreferences file named
 * UserInfo under the property's own key. Raw reads from getPreferences sit next to the getters, so
 * a renamed key or file name fails here.
 */
package com.lornero.videostatus.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    /**
     * Taken from the singleton when each test instance is created, so both tests read the same
     * preferences file.
     */
    private final SharedPreferences stored = UserInfo.INSTANCE.getPreferences();

    @Test
    public void unsetPropertiesGiveTheirDefaults() {
        UserInfo info = UserInfo.INSTANCE;
        assertEquals("", info.getProfileId());
        assertFalse(info.isLoggedIn());
        assertEquals(0, info.getAdIntCount());
        assertTrue(info.isNotificationEnabled());
        // isFortuneWheel and isLanguageSelected are only read here, so their defaults are checked
        // without setters.
        assertFalse(info.isFortuneWheel());
        assertEquals("en", info.getCurrentLanguage());
        assertFalse(info.isLanguageSelected());
        assertEquals(0L, info.getLastUpdateMillis());
    }

    @Test
    public void eachPropertyIsStoredUnderItsOwnName() {
        UserInfo info = UserInfo.INSTANCE;
        info.setProfileId("42");
        info.setLoggedIn(true);
        info.setAdIntCount(5);
        info.setNotificationEnabled(false);
        info.setCurrentLanguage("hi");
        info.setLastUpdateMillis(1234L);

        // ContextWrapperUtil reads currentLanguage from this file by name before Kotpref is set up.
        assertEquals("UserInfo", info.getKotprefName());
        assertEquals("42", stored.getString("profileId", null));
        assertTrue(stored.getBoolean("isLoggedIn", false));
        assertEquals(5, stored.getInt("adIntCount", 0));
        assertFalse(stored.getBoolean("isNotificationEnabled", true));
        assertEquals("hi", stored.getString("currentLanguage", null));
        assertEquals(1234L, stored.getLong("lastUpdateMillis", 0));
        assertEquals("42", info.getProfileId());
        assertEquals(5, info.getAdIntCount());
        // Setting currentLanguage leaves isLanguageSelected false; the two are stored apart.
        assertFalse(info.isLanguageSelected());
    }
}
