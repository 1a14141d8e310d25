package com.lornero.videostatus.activity;

import com.lornero.videostatus.R;

/**
 * Questions users often ask, with their answers.
 */
public class Faq extends PageActivity {

    public Faq() {
        super(R.layout.activity_faq, R.string.faq);
    }
}
