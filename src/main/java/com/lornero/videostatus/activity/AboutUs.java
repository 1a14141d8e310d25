package com.lornero.videostatus.activity;

import com.lornero.videostatus.R;

/**
 * What the app is and who makes it.
 */
public class AboutUs extends PageActivity {

    public AboutUs() {
        super(R.layout.activity_about_us, R.string.about_us);
    }
}
