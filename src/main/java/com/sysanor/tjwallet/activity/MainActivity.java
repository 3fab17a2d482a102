/*
 * Hosts the app's home screen of three swipeable pages (WalletFragment, DappLoginFragment,
 * MeFragment) under a four-cell tab bar, and runs the hardware key (USB) flow behind it. USB
 * callbacks set the shared usbConnected and usbAttached flags, rebroadcast the key state under the
 * app permission, and start WalletHelper.isUsbWalletInit. Its three listeners post numbered
 * messages to handler, and handleMessage turns those codes into the activation dialog, the PIN
 * check dialog or a toast, then closes the progress dialogs and refresh spinner. Activation runs
 * onActivateClick, then getUsbUuid, then onUkeyCheckResult, then an HTTP status query; onSuccess
 * and onFailure show the outcome for requestType 0. Wallet choice and scan results reach the pages
 * as app-permission broadcasts, not direct calls.
 */
package com.sysanor.tjwallet.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicNetCheckActivity;
import com.sysanor.tjwallet.activity.discovery.dappdetail.DappDetailActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.entity.HomeAdEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.DeviceIdUtil;
import com.sysanor.tjwallet.utils.DialogUtils;
import com.sysanor.tjwallet.utils.HardwareUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentPagerAdapter;

import app.common.api.CommonApi;
import app.core.AppConfig;
import app.callback2.CompletionListener;
import app.callback2.ProgressListener;
import app.callback2.VoidListener;
import wallet.dialog.BaseDialog;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.ConfirmationDialog;
import wallet.dialog.HomeAdDialog;
import wallet.dialog.MessageDialog;
import wallet.dialog.SimpleMessageDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.ProgressDialog;
import app.dapp.login.DappLoginFragment;
import app.assets.ui.WalletFragment;
import app.ui.me.MeFragment;
import app.callback.ActivationPresenter;
import app.callback.ActivationQueryCallback;
import app.callback.DevUpdateCallback;
import app.callback.HomeAdCallback;
import app.callback.ReleaseUpdateCallback;
import app.ui.handler.UiEventListener;
import wallet.request.ResultListener;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Nearly every entry point is a callback: USB events, handler messages, clicks, page changes and
 * request results. The public fields below are shared between those callbacks and the pool-thread
 * runnables they start.
 */
public class MainActivity extends BasicNetCheckActivity implements View.OnClickListener, UiEventListener, ViewPager.OnPageChangeListener, ResultListener {
    public Gson gson;
    /**
     * There are four tab cells but only three pages; the market and discover cells both select
     * page 1.
     */
    public RelativeLayout walletTab, marketTab, discoverTab, mineTab;
    public ImageView walletTabIcon, marketTabIcon, discoverTabIcon, mineTabIcon;
    public TextView walletTabLabel, marketTabLabel, discoverTabLabel, mineTabLabel;
    /**
     * Page 0 is homeFragment, page 1 is discoverFragment and page 2 is assetFragment. initViews
     * creates each one only when it is null, so a repeated initViews reuses the existing
     * instances.
     */
    public Fragment homeFragment, assetFragment, discoverFragment;
    /**
     * Comes from the launch extra "_walletInfo". Message 12 sends it to case 0, where it is the
     * fallback wallet when the application has no current one.
     */
    public WalletInfo walletInfo;
    /**
     * Read from the "_pageType" extra, which defaults to -1 when absent. It is reset to -1 in
     * onPause and travels in the case 0 broadcast.
     */
    public int pageType;
    public FragmentManager fragmentManager;
    public MainPagerAdapter pagerAdapter;
    /**
     * Static, so every instance shares it. Each back press adds 1, and message 153 takes 1 off 2 s
     * later; it reaches 2 only when two presses fall within that window.
     */
    public static int backPressCount = 0;
    /**
     * Set by onUkeyCheckResult on SUCCESS and formatted into the activation error dialogs built in
     * onSuccess and onFailure.
     */
    public String serialNumber;
    public BaseDialog usbHelpDialog;
    /**
     * usbInitDialog is the activation prompt shown for codes 6 and 9, and its action calls
     * onActivateClick. usbCheckDialog is the PIN check prompt shown for codes 7 and 13, and its
     * action calls onUkeyCheckClick.
     */
    public ConfirmationDialog usbInitDialog, usbCheckDialog;
    public ConfirmDialog noNetworkDialog;
    /**
     * The PIN entry dialog; onClick reads its pinCode when btn_pin_confirm is pressed.
     */
    public PinDialog usbInputDialog;

    public SimpleMessageDialog secondaryAdDialog;
    public HomeAdDialog homeAdDialog;
    /**
     * Both ad listeners read this at click time, so the entity stored when the user taps decides
     * the target. If it is null, both listeners do nothing.
     */
    public HomeAdEntity homeAd;
    /**
     * Registered in initBeforeLayout and unregistered in onDestroy.
     */
    public UsbRefreshReceiver usbReceiver;
    /**
     * Read from the "_activity_source" extra. When it is non-null, onUsbConnected skips the
     * first-connect init check.
     */
    public String activitySource;
    public ViewPager viewPager;
    /**
     * The same list object is handed to MainPagerAdapter, so the adapter serves whatever this list
     * holds.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * 检查UKEY状态的接口
     */
    public ActivationPresenter ukeyStatusChecker;

    /**
     * 初始化的进度条
     */
    public ProgressDialog initProgressDialog;

    /**
     * Passed by value to CommonUtils.myProgressDialogStart when a run starts. The resets to 0 in
     * handleMessage therefore affect only the next run, not one already going.
     */
    public int initProgress = 0;

    /**
     * 检查U盾的进度条
     */
    public ProgressDialog checkProgressDialog;

    /**
     * Same role as initProgress, for checkProgressDialog and the PIN check started from onClick.
     */
    public int checkProgress = 0;

    /**
     * 激活的提示信息Dialog
     */
    public MessageDialog alertDialog;

    /**
     * 下拉刷新
     */
    public SwipeRefreshLayout refreshLayout;

    /**
     * Errors delivered through this callback are dropped: no flag, dialog or toast changes.
     */
    @Override
    public void onError(int code, String msg, int nUserData) {
    }

    /**
     * Clears both presence flags and announces USB_NOT_CONNECTED. Unlike onUsbDetached, it neither
     * resets CommonApi nor closes the key-flow dialogs.
     */
    @Override
    public void onUsbAbsent() {
        usbConnected = false;
        usbAttached = false;
        LogUtils.log(activityName + " -- USB未连接");
        sendBroadcast(new Intent("com.sysanor.USB_NOT_CONNECTED"), AppConfig.PACKAGE_ID);
    }

    /**
     * Sets only usbConnected; onUsbAttached sets the other flag. Either one counts as "key
     * present" elsewhere in this class.
     */
    @Override
    public void onUsbConnected() {
        usbConnected = true;
        LogUtils.log(activityName + " -- USB已经连接");
        
        // The USB_IS_CONNECTED broadcast goes out through handler message 11, 300 ms later, on the
        // handler's thread rather than inside this callback.
        handler.sendEmptyMessageDelayed(11, 300);

        // A launch that carries an _activity_source extra stops here: the flag is set and the
        // broadcast is queued, but no init check runs.
        if (activitySource != null) {
            return;
        }
        // The flag is cleared before the check starts, so only one connect runs this block.
        // onResume also clears it whenever it finds no key, so a key that connects after such a
        // resume skips this block and relies on onUsbAttached.
        if (WalletApplication.instance.firstUsbConnect) {
            WalletApplication.instance.firstUsbConnect = false;
            initProgressDialog.setMessage(getResources().getString(R.string.str_init2));
            initProgressDialog.show();
            // The progress animation runs on a pool thread; handleMessage or onUsbDetached later
            // dismisses the dialog it drives.
            Runnable progressRunnable = () -> CommonUtils.myProgressDialogStart(initProgressDialog, initProgress);
            ThreadManager.getInstance().getThreadPoolExecutor().execute(progressRunnable);
            vibrator.vibrate(500);
            // The three listeners post codes 5 to 10 and 13, which handleMessage turns into the
            // activation or PIN check dialog.
            WalletHelper.isUsbWalletInit(this, usbInitCallback, usbBackupCallback, usbDeleteCallback);
            // Startup-data errors are printed and swallowed, so they cannot undo the init check
            // already started above.
            try {
                CommonApi.getInstance().fetchStartupData(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUsbAttached() {
        // usbAttached is set here rather than usbConnected. Every check in
        // this class treats usbConnected || usbAttached as "key present", so both flags must be
        // cleared together on disconnect.
        usbAttached = true;
        LogUtils.log(activityName + " -- USB连接成功");

        // Unlike onUsbConnected, this path always runs the init check, whether or not activitySource or
        // firstUsbConnect is set.
        sendBroadcast(new Intent("com.sysanor.USB_CONNECT"), AppConfig.PACKAGE_ID);

        // Follows the same sequence as the first-connect branch of onUsbConnected: show progress,
        // start the pool-thread animation, vibrate, run the init check, then fetch startup data.
        initProgressDialog.setMessage(getResources().getString(R.string.str_init2));
        initProgressDialog.show();
        Runnable progressRunnable = () -> CommonUtils.myProgressDialogStart(initProgressDialog, initProgress);
        ThreadManager.getInstance().getThreadPoolExecutor().execute(progressRunnable);

        vibrator.vibrate(500);
        WalletHelper.isUsbWalletInit(this, usbInitCallback, usbBackupCallback, usbDeleteCallback);
        try {
            CommonApi.getInstance().fetchStartupData(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both presence flags together, resets CommonApi and closes every key-flow dialog that
     * is open. Each open dialog adds its own toast, so with two dialogs open the same toast is
     * queued twice.
     */
    @Override
    public void onUsbDetached() {
        usbConnected = false;
        usbAttached = false;
        LogUtils.log(activityName + " -- USB断开连接");
        sendBroadcast(new Intent("com.sysanor.USB_DISCONNECT"), AppConfig.PACKAGE_ID);
        CommonApi.getInstance().reset();
        vibrator.vibrate(500);
        // The null checks cover a detach that arrives before initViews has built these dialogs.
        if (initProgressDialog != null && initProgressDialog.isShowing()) {
            initProgressDialog.dismiss();
            showResToast(R.string.str_connect_ukey_failed);
        }
        if (usbInitDialog != null && usbInitDialog.isShowing()) {
            usbInitDialog.dismiss();
            showResToast(R.string.str_connect_ukey_failed);
        }
        if (usbCheckDialog != null && usbCheckDialog.isShowing()) {
            usbCheckDialog.dismiss();
            showResToast(R.string.str_connect_ukey_failed);
        }
        if (checkProgressDialog != null && checkProgressDialog.isShowing()) {
            checkProgressDialog.dismiss();
            showResToast(R.string.str_connect_ukey_failed);
        }
        if (usbInputDialog != null && usbInputDialog.isShowing()) {
            usbInputDialog.dismiss();
            showResToast(R.string.str_connect_ukey_failed);
        }
    }

    /**
     * Opens the ad URL with ACTION_VIEW so the system picks a handler. The URL is trimmed first,
     * so " x " is parsed as "x". A null, empty or all-space URL leaves everything, dialogs
     * included, as it was.
     */
    public final View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeAdEntity ad = homeAd;
            if (ad == null) {
                return;
            }
            String url = ad.getUrl();
            if (url != null && url.trim().length() > 0) {
                Uri uri = Uri.parse(url.trim());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                MainActivity.this.startActivity(intent);

                // The ad dialogs close only after the viewer has been started.
                if (homeAdDialog != null && homeAdDialog.isShowing()) {
                    homeAdDialog.dismiss();
                }
                if (secondaryAdDialog != null && secondaryAdDialog.isShowing()) {
                    secondaryAdDialog.dismiss();
                }
            }
        }
    };

    /**
     * Picks one of three outcomes in order. A positive dapp id opens DappDetailActivity with that
     * id as "mid". Otherwise, jump type 3 only closes the home ad dialog. Anything else shows the
     * secondary dialog. Example: dappId 0 with jumpType 2 falls through to the secondary dialog.
     */
    public final View.OnClickListener adJumpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeAdEntity ad = homeAd;
            if (ad == null) {
                return;
            }
            if (ad.getDappId() > 0) {
                Intent intent = new Intent(MainActivity.this, DappDetailActivity.class);
                intent.putExtra("mid", homeAd.getDappId());
                MainActivity.this.startActivity(intent);
                if (homeAdDialog != null && homeAdDialog.isShowing()) {
                    homeAdDialog.dismiss();
                }
                return;
            }
            if (homeAd.getJumpType() == 3) {
                if (homeAdDialog != null && homeAdDialog.isShowing()) {
                    homeAdDialog.dismiss();
                }
                return;
            }
            // Skipped when the secondary dialog is null or already showing, so repeated taps do
            // not call show again.
            if (secondaryAdDialog != null && !secondaryAdDialog.isShowing()) {
                secondaryAdDialog.show();
            }

        }
    };

    /**
     * Runs each step of the key flow on the handler's thread. Codes 5 to 10 and 13 come from the
     * three listeners below, 11 and 12 are self-posted delays, and 153 is the back-press timeout.
     * Codes 201 to 204 are not posted in this class; handler is handed to
     * HardwareUtils.checkUsbInit from onClick. Cases 6, 7, 9, 10, 13 and 201 to 204 end by
     * stopping the refresh spinner and dismissing both progress dialogs.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 5:// 到达这里，表示USB已经初始化
                LogUtils.log("usb已经初始化了");
                break;
            case 6:// 到达这里，表示USB未初始化
                LogUtils.log("usb未初始化");
                // The activation dialog appears only while a key is still present. A key pulled
                // out during the check gets the cleanup but no dialog.
                if (usbAttached || usbConnected) {
                    usbInitDialog.show();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    // The counter is reset so the next progress run starts from 0.
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            case 8:// 到达这里，表示USB未备份
                LogUtils.log("usb未备份");
                break;
            // Code 13 carries the onProgress value in msg.obj, which this case does not read; it
            // is handled exactly like 7, including the PIN check dialog.
            case 7:// 到达这里，表示USB已经备份
            case 13:
                LogUtils.log("usb已经备份");
                if (usbConnected || usbAttached) {
                    usbCheckDialog.show();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            // The delete listener's onStart takes the same path as code 6 and offers activation
            // again.
            case 9:// 到达这里，表示USB钱包已经删除该钱包
                LogUtils.log("usb未备份删除成功");
                if (usbAttached || usbConnected) {
                    usbInitDialog.show();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            // Cleanup only: no dialog and no toast, just the error log.
            case 10:// 到达这里，表示USB未备份删除失败
                LogUtils.logError("usb未备份删除失败");
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            // Tells the pages which wallet to show. The application's currentWalletInfo wins, and
            // msg.obj is the fallback; pageType is sent along. Example: after any onPause,
            // pageType is -1, so the broadcast that follows the next resume carries -1.
            case 0:
                WalletInfo walletInfo = (WalletInfo) msg.obj;
                LogUtils.log(activityName + " -- 发出获取到钱包的广播 DEFAULT_WALLET");
                Intent currentIntent = new Intent("com.sysanor.MAINACTIVITY_START_TYPE");
                currentIntent.putExtra("_pageType", pageType);
                if (WalletApplication.currentWalletInfo != null) {
                    currentIntent.putExtra("_walletInfo", WalletApplication.currentWalletInfo);
                } else {
                    currentIntent.putExtra("_walletInfo", walletInfo);
                }
                sendBroadcast(currentIntent, AppConfig.PACKAGE_ID);
                break;
            // Stores msg.obj as the current wallet both in the application and in shared
            // preferences, then broadcasts, still preferring currentWalletInfo as case 0 does. It
            // also returns the pager to page 0.
            case 201:
                WalletInfo obWalletInfo = (WalletInfo) msg.obj;
                WalletApplication.setCurrentWallet(obWalletInfo);
                CurrentWalletSharedPreferences.getInstance(MainActivity.this).changeCurrentWallet(obWalletInfo);
                LogUtils.log(activityName + " -- 发出获取到钱包的广播 TYPE_HAS_OB_WALLET");
                Intent obWalletIntent = new Intent("com.sysanor.MAINACTIVITY_START_TYPE");
                if (WalletApplication.currentWalletInfo != null) {
                    obWalletIntent.putExtra("_walletInfo", WalletApplication.currentWalletInfo);
                } else {
                    obWalletIntent.putExtra("_walletInfo", obWalletInfo);
                }
                sendBroadcast(obWalletIntent, AppConfig.PACKAGE_ID);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

                HardwareUtils.getInstance().setHasThisUsb(false);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            // Same as 201 except that it stores nothing and does not touch HardwareUtils.
            case 202:
                WalletInfo defaultWalletInfo = (WalletInfo) msg.obj;
                LogUtils.log(activityName + " -- 发出获取到钱包的广播 DEFAULT_WALLET");
                Intent defaultIntent = new Intent("com.sysanor.MAINACTIVITY_START_TYPE");
                if (WalletApplication.currentWalletInfo != null) {
                    defaultIntent.putExtra("_walletInfo", WalletApplication.currentWalletInfo);
                } else {
                    defaultIntent.putExtra("_walletInfo", defaultWalletInfo);
                }
                sendBroadcast(defaultIntent, AppConfig.PACKAGE_ID);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            // Code 203 reports an init failure and 204 asks for a key reboot; both then run the
            // usual cleanup.
            case 203:
                showResToast(R.string.str_init_usb_failed);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            case 204:
                showResToast(R.string.str_reboot_ukey);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (initProgressDialog.isShowing()) {
                    initProgressDialog.dismiss();
                    initProgress = 0;
                }
                if (checkProgressDialog.isShowing()) {
                    checkProgressDialog.dismiss();
                    checkProgress = 0;
                }
                break;
            // The delayed half of onUsbConnected; it only rebroadcasts the connected state.
            case 11:
                sendBroadcast(new Intent("com.sysanor.USB_IS_CONNECTED"), AppConfig.PACKAGE_ID);
                break;
            // Reposts as message 0 with the launch wallet, so the case 0 broadcast runs on a later
            // pass of the loop. onResume schedules 12 for 500 ms after every resume.
            case 12:
                Message walletMsg = Message.obtain();
                walletMsg.what = 0;
                walletMsg.obj = this.walletInfo;
                handler.sendMessage(walletMsg);
                break;
            // Undoes one back press 2 s after it was made.
            case 153:
                backPressCount--;
                break;
        }
    }

    /**
     * Maps the wallet-initialized result onto code 5 (success) or 6 (failure).
     */
    public final CompletionListener usbInitCallback = new CompletionListener() {
        @Override
        public void onSuccess() {
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onFailure() {
            handler.sendEmptyMessage(6);
        }
    };

    /**
     * Maps the backup listener onto code 8 (start), 13 (each progress report) and 7 (finish).
     */
    public final ProgressListener usbBackupCallback = new ProgressListener() {
        @Override
        public void onStart() {
            handler.sendEmptyMessage(8);
        }

        @Override
        public void onProgress(long nUserData) {
            Message message = Message.obtain();
            message.what = 13;
            // The long is boxed into msg.obj.
            message.obj = nUserData;
            handler.sendMessage(message);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(7);
        }
    };

    /**
     * Maps the delete listener onto code 9 (start) and 10 (finish).
     */
    public final VoidListener usbDeleteCallback = new VoidListener() {
        @Override
        public void onStart() {
            handler.sendEmptyMessage(9);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(10);
        }
    };

    /**
     * Receives only GET_USB_CONNECTED, and UsbRefreshReceiver answers it with the current key
     * state. The receiver instance is reused when one already exists.
     */
    @Override
    public void initBeforeLayout() {
        if (usbReceiver == null) {
            usbReceiver = new UsbRefreshReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysanor.GET_USB_CONNECTED");
        // The receiver is guarded by the app broadcast permission. new Handler() binds delivery to
        // the thread running initBeforeLayout.
        this.registerReceiver(usbReceiver, intentFilter, AppConfig.PACKAGE_ID, new Handler());
    }

    /**
     * Reads the launch extras, wires the tab bar and the three-page pager, builds the progress
     * dialogs and the key-flow dialogs, creates two notification channels and starts the
     * address-list collection.
     */
    @Override
    public void initViews() {
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        getIntent().getBooleanExtra("_isNewsShow", false);
        getIntent().getBooleanExtra("_isDiscoverShow", false);
        // Defaults to -1 when the launcher passes no page type.
        pageType = getIntent().getIntExtra("_pageType", -1);
        activitySource = getIntent().getStringExtra("_activity_source");
        LogUtils.log(activityName + " -- MainActivity == " + walletInfo.toString());
        fragmentManager = getSupportFragmentManager();
        walletTab = findViewById(R.id.wallet_tab);
        marketTab = findViewById(R.id.market_tab);
        discoverTab = findViewById(R.id.discover_tab);
        mineTab = findViewById(R.id.mine_tab);
        viewPager = findViewById(R.id.home_view_pager);
        walletTab.setOnClickListener(this);
        marketTab.setOnClickListener(this);
        discoverTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        walletTabIcon = findViewById(R.id.wallet_tab_icon);
        marketTabIcon = findViewById(R.id.market_tab_icon);
        discoverTabIcon = findViewById(R.id.discover_tab_icon);
        mineTabIcon = findViewById(R.id.mine_tab_icon);
        walletTabLabel = findViewById(R.id.wallet_tab_label);
        marketTabLabel = findViewById(R.id.market_tab_label);
        discoverTabLabel = findViewById(R.id.discover_tab_label);
        mineTabLabel = findViewById(R.id.mine_tab_label);

        refreshLayout = findViewById(R.id.home_refresh_layout);
        // Pull-to-refresh by the user is disabled; UsbRefreshReceiver and handleMessage turn the
        // spinner on and off in code.
        refreshLayout.setEnabled(false);

        gson = new Gson();

        // Both progress dialogs run from 0 to 100 and ignore back and outside touches, so only
        // code closes them.
        initProgressDialog = new ProgressDialog(this, true);
        initProgressDialog.setMessage(getString(R.string.str_init2));
        initProgressDialog.setCancelable(false);
        initProgressDialog.setCanceledOnTouchOutside(false);
        initProgressDialog.setMax(100);
        checkProgressDialog = new ProgressDialog(this, true);
        checkProgressDialog.setMessage(getString(R.string.str_get_result));
        checkProgressDialog.setCancelable(false);
        checkProgressDialog.setCanceledOnTouchOutside(false);
        checkProgressDialog.setMax(100);

        // Page 0 is the starting page, so its label gets the highlight colour here, before any
        // updateTabStyle call.
        walletTabLabel.setTextColor(getResources().getColor(R.color.home_tab_label));
        discoverTab.setVisibility(View.VISIBLE);
        if (homeFragment == null) {
            homeFragment = new WalletFragment();
        }
        if (discoverFragment == null) {
            discoverFragment = new DappLoginFragment();
        }
        if (assetFragment == null) {
            assetFragment = new MeFragment();
        }
        // Cleared first so a repeated initViews does not append a second set. The add order fixes
        // the page indices 0, 1 and 2.
        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(discoverFragment);
        fragments.add(assetFragment);
        pagerAdapter = new MainPagerAdapter(
                fragmentManager,
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A limit of 3 covers both neighbours of any page among three, so all pages stay alive and
        // keep their state while the user switches.
        viewPager.setOffscreenPageLimit(3);

        //判断通知是否打开
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // Below API 24, the notification-enabled state is read by reflection through
        // AppOpsManager's checkOpNoThrow and its OP_POST_NOTIFICATION field; every reflection
        // failure is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationManagerCompat.areNotificationsEnabled();
        } else {
            AppOpsManager appOpsManager = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = this.getApplicationInfo();
            String pkg = this.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> appOpsClass;
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                ((Integer) checkOpNoThrowMethod.invoke(appOpsManager, value, uid, pkg)).intValue();
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException ignored) {
            }
        }

        // Creates channel "transfer" at high importance and "subscribe" at default importance on
        // API 26 and up. Creating an id that already exists does not reset the importance the user
        // has set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("transfer", "转账消息", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationChannel campaignNotification = new NotificationChannel("subscribe", "订阅消息", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager campaignNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            campaignNotificationManager.createNotificationChannel(campaignNotification);
        }

        // The PIN dialog's confirm button is handled in onClick under btn_pin_confirm.
        usbInputDialog = new PinDialog(this, this);

        usbInitDialog = DialogUtils.buildHardwareGifInitDialog(this, this, this::onActivateClick);

        // The no-network dialog's button only closes it.
        noNetworkDialog = DialogUtils.buildHardwareNoNetworkDialog(this, (View v) -> {
            if (noNetworkDialog.isShowing()) {
                noNetworkDialog.dismiss();
            }
        });

        usbCheckDialog = DialogUtils.buildHardwareGifCheckDialog(this, this, this::onUkeyCheckClick);

        // Collects the address list keyed by the device's unique id each time initViews runs.
        DataCollection.getInstance().addressListCollection(MainActivity.this,
                DeviceIdUtil.getDeviceUniqueId(MainActivity.this));
    }

    /**
     * Created once, with this activity as both arguments. onUkeyCheckResult needs it for its
     * context and for ActivationQueryCallback, so this must run before any activation.
     */
    @Override
    public void initListener() {
        if (ukeyStatusChecker == null) {
            ukeyStatusChecker = new ActivationPresenter(this, this);
        }
    }

    /**
     * Shows netErrorDialog only on the first loss of network in an application run, guarded by the
     * application-wide netErrorShown flag. Later changes, including reconnection, do nothing here.
     */
    @Override
    public void onNetworkStatusChanged(NetUtils.NetworkStatus status) {
        if (!WalletApplication.instance.netErrorShown && status == NetUtils.NetworkStatus.NETWORK_NONE) {
            netErrorDialog.show();
            WalletApplication.instance.netErrorShown = true;
        }
    }

    /**
     * 加载首页广告或通知
     */
    public static void loadWitConfig(MainActivity activity) {
        // Does nothing once the application's configLoaded flag is set. Otherwise it posts the
        // home ad or notice request and leaves the response to HomeAdCallback, which holds this
        // activity.
        if (WalletApplication.instance.configLoaded) {
            return;
        }
        CommonApi.getInstance();
        HomeAdCallback callback = new HomeAdCallback(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("responseType", "16");
        params.put("position", "17");
        // An empty WalletApplication.language selects zh-CN; any non-empty value sends en-US.
        params.put("lang", "".equals(WalletApplication.language) ? "zh-CN" : "en-US");
        HttpVolley.getInstance(activity).HttpVolleyPost("https://api.content-service.example/dappapi/wit", params, callback);
    }

    /**
     * Handles only requestType 0, whose data is a status string. "0" opens
     * ServiceAgreementActivity with _source 2, and "1" shows the serial-number error with
     * serialNumber filled in. Any other value only closes the activation dialog.
     */
    @Override
    public void onSuccess(Object data, int requestType) {
        if (requestType == 0) {
            String status = (String) data;
            if (status.equals("0")) {
                Intent intent = new Intent(this, ServiceAgreementActivity.class);
                intent.putExtra("_source", 2);
                startActivity(intent);
            } else if (status.equals("1")) {
                alertDialog = new MessageDialog(this, getResources().getString(R.string.str_active_hint),
                        getResources().getString(R.string.str_active_ukey_sn_error),
                        String.format(getResources().getString(R.string.str_order_sn), serialNumber),
                        getResources().getString(R.string.btn_ok), false, v -> {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            // The activation prompt is closed after every outcome of the status query.
            if (usbInitDialog.isShowing()) {
                usbInitDialog.dismiss();
            }
        }
    }

    /**
     * For requestType 0, data is a VolleyError. HTTP 400 builds the serial-number error and 401
     * the order error. A missing response or any other status builds nothing new.
     */
    @Override
    public void onFailure(Object data, int requestType) {
        if (requestType == 0) {
            NetworkResponse response = ((VolleyError) data).networkResponse;
            // previousDialog lets the check below show only a dialog built in this call, never one
            // left from an earlier failure. Example: a 500 response leaves alertDialog equal to
            // previousDialog, so nothing is shown.
            MessageDialog previousDialog = alertDialog;
            if (response != null) {
                switch (response.statusCode) {
                    case 400:
                        alertDialog = new MessageDialog(this, getResources().getString(R.string.str_active_hint),
                                getResources().getString(R.string.str_active_ukey_sn_error),
                                String.format(getResources().getString(R.string.str_order_sn), serialNumber),
                                getResources().getString(R.string.btn_ok), false, v -> {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        });
                        break;
                    case 401:
                        alertDialog = new MessageDialog(this, getResources().getString(R.string.str_active_hint),
                                getResources().getString(R.string.str_active_ukey_order_error),
                                String.format(getResources().getString(R.string.str_order_sn), serialNumber),
                                getResources().getString(R.string.btn_ok), false, v -> {
                            if (alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            if (usbInitDialog.isShowing()) {
                usbInitDialog.dismiss();
            }
            if (alertDialog != null && alertDialog != previousDialog) {
                alertDialog.show();
            }
        }
    }

    /**
     * Tab cells move the pager and restyle at once, and onPageSelected restyles again when the
     * page actually changes. Market and discover both go to page 1, and the discover icon ends up
     * highlighted if the page changes. The PIN confirm button starts the key check off the main
     * thread.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_tab:
                viewPager.setCurrentItem(0);
                updateTabStyle(R.id.wallet_tab_icon);
                break;
            case R.id.market_tab:
                viewPager.setCurrentItem(1);
                updateTabStyle(R.id.market_tab_icon);
                break;
            case R.id.discover_tab:
                viewPager.setCurrentItem(1);
                updateTabStyle(R.id.discover_tab_icon);
                break;
            case R.id.mine_tab:
                viewPager.setCurrentItem(2);
                updateTabStyle(R.id.mine_tab_icon);
                break;
            case R.id.btn_pin_confirm:
                // With no key present, the PIN dialog closes with a toast and no check starts.
                if (!usbAttached && !usbConnected) {
                    if (usbInputDialog != null && usbInputDialog.isShowing()) {
                        usbInputDialog.dismiss();
                        showResToast(R.string.str_connect_ukey_failed);
                    }
                    return;
                }
                checkProgressDialog.show();
                Runnable progressRunnable = () -> CommonUtils.myProgressDialogStart(checkProgressDialog, checkProgress);
                ThreadManager.getInstance().getThreadPoolExecutor().execute(progressRunnable);
                // The PIN is read into a local before the dialog is dismissed, and the check
                // lambda captures that local.
                String pin = usbInputDialog.pinCode;
                if (usbInputDialog.isShowing()) {
                    usbInputDialog.dismiss();
                }
                if (usbCheckDialog.isShowing()) {
                    usbCheckDialog.dismiss();
                }
                // Runs on a pool thread and receives handler and activityName, which keeps the key
                // I/O off the UI thread.
                Runnable checkRunnable = () -> HardwareUtils.getInstance().checkUsbInit(MainActivity.this, pin, activityName, handler);
                ThreadManager.getInstance().getThreadPoolExecutor().execute(checkRunnable);
                break;
        }
    }

    /**
     * Takes an icon id, not a tab id. The chosen icon and label become selected and the other
     * three unselected. An id that matches none of the four changes nothing.
     */
    public final void updateTabStyle(int selectedId) {
        if (selectedId == R.id.wallet_tab_icon) {
            walletTabIcon.setImageResource(R.mipmap.self_select_home);
            marketTabIcon.setImageResource(R.mipmap.self_un_select_market);
            discoverTabIcon.setImageResource(R.mipmap.self_un_select_discover);
            mineTabIcon.setImageResource(R.mipmap.self_un_select_mine);
            walletTabLabel.setTextColor(getResources().getColor(R.color.home_tab_label));
            marketTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            discoverTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            mineTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
        } else if (selectedId == R.id.market_tab_icon) {
            walletTabIcon.setImageResource(R.mipmap.self_un_select_home);
            marketTabIcon.setImageResource(R.mipmap.self_select_market);
            discoverTabIcon.setImageResource(R.mipmap.self_un_select_discover);
            mineTabIcon.setImageResource(R.mipmap.self_un_select_mine);
            walletTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            marketTabLabel.setTextColor(getResources().getColor(R.color.home_tab_label));
            discoverTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            mineTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
        } else if (selectedId == R.id.discover_tab_icon) {
            walletTabIcon.setImageResource(R.mipmap.self_un_select_home);
            marketTabIcon.setImageResource(R.mipmap.self_un_select_market);
            discoverTabIcon.setImageResource(R.mipmap.self_select_discover);
            mineTabIcon.setImageResource(R.mipmap.self_un_select_mine);
            walletTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            marketTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            discoverTabLabel.setTextColor(getResources().getColor(R.color.home_tab_label));
            mineTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
        } else if (selectedId == R.id.mine_tab_icon) {
            walletTabIcon.setImageResource(R.mipmap.self_un_select_home);
            marketTabIcon.setImageResource(R.mipmap.self_un_select_market);
            discoverTabIcon.setImageResource(R.mipmap.self_un_select_discover);
            mineTabIcon.setImageResource(R.mipmap.self_select_mine);
            walletTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            marketTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            discoverTabLabel.setTextColor(getResources().getColor(R.color.un_select_tab));
            mineTabLabel.setTextColor(getResources().getColor(R.color.home_tab_label));
        }
    }

    /**
     * Makes this the application's current activity and USB listener before the layout exists. It
     * then checks storage write permission, choosing the checker by target SDK, and asks for
     * write, read and install permissions under request code 49. onRequestPermissionsResult reacts
     * only to 48, so the answer to 49 goes only to super.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WalletApplication.instance.currentActivity = this;

        usbListener = this;
        // Stays 0 if the package lookup fails, which sends the check down the PermissionChecker
        // branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
            LogUtils.i("selfPermissionGranted targetSdkVersion=" + targetSdkVersion);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                result = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                result = PermissionChecker.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;
            }
            LogUtils.i("selfPermissionGranted permission:" + Manifest.permission.WRITE_EXTERNAL_STORAGE + " grant:" + result);
        }
        // The request is asynchronous, so the layout below is set whether or not the user grants
        // it.
        if (!result) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INSTALL_PACKAGES,
            }, 49);
        }
        setContentView(R.layout.activity_home_tab);

        // Content is laid out under a transparent status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for setStatusBarColor to take effect.
        Window window = getWindow();
        // 全屏显示
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Keeps the tab bar in step with swipes. Page 1 restores the last dapp login only once the
     * fragment reports loaded, so a visit before it loads does not call into it.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtils.i("当前tab页面选择位置 - " + position);
        switch (position) {
            case 0:
                updateTabStyle(R.id.wallet_tab_icon);
                break;
            case 1:
                // The cast relies on initViews having put a DappLoginFragment in discoverFragment.
                DappLoginFragment dappLoginFragment = (DappLoginFragment) discoverFragment;
                LogUtils.i("当前选择 - " + dappLoginFragment);
                if (dappLoginFragment.loaded) {
                    dappLoginFragment.restoreLastLogin();
                }
                updateTabStyle(R.id.discover_tab_icon);
                break;
            case 2:
                updateTabStyle(R.id.mine_tab_icon);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Serves pages straight from the given list by index. FragmentPagerAdapter calls getItem only
     * for positions whose fragment is not yet in the manager, so replacing a list entry after its
     * page was shown does not replace that page.
     */
    public static class MainPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments;

        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Consumes back without calling super, so the default back handling never runs here. The first
     * press shows a toast and arms message 153. A second press before 153 arrives ends the whole
     * process. Example: a press at 0 s makes the count 1; a press at 1.5 s makes it 2 and exits;
     * with no second press, the count drops back to 0 at 2 s.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 如果两次按键时间间隔大于2000毫秒，则不退出
            backPressCount++;
            if (backPressCount < 2) {
                showResToast(R.string.str_press_exit);
                handler.sendEmptyMessageDelayed(153, 2000);
            } else {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Schedules message 12, the current-wallet broadcast, for 500 ms after each resume. With no
     * key present, it checks for an app update (flag=1 with DevUpdateCallback in test mode, flag=2
     * with ReleaseUpdateCallback otherwise). With a key present, neither the update check nor the
     * flag change below happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessageDelayed(12, 500);

        if (!usbConnected && !usbAttached) {
            if (WalletApplication.instance.testMode) {
                String url = "https://api.app-backend.example/v2/apkversion/check?flag=1&versionCode=" + CommonUtils.getAppVersionCode(this);
                HttpVolley.getInstance(this).HttpVolleyGet(url, new DevUpdateCallback(this));
            } else {
                String url = "https://api.app-backend.example/v2/apkversion/check?flag=2&versionCode=" + CommonUtils.getAppVersionCode(this);

                LogUtils.logError("正式模式下检查自更新请求地址是 = " + url);
                HttpVolley.getInstance(this).HttpVolleyGet(url, new ReleaseUpdateCallback(this));
            }
            // After this, a later onUsbConnected skips its first-connect init, while onUsbAttached
            // still runs it.
            WalletApplication.instance.firstUsbConnect = false;
        }
    }


    /**
     * Points the application's current activity and USB listener back at this instance each time
     * it becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        WalletApplication.instance.currentActivity = this;
        usbListener = this;
        WalletApplication.instance.setUsbListener(this);
    }


    /**
     * Uses only request code 1, the ScanActivity started from onRequestPermissionsResult, with
     * RESULT_OK. The scanned text from extra "result" is rebroadcast under the app permission as
     * "_qrcodeResult" for the pages.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log(activityName + " -- 资产界面扫码");
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                LogUtils.log("首页扫描内容" + extras.getString("result"));
                String account = extras.getString("result");
                Intent intent = new Intent("com.sysanor.MAIN_ACTIVITY_GET_QRCODE_RESULT");
                intent.putExtra("_qrcodeResult", account);
                sendBroadcast(intent, AppConfig.PACKAGE_ID);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This assumes initBeforeLayout ran. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        this.unregisterReceiver(usbReceiver);
    }

    /**
     * Once paused, later case 0 broadcasts carry -1 instead of the launch page type.
     */
    @Override
    public void onPause() {
        super.onPause();
        pageType = -1;
    }


    /**
     * 发送Intent请求扫码Activity
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only request code 48. If the first entry in grantResults is granted,
        // ScanActivity opens for result code 1, and FLAG_ACTIVITY_CLEAR_TOP removes anything above
        // an existing ScanActivity in the task. A denial is only logged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 48) {// 到达这里，表示主页面跳转到扫码界面
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 权限申请成功
                Intent intent = new Intent(this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            } else {// 权限申请失败
                LogUtils.log("相机权限申请失败");
            }
        }
    }

    /**
     * Activation needs a key and the network. A present key without network shows noNetworkDialog.
     * A missing key closes the activation prompt with a toast; the id it reads goes to
     * onUkeyCheckResult.
     */
    public void onActivateClick(View view) {
        if (usbConnected || usbAttached) {
            if (WalletApplication.instance.networkAvailable) {
                WalletManager.getInstance().getUsbUuid(this, this::onUkeyCheckResult);
            } else {
                LogUtils.log("初始化的时候没有联网，无法激活");
                noNetworkDialog.show();
            }
        } else {
            if (usbInitDialog.isShowing()) {
                usbInitDialog.dismiss();
                showResToast(R.string.str_connect_ukey_failed);
            }
        }
    }

    /**
     * With a key present, opens the PIN dialog, raises the soft keyboard and closes the check
     * prompt. Without a key, it closes the prompt with a toast.
     */
    public void onUkeyCheckClick(View view) {
        if (usbConnected || usbAttached) {
            if (!usbInputDialog.isShowing()) {
                usbInputDialog.show();
            }
            ViewCommonUtils.showKeyBorad(this);
            usbCheckDialog.dismiss();
        } else {
            if (usbCheckDialog.isShowing()) {
                usbCheckDialog.dismiss();
                showResToast(R.string.str_connect_ukey_failed);
            }
        }
    }

    /**
     * 串号正则校验回调
     */
    public void onUkeyCheckResult(ResultCode resultCode, String serialNumber) {
        // FAIL shows the invalid-serial toast and SUCCESS starts the status query. Any other
        // result code is ignored.
        LogUtils.log(activityName + " -- 激活流程 查询该序列号是否合法 " + serialNumber);
        switch (resultCode) {
            case FAIL:
                showResToast(R.string.str_ukey_sn_invalid);
                break;
            case SUCCESS:
                // Stored before the status request, because the dialogs in onSuccess and onFailure
                // format this serial number into their text.
                this.serialNumber = serialNumber;
                String url = "https://api.app-backend.example/v2/ukey/status?sn=" + serialNumber;
                // ActivationQueryCallback wraps ukeyStatusChecker, which initListener must already
                // have built.
                HttpVolley.getInstance(ukeyStatusChecker.context).HttpVolleyGet(url, new ActivationQueryCallback(ukeyStatusChecker));
                break;
            default:
                break;
        }
    }

    public static boolean isUsbConnected(MainActivity mainActivity) {
        // This reads only usbConnected. Callers that mean "key present" must also test
        // usbAttached, as the receiver does.
        return mainActivity.usbConnected;
    }

    /**
     * An inner class, so it works directly on the activity's flags, spinner and listeners. With no
     * key, it answers USB_NOT_CONNECTED. With a key, it answers USB_CONNECT, turns the spinner on
     * and reruns the init check. handleMessage turns the spinner off for codes 6, 7, 9, 10, 13 and
     * 201 to 204, but not for 5 or 8.
     */
    public class UsbRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, and it is compared ignoring case.
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("com.sysanor.GET_USB_CONNECTED")) {
                LogUtils.log("收到刷新广播");
                if (!isUsbConnected(MainActivity.this) && !usbAttached) {
                    sendBroadcast(new Intent("com.sysanor.USB_NOT_CONNECTED"), AppConfig.PACKAGE_ID);
                    return;
                }
                LogUtils.log("收到刷新广播");
                sendBroadcast(new Intent("com.sysanor.USB_CONNECT"), AppConfig.PACKAGE_ID);
                refreshLayout.setRefreshing(true);
                WalletHelper.isUsbWalletInit(MainActivity.this, usbInitCallback, usbBackupCallback, usbDeleteCallback);
            }
        }
    }
}
