/*
 * Gives the app's default SharedPreferences, looked up on each call through the context that
 * Application.onCreate stores, so that must already have run.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class App {
    private static final App instance = new App();

    public static App me() {
        return instance;
    }

    /**
     * 应用的默认配置
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getContext());
    }
}
