/*
 * Guides the user through connecting a hardware key and checking or activating it. When the key is
 * attached or connected, a progress dialog opens and WalletHelper.isUsbWalletInit runs with three
 * listeners. The listeners post numeric codes to handler, and handleMessage turns each code into a
 * dialog. The check dialog leads to PinDialog, whose confirm runs HardwareUtils.checkUsbInit on a
 * pool thread with handler, so results come back through handleMessage. The miveLiaDialog confirm
 * reads the key's serial and queries its status over HTTP. onSuccess/onFailure type 1 then open
 * the service agreement or show tipDialog. Detaching clears the usb flags and closes every open
 * dialog.
 */
package com.sysanor.tjwallet.activity.wallet.hardware;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.basic.BasicActionBarActivity;
import com.sysanor.tjwallet.activity.me.settings.HelpDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.ServiceAgreementActivity;
import com.sysanor.tjwallet.entity.QuestionItemEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DialogUtils;
import com.sysanor.tjwallet.utils.HardwareUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.common.api.CommonApi;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.MessageDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.ProgressDialog;
import app.callback2.CompletionListener;
import app.callback2.ProgressListener;
import app.callback2.VoidListener;
import app.wallet.hardware.QuestionDetailRequest;
import app.wallet.hardware.ActivationQueryCallback;
import app.ui.handler.UiEventListener;
import wallet.request.ResultListener;

import java.util.HashMap;

public class HardwareWalletGuideActivity extends BasicActionBarActivity implements UiEventListener, View.OnClickListener,ResultListener {
    /**
     * Help entry from the presenter's type 0 result, handed to HelpDetailsActivity. It stays null
     * until that request succeeds.
     */
    public QuestionItemEntity questionItem;


    /**
     * Created once in initListener. The miveLiaDialog confirm also uses it, for its context and to
     * build the ActivationQueryCallback.
     */
    public QuestionDetailRequest presenter;
    /**
     * Both progress dialogs are created in initViews with a maximum of 100. handleMessage closes
     * them whenever a result code arrives.
     */
    public ProgressDialog initProgressDialog;
    public ProgressDialog backupProgressDialog;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ConfirmDialog miveLiaDialog;
    public ConfirmDialog hardwareCheckDialog;
    public ConfirmDialog noNetworkDialog;
    public PinDialog inputDialog;
    public ImageView helpImageView;
    public ImageView gifImageView;
    public TextView helpTextView;
    /**
     * Set only when getUsbUuid returns ordinal 0. The tip texts in onSuccess and onFailure format
     * it in, so it is null there if no lookup has succeeded.
     */
    public String serialNumber;
    /**
     * Passed by value to CommonUtils.myProgressDialogStart, so that call cannot change these
     * fields. They go back to 0 only in handleMessage, when their dialog was showing.
     */
    public int initProgress = 0;
    public int backupProgress = 0;
    /**
     * Rebuilt for each status response. Its click listeners read this field, so a click dismisses
     * whichever dialog the field holds at that moment.
     */
    public MessageDialog tipDialog;
    @Override
    public void handleMessage(Message msg) {
        // The intent is built up front but only codes 201 and 202 start it. NEW_TASK with
        // CLEAR_TASK makes MainActivity replace this task rather than stack on top of it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("_activity_source", "HardwareWalletGuideActivity");
        intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
        intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
        swipeRefreshLayout.setRefreshing(false);
        // Every message first closes the PIN, check and both progress dialogs, so each code starts
        // from a bare screen before the switch opens at most one dialog.
        if (inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
        if (hardwareCheckDialog.isShowing()) {
            hardwareCheckDialog.dismiss();
        }
        if (backupProgressDialog.isShowing()) {
            backupProgressDialog.dismiss();
            backupProgress = 0;
        }
        if (initProgressDialog.isShowing()) {
            initProgressDialog.dismiss();
            initProgress = 0;
        }

        // Codes 5 to 10 arrive 500 ms after a listener fires and 13 arrives at once. 201 to 204
        // are not posted in this class; handler is handed to checkUsbInit in onClick.
        switch (msg.what) {
            // Code 6 comes from usbInitListener.onFailure. miveLiaDialog opens only while a key is
            // attached or connected, so a key removed during the 500 ms delay leaves no dialog.
            case 6:
                LogUtils.log("usb未初始化");
                if(usbConnected || usbAttached){
                    miveLiaDialog.show();
                }
                return;
            // Codes 5, 8 and 10 only log. The dialogs closed above stay closed.
            case 5:
                LogUtils.log("usb已经初始化了");
                return;
            case 8:
                LogUtils.log("usb未备份");
                return;
            // Code 7 comes from usbStatusListener.onFinish. The check dialog it opens leads on to
            // PIN entry.
            case 7:
                LogUtils.log("usb已经备份");
                if(usbAttached || usbConnected){
                    hardwareCheckDialog.show();
                }
                return;
            // Code 9 comes from walletInitListener.onStart and is handled like 6.
            case 9:
                LogUtils.log("usb未备份删除成功");
                if(usbConnected || usbAttached){
                    miveLiaDialog.show();
                }
                return;
            case 10:
                LogUtils.logError("usb未备份删除失败");
                return;
            case 201:
                // The wallet becomes current both in memory and in shared preferences before
                // MainActivity starts with it.
                WalletInfo hardwareWalletInfo = (WalletInfo) msg.obj;
                WalletApplication.setCurrentWallet(hardwareWalletInfo);
                CurrentWalletSharedPreferences.getInstance(this).changeCurrentWallet(hardwareWalletInfo);
                intent.putExtra("_walletInfo", hardwareWalletInfo);
                startActivity(intent);
                HardwareUtils.getInstance().setHasThisUsb(false);
                return;
            case 202:
                // Unlike 201, this wallet is passed to MainActivity without being made current.
                WalletInfo notOBWalletInfo = (WalletInfo) msg.obj;
                LogUtils.log("收到消息 TYPE_NOT_OB_WALLET");
                intent.putExtra("_walletInfo", notOBWalletInfo);
                startActivity(intent);
                return;

            case 203:
                showResToast(R.string.usb_init_error2);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            case 204:
                // The key's wallets could not be opened with this PIN: after the message it goes on
                // as 13, whose check dialog asks for the PIN again. Unlike the returning cases, 204
                // and 13 break, so they reach the setRefreshing(false) after the switch.
                showResToast(R.string.password_wrong);
            case 13:
                // msg.obj is the boxed long from usbStatusListener.onProgress (null for 204).
                Long progress = (Long) msg.obj;
                LogUtils.log("usb已经备份");
                if(usbAttached || usbConnected) {
                    hardwareCheckDialog.show();
                }
                break;
            default:
                return;
        }
        swipeRefreshLayout.setRefreshing(false);
    }
    @Override
    public void onNetworkStatusChanged(NetUtils.NetworkStatus networkStatus) {
        if (!WalletApplication.instance.netErrorShown) {
            if (networkStatus == NetUtils.NetworkStatus.NETWORK_NONE) {
                netErrorDialog.show();
                WalletApplication.instance.netErrorShown = true;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pin_confirm:
                // Backup progress runs its animation on a pool thread. The PIN is read into sn
                // before the PIN dialog closes, and checkUsbInit then runs off the UI thread. Its
                // result, delivered through handler, closes backupProgressDialog in handleMessage.
                if(usbAttached || usbConnected) {
                    backupProgressDialog.show();
                    Runnable progressStarter = new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.myProgressDialogStart(backupProgressDialog, backupProgress);
                        }
                    };
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(progressStarter);
                    // Captured as a local so the runnable below can use it after the dialog is
                    // gone.
                    String sn = inputDialog.pinCode;
                    if (inputDialog.isShowing()) {
                        inputDialog.dismiss();
                    }
                    if (hardwareCheckDialog.isShowing()) {
                        hardwareCheckDialog.dismiss();
                    }
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            HardwareUtils.getInstance().checkUsbInit(HardwareWalletGuideActivity.this, sn, activityName, handler);
                        }
                    };
                    ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
                } else {
                    // With no key present, the toast appears only if the PIN dialog was actually
                    // open.
                    if (null != inputDialog && inputDialog.isShowing()) {
                        inputDialog.dismiss();
                        showResToast(R.string.pleaseConnectUsb);
                    }
                }
                break;
            case R.id.helpImageView:
                // Opens a fixed help page in whatever app handles ACTION_VIEW.
                Uri uri = Uri.parse("https://k.ruyu.com/jb6b-lN8");
                Intent helpIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(helpIntent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All three confirm dialogs and the PIN dialog are built before super.onCreate and
        // setContentView, so they exist before any USB callback can reach them.
        miveLiaDialog = DialogUtils.buildMiveLiaDialog(this,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usbConnected || usbAttached){
                    //查询序列号是否合法
                    if(WalletApplication.instance.networkAvailable){
                        // The result ordinal decides the path. 0 stores the serial and sends a GET
                        // with it appended, handing the response to ActivationQueryCallback. 1
                        // shows a toast, and any other ordinal does nothing.
                        WalletManager.getInstance().getUsbUuid(HardwareWalletGuideActivity.this,new ResultCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, Object object) {
                                // This local shadows the field, which is why the assignment below
                                // qualifies the field with the class name.
                                String serialNumber = (String)object;
                                LogUtils.log(activityName + " -- 激活流程 查询该序列号是否合法 " +serialNumber);
                                switch (resultCode.ordinal()) {
                                    case 0:
                                        HardwareWalletGuideActivity.this.serialNumber = serialNumber;
                                        QuestionDetailRequest questionDetailRequest = presenter;
                                        HttpVolley.getInstance(questionDetailRequest.context).HttpVolleyGet("https://api.keydevice.example/v2/ukey/status?sn=" + serialNumber, new ActivationQueryCallback(questionDetailRequest));
                                        break;
                                    case 1:
                                        // 设备未激活
                                        Toast.makeText(HardwareWalletGuideActivity.this, HardwareWalletGuideActivity.this.getString(R.string.deviceNotActivated), Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            }
                        });
                    } else {
                        // Without network, miveLiaDialog stays open behind noNetworkDialog, so the
                        // user can retry.
                        noNetworkDialog.show();
                    }
                }else{
                    //手机和外部设备连接断开，弹出提示
                    if(miveLiaDialog.isShowing()){
                        miveLiaDialog.dismiss();
                        Toast.makeText(HardwareWalletGuideActivity.this,getString(R.string.pleaseConnectUsb),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        noNetworkDialog = DialogUtils.buildHardwareNoNetworkDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(noNetworkDialog.isShowing()){
                    noNetworkDialog.dismiss();
                }
            }
        });
        hardwareCheckDialog = DialogUtils.buildHardwareCheckDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查询状态流程
                if(usbConnected || usbAttached){
                    if(!inputDialog.isShowing()){
                        inputDialog.show();
                    }
                    ViewCommonUtils.showKeyBorad(HardwareWalletGuideActivity.this);
                    hardwareCheckDialog.dismiss();
                }else{
                    //手机和外部设备连接断开，弹出提示
                    if(hardwareCheckDialog.isShowing()){
                        hardwareCheckDialog.dismiss();
                        Toast.makeText(HardwareWalletGuideActivity.this,getString(R.string.pleaseConnectUsb),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        WalletApplication.instance.currentActivity = this;
        // Registers this activity for the USB absent, connected, attached and detached callbacks
        // below.
        usbListener = this;

        // This activity is passed as the click listener, so its confirm button ends up in onClick
        // under R.id.btn_pin_confirm.
        inputDialog = new PinDialog(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hardware_wallet_guide);
        // Removes any click handling from the action bar icon on this screen.
        actionIcon.setOnClickListener(null);

    }

    @Override
    public void onUsbAbsent() {
        usbConnected = false;
        usbAttached = false;
        LogUtils.usbConnectTypeLog(activityName,4);
    }

    @Override
    public void onError(int code, String msg,int requestType) {

    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle("");
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        gifImageView  = findViewById(R.id.hardwareGuideImageView);
        helpImageView = findViewById(R.id.helpImageView);
        swipeRefreshLayout.setEnabled(false);
        // The GIF skips the disk cache and is decoded from resources each time.
        Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).load(R.drawable.connect_hardware_guide).into(gifImageView);
        helpTextView = new TextView(this);
        helpTextView.setTextColor(Color.WHITE);
        helpTextView.setText(getResources().getString(R.string.usbHelp));
        helpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HardwareWalletGuideActivity.this, HelpDetailsActivity.class);
                intent.putExtra("_questionItemEntity", questionItem);
                startActivity(intent);
            }
        });
        // Added hidden. onSuccess type 0 shows it once the help entry has loaded, under the same
        // language check used for the icon below.
        this.actionBarView.addEndView(this.helpTextView);
        helpTextView.setVisibility(View.GONE);
        if(WalletApplication.language.equals("")){
            helpImageView.setImageResource(R.drawable.chinese_select);
        }else{
            helpImageView.setImageResource(R.drawable.us_select);
        }
        helpImageView.setOnClickListener(this);
        initProgressDialog = new ProgressDialog(this,true);
        initProgressDialog.setMessage(getString(R.string.connectingDevice));
        // Both progress dialogs cannot be cancelled by the user. They close only through
        // handleMessage or onUsbDetached.
        initProgressDialog.setCancelable(false);
        initProgressDialog.setCanceledOnTouchOutside(false);
        initProgressDialog.setMax(100);
        backupProgressDialog = new ProgressDialog(this,true);
        backupProgressDialog.setMessage(getString(R.string.hardwareChecking));
        backupProgressDialog.setCancelable(false);
        backupProgressDialog.setCanceledOnTouchOutside(false);
        backupProgressDialog.setMax(100);
    }

    @Override
    public void initBeforeLayout() {
    }

    @Override
    public void initListener() {
        // Requests the help entry with id 6. The presenter is created only on the first call and
        // reused afterwards.
        if (presenter == null) {
            presenter = new QuestionDetailRequest(this, this);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "6");
        this.presenter.execute(map);

    }

    @Override
    public void onSuccess(Object object, int type) {
        switch (type) {
            case 0:
                //帮助信息加载成功后显示帮助入口
                this.questionItem = (QuestionItemEntity) object;
                if (questionItem != null) {
                    if (WalletApplication.language.equals("")) {
                        helpTextView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                String deviceKey = (String)object;
                // A status of "0" opens the service agreement with _source 2, and "1" shows the
                // in-use tip with the serial. Any other value shows nothing, though miveLiaDialog
                // is still closed below.
                if (deviceKey.equals("0")) {
                    Intent intent = new Intent(HardwareWalletGuideActivity.this, ServiceAgreementActivity.class);
                    intent.putExtra("_source", 2);
                    startActivity(intent);
                } else if (deviceKey.equals("1")) {
                    String text = String.format(getResources().getString(R.string.deviceInUseNoAct),serialNumber);
                    tipDialog = new MessageDialog(this, getResources().getString(R.string.tips), getResources().getString(R.string.deviceExistsTitle), text, getResources().getString(R.string.identifying), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tipDialog.isShowing()) {
                                tipDialog.dismiss();
                            }
                        }
                    });
                    tipDialog.show();
                }
                if(miveLiaDialog.isShowing()){
                    miveLiaDialog.dismiss();
                }
                break;
        }

    }

    @Override
    public void onUsbConnected() {
        // usbConnected and usbAttached are each enough to let the init and check dialogs show;
        // the two events set different flags.
        usbConnected = true;
        // Starts the init progress animation on a pool thread, then runs the wallet init check,
        // whose listeners feed handleMessage.
        LogUtils.usbConnectTypeLog(activityName,3);
        initProgressDialog.setMessage(getResources().getString(R.string.connectingDevice));
        initProgressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CommonUtils.myProgressDialogStart(initProgressDialog, initProgress);
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
        WalletHelper.isUsbWalletInit(this, usbInitListener, usbStatusListener, walletInitListener);
        // Startup data failures are only printed, so they never stop the USB flow.
        try {
            CommonApi.getInstance().fetchStartupData(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUsbDetached() {
        // The flags are cleared first, so dialog confirms that run afterwards take their
        // key-absent branch. CommonApi is reset and the phone vibrates for 500 ms.
        usbAttached = false;
        usbConnected = false;
        LogUtils.usbConnectTypeLog(activityName,2);
        vibrator.vibrate(500);
        CommonApi.getInstance().reset();
        // Each open dialog gets its own dismiss and toast, so several open dialogs mean repeated
        // toasts. The null checks cover a detach before initViews or onCreate has built them.
        if(initProgressDialog != null && initProgressDialog.isShowing()){
            initProgressDialog.dismiss();
            showResToast(R.string.pleaseConnectUsb);
        }
        if(miveLiaDialog!=null && miveLiaDialog.isShowing()){
            miveLiaDialog.dismiss();
            showResToast(R.string.pleaseConnectUsb);
        }
        if(hardwareCheckDialog!=null && hardwareCheckDialog.isShowing()){
            hardwareCheckDialog.dismiss();
            showResToast(R.string.pleaseConnectUsb);
        }
        if(backupProgressDialog!=null && backupProgressDialog.isShowing()){
            backupProgressDialog.dismiss();
            showResToast(R.string.pleaseConnectUsb);
        }
        if(null != inputDialog && inputDialog.isShowing()){
            inputDialog.dismiss();
            showResToast(R.string.pleaseConnectUsb);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onUsbAttached() {
        // Attaching sets usbAttached rather than usbConnected. Either flag enables the same
        // dialogs.
        usbAttached = true;
        LogUtils.usbConnectTypeLog(activityName,1);
        initProgressDialog.setMessage(getResources().getString(R.string.connectingDevice));
        initProgressDialog.show();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                CommonUtils.myProgressDialogStart(initProgressDialog, initProgress);
            }
        };
        ThreadManager.getInstance().getThreadPoolExecutor().execute(runnable);
        vibrator.vibrate(500);
        WalletHelper.isUsbWalletInit(this, usbInitListener, usbStatusListener, walletInitListener);
        try {
            CommonApi.getInstance().fetchStartupData(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Object object, int type) {
        switch (type) {
            case 1:
                VolleyError volleyError = (VolleyError)object;
                NetworkResponse networkResponse = volleyError.networkResponse;
                // Kept so a tip dialog left over from an earlier response is not shown again. For
                // example, a 400 builds a new dialog that differs from previousDialog and is
                // shown, while a 500 leaves tipDialog unchanged and shows nothing.
                MessageDialog previousDialog = tipDialog;
                if (networkResponse != null) {
                    // Only 400 and 401 build a new dialog, and they differ only in title. For
                    // other codes, or when there is no response, tipDialog is not rebuilt, and no
                    // dialog is shown below.
                    switch (networkResponse.statusCode) {
                        case 400:
                            String text = String.format(getResources().getString(R.string.deviceInUseNoAct),serialNumber);
                            tipDialog = new MessageDialog(this, getResources().getString(R.string.tips), getResources().getString(R.string.deviceExistsTitle), text, getResources().getString(R.string.identifying), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tipDialog.isShowing()) {
                                        tipDialog.dismiss();
                                    }
                                }
                            });
                            break;
                        case 401:
                            String deviceInUseText = String.format(getResources().getString(R.string.deviceInUseNoAct),serialNumber);
                            tipDialog = new MessageDialog(this, getResources().getString(R.string.tips), getResources().getString(R.string.deviceExistsTitle1), deviceInUseText, getResources().getString(R.string.identifying), false, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (tipDialog.isShowing()) {
                                        tipDialog.dismiss();
                                    }
                                }
                            });
                            break;
                    }
                }
                // miveLiaDialog is closed for every type-1 failure, whatever the status code.
                if(miveLiaDialog.isShowing()){
                    miveLiaDialog.dismiss();
                }
                if (tipDialog != null && tipDialog != previousDialog) {
                    tipDialog.show();
                }
                break;
        }
    }

    /**
     * Success posts 5 and failure posts 6, both after 500 ms.
     */
    public CompletionListener usbInitListener = new CompletionListener() {
        @Override
        public void onSuccess() {
            handler.sendEmptyMessageDelayed(5, 500);
        }

        @Override
        public void onFailure() {
            handler.sendEmptyMessageDelayed(6, 500);
        }
    };

    /**
     * onStart posts 9 and onFinish posts 10, both after 500 ms.
     */
    public VoidListener walletInitListener = new VoidListener() {
        @Override
        public void onStart() {
            handler.sendEmptyMessageDelayed(9, 500);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessageDelayed(10, 500);
        }
    };

    /**
     * onStart posts 8 and onFinish posts 7, both delayed. onProgress posts 13 at once with the
     * boxed progress value in obj.
     */
    public ProgressListener usbStatusListener = new ProgressListener() {
        @Override
        public void onStart() {
            handler.sendEmptyMessageDelayed(8, 500);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessageDelayed(7, 500);
        }

        @Override
        public void onProgress(long progress) {
            // Message.obtain takes a message from the system pool instead of allocating one each
            // time.
            Message message = Message.obtain();
            message.what = 13;
            message.obj = progress;
            handler.sendMessage(message);
        }
    };
}
