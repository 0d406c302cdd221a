/*
 * Keeps a single process-wide stack of open screens: addActivity pushes one, removeActivity takes
 * it out, and currentActivity reads the most recently added screen still present.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.adapter;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶界面, 栈空时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
