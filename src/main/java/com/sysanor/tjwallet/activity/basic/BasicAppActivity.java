/*
 * Root base for the app's pages. onCreate forces portrait, runs the preCreate hook, colors the
 * status bar, and records the page's class name. It then builds an error dialog whose confirm
 * button restarts the app, and runs the initIntentData and initParams hooks. attachBaseContext
 * applies the app locale. onStart appends a page-enter record (type 1) and onDestroy a page-exit
 * record (type 2), both kept in PostMsgSharedPreferences. onStart also checks the USB disk and
 * reports the result to usbListener, which subclasses have to set before onStart runs.
 * setContentView inflates the layout and then calls initViews.
 */
package com.sysanor.tjwallet.activity.basic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.PageRecordEntity;
import com.sysanor.tjwallet.sharepreferences.PostMsgSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ContextUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import wallet.dialog.ConfirmDialog;
import wallet.request.BaseRequestTask;
import app.ui.handler.UiEventListener;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import usb.wallet.UsbWalletManager;

import java.util.Locale;

public abstract class BasicAppActivity extends AppCompatActivity {
    /**
     * Set in onCreate from getLocalClassName and used as a log prefix by subclasses.
     */
    public String activityName;
    /**
     * Written only by subclasses' listener methods. This class reads neither flag.
     */
    public boolean usbConnected;
    public boolean usbAttached;
    /**
     * Called from onStart. If it is still null there, the USB state is checked but nobody is told.
     */
    public UiEventListener usbListener;
    public Vibrator vibrator;
    public ConfirmDialog errorDialog;
    public BaseRequestTask loadingDialog;
    public abstract void initViews();

    public void preCreate() {

    }

    /**
     * 数据初始化
     */
    public void initData() {

    }

    /** Reads the starting intent's extras; runs in onCreate before the page sets its layout. */
    public void initIntentData() {

    }

    /** Same hook as initIntentData, under the name other pages give it. */
    public void initParams() {

    }

    public void showResToast(int resId) {
        Toast.makeText(BasicAppActivity.this, getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    public void showTextToast(String msg) {
        Toast.makeText(BasicAppActivity.this, msg,
                Toast.LENGTH_SHORT).show();
    }

    public final void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Above API M the locale comes from the application's locale context. On M and below the
        // base context is kept, and only WalletApplication.language is derived: a default locale
        // such as zh_CN has language "zh", which equals Locale.CHINESE's, so language becomes "";
        // any other language gives "en-US".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.attachBaseContext(ContextUtils.attachBaseContext(newBase, WalletApplication.getLocaleContext(newBase)));
        } else {
            super.attachBaseContext(newBase);
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (language.equals(Locale.CHINESE.getLanguage())) {
                WalletApplication.language = "";
            } else {
                WalletApplication.language = "en-US";
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before preCreate, so subclass hooks always run in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        preCreate();
        // setStatusBarColor exists only from Lollipop on, so older devices keep the default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            //设置系统栏的颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bg_title_bar));
        }

        activityName = this.getLocalClassName();
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.confirm_error_title_text)
                , getResources().getString(R.string.confirm_error_msg_text)
                , getResources().getString(R.string.confirm_error_cofirm_text)
                , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.restartApp(BasicAppActivity.this);
            }
        });
        // Built for every page, ready to be shown.
        errorDialog = new ConfirmDialog(this, dialogEntity);
        // Both hooks run after the dialog is built and before the subclass's own onCreate code
        // sets its layout.
        initIntentData();
        initParams();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("onResume()   " + this.getLocalClassName());
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.log("onStart()   " + this.getLocalClassName());

        // A record is added on every start, so a page that returns from the background logs
        // another enter record. WelcomeActivity uploads these records and clears them on success.
        PageRecordEntity pageRecordEntity = new PageRecordEntity();
        pageRecordEntity.setDeviceUID(WalletApplication.instance.deviceUid);
        pageRecordEntity.setPageUID(this.getClass().getSimpleName());
        pageRecordEntity.setTime(System.currentTimeMillis());
        pageRecordEntity.setType(1);
        PostMsgSharedPreferences.getInstance(this).addPageRecord(pageRecordEntity);

        // A disk that is present but not connected is connected first and reports onUsbConnected only on
        // success. A disk that is already connected reports onUsbConnected directly. With no disk,
        // onUsbAbsent is reported. A failed connect reports neither.
        if (WalletManager.getInstance().hasUsbDisk(this)) {
            // A disk that is present but not yet connected is connected first.
            if (!UsbWalletManager.getInstance(this).connected) {
                WalletManager.getInstance().connectUsbDisk(this, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object value) {
                        Boolean result = (Boolean) value;
                        // Any result whose ordinal is not 0 counts as a failure and only logs. The
                        // boolean value is read but not used.
                        if (resultCode.ordinal() != 0) {
                            LogUtils.logError("-- USB初始化失败");
                        } else {
                            LogUtils.log("-- USB初始化成功");
                            if (usbListener != null) {
                                usbListener.onUsbConnected();
                            }
                        }
                    }
                });
            } else {
                if (usbListener != null) {
                    usbListener.onUsbConnected();
                }
            }

        } else {
            if (usbListener != null) {
                usbListener.onUsbAbsent();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }



    @Override
    public void onDestroy() {

        // The exit record is written before super.onDestroy, while the activity can still be used
        // as a Context.
        PageRecordEntity pageRecordEntity = new PageRecordEntity();
        pageRecordEntity.setDeviceUID(WalletApplication.instance.deviceUid);
        pageRecordEntity.setPageUID(this.getClass().getSimpleName());
        pageRecordEntity.setTime(System.currentTimeMillis());
        pageRecordEntity.setType(2);
        PostMsgSharedPreferences.getInstance(this).addPageRecord(pageRecordEntity);

        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // initViews runs after the layout is inflated so findViewById can find its views.
        // Subclasses that override this method, as BasicActionBarActivity does, replace this
        // sequence.
        getDelegate().setContentView(layoutResID);
        initViews();

    }

}
