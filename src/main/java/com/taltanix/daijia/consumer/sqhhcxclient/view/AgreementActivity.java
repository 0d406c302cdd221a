/*
 * Shows the agreement layout; tapping agree stores isAgreed as true in the screen's preferences
 * and closes the screen.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

/**
 * 用户协议
 */
public class AgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
    }

    /**
     * 同意按钮
     */
    public void agree(View view) {
        // The stored flag lets the next notice tap move past this screen.
        getPreferencesEditor().putBoolean("isAgreed", true).apply();
        finish();
    }
}
