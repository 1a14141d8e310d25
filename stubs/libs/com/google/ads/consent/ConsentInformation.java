/*
 * Stand-in for Google's consent library (com.google.android.ads.consent:consent-library), which no
 * registry serves here. Only the members the app calls: it keeps the test device ids it is given.
 */
package com.google.ads.consent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;
    private final List<String> testDevices = new ArrayList<>();

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    public void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
