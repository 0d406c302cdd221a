/*
 * Replaces the process-wide default uncaught-exception handler when constructed. A crash then
 * overwrites crash.log in the app's files directory with the stack trace, and goes on to the
 * handler it replaced, if there is one.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;

/**
 * 崩溃日志: 把未捕获异常的堆栈写入 files/crash.log, 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 每个界面都会新建一个, 只替换前一个, 不层层叠加
        defaultHandler = current instanceof CrashHandler ? ((CrashHandler) current).defaultHandler : current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintWriter writer = new PrintWriter(new File(context.getFilesDir(), "crash.log"))) {
            ex.printStackTrace(writer);
        } catch (FileNotFoundException e) {
            Log.e("CrashHandler", "crash log not written", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
