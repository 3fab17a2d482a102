/*
 * Base activity that mirrors USB device events in the action-bar connection icon and keeps the
 * usbAttached and usbConnected flags in step with them. Attach and detach also vibrate the device;
 * attach asks CommonApi for startup data, and detach resets CommonApi. When connectivity is lost,
 * it shows the network error dialog once. It also has helpers that open a password or PIN dialog
 * together with the soft keyboard.
 */
package com.sysanor.tjwallet.activity.basic;

import android.os.Bundle;
import android.os.Message;

import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.common.api.CommonApi;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;

public class BasicConnectShowActivity extends BasicActionBarActivity {

    /**
     * Holds this activity from onCreate onward and is null before that.
     */
    public BasicConnectShowActivity activity;

    public int connectTypeDefault = 1;
    public int connectTypeAlt = 1;

    public boolean isInitialized = false;
    public boolean needsReconnect = false;

    @Override
    public void onUsbAbsent() {
        usbAttached = false;
        usbConnected = false;
        ViewCommonUtils.setConnectTypeImg(actionIcon, 4);
    }

    @Override
    public void onUsbConnected() {
        ViewCommonUtils.setConnectTypeImg(actionIcon, 3);
        usbConnected = true;
    }

    @Override
    public void onUsbAttached() {
        ViewCommonUtils.setConnectTypeImg(actionIcon, 1);
        vibrator.vibrate(500);
        usbAttached = true;
        // Failures from fetchStartupData are only logged, so the rest of the attach handling is not
        // interrupted.
        try
        {
            CommonApi.getInstance().fetchStartupData(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUsbDetached() {
        ViewCommonUtils.setConnectTypeImg(actionIcon, 2);
        usbAttached = false;
        usbConnected = false;
        vibrator.vibrate(500);
        CommonApi.getInstance().reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The connection icon is added only while isInitialized is false; it starts false and
        // nothing here sets it.
        if(!isInitialized){
            actionBarView.addIconByType(actionIcon, connectTypeDefault, connectTypeAlt);
        }
    }

    @Override
    public void initBeforeLayout() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onNetworkStatusChanged(NetUtils.NetworkStatus networkStatus) {
        // netErrorShown lives on the application instance and is shared by every activity, so
        // after the first show the dialog stays hidden for later losses while the flag stays true.
        if(networkStatus == NetUtils.NetworkStatus.NETWORK_NONE && !WalletApplication.instance.netErrorShown){
            netErrorDialog.show();
            WalletApplication.instance.netErrorShown = true;
        }
    }

    public void showDialog(PasswordInputDialog dialog){
        // Skipped when the dialog is null or already showing, so the keyboard is not requested
        // twice.
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
            ViewCommonUtils.showKeyBorad(this);
        }
    }

    public void showPopupDialog(PinDialog dialog){
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
            ViewCommonUtils.showKeyBorad(this);
        }
    }
}
