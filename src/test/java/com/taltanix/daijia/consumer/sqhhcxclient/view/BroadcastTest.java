/*
 * Robolectric tests that send each BaseActivity broadcast action through the application and idle
 * the main looper so a dialog appears, then press a button. Each test then checks which screen
 * starts or finishes. Every test begins on the launcher screen; open replays Android bringing up a
 * started screen, and started pops the next started intent and checks its target class. Order
 * broadcasts carry orderId and orderType 2, so tests can trace both values into the opened screen.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.consumer.sqhhcxclient.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Each broadcast dialog, sent for real to the launcher screen or a screen it led to, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private ActivityController<? extends BaseActivity> screen;

    @Before
    public void startLauncher() {
        // setup drives create, start and resume, so the launcher is in front before any broadcast
        // is sent.
        screen = Robolectric.buildActivity(MyOrderActivity.class).setup();
    }

    private AlertDialog broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling delivers the broadcast and runs whatever dialog it leads to before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static Intent order(String action, long orderId) {
        // orderType is fixed at 2, so each test can check that it arrives unchanged.
        return new Intent(action).putExtra("orderId", orderId).putExtra("orderType", 2);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that work the button posts, such as dismissing the dialog or starting a screen,
        // has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started(Class<? extends Activity> expected) {
        // Takes the next recorded started intent off Robolectric's list and checks its target by
        // class name.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The started screen comes up over the current one, as Android would bring it. */
    private void open(Class<? extends BaseActivity> next, Intent intent) {
        // Pausing and stopping the current screen first matches the lifecycle Android runs when
        // another screen comes over it.
        screen.pause().stop();
        screen = Robolectric.buildActivity(next, intent).setup();
    }

    /** Visits a screen and taps its one button; the screen closes. */
    private void tapButtonOf(Class<? extends BaseActivity> next) {
        ActivityController<? extends BaseActivity> visit = Robolectric.buildActivity(next, started(next)).setup();
        // Child 0 of the content frame is the inflated layout root; its last child is taken to be
        // the screen's one button.
        ViewGroup layout = (ViewGroup) ((ViewGroup) visit.get().findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        assertTrue(visit.get().isFinishing());
        visit.pause().stop().destroy();
    }

    @Test
    public void noticeLeadsToAgreementThenLoginThenTheNotices() {
        // The same notice is sent three times: the first tap opens the agreement, after agreeing
        // the second opens login, and after login the third opens the notices list with message
        // true.
        Intent notice = new Intent(BaseActivity.NEW_NOTICE_ARRIVED);
        click(broadcast(notice), BUTTON_POSITIVE);
        tapButtonOf(AgreementActivity.class);
        click(broadcast(notice), BUTTON_POSITIVE);
        tapButtonOf(LoginActivity.class);
        click(broadcast(notice), BUTTON_POSITIVE);
        assertTrue(started(MessageNotifiActionActivity.class).getBooleanExtra("message", false));
    }

    @Test
    public void activityOpensTheActivitiesOnceAgreedAndLoggedIn() {
        // Presetting both flags skips agreement and login, so the first tap goes straight to the
        // activities list.
        screen.get().getPreferencesEditor().putBoolean("isAgreed", true).putBoolean("login", true).apply();
        click(broadcast(new Intent(BaseActivity.NEW_ACTIVITY_ARRIVED)), BUTTON_POSITIVE);
        assertFalse(started(MessageNotifiActionActivity.class).getBooleanExtra("message", true));
    }

    private void orderDialogOpensTheOrder(String action) {
        // Two dialogs for the same action; confirming the newer one must leave the older one, for
        // order 5, no longer showing.
        AlertDialog older = broadcast(order(action, 5L));
        click(broadcast(order(action, 7L)), BUTTON_POSITIVE);
        assertFalse(older.isShowing());
        Intent detail = started(OrderDetailRunning.class);
        assertEquals(7L, detail.getLongExtra("orderId", 0));
        assertEquals(2, detail.getIntExtra("orderType", 0));
        // From the launcher, the detail opens on top without closing it.
        assertFalse(screen.get().isFinishing());

        open(OrderDetailRunning.class, detail);
        // Already on a running order, the tap closes that screen and starts a fresh one for order
        // 8.
        click(broadcast(order(action, 8L)), BUTTON_POSITIVE);
        assertTrue(screen.get().isFinishing());
        assertEquals(8L, started(OrderDetailRunning.class).getLongExtra("orderId", 0));
    }

    @Test
    public void orderAcceptedOpensTheOrder() {
        orderDialogOpensTheOrder(BaseActivity.ORDER_ACCEPT);
    }

    @Test
    public void driverArrivedOpensTheOrder() {
        orderDialogOpensTheOrder(BaseActivity.ORDER_ARRIVE);
    }

    @Test
    public void billingStartedOpensPostPaidAndCancelClosesTheRunningOrder() {
        AlertDialog dialog = broadcast(order(BaseActivity.ORDER_CONFIRM, 9L));
        // Billing dialogs cannot be cancelled, so one of the buttons must be pressed.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, BUTTON_POSITIVE);
        Intent postPaid = started(PostPaid.class);
        assertEquals(9L, postPaid.getLongExtra("orderId", 0));
        assertEquals(2, postPaid.getIntExtra("orderType", 0));

        open(OrderDetailRunning.class, new Intent());
        // On a running order, the negative button closes that screen and starts nothing.
        click(broadcast(order(BaseActivity.ORDER_CONFIRM, 9L)), BUTTON_NEGATIVE);
        assertTrue(screen.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anotherAppCannotSendTheBroadcasts() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The broadcast comes from another package's context, and no dialog may follow.
        app.createPackageContext(other.packageName, 0).sendBroadcast(order(BaseActivity.ORDER_ACCEPT, 5L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void orderCancelledRefreshesMyOrdersOrOpensThem() {
        Intent cancel = new Intent(BaseActivity.ORDER_CANCEL).putExtra("serviceType", "daijia");
        TextView shown = (TextView) screen.get().findViewById(R.id.text);
        shown.setText("");
        click(broadcast(cancel), BUTTON_POSITIVE);
        // The refresh reads the launcher's own intent, which has no serviceType, so the text uses
        // an empty string rather than the broadcast's daijia.
        assertEquals(app.getString(R.string.my_orders, ""), shown.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        open(OrderDetailRunning.class, new Intent());
        click(broadcast(cancel), BUTTON_POSITIVE);
        // Off the launcher, the tap opens my orders with the broadcast's serviceType and closes
        // the running order.
        assertEquals("daijia", started(MyOrderActivity.class).getStringExtra("serviceType"));
        assertTrue(screen.get().isFinishing());
    }
}
