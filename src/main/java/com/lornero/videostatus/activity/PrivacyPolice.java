/*
 * Gives the shared page screen the privacy policy layout and its title.
 */
package com.lornero.videostatus.activity;

import com.lornero.videostatus.R;

/**
 * The app's privacy policy.
 */
public class PrivacyPolice extends PageActivity {

    public PrivacyPolice() {
        super(R.layout.activity_privacy_policy, R.string.privacy_policy);
    }
}
