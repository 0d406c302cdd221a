/*
 * Shared base screen that subclasses extend to get a loading spinner, toasts, a snackbar,
 * preference access, a translucent status bar and a runtime-permission helper. onCreate adds the
 * activity to AppManager and onDestroy removes it. Six broadcast receivers are registered in
 * onStart and unregistered in onStop, so they only react while the screen is started. Each
 * receiver turns a notice, activity or order broadcast into an alert dialog. Its buttons read
 * saved flags, or the name of the foreground activity, to choose which screen to open and whether
 * to finish this one.
 */
package com.taltanix.daijia.consumer.sqhhcxclient.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taltanix.daijia.consumer.sqhhcxclient.R;
import com.taltanix.daijia.consumer.sqhhcxclient.adapter.AppManager;
import com.taltanix.daijia.consumer.sqhhcxclient.app.Api;
import com.taltanix.daijia.consumer.sqhhcxclient.app.App;
import com.taltanix.daijia.consumer.sqhhcxclient.app.Application;
import com.taltanix.daijia.consumer.sqhhcxclient.data.ShenBuOrder;
import com.taltanix.daijia.consumer.sqhhcxclient.snackbar.SnackBar;
import com.taltanix.daijia.consumer.sqhhcxclient.utils.CrashHandler;
import com.taltanix.daijia.consumer.sqhhcxclient.utils.ToastUtil;
import com.taltanix.daijia.consumer.sqhhcxclient.utils.Utils;
import com.taltanix.daijia.consumer.sqhhcxclient.viewInterface.BaseViewInterface;
import com.taltanix.daijia.consumer.sqhhcxclient.widget.ProgressHUD;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Implements BaseViewInterface through showLoading, hideLoading, showMessage and finishActivity,
 * and SnackBar.OnMessageClickListener through onMessageClick, so presenters and the snackbar can
 * call back into any subclass.
 */
public class BaseActivity extends FragmentActivity implements BaseViewInterface, SnackBar.OnMessageClickListener {
    String message = "";
    /**
     * The ProgressHUD from the latest showLoading call; hideLoading only reaches the dialog held
     * here, so each showLoading should be paired with one hideLoading before the next.
     */
    ProgressHUD dialog;
    /**
     * Holds the latest accept, arrive or confirm order dialog; those three receivers dismiss it
     * before building a new one, so a newer order event replaces the older prompt instead of
     * stacking on it.
     */
    AlertDialog alertDialog;
    /**
     * Set by snackBarShow and read by onMessageClick; stays null until a snackbar has been shown.
     */
    SnackBar snackBar;
    /**
     * Assigned in onCreate, so it is null in any code that runs before super.onCreate.
     */
    protected Application mApp;
    /**
     * Filled by the success callback in findOne, with the requested order type stamped onto the
     * parsed order.
     */
    private ShenBuOrder mOder;

    /**
     * SnackBar
     *
     * @param message
     */
    public void snackBarShow(String message) {
        // Builds and shows the snackbar in one chain; passing this as the click listener routes
        // taps to onMessageClick. The duration of 2000 fits in a short, whose maximum is 32767.
        snackBar = new SnackBar.Builder(this).withOnClickListener(this)
                .withMessage(message).withStyle(SnackBar.Style.DEFAULT)
                .withBackgroundColorId(R.color.sb__snack_bkgnd)
                .withDuration((short) 2000).show();
    }

    /**
     * Call this after setContentView, because it reads the first child of the content frame;
     * before a layout is set that child is null, and only the translucent flag is applied.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStateBar() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Lets the window draw under the status bar; without the next step the layout's top
            // would sit under it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // Makes the root layout pad itself by the system bar insets, so content starts
                // below the translucent status bar.
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with removeActivity in onDestroy, keeping AppManager's list to the activities that
        // are still alive.
        AppManager.getAppManager().addActivity(this);
        mApp = (Application) Application.getContext();

        //崩溃日志
        new CrashHandler(mApp);
    }

    /**
     * Created anew on every onStart and unregistered in onStop, so each field refers to the
     * receiver that is currently registered.
     */
    protected NewNoticeBroadcastReceiver newNoticeReceiver;
    protected NewActivityBroadcastReceiver newActivityReceiver;
    protected OrderAcceptBroadcastReceiver orderAcceptReceiver;
    protected OrderArriveBroadcastReceiver orderArriveReceiver;
    protected OrderConfirmBroadcastReceiver orderConfirmBroadcastReceiver;
    protected OrderCancelBroadcastReceiver orderCancelBroadcastReceiver;

    //消息通知
    public static final String NEW_NOTICE_ARRIVED = "com.taltanix.daijia.consumer.sqhhcxclient.view.activity.NEW_NOTICE_ARRIVED";
    //活动通知
    public static final String NEW_ACTIVITY_ARRIVED = "com.taltanix.daijia.consumer.sqhhcxclient.view.activity.NEW_ACTIVITY_ARRIVED";
    //订单通知
    public static final String ORDER_ACCEPT = "com.taltanix.daijia.consumer.sqhhcxclient.view.activity.ORDER_ACCEPT";
    /**
     * Senders use these actions with extras "title" and "message"; the order actions also carry
     * "orderId" (long) and "orderType" (int), and ORDER_CANCEL carries "serviceType".
     */
    public static final String ORDER_ARRIVE = "com.taltanix.daijia.consumer.sqhhcxclient.view.activity.ORDER_ARRIVE";
    public static final String ORDER_CONFIRM = "com.taltanix.daijia.consumer.sqhhcxclient.view.activity.ORDER_CONFIRM";

    public static final String ORDER_CANCEL = "com.taltanix.daijia.consumer.sqhhcxclient.view.activity.ORDER_CANCEL";
    //发送以上广播须持有的权限(签名级, 仅本应用)
    public static final String BROADCAST_PERMISSION = "com.taltanix.daijia.consumer.sqhhcxclient.permission.BROADCAST";

    /**
     * Registers the six receivers. The null scheduler means each onReceive runs on the main
     * thread, so it can build and show dialogs directly.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //广播接收
        newNoticeReceiver = new NewNoticeBroadcastReceiver();
        IntentFilter newNoticeFilter = new IntentFilter(NEW_NOTICE_ARRIVED);
        // Passing BROADCAST_PERMISSION means only senders holding that permission are delivered to
        // this receiver; the same argument is used for all six.
        registerReceiver(newNoticeReceiver, newNoticeFilter, BROADCAST_PERMISSION, null);
        newActivityReceiver = new NewActivityBroadcastReceiver();
        IntentFilter newActivityFilter = new IntentFilter(NEW_ACTIVITY_ARRIVED);
        registerReceiver(newActivityReceiver, newActivityFilter, BROADCAST_PERMISSION, null);

        orderAcceptReceiver = new OrderAcceptBroadcastReceiver();
        IntentFilter orderAcceptFilter = new IntentFilter(ORDER_ACCEPT);
        registerReceiver(orderAcceptReceiver, orderAcceptFilter, BROADCAST_PERMISSION, null);

        orderArriveReceiver = new OrderArriveBroadcastReceiver();
        IntentFilter orderArriveFilter = new IntentFilter(ORDER_ARRIVE);
        registerReceiver(orderArriveReceiver, orderArriveFilter, BROADCAST_PERMISSION, null);

        orderConfirmBroadcastReceiver = new OrderConfirmBroadcastReceiver();
        IntentFilter orderConfirmFilter = new IntentFilter(ORDER_CONFIRM);
        registerReceiver(orderConfirmBroadcastReceiver, orderConfirmFilter, BROADCAST_PERMISSION, null);

        orderCancelBroadcastReceiver = new OrderCancelBroadcastReceiver();
        IntentFilter orderCancelFilter = new IntentFilter(ORDER_CANCEL);
        registerReceiver(orderCancelBroadcastReceiver, orderCancelFilter, BROADCAST_PERMISSION, null);
    }

    /**
     * 查询订单详细信息
     *
     * @param orderID
     * @param type
     */
    private void findOnOrder(long orderID, final int type) {
        // Chooses an endpoint base by order category: 0 and 1 use one findOne path each, 2 looks
        // up by order id, and 3 uses the v2 orders path. Any other type sends no request.
        if (type == 0) {
            //代驾
            findOne("http://api.example/api/daijia/findOne?", orderID, type);

        } else if (type == 1) {
            //专车
            findOne("http://api.example/api/zhuanche/findOne?", orderID, type);

        } else if (type == 2) {
            //货运
            findOne("http://api.example/api/freight/findByOrderId?", orderID, type);

        } else if (type == 3) {
            //帮办
            findOne("http://api.example/api/errand/v2/orders/findOne?", orderID, type);
        }
    }

    private void findOne(String urlHost, long orderId, final int type) {
        // Shows the spinner before the request is made.
        showLoading(this);
        Api.getInstance().findOne(urlHost, orderId, new Api.ApiCallbackJson1() {
            @Override
            public void doSuccess(JsonElement data) {
                // Gson maps the JSON element onto ShenBuOrder fields by name; the result is kept
                // in mOder.
                Gson gson = new Gson();
                mOder = gson.fromJson(data, ShenBuOrder.class);
                // Stores the caller's category on the parsed order, so the order records which of
                // the four endpoints it came from.
                mOder.setType(type);
            }

            @Override
            public void doError(String message) {
                Message msg = new Message();
                msg.what = 0x0f;
                msg.obj = message;
            }

            @Override
            public void connErr() {
                Message msg = new Message();
                msg.what = 0x0f;
                msg.obj = getResources().getString(R.string.conn_error);
            }
        });
    }

    /**
     * Implement share perference
     *
     * @return SharedPreferences
     */
    public SharedPreferences getMyPreferences() {
        // Opens the private file "em". The receivers read the "login" and "isAgreed" flags from
        // this file, so any screen that sets those flags must write them here.
        SharedPreferences preferences = getSharedPreferences("em",
                Activity.MODE_PRIVATE);
        return preferences;
    }

    /**
     * Implement share perferencees editor
     *
     * @return Editor
     */
    @SuppressLint("CommitPrefEdits")
    public Editor getPreferencesEditor() {
        // Returns an editor that nothing has committed yet, which is why the lint check is
        // suppressed; the caller must call apply or commit, or the edits are lost.
        SharedPreferences prefs = getMyPreferences();
        Editor editor = prefs.edit();
        return editor;
    }

    @Override
    public void showLoading(Context context) {
        // When the activity is finishing, no HUD is shown and the dialog field keeps its previous
        // value.
        if (!isFinishing()) {
            dialog = ProgressHUD.show(context,
                    getResources().getString(R.string.please_wait), false, true, null);
        }
    }

    @Override
    public void hideLoading(Context context) {
        // The null and isShowing checks let callers invoke this when nothing was shown or it was
        // already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMessage(Context context, String msg) {
        // The context parameter is passed straight through, so callers may give a context other
        // than this activity.
        ToastUtil.showMessage(context, msg);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onMessageClick(Parcelable token) {
        // Tapping the snackbar clears and hides it. The token is ignored, and the null check
        // covers a tap arriving before snackBarShow was ever called.
        if (snackBar != null) {
            snackBar.clear();
            snackBar.hide();
        }
    }

    @Override
    protected void onStop() {
        // Mirrors onStart exactly; all six receivers must have been registered there, since
        // unregistering one that was never registered throws IllegalArgumentException.
        super.onStop();
        //广播停止
        unregisterReceiver(newNoticeReceiver);
        unregisterReceiver(newActivityReceiver);
        unregisterReceiver(orderAcceptReceiver);
        unregisterReceiver(orderArriveReceiver);
        unregisterReceiver(orderConfirmBroadcastReceiver);
        unregisterReceiver(orderCancelBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Removed from AppManager before the framework teardown in super.onDestroy.
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 返回按钮事件
     *
     * @param view
     */
    public void backAction(View view) {
        // A public method taking a single View can be bound from a layout through android:onClick,
        // so back buttons in layouts close the screen without extra code.
        finish();
    }

    /**
     * Shows the notice title and text. Pressing the button routes the user: with no agreement flag
     * to AgreementActivity, with agreement but no login to LoginActivity, otherwise to
     * MessageNotifiActionActivity. This dialog is not stored, so several notices can stack.
     */
    class NewNoticeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转至消息界面
                            //判断是否接受了使用合同协议
                            SharedPreferences sp = getMyPreferences();
                            // Both flags default to false, so with an empty preference file the
                            // flow always ends at AgreementActivity.
                            boolean isLogin = sp.getBoolean("login", false);
                            boolean isAgreed = sp.getBoolean("isAgreed", false);
                            if (isAgreed) {
                                if (isLogin) {
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                                    // The notice path sends true under "message"; the activity
                                    // receiver opens the same screen with false.
                                    intent.putExtra("message", true);
                                    startActivity(intent);
                                } else {

                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                                startActivity(intent);
                            }
                        }
                    }).show();

        }
    }

    /**
     * Same routing as the notice receiver, except a logged-in, agreed user reaches
     * MessageNotifiActionActivity with "message" set to false.
     */
    class NewActivityBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");

            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            //跳转至活动界面
                            //判断是否接受了使用合同协议
                            SharedPreferences sp = getMyPreferences();
                            boolean isLogin = sp.getBoolean("login", false);
                            boolean isAgreed = sp.getBoolean("isAgreed", false);
                            if (isAgreed) {
                                if (isLogin) {
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, MessageNotifiActionActivity.class);
                                    intent.putExtra("message", false);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(BaseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(BaseActivity.this, AgreementActivity.class);
                                startActivity(intent);

                            }
                        }
                    }).show();

        }
    }

    /**
     * 订单接单广播
     */
    class OrderAcceptBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Closes the previous accept, arrive or confirm dialog, so only the newest order
            // prompt stays up.
            if (null != alertDialog) {
                alertDialog.dismiss();
            }

            // A missing "orderId" yields 0 and a missing "orderType" yields 0. The id is boxed
            // into a Long so the inner listener can capture it.
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);

            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Compares the foreground activity's fully qualified class name with
                            // OrderDetailRunning's.
                            String currentActivity = Utils.getCurrentActivityName(context);
                            // When the detail screen is not in front, a new one is opened with the
                            // order. When it is in front, this activity is finished first and a
                            // fresh detail screen is started, so the detail is replaced rather
                            // than stacked.
                            if (!currentActivity.equals("com.taltanix.daijia.consumer.sqhhcxclient.view.OrderDetailRunning")) {
                                Intent orderAcceptIntent = new Intent();
                                orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                orderAcceptIntent.putExtra("orderId", orderID);
                                orderAcceptIntent.putExtra("orderType", type);
                                startActivity(orderAcceptIntent);
                            } else {
                                Intent orderAcceptIntent = new Intent();
                                orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                orderAcceptIntent.putExtra("orderId", orderID);
                                orderAcceptIntent.putExtra("orderType", type);
                                finish();
                                startActivity(orderAcceptIntent);
                            }
                        }
                    }).show();

            // Kept so the next order dialog can dismiss this one.
            BaseActivity.this.alertDialog = alertDialog;

        }
    }

    /**
     * 到达上车点广播
     */
    class OrderArriveBroadcastReceiver extends BroadcastReceiver {
        /**
         * Same flow as the accept receiver. The dialog's button opens or replaces
         * OrderDetailRunning for the order id and type from the broadcast.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null != alertDialog) {
                alertDialog.dismiss();
            }

            // Defaults are the same as in the accept receiver: id 0 and type 0 when the extras are
            // absent.
            final Long orderID = intent.getLongExtra("orderId", 0);
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final int type = intent.getIntExtra("orderType", 0);

            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String currentActivity = Utils.getCurrentActivityName(context);
                            if (!currentActivity.equals("com.taltanix.daijia.consumer.sqhhcxclient.view.OrderDetailRunning")) {
                                Intent orderAcceptIntent = new Intent();
                                orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                orderAcceptIntent.putExtra("orderId", orderID);
                                orderAcceptIntent.putExtra("orderType", type);
                                startActivity(orderAcceptIntent);
                            } else {
                                Intent orderAcceptIntent = new Intent();
                                orderAcceptIntent.setClass(BaseActivity.this, OrderDetailRunning.class);
                                orderAcceptIntent.putExtra("orderId", orderID);
                                orderAcceptIntent.putExtra("orderType", type);
                                finish();
                                startActivity(orderAcceptIntent);
                            }
                        }
                    }).show();

            // Stored in the shared field, so a later accept, arrive or confirm broadcast closes
            // this dialog.
            BaseActivity.this.alertDialog = alertDialog;

        }
    }

    /**
     * 开始计费广播
     */
    class OrderConfirmBroadcastReceiver extends BroadcastReceiver {
        /**
         * This dialog cannot be cancelled, so the user must press one of its two buttons. For
         * example, when the detail screen is in front, the positive button starts PostPaid and
         * finishes this activity; when PostPaid is in front, it does nothing beyond closing the
         * dialog.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (null != alertDialog) {
                alertDialog.dismiss();
            }

            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            // A primitive long is enough here; a missing id still becomes 0.
            final long orderId = intent.getLongExtra("orderId", 0);
            final int orderType = intent.getIntExtra("orderType", 0);

            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            String currentActivity = Utils.getCurrentActivityName(context);
                            // Avoids opening a second PostPaid on top of one that is already in
                            // front.
                            if (!currentActivity.equals("com.taltanix.daijia.consumer.sqhhcxclient.view.PostPaid")) {
                                Intent intent = new Intent(context, PostPaid.class);
                                intent.putExtra("orderId", orderId);
                                intent.putExtra("orderType", orderType);
                                startActivity(intent);
                            }
                            // Checked on its own, so reaching PostPaid from the detail screen also
                            // closes the detail screen behind it.
                            if (currentActivity.equals("com.taltanix.daijia.consumer.sqhhcxclient.view.OrderDetailRunning")) {
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            //结束当前界面
                            String currentActivity = Utils.getCurrentActivityName(context);
                            // Cancelling still leaves the detail screen when it is the one in
                            // front; on other screens only the dialog closes.
                            if (currentActivity.equals("com.taltanix.daijia.consumer.sqhhcxclient.view.OrderDetailRunning")) {
                                finish();
                            }
                        }
                    }).show();

            // Shared with the accept and arrive receivers, so any of them dismisses this dialog on
            // its next broadcast.
            BaseActivity.this.alertDialog = alertDialog;

        }
    }


    /**
     * 订单取消
     */
    class OrderCancelBroadcastReceiver extends BroadcastReceiver {
        /**
         * This dialog is not stored in alertDialog, so it neither closes nor is closed by the
         * other order dialogs. The positive button refreshes or opens the order list; the negative
         * button only dismisses.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            final String serviceType = intent.getStringExtra("serviceType");
            AlertDialog alertDialog = new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ensure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The foreground name is read first because the finish decision below
                            // depends on it, whichever branch runs.
                            String currentActivity = Utils.getCurrentActivityName(context);
                            // The check is on the activity that received the broadcast. An order
                            // list that receives it refreshes in place; any other screen starts a
                            // new MyOrderActivity carrying "serviceType".
                            if (BaseActivity.this instanceof MyOrderActivity) {
                                MyOrderActivity activity = (MyOrderActivity) BaseActivity.this;
                                activity.onRefresh();
                            } else {
                                Intent intent = new Intent(context, MyOrderActivity.class);
                                intent.putExtra("serviceType", serviceType);
                                startActivity(intent);
                            }
                            // When the detail screen is in front, it is closed after the list has
                            // been refreshed or opened.
                            if (currentActivity.equals("com.taltanix.daijia.consumer.sqhhcxclient.view.OrderDetailRunning")) {
                                finish();
                            }
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();

        }
    }

    /**
     * 检查运行时权限
     *
     * @param permissions    需要申请的权限数组
     * @param shouldShowStr  显示权限取的信息
     * @param refuseStr      拒绝后的提示信息
     * @param requestCode    请求码
     * @param rootView       SnackBar显示界面
     * @param perCallback    权限通过后执行的回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void myCheckPermission(final String[] permissions, String shouldShowStr, String refuseStr, final int requestCode, View rootView, PermissionCallback perCallback) {
        // canNext starts true and is ANDed with each permission's grant state, so one denied
        // permission makes it false. An empty array skips the loop and calls perAccept at once,
        // never reaching permissions[0].
        int[] permissionInt = new int[permissions.length];
        boolean canNext = true;
        for (int i = 0; i < permissions.length; i++) {
            permissionInt[i] = ContextCompat.checkSelfPermission(this, permissions[i]);
            canNext &= permissionInt[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (canNext) {//权限都通过了
            // perAccept is called only on this path. When permissions have to be requested, the
            // outcome arrives through the activity's onRequestPermissionsResult under requestCode.
            perCallback.perAccept();
        } else {
            // shouldShowRequestPermissionRationale is true after an earlier denial without "don't
            // ask again". It is false both before the first request and after "don't ask again",
            // and only the first permission is checked.
            boolean shouldShow = shouldShowRequestPermissionRationale(permissions[0]);//只需要传一个权限就行了
            Log.e("shouldShow", "" + shouldShow);
            // The explanation appears in a snackbar; the request is made only when the user
            // presses its action.
            if (shouldShow) {//之前没有禁止再次询问
                Snackbar.make(rootView, shouldShowStr
                        , Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
                    }
                }).show();

            } else {//之前禁止后再次询问
                // The flag key includes requestCode, so separate requests track their own first
                // request: requestCode 1 uses "notFirstLocPer1". The flag tells a first request
                // apart from "don't ask again", since the rationale is false in both cases.
                SharedPreferences preferences = App.me().getSharedPreferences();
                Editor editor = preferences.edit();
                boolean notFirstShow = preferences.getBoolean("notFirstLocPer" + requestCode, false);
                // A false rationale after an earlier request means the user chose "don't ask
                // again". The system dialog will no longer appear, so the snackbar action opens
                // this app's settings page instead.
                if (notFirstShow) {//不是第一次请求了,只能在请求下
                    Snackbar.make(rootView, refuseStr
                            , Snackbar.LENGTH_LONG).setAction(R.string.ensure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PackageManager packageManager = getPackageManager();
                            String packageName = "";
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                                packageName = packageInfo.packageName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:" URI opens the
                            // system details screen for that package, where permissions can be
                            // switched on by hand.
                            Uri packageURI = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    }).show();
                } else {
                    // First request: asks the system directly, then records the flag, so a later
                    // false rationale is read as a permanent refusal. apply writes the flag
                    // asynchronously.
                    requestPermissions(permissions, requestCode);
                    editor.putBoolean("notFirstLocPer" + requestCode, true);
                    editor.apply();
                }
            }

        }
    }

    /**
     * 权限申请回调
     */
    public interface PermissionCallback {
        /**
         * Run only when every permission passed to myCheckPermission is already granted at the
         * time of the call.
         */
        void perAccept();
    }
}
