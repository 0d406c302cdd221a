/*
 * Names the screen on top of AppManager's stack, giving an empty string instead of null when no
 * screen is registered.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.utils;

import android.app.Activity;
import android.content.Context;

import com.taltanix.daijia.consumer.sqhhcxclient.adapter.AppManager;

public class Utils {
    /**
     * 当前界面的完整类名, 取自 AppManager 的栈顶
     */
    public static String getCurrentActivityName(Context context) {
        Activity activity = AppManager.getAppManager().currentActivity();
        return activity == null ? "" : activity.getClass().getName();
    }
}
