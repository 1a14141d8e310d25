package com.lornero.videostatus;

import com.lornero.videostatus.pref.UserInfo;
import com.lornero.videostatus.util.YouApplication;

/**
 * The application of every test: the app's own, with UserInfo emptied at each start. Kotpref keeps
 * the preferences of the first application it served, which outlives its test here.
 */
public class TestApplication extends YouApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        UserInfo.INSTANCE.clear();
    }
}
