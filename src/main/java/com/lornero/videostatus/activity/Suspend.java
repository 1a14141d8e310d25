package com.lornero.videostatus.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import com.lornero.videostatus.R;

/**
 * Tells the user that the account (extra "account_id", may be missing) has been suspended. The
 * splash screen opens it alone, so closing it closes the app.
 */
public class Suspend extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspend);
        setTitle(getResources().getString(R.string.account_suspended));

        String accountId = getIntent().getStringExtra("account_id");
        TextView message = findViewById(R.id.textView_suspend);
        if (accountId != null && !accountId.equals("")) {
            message.setText(getResources().getString(R.string.account_suspended_id, accountId));
        } else {
            message.setText(getResources().getString(R.string.account_suspended_msg));
        }
        Button closeButton = findViewById(R.id.button_suspend);
        closeButton.setOnClickListener(v -> finish());
    }
}
