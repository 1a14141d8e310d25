/*
 * Offers three language options, marks the current one, and stores the tapped one in UserInfo
 * before closing. onCreate ties each TextView to its language code through bind.
 */
package com.lornero.videostatus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lornero.videostatus.R;
import com.lornero.videostatus.pref.UserInfo;

/**
 * Lets the user choose the app's language (English, Hindi, Gujarati). The choice is stored in
 * UserInfo (currentLanguage, isLanguageSelected); the current one is shown highlighted.
 */
public class LanguageSelection extends PageActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LanguageSelection.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public LanguageSelection() {
        super(R.layout.activity_language_selection, R.string.language);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bind(findViewById(R.id.txtEnglish), "en");
        bind(findViewById(R.id.txtHindi), "hi");
        bind(findViewById(R.id.txtGujarati), "gu");
    }

    private void bind(TextView option, String language) {
        // Only the option whose code equals the stored language is set bold in the accent colour;
        // the others keep their layout style.
        if (language.equals(UserInfo.INSTANCE.getCurrentLanguage())) {
            option.setTypeface(option.getTypeface(), Typeface.BOLD);
            option.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        option.setOnClickListener(v -> {
            UserInfo.INSTANCE.setCurrentLanguage(language);
            // This flag records that a choice was made at all, apart from which one it was.
            UserInfo.INSTANCE.setLanguageSelected(true);
            finish();
        });
    }
}
