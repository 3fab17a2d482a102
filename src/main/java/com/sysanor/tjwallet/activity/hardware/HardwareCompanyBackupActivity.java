/*
 * Moves a wallet from one USB key to a blank one and binds the new key to the first key's
 * enterprise group. Each connect callback reads the attached key on a pooled worker through
 * WalletManager and posts the outcome to mHandler as a numbered message, and handleMsg drives the
 * dialogs from there. The first key read is kept in usbWalletInfoBackUp, and its PIN from
 * pinDialog1 unlocks backupMnemonic and sets isBackUpData, so the next connect checks that the
 * second key is empty. pinDialog2 then initialises that key with a new PIN, and its serial number
 * is bound to the group UUID; the activity closes after a confirmed bind or on a bind failure.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.api.EnterpriseUKeyApi;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HardwareCompanyBackupActivity extends BasicConnectShowActivity {


    /**
     * Message codes for handleMsg, in success/fail pairs; each asynchronous step posts exactly one
     * code of its pair.
     */
    private final static int GET_BACKUP_USBWALLETINFO_SUCCESS = 0;//备份员USBWallet对象获取成功标识
    private final static int GET_BACKUP_USBWALLETINFO_FAIL = 1;//备份员USBWallet对象获取失败标识
    private final static int GET_NEW_USBWALLETINFO_SUCCESS = 2;//新设备USBWallet对象获取成功标识
    private final static int GET_NEW_USBWALLETINFO_FAIL = 3;//新设备USBWallet对象获取失败标识
    private final static int INIT_USBWALLETINFO_SUCCESS = 4;//初始化USBWallet成功标识
    private final static int INIT_USBWALLETINFO_FAIL = 5;//初始化USBWallet失败标识
    private final static int BIND_USBWALLETINFO_SUCCESS = 6;//绑定新旧设备成功标识
    private final static int BIND_USBWALLETINFO_FAIL = 7;//绑定新旧设备失败标识
    private TextView tv_title;
    private ImageView img_gif;
    private SwipeRefreshLayout swipeRefreshLayout;
    private PinDialog pinDialog1;
    private PinDialog pinDialog2;
    private TipsDialog backupTipsDialog;
    private UsbWalletInfo usbWalletInfoBackUp;//备份员USBWallet对象
    private String backupMnemonic;//备份助记词
    private String oldPin;//旧U盘的PIN码
    /**
     * Stays false until pinDialog1 yields a non-empty mnemonic; onUsbConnect reads it to decide
     * whether a newly attached key is the source or the target.
     */
    private boolean isBackUpData = false;//表示当前是否是备份数据


    /**
     * Handles the first PIN: it is kept in oldPin for the later observer-address lookup, and the
     * dialog closes only when getMnemonic returns a non-empty phrase, so a null or empty result
     * leaves it open and the flow stays in the source-key stage.
     */
    private View.OnClickListener pinClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            oldPin = pinDialog1.getPinResult();
            backupMnemonic = usbWalletInfoBackUp.getMnemonic(oldPin);
            if (backupMnemonic != null && !backupMnemonic.equals("")) {
                tv_title.setText(R.string.enterprise_backup_title2);
                pinDialog1.dismiss();
                //表示当前是备份数据
                isBackUpData = true;
            }

        }
    };

    /**
     * Handles the new key's PIN; it reuses oldPin and backupMnemonic from the first dialog, so it
     * is meaningful only after pinClickListener1 has succeeded.
     */
    private View.OnClickListener pinClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String newPin = pinDialog2.getPinResult();
            // The observer address map is read from the source key object with the old PIN and
            // serialised to a JSON string by fastjson before it reaches the initialiser.
            String observerAddress = JSON.toJSONString(usbWalletInfoBackUp.getObserverAddressMap(oldPin));
            //初始化USBWallet至新U盘
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The sixth argument is the negation of isSimplifyVersion, so it is true
                    // whenever the app is not the simplified version.
                    WalletManager.getInstance().usbWalletInit(mThis, backupMnemonic, observerAddress,
                            newPin, usbWalletInfoBackUp, !WalletApplication.getApp().isSimplifyVersion(), new ResultCallback<Map<String, String>>() {
                                @Override
                                public void onResult(ResultCode resultCode, Map<String, String> result) {
                                    if (resultCode == ResultCode.SUCCESS) {
                                        //初始化USBWallet至新U盘成功
                                        mHandler.sendEmptyMessage(INIT_USBWALLETINFO_SUCCESS);
                                    } else {
                                        mHandler.sendEmptyMessage(INIT_USBWALLETINFO_FAIL);
                                    }
                                }
                            });
                }
            };
            // Initialisation runs on the shared pool, not in the click handler, and its outcome
            // comes back only as an INIT message to mHandler.
            ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_backup);
    }

    @Override
    protected void initView() {
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.enterprise_backup_title));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
        tv_title = findViewById(R.id.tv_title);
        img_gif = findViewById(R.id.img_gif);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is switched off; the layout's spinner is set and cleared in code as a
        // busy indicator while devices are read.
        swipeRefreshLayout.setEnabled(false);


        Glide.with(this).asGif()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .load(R.drawable.connect_anim)
                .into(img_gif);


        pinDialog1 = new PinDialog(this, R.style.Wallet_Manager_Dialog, pinClickListener1);
        pinDialog2 = new PinDialog(this, R.style.Wallet_Manager_Dialog, pinClickListener2);
        // Shown after a successful bind; its only button dismisses it and ends the activity, and
        // touching outside does not cancel it.
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.backup_success_tips_desc),
                getResources().getString(R.string.ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backupTipsDialog.dismiss();
                        mThis.finish();
                    }
                });
        backupTipsDialog = new TipsDialog(this, dialogEntity, false);
        backupTipsDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Source key read: its UsbWalletInfo arrives in msg.obj and is stored before
            // pinDialog1 opens with the keyboard; a repeat of this message replaces the stored
            // object.
            case GET_BACKUP_USBWALLETINFO_SUCCESS:
                //数据备份
                usbWalletInfoBackUp = (UsbWalletInfo) msg.obj;
                pinDialog1.show();
                ViewCommonUtils.showKeyBorad(mThis);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            // A failed read only logs and stops the spinner; the screen stays open and waits for
            // another connect.
            case GET_BACKUP_USBWALLETINFO_FAIL:
                LogUtils.logError(className + " -- UsbWalletInfo = null");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            // In the target stage a non-null read means the new key already holds a wallet, so the
            // backup stops here with a toast and pinDialog2 is not shown.
            case GET_NEW_USBWALLETINFO_SUCCESS:
                LogUtils.logError(className + " -- 新U盘不为空");
                showToast(R.string.backup_fail_tips);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            // Empty target key: pinDialog2 opens while the spinner keeps running; an INIT failure
            // or a bind success clears the spinner later, and a bind failure closes the screen.
            case GET_NEW_USBWALLETINFO_FAIL:
                pinDialog2.show();
                ViewCommonUtils.showKeyBorad(mThis);
                break;
            case INIT_USBWALLETINFO_SUCCESS:
                // After initialisation the new key's serial number is fetched and sent as a
                // one-element array to bindUKeyGroup together with the source key's group UUID.
                WalletManager.getInstance().getSerialNumber(mThis, new ResultCallback<String>() {
                    @Override
                    public void onResult(ResultCode resultCode, String result) {
                        if (resultCode == ResultCode.SUCCESS) {
                            String scId = result;
                            String[] scIds = new String[]{scId};
                            EnterpriseUKeyApi.getInstance().bindUKeyGroup(mThis, usbWalletInfoBackUp.getGroupUUID(), scIds, new HttpVolley.VolleyCallBack() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtils.log(className + " -- bindUKeyGroup success =" + result);
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        int rtnCode = jsonObject.optInt("code");
                                        String message = jsonObject.optString("msg");
                                        // Only code 0 counts as success; optInt returns 0 when
                                        // "code" is missing, so such a reply is also taken as
                                        // success, while any other code posts a bind failure.
                                        if (rtnCode == 0) {
                                            long timestamp = jsonObject.optLong("timestamp");
                                            mHandler.sendEmptyMessage(BIND_USBWALLETINFO_SUCCESS);
                                        } else {
                                            mHandler.sendEmptyMessage(BIND_USBWALLETINFO_FAIL);
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not valid JSON is also reported as a
                                        // bind failure.
                                        e.printStackTrace();
                                        mHandler.sendEmptyMessage(BIND_USBWALLETINFO_FAIL);
                                    }
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    // Network or HTTP errors from Volley end the same way, with a
                                    // toast and the activity finishing.
                                    mHandler.sendEmptyMessage(BIND_USBWALLETINFO_FAIL);
                                }
                            });
                        } else {
                            // Handled as a bind failure, so the user is told and the activity
                            // closes.
                            LogUtils.logError("获取新设备序列号失败");
                            mHandler.sendEmptyMessage(BIND_USBWALLETINFO_FAIL);
                        }
                    }
                });
                break;
            // An init failure logs and stops the spinner but leaves pinDialog2 open, so another
            // PIN can be submitted.
            case INIT_USBWALLETINFO_FAIL:
                LogUtils.logError(className + " -- usb init fail");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            // pinDialog2 stays open through init and bind and is closed only here, before the
            // success tips dialog appears.
            case BIND_USBWALLETINFO_SUCCESS:
                pinDialog2.dismiss();
                backupTipsDialog.show();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            case BIND_USBWALLETINFO_FAIL:
                // Every bind-stage failure, including a missing serial number, ends the activity
                // after a toast, so the user starts again from the source key.
                showToast(R.string.enterprise_backup_fail);
                mThis.finish();
                LogUtils.logError(className + " -- 绑定新设备失败");
                break;
        }
    }

    @Override
    public void usbIsConnected() {
        // Reads the attached key as the source without checking isBackUpData, so its result is
        // always routed as a GET_BACKUP message.
        usbIsConnected = true;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        //表示USB已连接，并获取USBWallet对象
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                    @Override
                    public void onResult(ResultCode resultCode, UsbWalletInfo result) {
                        // A null UsbWalletInfo is the failure signal; resultCode is not consulted
                        // here.
                        if (result != null) {
                            Message message = Message.obtain();
                            message.what = GET_BACKUP_USBWALLETINFO_SUCCESS;
                            message.obj = result;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(GET_BACKUP_USBWALLETINFO_FAIL);
                        }
                    }
                });
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
    }

    @Override
    public void onUsbConnect() {
        // Does the same read as usbIsConnected but sets usbConnect instead; once isBackUpData is
        // true it treats the attached key as the target, where a null result means the key is
        // empty and may be initialised.
        usbConnect = true;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        //表示USB已连接，并获取USBWallet对象
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                    @Override
                    public void onResult(ResultCode resultCode, UsbWalletInfo result) {
                        if (isBackUpData) {
                            if (result != null) {
                                mHandler.sendEmptyMessage(GET_NEW_USBWALLETINFO_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(GET_NEW_USBWALLETINFO_FAIL);
                            }
                        } else {
                            if (result != null) {
                                Message message = Message.obtain();
                                message.what = GET_BACKUP_USBWALLETINFO_SUCCESS;
                                message.obj = result;
                                mHandler.sendMessage(message);
                            } else {
                                mHandler.sendEmptyMessage(GET_BACKUP_USBWALLETINFO_FAIL);
                            }
                        }
                    }
                });
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
    }

}
