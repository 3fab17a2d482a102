/*
 * Backs up a group hardware wallet onto a new USB device. First a device that already holds the
 * wallet is read, and the code entered in a PIN dialog unlocks its mnemonic. Next an empty device
 * is attached and a second PIN dialog collects that device's code. The device is then initialised
 * with the mnemonic and the observer addresses, and its serial number is bound to the group. The
 * device reads and writes run on the shared thread pool, and their callbacks post "what" codes to
 * handler, which does every dialog and spinner change. The mnemonicLoaded flag tells the two steps
 * apart.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.UKeyApi;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PinDialog;
import app.wallet.hardware.BindUKeyGroupCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.chain.callback.ResultCallback;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Depends on fields and hooks of BasicConnectShowActivity, such as handler, activity, usbConnected
 * and usbAttached, and the onUsbConnected/onUsbAttached callbacks.
 */
public class HardwareCompanyBackupActivity extends BasicConnectShowActivity {

    public SwipeRefreshLayout refreshLayout;
    public ImageView loadingImage;

    public UsbWalletInfo walletInfo;
    /**
     * Kept after the first PIN step, so the later initUsbWallet call can write the same mnemonic
     * to the new device.
     */
    public String mnemonic;

    public TextView statusText;
    //输入密码弹框
    public PinDialog mnemonicDialog, observerDialog;
    public ConfirmDialog confirmDialog;
    //输入的pin码
    public String selectedAddress;

    /**
     * Stays false until a non-empty mnemonic has been read. While false, any device event is
     * treated as reading the source device; once true, an attached device is treated as the backup
     * target.
     */
    public boolean mnemonicLoaded = false;

    @Override
    public void handleMessage(Message msg) {

        // Codes: 0 means source device read; 1 means read returned nothing; 2 means the target is
        // not empty; 3 means an empty target is ready; 4 means init succeeded, so bind; 5 means
        // init failed; 6 means bind finished; 7 means the serial read failed.
        switch (msg.what) {
            case 0:
                //获取助记词 + 观察钱包地址
                walletInfo = (UsbWalletInfo) msg.obj;

                //输入PIN码弹框
                mnemonicDialog.show();
                ViewCommonUtils.showKeyBorad(activity);

                // Every terminal case stops the spinner that onUsbConnected or onUsbAttached started.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);

                break;
            // The source device gave no wallet info, so no PIN dialog opens and the user has to
            // reconnect.
            case 1:
                LogUtils.logError(activityName + " -- UsbWalletInfo = null");
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
            // Only reached after the mnemonic is loaded: the attached device already holds a
            // wallet, so it is refused and the user is told to use an empty one.
            case 2:
                LogUtils.logError(activityName + " -- 新U盘不为空");
                showResToast(R.string.hardware_old_usb_match_tip);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
            // The target device is empty, so the user is asked for the code it should be set up
            // with; observerClickListener handles the confirm.
            case 3:
                observerDialog.show();
                ViewCommonUtils.showKeyBorad(activity);
                break;
            // Runs only after initUsbWallet reports SUCCESS. Binding needs the new device's serial
            // number, which is read first; the group UUID comes from the source walletInfo.
            case 4:
                //获取新设备序列号并绑定
                WalletManager.getInstance().getUsbUuid(activity, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode code, Object data) {
                        String usbSerialNumber = (String) data;
                        if (code == ResultCode.SUCCESS) {
                            // The serial is wrapped as a one-element array, so exactly one new
                            // device is added to the group. BindUKeyGroupCallback receives this
                            // activity to report the result.
                            UKeyApi.getInstance().bindUKeyGroup(activity, walletInfo.getGroupUUID(),
                                    new String[]{usbSerialNumber}, new BindUKeyGroupCallback(HardwareCompanyBackupActivity.this));
                        } else {
                            LogUtils.logError("获取新设备序列号失败");
                            handler.sendEmptyMessage(7);
                        }
                    }
                });
                break;
            // Init of the target device failed. The observer PIN dialog stays open, so the user
            // can try another code.
            case 5:
                LogUtils.logError(activityName + " -- usb init fail");
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
            // Closes the PIN dialog and shows the success dialog. That dialog's button ends this
            // screen.
            case 6:
                observerDialog.dismiss();
                confirmDialog.show();
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                break;
            // A serial-read failure ends the backup: the screen finishes and the bind is not
            // attempted.
            case 7:
                showResToast(R.string.hardware_unbund_business_fail);
                activity.finish();
                LogUtils.logError(activityName + " -- 绑定新设备失败");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_company_backup);
    }

    @Override
    public void onUsbConnected() {
        // Unlike onUsbAttached, this path never checks mnemonicLoaded, so a connect event always
        // starts a read of the source device.
        usbConnected = true;
        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);
        //业务处理
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //获取助记词 + 观察钱包地址
                WalletManager.getInstance().getUsbMnemonicWallet(activity, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object walletInfo) {
                        UsbWalletInfo usbWalletInfo = (UsbWalletInfo) walletInfo;
                        if (usbWalletInfo != null) {
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = usbWalletInfo;
                            handler.sendMessage(msg);

                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });

            }
        };

        // The device read blocks, so it runs off the UI thread. The result reaches the UI only
        // through handler messages.
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);

    }

    @Override
    public void onUsbAttached() {
        usbAttached = true;
        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                WalletManager.getInstance().getUsbMnemonicWallet(activity, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object walletInfo) {
                        UsbWalletInfo usbWalletInfo = (UsbWalletInfo) walletInfo;

                        // mnemonicLoaded is read on the pool thread when the callback fires, not
                        // when the attach event arrived.
                        if (mnemonicLoaded) {
                            if (usbWalletInfo != null) {
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            // Before the mnemonic is loaded, this behaves exactly like onUsbConnected.
                            if (usbWalletInfo != null) {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                msg.obj = usbWalletInfo;
                                handler.sendMessage(msg);
                            } else {
                                handler.sendEmptyMessage(1);
                            }
                        }

                    }
                });
            }
        };

        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
    }

    //点击获取助记词
    public View.OnClickListener mnemonicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Despite its name, selectedAddress holds the code typed into the first dialog. The
            // observer step uses it again to look up the observer addresses.
            selectedAddress = mnemonicDialog.pinCode;

            //获取助记词
            mnemonic = walletInfo.getMnemonic(selectedAddress);
            // A null or empty result returns early with the dialog still open and mnemonicLoaded
            // still false, so the user can enter the code again.
            if (mnemonic == null || mnemonic.equals("")) {
                //获取助记词失败
                return;
            }
            statusText.setText(R.string.view_mnemonic);
            mnemonicDialog.dismiss();
            // Set last, only once a non-empty mnemonic is held. onUsbAttached branches on it.
            mnemonicLoaded = true;
        }
    };

    //点击绑定新设备
    public View.OnClickListener observerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This local selectedAddress hides the field: it is the new device's code, while the
            // field (the first code) is used on the next line.
            final String selectedAddress = observerDialog.pinCode;
            // The observer address map for the first code is serialised to a JSON string for
            // initUsbWallet.
            final String observerAddressArr = JSON.toJSONString(walletInfo.getObserverAddressMap(HardwareCompanyBackupActivity.this.selectedAddress));

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Arguments: the kept mnemonic, the observer JSON, the new code and the source
                    // info. The flag is true unless the app is the lite version. Success posts 4,
                    // which starts binding; any other result posts 5.
                    WalletManager.getInstance().initUsbWallet(activity, mnemonic, observerAddressArr, selectedAddress, walletInfo, !WalletApplication.instance.isLiteVersion, new ResultCallback() {
                        @Override
                        public void onResult(ResultCode resultCode, Object walletInfo) {
                            if (resultCode == ResultCode.SUCCESS) {
                                handler.sendEmptyMessage(4);
                            } else {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    });

                }
            };
            ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
        }
    };

    @Override
    public void initViews() {
        //标题栏
        actionBarView.setVisibility(View.VISIBLE);
        String resName = getResources().getString(R.string.backup_group_mnemonic_action_bar_name);
        actionBarView.setActionTitle(resName);
        ViewCommonUtils.buildBackImageView(HardwareCompanyBackupActivity.this, actionBarView);

        statusText = findViewById(R.id.statusText);
        loadingImage = findViewById(R.id.loadingImage);

        refreshLayout = findViewById(R.id.refresh);
        // Pull-to-refresh is turned off, so the layout serves only as a spinner that this class
        // starts and stops.
        refreshLayout.setEnabled(false);

        // The loading animation plays as a GIF with disk caching turned off.
        Glide.with(this)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(R.drawable.usb_loading)
                .into(loadingImage);

        // Both dialogs exist before any device event can post 0 or 3, which show them.
        mnemonicDialog = new PinDialog(this, mnemonicClickListener);
        observerDialog = new PinDialog(this, observerClickListener);

        DialogEntity confirmDialogEntity = new DialogEntity(getResources().getString(R.string.dialog_title_tip),
                getResources().getString(R.string.dialog_usb_bind_success_tip),
                getResources().getString(R.string.hardware_action_button_txt),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        activity.finish();
                    }
                });
        // Touching outside does not dismiss it, so the success dialog closes only through its
        // button, which also finishes the screen.
        confirmDialog = new ConfirmDialog(this, confirmDialogEntity, false);
        confirmDialog.setCanceledOnTouchOutside(false);
    }
}
