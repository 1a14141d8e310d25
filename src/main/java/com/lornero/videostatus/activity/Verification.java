package com.lornero.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.lornero.videostatus.R;

/**
 * Shown by the splash screen while the account waits for its verification: a message, and the way
 * on to the sign-in screen.
 */
public class Verification extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        Button loginButton = findViewById(R.id.button_verification);
        loginButton.setOnClickListener(v -> {
            startActivity(new Intent(Verification.this, Login.class));
            finish();
        });
    }
}
