/*
 * Drives the screen shown while a hardware wallet is plugged in. Each connect callback shows a
 * progress dialog and asks WalletHelper whether the device is initialised and backed up. The
 * answers come back through three listener fields as handler messages that handleMsg turns into
 * the init dialog or the check dialog. The init dialog reads the device serial and asks the
 * presenter whether it is activated, with the reply arriving in getDataSuccess or getDataFail
 * under code 1. Confirming a PIN runs checkUsbInit on a pool thread with mHandler, and handleMsg's
 * cases 201 to 204 may switch the current wallet and restart MainActivity. The usbConnect and
 * usbIsConnected flags, set by the USB callbacks, gate every dialog action.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.aboutus.HelpDetailsActivity;
import com.sysanor.tjwallet.activity.basic.BasicActionBarActivity;
import com.sysanor.tjwallet.activity.basic.UsbCallbackListener;
import com.sysanor.tjwallet.activity.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.api.CommonApi;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.dialog.MyProgressDialog;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.ShowContentDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.usbInterfack.RecordingUsbCallbackListener;
import com.sysanor.tjwallet.usbInterfack.UsbDeleteCallbackListener;
import com.sysanor.tjwallet.usbInterfack.UsbIsBackupCallbackListener;
import com.sysanor.tjwallet.usbInterfack.UsbIsInitCallbackListener;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DialogUtils;
import com.sysanor.tjwallet.utils.HardwareUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives USB events as UsbCallbackListener and presenter results as BasicMvpInterface, and
 * serves as the click listener for the PIN dialog and the advert image.
 */
public class HardwareWalletGuideActivity extends BasicActionBarActivity implements UsbCallbackListener, View.OnClickListener, BasicMvpInterface {

    private ImageView img_gif;
    protected TipsDialog initHardWalletDialog;
    protected TipsDialog checkHardwareDialog;
    private TipsDialog initNoNetWorkDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HardwareWalletGuidePresenter presenter;
    private PinDialog pinDialog;
    /**
     * Message codes for handleMsg; they share one switch with the literal codes 201 to 204, so new
     * values must not collide with either set.
     */
    private static final int TYPE_USB_ISINIT_SUCCESS = 5;
    private static final int TYPE_USB_ISINIT_FAILED = 6;
    private static final int TYPE_USB_ISBACKUP_SUCCESS = 7;
    private static final int TYPE_USB_ISBACKUP_FAILED = 8;
    private static final int TYPE_USB_DELETE_SUCCESS = 9;
    private static final int TYPE_USB_DELETE_FAILED = 10;
    private static final int TYPE_USB_ISBACKUP_TIME_SUCCESS = 13;
    private TextView tvHelp;
    private QuestionItemEntity helpEntity;
    private MyProgressDialog progressDialog;
    private MyProgressDialog progressDialogCheck;
    /**
     * Starting value handed to myProgressDialogStart for progressDialog; handleMsg puts it back to
     * 0 whenever it closes that dialog, so the next run starts from zero.
     */
    private int progress = 0;
    private ImageView img_ad_pic;
    private int progressCheck = 0;
    /**
     * Serial read from the device just before the activation query; the reply handlers format it
     * into the illegal-serial dialog text.
     */
    private String serialNumberRecord;
    /**
     * Rebuilt for each activation reply; getDataFail nulls it first so only a dialog built for the
     * current reply can be shown.
     */
    private ShowContentDialog illegalSerialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These click handlers read usbIsConnected and usbConnect when clicked, not when built, so
        // they see the state after any later connect or disconnect.
        initHardWalletDialog = DialogUtils.buildMiveLiaDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either flag counts as connected: onUsbConnect sets usbConnect, usbIsConnected()
                // sets usbIsConnected, and both disconnect callbacks clear both.
                if (usbIsConnected || usbConnect) {
                    // The activation check goes through the presenter over the network, so without
                    // a connection the serial is not read and the init dialog stays open behind
                    // the no-network dialog.
                    if (WalletApplication.getApp().isNetWork()) {
                        WalletManager.getInstance().getSerialNumber(HardwareWalletGuideActivity.this, new ResultCallback<String>() {
                            @Override
                            public void onResult(ResultCode resultCode, String data) {
                                LogUtils.log(className + " -- 激活流程 查询该序列号是否合法 " + data);
                                switch (resultCode) {
                                    case SUCCESS:
                                        // Stored before calling the presenter because the reply
                                        // handlers need it to format their dialog text.
                                        serialNumberRecord = data;
                                        presenter.checkHardwareActivated(data);
                                        break;
                                    case FAIL:
                                        showToast(R.string.get_hardware_mac_failed);
                                        break;
                                }
                            }
                        });
                    } else {
                        initNoNetWorkDialog.show();
                    }

                } else {
                    // The device was unplugged while the dialog was open: close it and tell the
                    // user to reconnect.
                    if (initHardWalletDialog.isShowing()) {
                        initHardWalletDialog.dismiss();
                        showToast(R.string.hardware_guide_title);
                    }
                }
            }
        });
        initNoNetWorkDialog = DialogUtils.buildHardwareNoNetworkDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initNoNetWorkDialog.isShowing()) {
                    initNoNetWorkDialog.dismiss();
                }
            }
        });
        // With a device attached, this leads into PIN entry; the PIN is then confirmed through
        // onClick's btn_ok branch.
        checkHardwareDialog = DialogUtils.buildHardwareCheckDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usbIsConnected || usbConnect) {
                    showPinDialog();
                    checkHardwareDialog.dismiss();

                } else {
                    if (checkHardwareDialog.isShowing()) {
                        checkHardwareDialog.dismiss();
                        showToast(R.string.hardware_guide_title);
                    }
                }
            }
        });
        //连接usb监听
        WalletApplication.getApp().setUsbListener(this);
        // Registered with both the application and the base activity so either source of USB
        // events reaches this screen.
        setUsbCallbackListener(this);
        // This activity is passed as the third argument; onClick's btn_ok branch reads the entered
        // PIN from this dialog.
        pinDialog = new PinDialog(this, R.style.Wallet_Manager_Dialog, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_guide);
        // Clears the base activity's click handling on the connect image, so tapping it does
        // nothing on this screen.
        connectImageView.setOnClickListener(null);
    }

    @Override
    protected void initReceiver() {

    }

    /**
     * The presenter is created once and reused on later calls; results come back through
     * getDataSuccess and getDataFail.
     */
    @Override
    protected void setData() {
        if (presenter == null) {
            presenter = new HardwareWalletGuidePresenter(this, this);
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", "6");
        presenter.getData(map);
    }

    /**
     * Every message first stops the refresh spinner and closes the PIN, check and both progress
     * dialogs, so the branch below always starts from a screen with no dialog open. The
     * MainActivity intent is prepared up front but only started by cases 201 and 202.
     */
    @Override
    protected void handleMsg(Message msg) {
        Intent intent = new Intent(HardwareWalletGuideActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("_activity_source", "HardwareWalletGuideActivity");
        swipeRefreshLayout.setRefreshing(false);
        if (pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        if (checkHardwareDialog.isShowing()) {
            checkHardwareDialog.dismiss();
        }
        // The progress counters are reset only when their dialog was actually open.
        if (progressDialogCheck.isShowing()) {
            progressDialogCheck.dismiss();
            progressCheck = 0;
        }
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progress = 0;
        }
        switch (msg.what) {
            case TYPE_USB_ISINIT_SUCCESS:
                LogUtils.log("usb已经初始化了");
                break;
            case TYPE_USB_ISINIT_FAILED:
                LogUtils.log("usb未初始化");
                // The message is posted 500 ms after the device answers, so the flags are checked
                // again in case it was unplugged meanwhile.
                if (usbIsConnected || usbConnect) {
                    initHardWalletDialog.show();
                }
                break;
            case TYPE_USB_ISBACKUP_SUCCESS:
                LogUtils.log("usb已经备份");
                if (usbConnect || usbIsConnected) {
                    checkHardwareDialog.show();
                }
                break;
            case TYPE_USB_ISBACKUP_FAILED:
                LogUtils.log("usb未备份");
                break;
            // After a deletion succeeds, the device is handled like an uninitialised one and the
            // init dialog opens.
            case TYPE_USB_DELETE_SUCCESS:
                LogUtils.log("usb未备份删除成功");
                if (usbIsConnected || usbConnect) {
                    initHardWalletDialog.show();
                }
                break;
            case TYPE_USB_DELETE_FAILED:
                LogUtils.logError("usb未备份删除失败");
                break;
            // Sent without delay by isBackUp(long); obj holds the boxed timestamp. Otherwise it
            // behaves like TYPE_USB_ISBACKUP_SUCCESS.
            case TYPE_USB_ISBACKUP_TIME_SUCCESS:
                long time = (Long) msg.obj;
                LogUtils.log("usb已经备份");
                if (usbConnect || usbIsConnected) {
                    checkHardwareDialog.show();
                }
                swipeRefreshLayout.setRefreshing(false);
                break;


            // The wallet is made current both in memory and in shared preferences before
            // MainActivity starts. NEW_TASK together with CLEAR_TASK replaces the whole back
            // stack, so this guide screen is not returned to.
            case 201:
                WalletInfo walletInfo = (WalletInfo) msg.obj;
                WalletApplication.setCurrentWallet(walletInfo);
                CurrentWalletSharedPreferences.getInstance(this).changeCurrentWallet(walletInfo);
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
                HardwareUtils.getInstance().setHasThisUsb(false);
                break;
            // Passes the wallet to MainActivity without making it the current wallet.
            case 202:
                WalletInfo walletInfo1 = (WalletInfo) msg.obj;
                LogUtils.log("收到消息 TYPE_NOT_OB_WALLET");
                intent.putExtra("_walletInfo", walletInfo1);
                startActivity(intent);
                break;
            case 203:
                showToast(R.string.get_usb_info_fail);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            // The PIN and check dialogs were already closed at the top of this method, so only the
            // toast remains.
            case 204:
                showToast(R.string.password_wrong);
                swipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    /**
     * Shows the dialog only if it is not already showing, but raises the keyboard either way.
     */
    private void showPinDialog() {
        if (!pinDialog.isShowing()) {
            pinDialog.show();
        }
        ViewCommonUtils.showKeyBorad(this);
    }

    @Override
    protected void initView() {
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle("");

        //返回键
        ViewCommonUtils.buildBackImageView(this, mActionBar);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefreshLayout);
        img_gif = (ImageView) this.findViewById(R.id.img_gif);
        img_ad_pic = (ImageView) this.findViewById(R.id.img_ad_pic);
        // Pull-to-refresh is disabled, so the layout only serves as a spinner driven through
        // setRefreshing.
        swipeRefreshLayout.setEnabled(false);

        // DATA strategy caches the GIF's source data on disk, not decoded frames.
        Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.DATA).load(R.drawable.connect_anim).into(img_gif);

        // The help link stays hidden until getDataSuccess delivers a non-null help entry.
        tvHelp = new TextView(this);
        tvHelp.setTextColor(Color.WHITE);
        tvHelp.setText(getResources().getString(R.string.use_tutorial));
        //帮助中心
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HardwareWalletGuideActivity.this, HelpDetailsActivity.class);
                intent.putExtra("_questionItemEntity", helpEntity);

                startActivity(intent);
            }
        });
        mActionBar.addTextViewToRight(tvHelp);
        tvHelp.setVisibility(View.GONE);
        // An empty language setting selects buy_usb_pic1; any other value selects the _en image.
        if (WalletApplication.language.equals("")) {
            img_ad_pic.setImageResource(R.drawable.buy_usb_pic1);
        } else {
            img_ad_pic.setImageResource(R.drawable.buy_usb_pic1_en);
        }
        img_ad_pic.setOnClickListener(this);
        // Both progress dialogs run from 0 to 100 and cannot be cancelled by the user. They close
        // only through handleMsg or a disconnect: progressDialog covers the device query and
        // progressDialogCheck the PIN check.
        progressDialog = new MyProgressDialog(this);
        progressDialog.setMessage(getString(R.string.get_hardware_ing));
        progressDialog.setCancelable(false);//不能手动取消
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialogCheck = new MyProgressDialog(this);
        progressDialogCheck.setMessage(getString(R.string.change_wallet_ing));
        progressDialogCheck.setCancelable(false);//不能手动取消
        progressDialogCheck.setCanceledOnTouchOutside(false);
        progressDialogCheck.setMax(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Sets its flag and shows the query progress with its animation on a pool thread. It vibrates
     * for 500 ms and then starts the init and backup query, whose listeners post the results to
     * handleMsg.
     */
    @Override
    public void onUsbConnect() {
        usbConnect = true;
        LogUtils.usbConnectTypeLog(className, 1);
        progressDialog.setMessage(getResources().getString(R.string.get_hardware_ing));
        progressDialog.show();
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                CommonUtils.myProgressDialogStart(progressDialog, progress);
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(progressRunnable);
        vibrator.vibrate(500);

        //查询钱包是否已经初始化

        WalletHelper.isUsbWalletInit(this, usbIsInitCallbackListener, usbIsBackupCallbackListener, usbDeleteCallbackListener);
        // A serial read failure shows the base activity's getSnFailDialog unless it is already
        // open; any exception from this call is caught so it cannot break out of the connect
        // callback.
        try {
            CommonApi.getInstance().recordingUsbWalletInfo(this, new RecordingUsbCallbackListener() {
                @Override
                public void getSnFail() {
                    if (!getSnFailDialog.isShowing()) {
                        getSnFailDialog.show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Clears both flags and the recorded device info, then closes each open dialog with its own
     * reconnect toast, so several toasts appear if several dialogs were open.
     */
    @Override
    public void onUsbDisconnect() {
        usbConnect = false;
        usbIsConnected = false;
        LogUtils.usbConnectTypeLog(className, 2);
        vibrator.vibrate(500);
        CommonApi.getInstance().clearUsbWalletInfo();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            showToast(R.string.hardware_guide_title);
        }
        if (initHardWalletDialog != null && initHardWalletDialog.isShowing()) {
            initHardWalletDialog.dismiss();
            showToast(R.string.hardware_guide_title);
        }
        if (checkHardwareDialog != null && checkHardwareDialog.isShowing()) {
            checkHardwareDialog.dismiss();
            showToast(R.string.hardware_guide_title);
        }
        if (progressDialogCheck != null && progressDialogCheck.isShowing()) {
            progressDialogCheck.dismiss();
            showToast(R.string.hardware_guide_title);
        }
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.dismiss();
            showToast(R.string.hardware_guide_title);
        }
    }

    /**
     * Same sequence as onUsbConnect, except that it sets usbIsConnected and does not vibrate.
     */
    @Override
    public void usbIsConnected() {
        usbIsConnected = true;
        LogUtils.usbConnectTypeLog(className, 3);
        progressDialog.setMessage(getResources().getString(R.string.get_hardware_ing));
        progressDialog.show();
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                CommonUtils.myProgressDialogStart(progressDialog, progress);
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(progressRunnable);
        //查询钱包是否已经初始化
        WalletHelper.isUsbWalletInit(this, usbIsInitCallbackListener, usbIsBackupCallbackListener, usbDeleteCallbackListener);
        try {
            CommonApi.getInstance().recordingUsbWalletInfo(this, new RecordingUsbCallbackListener() {
                @Override
                public void getSnFail() {
                    if (!getSnFailDialog.isShowing()) {
                        getSnFailDialog.show();
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Only clears the flags; unlike onUsbDisconnect it leaves open dialogs as they are.
     */
    @Override
    public void noUsbConnected() {
        usbIsConnected = false;
        usbConnect = false;
        LogUtils.usbConnectTypeLog(className, 4);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The PIN is read before its dialog is dismissed. The check then runs off the UI
            // thread, and mHandler lets checkUsbInit report back to handleMsg.
            case R.id.btn_ok:

                if (usbConnect || usbIsConnected) {
                    progressDialogCheck.show();
                    Runnable progressCheckRunnable = new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.myProgressDialogStart(progressDialogCheck, progressCheck);
                        }
                    };
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(progressCheckRunnable);
                    String pwd = pinDialog.getPinResult();
                    if (pinDialog.isShowing()) {
                        pinDialog.dismiss();
                    }

                    if (checkHardwareDialog.isShowing()) {
                        checkHardwareDialog.dismiss();
                    }
                    //核验 备份钱包
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            HardwareUtils.getInstance().checkUsbInit(HardwareWalletGuideActivity.this, pwd, className, mHandler);

                        }
                    };
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                } else {
                    if (pinDialog != null && pinDialog.isShowing()) {
                        pinDialog.dismiss();
                        showToast(R.string.hardware_guide_title);
                    }
                }
                break;
            case R.id.img_ad_pic:
                // Opens an external page in whatever app handles ACTION_VIEW for this URI.
                Uri uri = Uri.parse("https://store.example/hardware-wallet");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }

    }

    /**
     * 监听usb回调
     */

    private UsbIsInitCallbackListener usbIsInitCallbackListener = new UsbIsInitCallbackListener() {
        @Override
        public void isInitSuccess() {
            mHandler.sendEmptyMessageDelayed(TYPE_USB_ISINIT_SUCCESS, 500);
        }

        @Override
        public void isInitFail() {
            mHandler.sendEmptyMessageDelayed(TYPE_USB_ISINIT_FAILED, 500);
        }

    };
    private UsbDeleteCallbackListener usbDeleteCallbackListener = new UsbDeleteCallbackListener() {
        @Override
        public void UsbDeleteSuccess() {
            mHandler.sendEmptyMessageDelayed(TYPE_USB_DELETE_SUCCESS, 500);
        }

        @Override
        public void UsbDeleteFailed() {
            mHandler.sendEmptyMessageDelayed(TYPE_USB_DELETE_FAILED, 500);
        }
    };
    /**
     * The timestamp variant sends its message immediately, carrying the value as a boxed Long that
     * handleMsg casts back.
     */
    private UsbIsBackupCallbackListener usbIsBackupCallbackListener = new UsbIsBackupCallbackListener() {
        @Override
        public void isBackUp() {
            mHandler.sendEmptyMessageDelayed(TYPE_USB_ISBACKUP_SUCCESS, 500);
        }

        @Override
        public void noBackUp() {
            mHandler.sendEmptyMessageDelayed(TYPE_USB_ISBACKUP_FAILED, 500);
        }

        @Override
        public void isBackUp(long timeStamp) {
            Message message = Message.obtain();
            message.what = TYPE_USB_ISBACKUP_TIME_SUCCESS;
            message.obj = timeStamp;
            mHandler.sendMessage(message);
        }
    };

    @Override
    public void getDataSuccess(Object data, int code) {
        // Code 0 delivers the help entry, and a null entry keeps the help link hidden. In code 1,
        // "0" opens the service agreement with source 2 and "1" shows the already-activated
        // dialog. Any other value shows nothing. Whatever the value, code 1 then closes the init
        // dialog.
        switch (code) {
            case 0:
                helpEntity = (QuestionItemEntity) data;
                if (helpEntity != null) {
                    tvHelp.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                String isPass = (String) data;
                if (isPass.equals("0")) {
                    Intent serviceAgreementActivity = new Intent(HardwareWalletGuideActivity.this, ServiceAgreementActivity.class);
                    serviceAgreementActivity.putExtra("_source", 2);
                    startActivity(serviceAgreementActivity);
                } else if (isPass.equals("1")) {
                    String contentFormat = getResources().getString(R.string.serial_illegal_content);
                    String serialNumber = String.format(contentFormat, serialNumberRecord);
                    illegalSerialDialog = new ShowContentDialog(HardwareWalletGuideActivity.this, getResources().getString(R.string.serial_illegal_title), getResources().getString(R.string.serial_activated_desc), serialNumber, getResources().getString(R.string.ok), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (illegalSerialDialog.isShowing()) {
                                illegalSerialDialog.dismiss();
                            }
                        }
                    });
                    illegalSerialDialog.show();
                }
                if (initHardWalletDialog.isShowing()) {
                    initHardWalletDialog.dismiss();
                }
                break;

        }
    }

    @Override
    public void getDataFail(Object data, int code) {
        // Code 1 is the failed activation query. A 401 reply shows the illegal-serial description
        // and a 400 reply the already-activated one, the same text as a "1" reply to
        // getDataSuccess. Other statuses, or no network response at all, leave illegalSerialDialog
        // null, so nothing is shown.
        switch (code) {
            case 1:
                VolleyError response = (VolleyError) data;
                illegalSerialDialog = null;
                if (response.networkResponse != null) {
                    switch (response.networkResponse.statusCode) {
                        case 401:
                            String contentFormat = getResources().getString(R.string.serial_illegal_content);
                            String serialNumber = String.format(contentFormat, serialNumberRecord);
                            illegalSerialDialog = new ShowContentDialog(HardwareWalletGuideActivity.this, getResources().getString(R.string.serial_illegal_title), getResources().getString(R.string.serial_illegal_desc), serialNumber, getResources().getString(R.string.ok), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (illegalSerialDialog.isShowing()) {
                                        illegalSerialDialog.dismiss();
                                    }
                                }
                            });
                            break;
                        case 400:
                            String contentFormat1 = getResources().getString(R.string.serial_illegal_content);
                            String serialNumber1 = String.format(contentFormat1, serialNumberRecord);
                            illegalSerialDialog = new ShowContentDialog(HardwareWalletGuideActivity.this, getResources().getString(R.string.serial_illegal_title), getResources().getString(R.string.serial_activated_desc), serialNumber1, getResources().getString(R.string.ok), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (illegalSerialDialog.isShowing()) {
                                        illegalSerialDialog.dismiss();
                                    }
                                }
                            });
                            break;
                    }
                }
                // Whatever the status, the init dialog is closed and a dialog built above for
                // 401 or 400 is shown.
                if (initHardWalletDialog.isShowing()) {
                    initHardWalletDialog.dismiss();
                }
                if (illegalSerialDialog != null) {
                    illegalSerialDialog.show();
                }
                break;

        }
    }

    @Override
    public void getDataFail(int code, String msg, int type) {
    }

    /**
     * The base activity's tipsDialog appears only the first time the network drops. The shown flag
     * lives on the application object, so later drops on any screen that checks it show nothing.
     */
    @Override
    public void onNetChange(NetUtils.NetworkStatus netWorkState) {
        if (!WalletApplication.getApp().isNetWorkFirstShowed() && netWorkState == NetUtils.NetworkStatus.NETWORK_NONE) {
            tipsDialog.show();
            WalletApplication.getApp().setNetWorkFirstShowed(true);
        }
    }
}
