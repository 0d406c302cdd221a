/*
 * Stand-in: the sign-in service is not rebuilt here. The login button only marks the user as
 * signed in ("login" = true in getMyPreferences()) and closes the screen.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import android.os.Bundle;
import android.view.View;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    /**
     * 登录按钮
     */
    public void login(View view) {
        // With "isAgreed" and "login" both true, a notice broadcast opens
        // MessageNotifiActionActivity instead of this screen.
        getPreferencesEditor().putBoolean("login", true).apply();
        finish();
    }
}
