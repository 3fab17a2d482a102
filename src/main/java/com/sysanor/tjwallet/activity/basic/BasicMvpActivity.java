package com.sysanor.tjwallet.activity.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ui.handler.MvpActivityHandler;
import wallet.request.ResultListener;

public abstract class BasicMvpActivity extends BasicAppActivity implements ResultListener {

    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that initListener and initAfterLayout can find views. The handler
        // is created before they run, so they can post messages.
        setContentView(getLayoutId());
        if (handler == null) {
            handler = new MvpActivityHandler(this);
        }
        initListener();
        initAfterLayout();
    }

    public abstract int getLayoutId();

    public abstract void initListener();

    public abstract void handleMessage(Message msg);

    public abstract void initAfterLayout();
}
