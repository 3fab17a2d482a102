/*
 * Abstract base that reports connectivity changes while the activity is in the foreground and owns
 * a no-network confirm dialog. onCreate makes the handler, runs initBeforeLayout, and then builds
 * the dialog, whose button dismisses it. A connectivity receiver is registered in onResume and
 * unregistered in onPause, so changes arrive only between those calls.
 */
package com.sysanor.tjwallet.activity.basic;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.sysanor.tjwallet.broadcast.NetChangeBroadCastReceiver;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.utils.LogUtils;

import app.ui.handler.NetCheckActivityHandler;
import wallet.dialog.ConfirmDialog;
import wallet.network.NetworkStatusListener;
import com.sysanor.tjwallet.R;

public abstract class BasicNetCheckActivity extends BasicAppActivity implements NetworkStatusListener {
    public ConfirmDialog netErrorDialog;
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handler == null) {
            handler = new NetCheckActivityHandler(this);
        }
        // initBeforeLayout runs before netErrorDialog is built, so it must not use the dialog.
        initBeforeLayout();
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.no_network_title),
                getResources().getString(R.string.no_network_desc), getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog is actually on screen.
                if(netErrorDialog.isShowing()){
                    netErrorDialog.dismiss();
                }
            }
        });
        netErrorDialog = new ConfirmDialog(BasicNetCheckActivity.this, dialogEntity, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    public NetChangeBroadCastReceiver netChangeReceiver;

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is created once and reused on every resume; only its registration changes.
        if(netChangeReceiver == null) {
            netChangeReceiver = new NetChangeBroadCastReceiver(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netChangeReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.log("BasicNetCheckActivity onPause");
        // Android throws IllegalArgumentException when the receiver is not registered, for example
        // when no matching onResume registration happened; the exception is only logged.
        try {
            unregisterReceiver(netChangeReceiver);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    public abstract void initBeforeLayout();

    public abstract void initListener();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Uses the same order as the data base: the layout, then initViews, then initListener, on
        // each call.
        getDelegate().setContentView(layoutResID);
        initViews();
        initListener();
    }

    public abstract void handleMessage(Message msg);

}
