/*
 * Shows either the notices text or the activities text, chosen by the intent's message extra.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

/**
 * 消息中心: message 为 true 显示消息通知, false 显示活动通知
 */
public class MessageNotifiActionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the message extra is absent it reads as true, so such an intent shows the notices
        // text.
        setContentView(R.layout.screen_text);
        ((TextView) findViewById(R.id.text)).setText(
                getIntent().getBooleanExtra("message", true) ? R.string.notices : R.string.activities);
    }
}
