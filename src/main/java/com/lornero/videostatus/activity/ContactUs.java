package com.lornero.videostatus.activity;

import com.lornero.videostatus.R;

/**
 * How to reach the app's makers.
 */
public class ContactUs extends PageActivity {

    public ContactUs() {
        super(R.layout.activity_contact_us, R.string.contact_us);
    }
}
