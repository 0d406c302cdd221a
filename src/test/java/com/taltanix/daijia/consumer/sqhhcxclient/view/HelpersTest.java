/*
 * Robolectric tests of the helpers BaseActivity gives its screens, run on a freshly set-up
 * launcher screen. They cover the loading dialog, queued bottom messages, toasts, the camera
 * permission flow with its design Snackbar prompts, the translucent status bar and the back
 * action. Permission checks go through checkCamera, whose callback only sets accepted, so a test
 * can tell whether the granted path ran.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;
import com.taltanix.daijia.consumer.sqhhcxclient.app.App;
import com.taltanix.daijia.consumer.sqhhcxclient.widget.ProgressHUD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** BaseActivity's helpers, on the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private BaseActivity screen;
    /**
     * Stays false unless the granted callback runs; JUnit makes a new instance for each test, so
     * it starts false every time.
     */
    private boolean accepted;

    @Before
    public void startLauncher() {
        screen = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
    }

    private void checkCamera(int requestCode) {
        // Passes the rationale text why, the refusal text refused, the request code, the screen's
        // text view and the callback.
        screen.myCheckPermission(CAMERA, "why", "refused", requestCode, screen.findViewById(R.id.text), () -> accepted = true);
        // Idles so that a posted Snackbar or permission request is in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The design Snackbar that myCheckPermission showed: its text, then a tap on its OK. */
    private String tapSnackbarOk() {
        // These ids belong to the design library's Snackbar, not to the app's SnackBar class.
        String text = ((TextView) screen.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        return text;
    }

    @Test
    public void loadingShowsTheHudWithPleaseWaitUntilHidden() {
        screen.showLoading(screen);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressHUD && hud.isShowing());
        assertEquals(screen.getString(R.string.please_wait), ((TextView) hud.findViewById(R.id.message)).getText().toString());
        screen.hideLoading(screen);
        assertFalse(hud.isShowing());
    }

    @Test
    public void snackBarShowsMessagesInTurnAndATapClearsThem() {
        screen.snackBarShow("first");
        screen.snackBarShow("second");
        screen.snackBarShow("third");
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The app's bar is the content frame's last child, because display brings it to the front.
        TextView bar = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertEquals("first", bar.getText().toString());
        // Within 2000 ms the first message has timed out and the second is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("second", bar.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The tap must drop the waiting third message: after the second times out, the bar stays
        // gone and still reads second.
        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("second", bar.getText().toString());
    }

    @Test
    public void showMessageToastsIt() {
        screen.showMessage(screen, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedPermissionsRunTheCallback() {
        // With the permission already granted, the callback runs and no prompt is needed.
        shadowOf(screen.getApplication()).grantPermissions(CAMERA);
        checkCamera(1);
        assertTrue(accepted);
    }

    @Test
    public void permissionsAreAskedOnceThenTheSnackbarOpensTheAppSettings() {
        checkCamera(2);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // The first request records this preference; the key ends with the request code 2.
        assertTrue(App.me().getSharedPreferences().getBoolean("notFirstLocPer2", false));

        // A second check without a grant shows the refused Snackbar, whose OK opens this app's
        // settings page.
        checkCamera(2);
        assertEquals("refused", tapSnackbarOk());
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + screen.getPackageName()), settings.getData());
        // The callback never ran, because the permission was never granted.
        assertFalse(accepted);
    }

    @Test
    public void rationaleSnackbarAsksForThePermissions() {
        // The rationale flag makes the check show the why Snackbar first; its OK then asks with
        // code 3.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        checkCamera(3);
        assertEquals("why", tapSnackbarOk());
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    @Test
    public void stateBarIsTranslucentAndTheContentFitsBelowIt() {
        screen.setStateBar();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        // The content root fitting system windows keeps it from drawing under the translucent bar.
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0).getFitsSystemWindows());
    }

    @Test
    public void backActionClosesTheScreen() {
        // backAction accepts a null view.
        screen.backAction(null);
        assertTrue(screen.isFinishing());
    }
}
