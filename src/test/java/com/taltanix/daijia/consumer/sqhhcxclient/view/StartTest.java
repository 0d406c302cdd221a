/*
 * Robolectric tests that start the app as the launcher intent declares it and check what the start
 * wires up. They cover the manifest's Application subclass, its static context, AppManager's
 * stack, and the CrashHandler that logs an uncaught exception and hands it on.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;
import com.taltanix.daijia.consumer.sqhhcxclient.adapter.AppManager;
import com.taltanix.daijia.consumer.sqhhcxclient.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The app's start as Android does it: the manifest's Application, then its launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> start() throws ClassNotFoundException {
        // Resolves the launcher screen from the manifest rather than naming a class, so a changed
        // launcher shows up in these tests.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(screen, launch).setup();
    }

    @Test
    public void launcherComesUpUnderTheAppsApplicationAndLeavesTheStackWhenDestroyed() throws Exception {
        assertTrue(app instanceof Application);
        ActivityController<? extends Activity> launcher = start();
        Activity screen = launcher.get();
        assertTrue(screen instanceof MyOrderActivity);
        assertSame(app, Application.getContext());
        // After setup, the screen is the top of AppManager's stack.
        assertSame(screen, AppManager.getAppManager().currentActivity());
        // Prints what the launcher shows, for reading in the test output.
        System.out.println("Shown: " + screen.getClass().getSimpleName() + " \""
                + ((TextView) screen.findViewById(R.id.text)).getText() + "\"");
        launcher.pause().stop().destroy();
        // After destroy, the screen is no longer the top of the stack.
        assertNotSame(screen, AppManager.getAppManager().currentActivity());
    }

    @Test
    public void uncaughtExceptionIsLoggedToTheCrashFileAndHandedOn() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // Set before start, so the CrashHandler installed during start keeps this recorder as the
        // handler it passes crashes to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        start();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // join also waits for the handler, since the handler runs on the dying thread before that
        // thread ends.
        crashing.join();
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("IllegalStateException: boom"));
        assertTrue(handedOn[0] instanceof IllegalStateException);
    }
}
