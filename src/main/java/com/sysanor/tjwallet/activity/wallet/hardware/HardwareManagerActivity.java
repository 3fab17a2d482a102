/*
 * Shows one hardware key's stored details and runs its rename, remove and factory-reset flows. The
 * key's entity comes from the "_hardware" intent extra, and onResume refills the name, MAC
 * address, UUID and setup time from it, asking the attached key for the UUID when none is stored.
 * Reset is a chain of steps: the connection row, the network check, the device-check dialog with
 * its checkbox, the PIN dialog, a simulated progress loop, a mnemonic read with the PIN and then a
 * UUID read. When onSuccess is reported, all wallets are cleared and message 0 finishes the
 * progress and picks a new current wallet. Background work reports back through handler messages 0
 * to 3, and both progress loops share the progress field.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.DeviceIdUtil;
import com.sysanor.tjwallet.utils.DialogUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import wallet.dialog.ConfirmDialog;
import wallet.dialog.InputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.ProgressDialog;
import wallet.request.ResultListener;
import app.wallet.hardware.CancelActivationRequest;
import app.wallet.hardware.SerialNumberCallback;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public class HardwareManagerActivity extends BasicConnectShowActivity implements
        View.OnClickListener, ResultListener {

    public RelativeLayout renameLayout;
    public RelativeLayout connectionLayout;
    public Button resetButton;
    public TextView hardwareNameText;
    public TextView macAddressText;
    public TextView uuidText;
    public TextView setupTimeText;
    public SwipeRefreshLayout refreshLayout;

    /**
     * The key being managed, set in initViews. The rename listener edits it in place and onResume
     * reads it again, so every later callback depends on it being set.
     */
    public AllObWalletEntity walletEntity;

    public ProgressDialog progressDialog;
    /**
     * Both animation loops share this counter. The PIN check runs it from 0 to 90 and leaves it at
     * 91, then message 0 carries it on to 100. It goes back to 0 on the no-connection and PIN
     * error paths and in onFailure.
     */
    public int progress = 0;
    public PinDialog passwordDialog;
    public ConfirmDialog noNetworkDialog;
    public ConfirmDialog noConnectionDialog;
    public ConfirmDialog resetConfirmDialog;
    public ConfirmDialog deviceCheckDialog;
    public InputDialog renameDialog;

    /**
     * snCode and uuid are public and are read here only by onSuccess, which sends the reset report
     * only when both are non-empty.
     */
    public String snCode;
    public String uuid;

    @Override
    public void initViews() {
        // If the extra is missing, walletEntity stays null and building the rename dialog below
        // throws.
        walletEntity = (AllObWalletEntity) getIntent().getSerializableExtra("_hardware");
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.hardware_manager));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        ImageView headImageView = findViewById(R.id.hardware_manager_iv_photograph);
        hardwareNameText = findViewById(R.id.hardware_manager_name_tv);
        renameLayout = findViewById(R.id.hardware_manager_rename_rl);
        macAddressText = findViewById(R.id.hardware_manager_mac_address_tv);
        connectionLayout = findViewById(R.id.hardware_manager_connection_rl);
        resetButton = findViewById(R.id.hardware_manager_reset_btn);
        refreshLayout = findViewById(R.id.hardware_manager_sw);
        setupTimeText = findViewById(R.id.hardware_manager_setup_time_tv);
        uuidText = findViewById(R.id.hardware_manager_uuid_tv);

        // The user cannot pull to refresh; the handler and onFailure only ever stop its spinner.
        refreshLayout.setEnabled(false);

        connectionLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        // The dialog starts with the current name. HardwareRenameListener reads the typed text
        // back through the renameDialog field, so the field must be set before the listener can
        // run.
        renameDialog = new InputDialog(this, 2, walletEntity.getHardwareName(), new HardwareRenameListener(HardwareManagerActivity.this));

    }

    /**
     * Wipes all wallets whatever msg holds. On SUCCESS it sends the reset report if snCode and
     * uuid are both set, sends message 0 to finish the progress and drops this key's observer
     * entry. Any other code sends message 1, which shows the no-connection toast.
     */
    @Override
    public void onSuccess(Object msg, int platform) {
        WalletManager.getInstance().clearAllWallets(HardwareManagerActivity.this, new ResultCallback() {
            @Override
            public void onResult(ResultCode code, Object msg) {
                Boolean result = (Boolean) msg;
                if (code == ResultCode.SUCCESS) {
                    LogUtils.log(activityName + " -- 恢复出厂设置成功");

                    if (!CommonUtils.isEmpty(snCode) && !CommonUtils.isEmpty(uuid)) {
                        LogUtils.log("调用硬件上报恢复出厂设置 snCode = " + snCode + "|| uuid = " + uuid);
                        DataCollection.getInstance().postOpLogThree(activity, snCode, 3, uuid);
                    } else {
                        LogUtils.log("调用硬件上报恢复出厂设置失败 snCode = " + snCode + "|| uuid = " + uuid);
                    }

                    handler.sendEmptyMessage(0);
                    ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).deleteObWallet(walletEntity.getUsbMacAddress());
                } else {
                    LogUtils.log(activityName + " -- 恢复出厂设置失败");
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void onError(int platform, String method, int id) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Carries progress on from where the PIN loop left it, normally 91, at 25
                        // ms a step: 91 to 100 is 10 steps, about 250 ms.
                        while (progress <= 100) {
                            progressDialog.setProgress(progress);
                            // At 100 the dialog closes and message 3 shows the success toast. The
                            // new current wallet is then the first software wallet, else the first
                            // wallet of the first remaining observer key, else HomeActivity is
                            // opened. The loop sleeps once more and leaves progress at 101, which
                            // this path does not reset.
                            if (progress == 100) {
                                progressDialog.dismiss();
                                handler.sendEmptyMessage(3);
                                DataCollection.getInstance().addressListCollection(HardwareManagerActivity.this, DeviceIdUtil.getDeviceUniqueId(HardwareManagerActivity.this));
                                if (WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().size() > 0) {
                                    WalletApplication.setCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                                    CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this)
                                            .changeCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                                    finish();
                                } else {
                                    if (ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().size() > 0) {
                                        // Expects the first observer entry to hold at least one
                                        // wallet, since get(0) is called on its list.
                                        WalletApplication.setCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                                        CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                                        finish();
                                    } else {
                                        Intent intent = new Intent(HardwareManagerActivity.this, HomeActivity.class);
                                        // CLEAR_TASK with NEW_TASK drops the whole back stack, so
                                        // this activity goes away without finish().
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }
                            try {
                                Thread.sleep(25);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progress++;
                        }

                    }
                };
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                break;
            default:
                // Closes both spinners and resets progress to 0, so the next PIN attempt animates
                // from 0 again.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                progress = 0;
                showTextToast(getResources().getString(R.string.hardware_no_connection));
                break;
            case 2:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                progress = 0;
                showTextToast(getResources().getString(R.string.import_error));
                break;
            // Unlike the error cases, success leaves progress as the message 0 loop left it.
            case 3:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showResToast(R.string.hardware_restore_success);
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hardware_manager_connection_rl:
                // The no-connection dialog appears only when the key is neither attached nor
                // connected. Otherwise the network must be up before the device check.
                if (!usbAttached && !usbConnected) {
                    noConnectionDialog.show();
                } else {
                    if (WalletApplication.instance.networkAvailable) {
                        deviceCheckDialog.show();
                    } else {
                        noNetworkDialog.show();
                    }
                }
                break;
            case R.id.hardware_manager_reset_btn:
                // Shows whatever the resetConfirmDialog field holds: the dialog built in onCreate,
                // or the remarks dialog if UuidCheckCallback has replaced it.
                resetConfirmDialog.show();
                break;
            case R.id.hardware_manager_rename_rl:
                // The guard prevents a second show while the dialog is already up.
                if (!renameDialog.isShowing()) {
                    renameDialog.show();
                }
                break;
            case R.id.btn_pin_confirm:
                LogUtils.log(activityName + " -- 恢复出厂设置点击验证密码");
                // The PIN is read before the dismiss and held in a local, which the background
                // runnable uses later.
                String pin = passwordDialog.pinCode;
                if (passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                progressDialog.show();
                // Simulated progress from 0 to 90 at 60 ms a step (91 steps, about 5.5 s), then
                // the mnemonic is read with the PIN. SUCCESS goes on to fetch the UUID; FAIL or a
                // wrong PIN (PARAMS_ERROR: the mnemonic does not open with it) sends 2; any other
                // code sends 1.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        while (progress <= 90) {
                            progressDialog.setProgress(progress);
                            try {
                                Thread.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progress++;
                        }
                        WalletManager.getInstance().getUsbMnemonic(HardwareManagerActivity.this, pin, new ResultCallback() {
                            @Override
                            public void onResult(ResultCode code, Object msg) {
                                if (code == ResultCode.SUCCESS) {
                                    LogUtils.log(activityName + " -- 恢复出厂设置验证密码成功");
                                    // A correct PIN does not start the wipe by itself; the UUID
                                    // read comes next, and its result goes to
                                    // SerialNumberCallback.
                                    WalletManager.getInstance().getUsbUuid(HardwareManagerActivity.this, new SerialNumberCallback(HardwareManagerActivity.this));
                                } else if (code == ResultCode.FAIL || code == ResultCode.USB_DISK_PASSWORD_ERROR || code == ResultCode.PARAMS_ERROR) {
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessage(1);
                                    LogUtils.log(activityName + " -- 获取助记词失败 ==" + code);
                                }
                            }
                        });

                    }
                };
                // Runs on a pool thread, so the 60 ms sleeps do not block the UI thread.
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                break;
        }
    }

    @Override
    public void initListener() {
        // Built only once; a repeated call keeps the existing loadingDialog. The activity is
        // passed both as context and as the listener object.
        if (loadingDialog == null) {
            loadingDialog = new CancelActivationRequest(this, this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_manager);

        // Its button only dismisses, so once online the user must start again from the connection
        // row.
        noNetworkDialog = DialogUtils.buildHardwareNoNetworkDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noNetworkDialog.isShowing()) {
                    noNetworkDialog.dismiss();
                }
            }
        });

        // Max 100 matches the range both loops count to. Because it cannot be cancelled, the user
        // cannot leave it during the mnemonic read or the wipe.
        progressDialog = new ProgressDialog(this, true);
        progressDialog.setMessage(getString(R.string.reset_hardware));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);

        // Its confirm button is handled in onClick under btn_pin_confirm.
        passwordDialog = new PinDialog(HardwareManagerActivity.this, this);

        // This listener does not wipe the key. It uploads the address list, forgets this key's
        // observer entry and picks a new current wallet in the same order message 0 uses.
        DialogEntity resetConfirmEntity = new DialogEntity(
                getResources().getString(R.string.warning),
                getResources().getString(R.string.hardware_dialog_reset_notify),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resetConfirmDialog.isShowing()){
                    resetConfirmDialog.dismiss();
                }
                DataCollection.getInstance().addressListCollection(HardwareManagerActivity.this, DeviceIdUtil.getDeviceUniqueId(HardwareManagerActivity.this));

                // Deleting first keeps this key's wallets out of the observer-list fallback below.
                ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).deleteObWallet(walletEntity.getUsbMacAddress());
                if (WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().size() > 0) {
                    WalletApplication.setCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                    CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this)
                            .changeCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                    finish();
                } else {
                    if (ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().size() > 0) {
                        WalletApplication.setCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                        CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                        finish();
                    } else {
                        Intent intent = new Intent(HardwareManagerActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

            }
        });
        resetConfirmDialog = new ConfirmDialog(this, resetConfirmEntity);

        DialogEntity connectionEntity = new DialogEntity(
                getResources().getString(R.string.warning),
                getResources().getString(R.string.hardware_no_connect_dialog_msg),
                getResources().getString(R.string.dialog_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noConnectionDialog.dismiss();
                    }
                });
        noConnectionDialog = new ConfirmDialog(this, connectionEntity);

        DialogEntity deviceCheckEntity = new DialogEntity(
                getResources().getString(R.string.warning),
                getResources().getString(R.string.hardware_device_check_dialog_msg),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If the dialog has no checkbox, nothing happens. With one, the PIN dialog opens
                // only when it is ticked; otherwise a toast asks for it and the check dialog stays
                // open.
                if (deviceCheckDialog.checkBox != null) {
                    if (deviceCheckDialog.checkBox.isChecked()) {
                        if (!passwordDialog.isShowing()) {
                            passwordDialog.show();
                        }
                        ViewCommonUtils.showKeyBorad(HardwareManagerActivity.this);
                        deviceCheckDialog.dismiss();
                    } else {
                        Toast.makeText(HardwareManagerActivity.this, getString(R.string.check_check), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        deviceCheckDialog = new ConfirmDialog(this, deviceCheckEntity, getResources().getColor(R.color.wallet_info), true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled on every resume from walletEntity, which the rename edits in place.
        hardwareNameText.setText(walletEntity.getHardwareName());
        macAddressText.setText(walletEntity.getUsbMacAddress());

        // A stored UUID is shown as is. Without one, the key is asked only when attached or
        // connected; with no key, the field keeps its layout text.
        if (walletEntity.getUuid() != null) {
            LogUtils.log(activityName + " -- uuid 不等于null");
            uuidText.setText(walletEntity.getUuid());
        } else {
            LogUtils.logError(activityName + " -- uuid == null");
            if (!usbAttached && !usbConnected) {
                LogUtils.logError(activityName + " -- 没有设备链接");
            } else {
                LogUtils.logError(activityName + " -- 有设备链接，获取UUID显示");
                WalletManager.getInstance().getUsbDeviceInfo(HardwareManagerActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode code, Object msg) {
                        String uuid = (String) msg;
                        // Any code whose ordinal is not 0 counts as failure and blanks the field.
                        // msg is cast to String before this check, so it must be a String or null.
                        if (code.ordinal() != 0) {
                            LogUtils.logError(activityName + " -- 获取UUID失败= " + uuid);
                            uuidText.setText("");
                        } else {
                            LogUtils.logError(activityName + " -- 获取UUID成功 = " + uuid);
                            uuidText.setText(uuid);
                        }
                    }
                });
            }
        }

        // The stored stamp is in seconds and is scaled to milliseconds before formatting, so 60
        // becomes 60000. A value of 0 means unset and leaves the text unchanged.
        if (walletEntity.getUsbInitTimeStamp() != 0) {
            setupTimeText.setText(TimeUtils.timeStamp2Date(walletEntity.getUsbInitTimeStamp() * 1000, "yyyy-MM-dd HH:mm:ss"));
        }

    }

    @Override
    public void onFailure(Object msg, int platform) {
        // For platform 0, msg must be a VolleyError. Only an HTTP 401 gets its own toast; other
        // failures show nothing.
        if (platform == 0) {
            if (((VolleyError) msg).networkResponse != null
                    && ((VolleyError) msg).networkResponse.statusCode == 401) {
                showTextToast("UUID 或者 SN 不正确");
            }
        }
        // Progress is reset only if the dialog was still showing; otherwise it keeps its last
        // value.
        refreshLayout.setRefreshing(false);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progress = 0;
        }
    }

}
