/*
 * Shows the details of one bound hardware wallet (its name, chain ID, UUID and init time), lets
 * the user rename it, unbind it locally, or factory-reset the connected device. A reset starts at
 * the risk dialog and goes through the PIN dialog to onClick(btn_ok). A background thread fills
 * the progress bar to 91 while the PIN is checked through getUsbWalletMnemonic. The device serial
 * number and UUID are then read and sent to the presenter, and getDataSuccess wipes the device.
 * handleMsg finishes the bar and picks a new current wallet. The threads share the progress
 * counter, and snCode and uuid pass between the callbacks.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.home.HomeActivity;
import com.sysanor.tjwallet.basic.BasicMvpInterface;
import com.sysanor.tjwallet.dialog.EditNameDialog;
import com.sysanor.tjwallet.dialog.MyProgressDialog;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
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

import java.util.HashMap;
import java.util.Map;

/****
 * 硬件钱包管理
 *
 */
public class HardwareManagerActivity extends BasicConnectShowActivity implements View.OnClickListener, BasicMvpInterface {
    private RelativeLayout rl_clear_hardware;//恢复出厂按钮
    private TextView tv_hardware_name;//硬件钱包名称
    private Button btn_delete_bind;//解除绑定
    private TextView tv_chain_id_content;//硬件钱包Chain ID
    private TextView tv_init_time_content;//初始化时间
    private ImageView img_icon;
    private TextView tv_uuid_content;//解析出来的uuid数据，处理为字符串

    private TipsDialog tips_dialog;//解绑提示框
    private TipsDialog conneted_dialog;//设备未连接提示框
    private TipsDialog deleteUsbDialog;//删除硬件确认弹窗
    private SwipeRefreshLayout swipeRefreshLayout;

    private String snCode;//硬件钱包的唯一标识ID,上传log的时候需要
    /**
     * UUID read from the device during a reset; getDataSuccess sends it in the operation log
     * together with snCode.
     */
    private String uuid;

    private RelativeLayout img_edit;//编辑硬件钱包名称
    private EditNameDialog editNameDialog;

    private PinDialog pinDialog;//验证密码Dialog

    private MyProgressDialog progressDialog;

    /**
     * Read from the "_hardware" intent extra in initView; onResume, the rename dialog and both
     * deletion paths use it without a null check, so the extra must be present.
     */
    private AllObWalletEntity entity;//所有硬件钱包观察钱包
    /**
     * Four message codes posted to mHandler and dispatched in handleMsg. Any other code falls into
     * the TYPE_DELETE_FAILED branch through the shared default label.
     */
    private static final int TYPE_DELETE_SUCCESS = 0;
    private static final int TYPE_DELETE_FAILED = 1;
    private static final int TYPE_DELETE_PASSWORD_ERR = 2;
    private static final int TYPE_DELETE_SUCCESS_SHOW_TOAST = 3;
    /**
     * Reset progress from 0 to 100, shared by the onClick worker thread, the handleMsg worker
     * thread and the failure branches. It is not reset on success, so it carries from 91 at the
     * end of the first phase into the final phase.
     */
    private int progress = 0;

    /**
     * Shown instead of the reset confirmation when WalletApplication reports no network, because
     * the reset needs the server call in presenter.getData.
     */
    private TipsDialog initNoNetWorkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_manager);

        initNoNetWorkDialog = DialogUtils.buildHardwareNoNetworkDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (initNoNetWorkDialog.isShowing()){
                    initNoNetWorkDialog.dismiss();
                }
            }
        });

        // 硬件钱包删除执行效果
        progressDialog = new MyProgressDialog(this);
        progressDialog.setMessage(getString(R.string.delete_hardware_now));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // A maximum of 100 matches the two loops in onClick and handleMsg, which together step
        // progress from 0 through 100.
        progressDialog.setMax(100);
        // The activity is passed as the third argument; its onClick handles R.id.btn_ok as the PIN
        // confirmation that starts the reset.
        pinDialog = new PinDialog(this, R.style.Wallet_Manager_Dialog, this);

        // Unbind confirmation. Confirming only removes the local observer record for this device's
        // usbMacAddress and moves the current wallet elsewhere; the device itself is not touched.
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.delete_hardware_cookie),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tips_dialog.isShowing()) {
                            tips_dialog.dismiss();
                        }

                        // The address list is reported before the record is deleted here, while
                        // the reset path in handleMsg reports it after its own deletion.
                        DataCollection.getInstance().addressListCollection(HardwareManagerActivity.this, DeviceIdUtil.getDeviceUniqueId(HardwareManagerActivity.this));

                        // Observer wallets are keyed by usbMacAddress, so this removes every
                        // per-chain WalletInfo of this device in one call.
                        ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).deleteObWallet(entity.getUsbMacAddress());
                        //如果软件钱包里面有钱包，则使用第一个软件钱包的账号为当前账号
                        if (WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().size() > 0) {
                            //默认选择第一个
                            WalletApplication.setCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                            // The first software wallet takes priority. The list is fetched again
                            // for each call, so index 0 refers to the same list that the size
                            // check just tested.
                            CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                            finish();
                        } else {
                            //如果设备里面还有其他的观察钱包，则使用第一个观察钱包账号为当前账号
                            if (ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().size() > 0) {
                                // With no software wallets, the first WalletInfo of the first
                                // remaining observer wallet becomes current; this assumes each
                                // stored observer entry has at least one WalletInfo.
                                WalletApplication.setCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                                CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                                finish();
                            } else {
                                // No wallet is left. NEW_TASK together with CLEAR_TASK clears the
                                // whole task and starts HomeActivity fresh, which also removes
                                // this activity, so this branch needs no finish().
                                Intent intent = new Intent(HardwareManagerActivity.this, HomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            }
                        }
                    }
                });

        tips_dialog = new TipsDialog(HardwareManagerActivity.this, dialogEntity);

        DialogEntity dialogEntity1 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.hardware_not_connect_commdesc),
                getResources().getString(R.string.hardware_not_connect),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        conneted_dialog.dismiss();
                    }
                });

        // Single-button notice shown by the reset entry when neither usbConnect nor usbIsConnected
        // is set.
        conneted_dialog = new TipsDialog(HardwareManagerActivity.this, dialogEntity1);

        DialogEntity dialogEntity3 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.delete_usb_tips_desc),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN step is reached only after the risk checkbox is ticked; an unticked box
                // gives a toast and keeps the dialog open. If getCheckbox returns null, the click
                // does nothing.
                if (deleteUsbDialog.getCheckbox() != null) {
                    if (deleteUsbDialog.getCheckbox().isChecked()) {
                        showPinDialog();
                        deleteUsbDialog.dismiss();
                    } else {
                        showToast(R.string.understand_risk_toast);
                    }
                }

            }
        });
        // Built with the warning colour and the extra true flag; the confirm listener above
        // depends on this dialog providing the checkbox.
        deleteUsbDialog = new TipsDialog(HardwareManagerActivity.this, dialogEntity3, getResources().getColor(R.color.warning_red), true);
    }

    /**
     * Creates the presenter once. It is given this activity twice, and its results come back
     * through getDataSuccess and getDataFail.
     */
    @Override
    protected void setData() {
        super.setData();
        if (presenter == null) {
            presenter = new HardwareManagerPresenter(this, this);
        }
    }

    private void showPinDialog() {
        if (!pinDialog.isShowing()) {
            pinDialog.show();
        }
        // The keyboard is raised for PIN entry each time, even when the dialog was already
        // showing.
        ViewCommonUtils.showKeyBorad(HardwareManagerActivity.this);
    }

    /**
     * Runs on mHandler and reacts to the result codes posted by the reset callbacks.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case TYPE_DELETE_SUCCESS:
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Finishes the bar from where the onClick thread left it. Example:
                        // progress arrives at 91, so ten steps of 25 ms (about 250 ms) reach 100.
                        // At 100 the dialog closes, the toast message is posted and the current
                        // wallet is reassigned, then progress becomes 101 and the loop ends.
                        while (progress <= 100) {
                            progressDialog.setProgress(progress);
                            if (progress == 100) {
                                progressDialog.dismiss();
                                // The success toast and the refresh reset are handled in
                                // TYPE_DELETE_SUCCESS_SHOW_TOAST on the handler, separately from
                                // this background loop.
                                mHandler.sendEmptyMessage(TYPE_DELETE_SUCCESS_SHOW_TOAST);

                                //删除硬件钱包完成之后，根据当前剩余项动态调整当前账号，保证能在首页展示账号资产

                                DataCollection.getInstance().addressListCollection(HardwareManagerActivity.this, DeviceIdUtil.getDeviceUniqueId(HardwareManagerActivity.this));
                                //如果软件钱包里面有钱包，则使用第一个软件钱包的账号为当前账号
                                if (WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().size() > 0) {
                                    //默认选择第一个
                                    WalletApplication.setCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                                    // Same selection order as the unbind dialog: first software
                                    // wallet, then the first observer wallet, otherwise restart
                                    // HomeActivity. getDataSuccess deletes this device's observer
                                    // record right after posting TYPE_DELETE_SUCCESS.
                                    CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(WalletListHelper.getInstance(HardwareManagerActivity.this).getSoftwareWalletInfoListAll().get(0));
                                    finish();
                                } else {
                                    //如果设备里面还有其他的观察钱包，则使用第一个观察钱包账号为当前账号
                                    if (ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().size() > 0) {
                                        WalletApplication.setCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                                        CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).getAllObWalletList().get(0).getWalletInfoList().get(0));
                                        finish();
                                    } else {
                                        Intent intent = new Intent(HardwareManagerActivity.this, HomeActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                }
                            }

                            try {
                                // Spaces the ten final steps so the bar visibly fills; an
                                // interrupt only skips the wait for that step.
                                Thread.sleep(25);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progress++;

                        }
                    }
                };
                // Runs on the shared pool so the sleeps in the loop stay off the handler's thread.
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                break;

            case TYPE_DELETE_FAILED:
            // Unknown codes are treated as a failed delete. Resetting progress to 0 lets the next
            // attempt start the bar from the beginning.
            default:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progress = 0;
                showToast(getResources().getString(R.string.delete_err));
                break;

            // Posted when getUsbWalletMnemonic returns FAIL or USB_DISK_PASSWORD_ERROR; it differs
            // from the failure branch only in its toast text.
            case TYPE_DELETE_PASSWORD_ERR:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                progress = 0;
                showToast(getResources().getString(R.string.password_wrong));
                break;

            // Posted from the success loop once progress reaches 100. Unlike the failure branches,
            // it leaves progress unchanged.
            case TYPE_DELETE_SUCCESS_SHOW_TOAST:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(R.string.delete_hardware_success);
                break;
        }
    }

    @Override
    protected void initView() {
        // The entity stays the single in-memory copy of this device; a rename changes it and then
        // writes it back to the preferences.
        entity = (AllObWalletEntity) getIntent().getSerializableExtra("_hardware");

        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.hardware_info));
        ViewCommonUtils.buildBackImageView(this, mActionBar);

        img_icon = findViewById(R.id.img_icon);
        tv_hardware_name = findViewById(R.id.tv_hardware_name);
        img_edit = findViewById(R.id.img_edit);
        tv_chain_id_content = findViewById(R.id.tv_chain_id_content);
        rl_clear_hardware = findViewById(R.id.rl_clear_hardware);
        btn_delete_bind = findViewById(R.id.btn_delete_bind);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        tv_init_time_content = findViewById(R.id.tv_init_time_content);
        tv_uuid_content = findViewById(R.id.tv_uuid_content);

        // Pull-to-refresh is disabled. The layout is kept only so that the result branches can
        // clear its refreshing flag.
        swipeRefreshLayout.setEnabled(false);

        rl_clear_hardware.setOnClickListener(this);
        btn_delete_bind.setOnClickListener(this);
        img_edit.setOnClickListener(this);

        //编辑硬件钱包名称Dialog
        editNameDialog = new EditNameDialog(this, 2, entity.getHardwareName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; a name made of spaces passes and is
                // used as the prefix.
                if (editNameDialog.getEdtText().equals("")) {
                    showToast(R.string.edit_wallet_name_isempty);
                } else {
                    String hardware_name = editNameDialog.getEdtText();
                    entity.setHardwareName(hardware_name);
                    tv_hardware_name.setText(entity.getHardwareName());
                    WalletInfo currentWallet = null;
                    WalletInfo current = WalletApplication.getCurrentWallet();
                    // Each per-chain wallet is renamed as the new name plus a chain suffix.
                    // Example: the name "Key" gives "Key-BTC" and "Key-ETH". Chains not listed in
                    // the switch keep their old names.
                    for (int i = 0; i < entity.getWalletInfoList().size(); i++) {
                        switch (entity.getWalletInfoList().get(i).getChain()) {
                            case BTC:
                                entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-BTC");
                                break;
                            case ETH:
                                entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-ETH");
                                break;
                            case ACL:
                                entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-ACL");
                                break;
                            case FIL:

                                // A FIL wallet gets "-FIL-F3" only when its transfer type is
                                // FILECOIN_F3. A null or any other transfer type gives "-FIL-F1".
                                if (entity.getWalletInfoList().get(i).getTransferType() != null) {
                                    if (entity.getWalletInfoList().get(i).getTransferType() == CoinType.FILECOIN_F3) {
                                        entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-FIL-F3");
                                    } else {
                                        entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-FIL-F1");
                                    }
                                } else {
                                    entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-FIL-F1");
                                }

                                break;
                            case TRX:
                                entity.getWalletInfoList().get(i).setWalletName(hardware_name + "-TRX");
                                break;
                        }
                        // Only the wallet of this key that is already current is written back
                        // under its new name; the rename does not change which wallet is current.
                        if (current != null && current.getChain() == entity.getWalletInfoList().get(i).getChain()
                                && current.getAddress().equalsIgnoreCase(entity.getWalletInfoList().get(i).getAddress())) {
                            currentWallet = entity.getWalletInfoList().get(i);
                        }
                    }

                    // Reassigning the matched object makes the stored current wallet carry the new
                    // name. If no wallet of this device is current, the current wallet is left as
                    // it is.
                    if (currentWallet != null) {
                        WalletApplication.setCurrentWallet((WalletInfo) currentWallet);
                        CurrentWalletSharedPreferences.getInstance(HardwareManagerActivity.this).changeCurrentWallet(currentWallet);
                    }
                    //然后更新观察钱包列表
                    ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).addObWallet(entity.getUsbMacAddress(), entity);

                    editNameDialog.dismiss();
                }
            }
        });
    }

    /**
     * Refreshes the labels from the entity on each resume, so a rename or a new UUID shows when
     * the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tv_hardware_name.setText(entity.getHardwareName());
        tv_chain_id_content.setText(entity.getUsbMacAddress());

        // A UUID stored on the entity is shown without contacting the device. Otherwise it is read
        // from the device only when USB is connected, and a failed read blanks the label.
        if (entity.getUuid() != null) {
            LogUtils.log(className + " -- uuid 不等于null");
            tv_uuid_content.setText(entity.getUuid());
        } else {
            LogUtils.logError(className + " -- uuid == null");
            if (usbConnect || usbIsConnected) {
                LogUtils.logError(className + " -- 有设备链接，获取UUID显示");
                // The UUID read here is only displayed; it is not saved back to the entity, so the
                // device is asked again on the next resume.
                WalletManager.getInstance().getUuid(HardwareManagerActivity.this, new ResultCallback<String>() {
                    @Override
                    public void onResult(ResultCode resultCode, String uuidValue) {

                        switch (resultCode) {
                            case SUCCESS: {
                                LogUtils.logError(className + " -- 获取UUID成功 = " + uuidValue);
                                tv_uuid_content.setText(uuidValue);
                            }
                            break;

                            default: {
                                LogUtils.logError(className + " -- 获取UUID失败= " + uuidValue);
                                tv_uuid_content.setText("");
                            }
                            break;
                        }
                    }
                });
            } else {
                LogUtils.logError(className + " -- 没有设备链接");
            }
        }

        // The stored timestamp is in seconds and 0 means it is unknown, in which case the label
        // keeps its layout default. Example: 1500 becomes 1,500,000 ms before formatting as
        // yyyy-MM-dd HH:mm:ss.
        if (entity.getUsbInitTimeStamp() != 0) {
            tv_init_time_content.setText(TimeUtils.timeStamp2Date(entity.getUsbInitTimeStamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
    }

    /**
     * Handles the four view IDs. R.id.btn_ok belongs to the PIN dialog, which uses this activity
     * as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_hardware://恢复出厂
                // The reset requires a connected device first and then a network, since both the
                // device and the server are used in the steps that follow.
                if (!usbConnect && !usbIsConnected) {
                    conneted_dialog.show();
                    return;
                }

                if (WalletApplication.getApp().isNetWork()){
                    deleteUsbDialog.show();
                }else {
                    initNoNetWorkDialog.show();
                }
                break;

            case R.id.btn_ok: //点击PIN码确认的按钮，进行resetdevice的操作
                LogUtils.log(className + " -- 恢复出厂设置点击验证密码");
                // The PIN is read before the dialog is dismissed, and the final local is captured
                // by the worker thread below.
                final String pwd = pinDialog.getPinResult();

                if (pinDialog.isShowing()) {
                    pinDialog.dismiss();
                }
                // Shown on the calling thread before the worker starts, so the loop below updates
                // a dialog that is already visible.
                progressDialog.show();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        // The first phase is on a timer only. Example: starting from 0 it takes 91
                        // steps of 60 ms (about 5.5 s) and stops with progress at 91, before the
                        // device is contacted at all.
                        while (progress <= 90) {
                            progressDialog.setProgress(progress);
                            try {
                                Thread.sleep(60);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            progress++;

                        }
                        // Checks the PIN by asking the device for its mnemonic; the mnemonic value
                        // itself is not used. Only SUCCESS continues to the serial number and UUID
                        // reads.
                        WalletManager.getInstance().getUsbWalletMnemonic(HardwareManagerActivity.this, pwd, new ResultCallback<String>() {
                            @Override
                            public void onResult(ResultCode resultCode, String value) {
                                if (resultCode == ResultCode.SUCCESS) {
                                    LogUtils.log(className + " -- 恢复出厂设置验证密码成功");
                                    WalletManager.getInstance().getSerialNumber(HardwareManagerActivity.this, new ResultCallback<String>() {
                                        @Override
                                        public void onResult(ResultCode resultCode, String serialNumber) {
                                            LogUtils.log(className + " -- 获取到的serialNumber = " + serialNumber);
                                            // snCode is stored before the result code is checked,
                                            // so a failed read can leave it holding whatever value
                                            // came back.
                                            snCode = serialNumber;

                                            if (resultCode == ResultCode.SUCCESS) {
                                                WalletManager.getInstance().getUuid(HardwareManagerActivity.this, new ResultCallback<String>() {
                                                    @Override
                                                    public void onResult(ResultCode resultCode, String uuidValue) {
                                                        LogUtils.log(className + " -- 获取到的UUID = " + uuidValue);
                                                        uuid = uuidValue;

                                                        if (resultCode == ResultCode.SUCCESS) {

                                                            // The server request needs both identifiers. The
                                                            // device is wiped only in getDataSuccess, and
                                                            // getDataFail only closes the dialog.
                                                            Map<String, String> params = new HashMap<>();
                                                            params.put("sn", serialNumber);
                                                            params.put("uuid", uuidValue);

                                                            presenter.getData(params);
                                                        } else {
                                                            LogUtils.logError(className + " -- 恢复出厂设置获取UUID失败 = " + resultCode);
                                                            mHandler.sendEmptyMessage(TYPE_DELETE_FAILED);
                                                        }
                                                    }
                                                });
                                            } else {
                                                LogUtils.logError(className + " -- 恢复出厂设置获取SerialNumber失败 = " + resultCode);
                                                mHandler.sendEmptyMessage(TYPE_DELETE_FAILED);
                                            }
                                        }
                                    });

                                } else if (resultCode == ResultCode.FAIL) {
                                    // A FAIL result and a disk-password error are both reported to
                                    // the user as a wrong password.
                                    mHandler.sendEmptyMessage(TYPE_DELETE_PASSWORD_ERR);
                                } else if (resultCode == ResultCode.USB_DISK_PASSWORD_ERROR) {
                                    mHandler.sendEmptyMessage(TYPE_DELETE_PASSWORD_ERR);
                                } else {
                                    mHandler.sendEmptyMessage(TYPE_DELETE_FAILED);
                                    LogUtils.log(className + " -- 获取助记词失败 ==" + resultCode);
                                }
                            }
                        });
                    }
                };
                // The whole chain, from the timed loop through the device callbacks, starts from
                // this pool task.
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                break;

            case R.id.img_edit:
                if (!editNameDialog.isShowing()) {
                    editNameDialog.show();
                }
                break;

            case R.id.btn_delete_bind:
                // Unbinding only asks for confirmation; it does not need the device to be
                // connected or a network.
                tips_dialog.show();
                break;

        }
    }


    /**
     * The interface callback for a successful presenter request. data and requestType are not
     * inspected, so any success starts the device wipe.
     */
    @Override
    public void getDataSuccess(Object data, int requestType) {

        // The device is wiped only after the server has accepted the sn/uuid pair. If this call
        // fails, the failure branch of handleMsg closes the progress dialog.
        WalletManager.getInstance().deleteUsbWallet(HardwareManagerActivity.this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(ResultCode resultCode, Boolean value) {
                if (resultCode == ResultCode.SUCCESS) {
                    LogUtils.log(className + " -- 恢复出厂设置成功");

                    //恢复出厂成功后，调用三次仓的上报
                    if ((!CommonUtils.isEmpty(snCode)) && (!CommonUtils.isEmpty(uuid))) {
                        // The operation log is sent only when both identifiers read during the
                        // reset are non-empty; otherwise the skip is only logged.
                        LogUtils.log("调用硬件上报恢复出厂设置 snCode = " + snCode + "|| uuid = " + uuid);
                        DataCollection.getInstance().postOpLogThree(mThis, snCode, 3, uuid);
                    } else {
                        LogUtils.log("调用硬件上报恢复出厂设置失败 snCode = " + snCode + "|| uuid = " + uuid);
                    }

                    // The success message starts the final progress loop in handleMsg. The
                    // observer record is removed right after posting, so the wallet selection
                    // there no longer sees this device.
                    mHandler.sendEmptyMessage(TYPE_DELETE_SUCCESS);
                    //删除当前的观察钱包
                    ObserverWalletListSharedPreferences.getInstance(HardwareManagerActivity.this).deleteObWallet(entity.getUsbMacAddress());

                } else {
                    LogUtils.log(className + " -- 恢复出厂设置失败");
                    mHandler.sendEmptyMessage(TYPE_DELETE_FAILED);
                }
            }
        });
    }

    /**
     * For request type 0, data is cast to VolleyError. A 401 response means the server rejected
     * the sn/uuid pair. A network error has no networkResponse, so it gets no toast.
     */
    @Override
    public void getDataFail(Object data, int requestType) {
        if (requestType == 0) {
            // 网络异常时没有 networkResponse
            if (((VolleyError) data).networkResponse != null
                    && ((VolleyError) data).networkResponse.statusCode == 401) {
                showToast("UUID 或者 SN 不正确");
            }
        }
        // Progress is reset only when the dialog was still showing; the next reset attempt
        // continues from whatever value progress holds.
        swipeRefreshLayout.setRefreshing(false);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
            progress = 0;
        }

    }

    /**
     * The status-code failure callback of the interface does nothing here, so a failure reported
     * through it leaves the progress dialog as it is.
     */
    @Override
    public void getDataFail(int what, String msg, int httpStatus) {

    }
}
