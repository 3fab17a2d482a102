/*
 * Abstract base that gives each activity a message handler and a fixed setup order: the handler,
 * then initBeforeLayout during onCreate, then initViews and initListener whenever a layout is set.
 */
package com.sysanor.tjwallet.activity.basic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ui.handler.DataActivityHandler;

public abstract class BasicDataActivity extends BasicAppActivity{
    public Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A handler that a subclass assigned before this point is kept.
        if (handler == null) {
            handler = new DataActivityHandler(this);
        }
        initBeforeLayout();
    }

    public abstract void initBeforeLayout();

    @Override
    public void setContentView(int layoutResID) {
        // The layout goes through getDelegate(), then views and listeners are bound. This happens on every
        // setContentView call.
        getDelegate().setContentView(layoutResID);
        initViews();
        initListener();
    }

    public abstract void initListener();

    public abstract void handleMessage(Message msg);
}
