/*
 * Stores itself in a static field during onCreate, so other code can get the application Context
 * without being passed one.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.app;

import android.content.Context;

/**
 * 应用入口, 由清单文件创建
 */
public class Application extends android.app.Application {
    private static Application context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
