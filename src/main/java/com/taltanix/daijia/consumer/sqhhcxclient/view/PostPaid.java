/*
 * Shows the post_paid text filled with the intent's orderId and orderType extras.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

/**
 * 后付费
 */
public class PostPaid extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras read as 0, so an empty intent shows order 0 of type 0.
        setContentView(R.layout.screen_text);
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.post_paid,
                getIntent().getLongExtra("orderId", 0), getIntent().getIntExtra("orderType", 0)));
    }
}
