/*
 * Launcher screen that shows the my_orders text, filled with the serviceType extra of its own
 * intent.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

/**
 * 我的订单 (启动界面)
 */
public class MyOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_text);
        // Runs after setContentView, because onRefresh needs the text view from that layout.
        onRefresh();
    }

    /**
     * 重新加载所示的服务类型
     */
    public void onRefresh() {
        // A missing extra becomes an empty string in the format, not the word null.
        String serviceType = getIntent().getStringExtra("serviceType");
        ((TextView) findViewById(R.id.text)).setText(getString(R.string.my_orders, serviceType == null ? "" : serviceType));
    }
}
