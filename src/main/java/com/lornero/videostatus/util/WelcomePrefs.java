package com.lornero.videostatus.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the welcome slides are still to be shown: true until the user has gone past them once. */
public class WelcomePrefs {
    private static final String PREF_NAME = "welcome";
    private static final String KEY_SHOW_WELCOME = "show_welcome";
    private final SharedPreferences preferences;

    public WelcomePrefs(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isWelcomeShown() {
        return preferences.getBoolean(KEY_SHOW_WELCOME, true);
    }

    public void setWelcomeShown(boolean show) {
        preferences.edit().putBoolean(KEY_SHOW_WELCOME, show).apply();
    }
}
