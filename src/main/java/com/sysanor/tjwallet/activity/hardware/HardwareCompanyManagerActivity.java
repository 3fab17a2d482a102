/*
 * Shows one bound hardware wallet group and lets the user verify its enterprise data, open its
 * backup screen, or unbind it. initView reads the group from the Intent and builds two
 * TipsDialogs. onClick and the USB callbacks start device reads on the ThreadManager pool. Their
 * ResultCallbacks only post one of four codes to mHandler, and handleMsg applies the result to the
 * spinner, the remarks text or a new screen. The SwipeRefreshLayout spinner is shared state: each
 * read turns it on, and every reply code turns it off. Unbinding removes the group from the
 * observer preferences and picks a replacement current wallet.
 */
package com.sysanor.tjwallet.activity.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.activity.home.HomeActivity;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

public class HardwareCompanyManagerActivity extends BasicConnectShowActivity implements View.OnClickListener{

    private TextView tv_hardware_name_content;
    private TextView tv_hardware_remarks_content;
    private RelativeLayout rl_hardware_verification;
    private RelativeLayout rl_hardware_backup;
    private TextView tv_hardware_id_content;
    private Button btn_delete_bind;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Wallet group from the "_hardware" extra; its name and group id fill the header, and the
     * group id is the key removed on unbind.
     */
    private AllObWalletEntity entity;
    /**
     * Reply codes: 0 and 1 carry a successful read, 2 and 3 a read that returned no info; 0 and 2
     * answer the verification tap, while 1 and 3 answer reads started by a USB connection.
     */
    private final static int TYPE_GET_USBWALLETINFO_SUCCESS = 0;
    private final static int TYPE_GET_USBWALLETINFO_SUCCESS1 = 1;
    private final static int TYPE_GET_USBWALLETINFO_FAIL = 2;
    private final static int TYPE_GET_USBWALLETINFO_FAIL1 = 3;
    /**
     * Confirmation for unbinding; the unbind work lives in its listener.
     */
    private TipsDialog tips_dialog;
    /**
     * Not-connected notice, shown on a verification tap without a connection or when the
     * verification read fails.
     */
    private TipsDialog conneted_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_company_manager);
    }

    /**
     * Applies each reply code to the views; the read callbacks never touch views themselves and
     * only send codes here.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case TYPE_GET_USBWALLETINFO_SUCCESS:{
                swipeRefreshLayout.setRefreshing(false);
                // Built by the verification read from the device's group name and two piece
                // counts; it is passed on together with source value 2.
                EnterpriseInfoEntity enterpriseInfoEntity = (EnterpriseInfoEntity) msg.obj;
                Intent intent = new Intent(mThis, HardwareEnterpriseVerificationActivity.class);
                intent.putExtra("_source",2);
                intent.putExtra("_enterpriseInfoEntity",enterpriseInfoEntity);
                startActivity(intent);
                break;
            }
            case TYPE_GET_USBWALLETINFO_SUCCESS1:{
                UsbWalletInfo usbWalletInfo = (UsbWalletInfo) msg.obj;
                // A connection read refreshes only the remarks; the name and id shown come from
                // the Intent.
                tv_hardware_remarks_content.setText(usbWalletInfo.getRemarks());
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                break;
            }
            // The verification tap's read returned nothing: stop the spinner and tell the user.
            case TYPE_GET_USBWALLETINFO_FAIL:{
                swipeRefreshLayout.setRefreshing(false);
                // The dialog may already be up from an earlier tap or failure, so it is shown only
                // when hidden.
                if (!conneted_dialog.isShowing()){
                    conneted_dialog.show();
                }
                break;
            }
            // A read after a USB connection returned nothing: stop the spinner, the remarks stay.
            case TYPE_GET_USBWALLETINFO_FAIL1:{
                swipeRefreshLayout.setRefreshing(false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Expects the starting Intent to carry a serializable AllObWalletEntity under "_hardware"; the
     * setText calls below dereference it directly.
     */
    @Override
    protected void initView() {
        super.initView();
        entity = (AllObWalletEntity) getIntent().getSerializableExtra("_hardware");
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.hardware_info));
        ViewCommonUtils.buildBackImageView(this,mActionBar);
        tv_hardware_name_content = (TextView)findViewById(R.id.tv_hardware_name_content);
        tv_hardware_remarks_content = (TextView)findViewById(R.id.tv_hardware_remarks_content);
        rl_hardware_verification = (RelativeLayout) findViewById(R.id.rl_hardware_verification);
        rl_hardware_backup = (RelativeLayout)findViewById(R.id.rl_hardware_backup);
        tv_hardware_id_content = (TextView)findViewById(R.id.tv_hardware_id_content);
        btn_delete_bind = (Button)findViewById(R.id.btn_delete_bind);
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        tv_hardware_name_content.setText(entity.getHardwareName());
        tv_hardware_id_content.setText(entity.getGorupUUID());
        rl_hardware_verification.setOnClickListener(this);
        rl_hardware_backup.setOnClickListener(this);
        btn_delete_bind.setOnClickListener(this);
        // Unbind confirmation; the listener passed here performs the unbind.
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.delete_hardware_cookie),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tips_dialog.isShowing()){
                    tips_dialog.dismiss();
                }
                // The group is deleted before the fallback search, so the observer list read below
                // already reflects the removal.
                ObserverWalletListSharedPreferences.getInstance(mThis).deleteObWallet(entity.getGorupUUID());
                // Replacement current wallet by priority: first software wallet, else the first
                // WalletInfo of the first remaining observer group, else none. With no software
                // wallets and two observer groups left, the first group's first wallet becomes
                // current. Each branch sets both the application-wide wallet and the persisted one
                // so they agree.
                if (WalletListHelper.getInstance(mThis).getSoftwareWalletInfoListAll().size() > 0){
                    WalletApplication.setCurrentWallet(WalletListHelper.getInstance(mThis).getSoftwareWalletInfoListAll().get(0));
                    CurrentWalletSharedPreferences.getInstance(mThis).changeCurrentWallet(WalletListHelper.getInstance(mThis).getSoftwareWalletInfoListAll().get(0));
                    finish();
                }else if (ObserverWalletListSharedPreferences.getInstance(mThis).getAllObWalletList().size() > 0){
                    WalletApplication.setCurrentWallet(ObserverWalletListSharedPreferences.getInstance(mThis).getAllObWalletList().get(0).getWalletInfoList().get(0));
                    CurrentWalletSharedPreferences.getInstance(mThis).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(mThis).getAllObWalletList().get(0).getWalletInfoList().get(0));
                    finish();
                }else {
                    // With no wallet left, HomeActivity starts in a new task and the flags clear
                    // the old task, dropping the back stack that holds this screen.
                    Intent intent = new Intent(mThis,HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        tips_dialog = new TipsDialog(this,dialogEntity);
        // Not-connected notice whose single button only dismisses it.
        DialogEntity dialogEntity1 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.hardware_not_connect_commdesc),
                getResources().getString(R.string.hardware_not_connect), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conneted_dialog.dismiss();
            }
        });
        conneted_dialog = new TipsDialog(this,dialogEntity1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_hardware_backup:{
                startActivity(HardwareCompanyBackupActivity.class);
                break;
            }
            case R.id.rl_hardware_verification:{
                // Either inherited flag counts as connected; onUsbConnect sets usbConnect when a
                // device attaches.
                if (!usbConnect && !usbIsConnected){
                    conneted_dialog.show();
                    return;
                }
                // The spinner starts before the background read and stops only when a message
                // arrives. A null result sends a failure message that stops it.
                swipeRefreshLayout.setRefreshing(true);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The read runs on the pool thread; the callback only builds data and
                        // posts a code, leaving view changes to handleMsg.
                        WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                            @Override
                            public void onResult(ResultCode code, UsbWalletInfo usbWalletInfo) {
                                if (usbWalletInfo != null){
                                    // Only the group name and the two piece counts are copied from
                                    // UsbWalletInfo into the entity passed to the verification
                                    // screen.
                                    EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
                                    enterpriseInfoEntity.setEnterpriseName(usbWalletInfo.getGroupName());
                                    enterpriseInfoEntity.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
                                    enterpriseInfoEntity.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());

                                    Message message = Message.obtain();
                                    message.what = TYPE_GET_USBWALLETINFO_SUCCESS;
                                    message.obj =  enterpriseInfoEntity;
                                    mHandler.sendMessage(message);
                                }else {
                                    Message message = Message.obtain();
                                    message.what = TYPE_GET_USBWALLETINFO_FAIL;
                                    // The result code rides along in obj, but handleMsg does not
                                    // read it for this code.
                                    message.obj = code;
                                    mHandler.sendMessage(message);
                                }
                            }
                        });
                    }
                };
                ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                break;
            }
           case R.id.btn_delete_bind:{
               // Repeated taps do not stack a second confirmation.
               if (!tips_dialog.isShowing()){
                   tips_dialog.show();
               }
               break;
           }
            default:
                break;
        }
    }

    /**
     * Runs when a USB device attaches: updates the connection icon, vibrates for 500 ms, and sets
     * usbConnect so later verification taps pass their check. It then reads the device info to
     * refresh the remarks through codes 1 and 3.
     */
    @Override
    public void onUsbConnect() {
        ViewCommonUtils.setConnectTypeImg(connectImageView, 0x1);
        //提示震动
        vibrator.vibrate(500);
        usbConnect = true;
        // A verification read may already have the spinner on, so it is started only when idle.
        if (!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(true);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                    @Override
                    public void onResult(ResultCode code, UsbWalletInfo usbWalletInfo) {
                        if (usbWalletInfo != null){
                            Message message = Message.obtain();
                            message.what = TYPE_GET_USBWALLETINFO_SUCCESS1;
                            message.obj = usbWalletInfo;
                            mHandler.sendMessage(message);
                        }else {
                            mHandler.sendEmptyMessage(TYPE_GET_USBWALLETINFO_FAIL1);
                        }
                    }
                });
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
    }

    /**
     * Same read as onUsbConnect, with super.usbIsConnected run first and no icon change, vibration
     * or flag change done here.
     */
    @Override
    public void usbIsConnected() {
        super.usbIsConnected();
        if (!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(true);
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                WalletManager.getInstance().getUsbWalletMnemonic(mThis, new ResultCallback<UsbWalletInfo>() {
                    @Override
                    public void onResult(ResultCode code, UsbWalletInfo usbWalletInfo) {
                        if (usbWalletInfo != null){
                            Message message = Message.obtain();
                            message.what = TYPE_GET_USBWALLETINFO_SUCCESS1;
                            message.obj = usbWalletInfo;
                            mHandler.sendMessage(message);
                        }else {
                            mHandler.sendEmptyMessage(TYPE_GET_USBWALLETINFO_FAIL1);
                        }
                    }
                });
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
    }
}
