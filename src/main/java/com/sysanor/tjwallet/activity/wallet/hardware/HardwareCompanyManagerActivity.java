/*
 * Manages one group hardware wallet. It shows the wallet's name and group UUID, refreshes the
 * remark from a connected device, and opens enterprise verification, backup or unbind. Device
 * reads run on the thread pool, and their callbacks post to handler, which updates the views and
 * the spinner. Unbinding deletes the stored observer wallet group and picks a new current wallet,
 * falling back to HomeActivity when none is left.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import wallet.dialog.ConfirmDialog;
import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.chain.callback.ResultCallback;

/**
 * Manages one group hardware wallet passed in as the "_hardware" extra. Handler codes: 1 shows the
 * device remarks; 0 opens enterprise verification with data read from the device; 2 and 3 stop
 * the spinner after a read that returned nothing (2, from the enterprise tap, also shows the tip).
 */
public class HardwareCompanyManagerActivity extends BasicConnectShowActivity implements View.OnClickListener {

    //解绑弹框
    public ConfirmDialog unbindDialog, tipDialog;

    /**
     * The name and UUID text views come from the "_hardware" extra; the remark text view is filled
     * only from a device read.
     */
    public TextView nameText, remarkText, uuidText;

    public RelativeLayout enterpriseLayout, backupLayout;
    public Button unbindButton;

    /**
     * Read in initViews and used right away, so the "_hardware" extra must be present.
     */
    public AllObWalletEntity hardwareWallet;

    public SwipeRefreshLayout refreshLayout;

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // Only posted with non-null info; a null read posts 3.
            case 1:
                UsbWalletInfo usbWalletInfo = (UsbWalletInfo) msg.obj;
                remarkText.setText(usbWalletInfo.getRemarks());
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);

                break;

            // enterpriseInfo carries the device's group name and piece counts. "_source" 2 is
            // passed on to the verification screen.
            case 0:
                refreshLayout.setRefreshing(false);

                //获取企业信息
                EnterpriseInfoEntity enterpriseInfo = (EnterpriseInfoEntity) msg.obj;
                Intent intentEnterpriseInfo = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
                intentEnterpriseInfo.putExtra("_source", 2);
                intentEnterpriseInfo.putExtra("_enterpriseInfoEntity", enterpriseInfo);
                startActivity(intentEnterpriseInfo);

                break;

            case 2:
                // The enterprise tap's read returned nothing.
                refreshLayout.setRefreshing(false);
                tipDialog.show();
                break;

            case 3:
                // The read on a device event returned nothing: the remark stays as it was.
                refreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_company_manager);
    }

    @Override
    public void onUsbConnected() {
        // Calls the base handler first, then reads the device to refresh the remark. Success posts
        // 1 and a null read posts 3.
        super.onUsbConnected();

        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        //异步线程获取USB钱包信息
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WalletManager.getInstance().getUsbMnemonicWallet(activity, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object walletInfo) {
                        UsbWalletInfo usbWalletInfo = (UsbWalletInfo) walletInfo;
                        if (usbWalletInfo != null) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = usbWalletInfo;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        };

        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
    }

    @Override
    public void onUsbAttached() {
        // Shows connect type 1 and vibrates for 500 ms. It then marks usbAttached, which lets
        // the enterprise button read the device.
        ViewCommonUtils.setConnectTypeImg(actionIcon, 1);
        vibrator.vibrate(500);

        usbAttached = true;

        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);

        //异步线程获取USB钱包信息
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WalletManager.getInstance().getUsbMnemonicWallet(activity, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object walletInfo) {
                        UsbWalletInfo usbWalletInfo = (UsbWalletInfo) walletInfo;
                        if (usbWalletInfo != null) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = usbWalletInfo;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    }
                });
            }
        };

        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);

    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // Must come before the name and UUID text views are filled, which read from it.
        hardwareWallet = (AllObWalletEntity) intent.getSerializableExtra("_hardware");

        //标题栏
        actionBarView.setVisibility(View.VISIBLE);
        String resName = getResources().getString(R.string.manager_hardware_wallet_action_bar_name);
        actionBarView.setActionTitle(resName);
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        nameText = findViewById(R.id.headHardwareNameText);
        remarkText = findViewById(R.id.manager_hardware_usb_wallet_remark_text);

        enterpriseLayout = findViewById(R.id.enterpriseLayout);
        backupLayout = findViewById(R.id.backupLayout);

        uuidText = findViewById(R.id.uuidText);
        unbindButton = findViewById(R.id.unbindButton);

        refreshLayout = findViewById(R.id.refresh);

        //赋值
        nameText.setText(hardwareWallet.getHardwareName());
        uuidText.setText(hardwareWallet.getGorupUUID());

        enterpriseLayout.setOnClickListener(this);
        backupLayout.setOnClickListener(this);
        unbindButton.setOnClickListener(this);

        //初始化解绑弹框
        DialogEntity unbindConfirmDialogEntity = new DialogEntity(getResources().getString(R.string.dialog_title_tip),
                getResources().getString(R.string.unbind_group_wallet_hardware_confirm_tip),
                getResources().getString(R.string.unbind_group_wallet_hardware_remark_tip),
                getResources().getString(R.string.hardware_action_button_txt),
                new View.OnClickListener() {
                    // Deletes the wallet group by its UUID before choosing the next current
                    // wallet, so the unbound wallet can't be picked. The choice is the first
                    // software wallet; failing that, the first wallet of the first observer group;
                    // failing that, a fresh HomeActivity. For example, with two software wallets,
                    // index 0 becomes current.
                    @Override
                    public void onClick(View view) {
                        //解绑设备
                        if (unbindDialog.isShowing()) unbindDialog.dismiss();

                        //删除本地存储的硬件钱包地址
                        ObserverWalletListSharedPreferences.getInstance(activity).deleteObWallet(hardwareWallet.getGorupUUID());

                        //设置新的钱包为默认钱包
                        if (WalletListHelper.getInstance(activity).getSoftwareWalletInfoListAll().size() > 0) {
                            //之前有软件钱包，将第一个软件钱包设为默认
                            WalletApplication.setCurrentWallet(WalletListHelper.getInstance(activity).getSoftwareWalletInfoListAll().get(0));
                            // The chosen wallet is set both in memory and in the saved
                            // current-wallet preference, so the two stay in step.
                            CurrentWalletSharedPreferences.getInstance(activity).changeCurrentWallet(WalletListHelper.getInstance(activity).getSoftwareWalletInfoListAll().get(0));

                        } else if (ObserverWalletListSharedPreferences.getInstance(activity).getAllObWalletList().size() > 0) {
                            //在之前没有软件钱包，则将第一个观察钱包的第一个钱包设置为默认钱包
                            WalletApplication.setCurrentWallet(ObserverWalletListSharedPreferences.getInstance(activity).getAllObWalletList().get(0).getWalletInfoList().get(0));
                            // Assumes the first observer group has at least one wallet in its
                            // list.
                            CurrentWalletSharedPreferences.getInstance(activity).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(activity).getAllObWalletList().get(0).getWalletInfoList().get(0));

                        } else {
                            //没有其他钱包，则返回HomeActivity
                            Intent intent = new Intent(activity, HomeActivity.class);
                            // CLEAR_TASK with NEW_TASK starts HomeActivity as the only activity in
                            // a new task, which ends this screen along with the rest.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            // The early return skips finish(), because this screen is already
                            // being cleared by the new task.
                            return;
                        }
                        // Both branches that found a wallet close this screen and return to the
                        // previous one.
                        finish();
                    }
                });
        // This dialog is created with the DialogEntity constructor that takes two text lines, the
        // confirm tip and the remark tip.
        unbindDialog = new ConfirmDialog(this, unbindConfirmDialogEntity);


        DialogEntity tipDialogEntity = new DialogEntity(getResources().getString(R.string.dialog_title_tip),
                getResources().getString(R.string.manager_hardware_usb_wallet_tip),
                getResources().getString(R.string.root_dialog_action_button_txt),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.dismiss();
                    }
                });
        tipDialog = new ConfirmDialog(this, tipDialogEntity);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.enterpriseLayout:
                // usbConnected is a base-class flag that this class never sets itself; usbAttached
                // is set in onUsbAttached. With neither set, no read is tried and the tip is
                // shown.
                if (!usbAttached && !usbConnected) {
                    tipDialog.show();
                } else {
                    //主线程
                    refreshLayout.setRefreshing(true);

                    //异步线程获取USB钱包信息
                    Runnable runnable = new Runnable() {
                        // Reads the device on the thread pool. Only the group name and the restore
                        // and split piece counts are copied into the entity posted as code 0.
                        @Override
                        public void run() {
                            WalletManager.getInstance().getUsbMnemonicWallet(activity, new ResultCallback() {
                                @Override
                                public void onResult(ResultCode resultCode, Object walletInfo) {
                                    UsbWalletInfo usbWalletInfo = (UsbWalletInfo) walletInfo;
                                    if (usbWalletInfo != null) {
                                        EnterpriseInfoEntity enterpriseInfo = new EnterpriseInfoEntity();
                                        enterpriseInfo.setEnterpriseName(usbWalletInfo.getGroupName());
                                        enterpriseInfo.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
                                        enterpriseInfo.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());

                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        msg.obj = enterpriseInfo;
                                        handler.sendMessage(msg);
                                    } else {
                                        // Code 2 stops the spinner and shows the tip dialog again.
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            });
                        }
                    };

                    ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                }
                break;
            case R.id.backupLayout:
                // Opens the backup screen with no extras, so that screen reads the group from the
                // device itself.
                openActivity(HardwareCompanyBackupActivity.class);
                break;
            case R.id.unbindButton:
                // The guard keeps a second tap from calling show on a dialog that is already open.
                if (unbindDialog.isShowing()) return;
                unbindDialog.show();
                break;
        }
    }
}
