/*
 * Runs when the app starts and chooses the first real page. onStart collects the software wallets,
 * or the first observer group's wallets if there are none. If neither list has a wallet, a pool
 * thread asks the key whether it holds a wallet file, but only when the key is connected or
 * attached. Message 0 arms a 3-second timeout (message 1) and queries the news switch. A
 * successful answer chains to the discover query, and any failure moves on at once. startNextPage
 * is guarded by jumpPage and reads walletList to pick MainActivity or HomeActivity. It then
 * cancels the timeout and finishes. The USB flags it reads are set by the listener methods, which
 * the base class's onStart calls.
 */
package com.sysanor.tjwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicDataActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.PostMsgSharedPreferences;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ThreadManager;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.callback.BackupCheckCallback;
import app.callback.WelcomeBackupCallback;
import app.common.api.ConfigQueryCallback;
import app.common.api.DiscoveryConfigCallback;
import app.ui.handler.UiEventListener;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.coin.ChainType;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen. It decides whether any wallet exists, fetches the news and discover switches,
 * then opens MainActivity or HomeActivity exactly once. As the UiEventListener, it receives the
 * base class's USB events, which set usbConnected and usbAttached.
 */
public class WelcomeActivity extends BasicDataActivity implements UiEventListener {
    /**
     * Filled in onStart. Its size decides between MainActivity and HomeActivity, and element 0 is
     * the fallback when the stored current wallet is missing or on a chain that is replaced.
     */
    public final List<WalletInfo> walletList = new ArrayList<WalletInfo>();
    /**
     * 新闻页面是否展示
     */
    public boolean isNewsShow = false;
    /**
     * 探索页面是否展示
     */
    public boolean isDiscoverShow = false;
    /**
     * 是否已跳转页面
     */
    public boolean jumpPage = false;

    /**
     * An attached key counts as present for the wallet check. An exception from
     * fetchStartupData is discarded and does not leave this listener.
     */
    @Override
    public void onUsbAttached() {
        LogUtils.usbConnectTypeLog(activityName, 1);
        usbAttached = true;
        try {
            CommonApi.getInstance().fetchStartupData(this);
        } catch (Exception e) {
            // 忽略异常
        }
    }

    @Override
    public void onUsbAbsent() {
        LogUtils.usbConnectTypeLog(activityName, 4);
        // Clearing both flags here means the check runnable in onStart sees no key and sends
        // message 0 straight away.
        usbAttached = false;
        usbConnected = false;
    }

    @Override
    public void onUsbConnected() {
        LogUtils.usbConnectTypeLog(activityName, 3);
        usbConnected = true;
    }

    /**
     * Both flags are cleared before the reset, so the device counts as absent until the next
     * onUsbConnected.
     */
    @Override
    public void onUsbDetached() {
        LogUtils.usbConnectTypeLog(activityName, 2);
        usbAttached = false;
        usbConnected = false;
        CommonApi.getInstance().reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // usbListener has to point at this page before BasicAppActivity.onStart reports the key
        // state. Setting it ahead of super.onCreate means it is in place for the whole lifecycle.
        WalletApplication.instance.currentActivity = this;
        usbListener = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Pending page records are removed only when the upload callback returns true. On a
        // failure, error code or server error they stay stored, and the next upload sends them
        // again.
        String pageRecord = PostMsgSharedPreferences.getInstance(this).getPageRecord();
        DataCollection.getInstance().postPages(this, pageRecord, new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object obj) {
                boolean uploaded = (boolean) obj;
                if (uploaded) {
                    PostMsgSharedPreferences.getInstance(WelcomeActivity.this).removePageRecord();
                }
            }

            @Override
            public void onFail(VolleyError error) {
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
            }

            @Override
            public void onServerError(int code, String msg) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        //将T1钱包批量迁移为F1钱包
        WalletManager.getInstance().migrateT1ToF1(this, new ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, Object value) {
                switch (resultCode) {
                    case FAIL:
                        LogUtils.log("批量修改T1钱包为F1钱包失败!!!");
                        break;
                    case SUCCESS:
                        LogUtils.log("批量修改T1钱包为F1钱包成功...");
                        break;
                }
            }
        });

        //初始化资产列表保存的数据
        PersonalAssetsRecordSharedPreferences.getInstance(WelcomeActivity.this).checkVersion();

        //初始化观察钱包保存的数据
        ObserverWalletListSharedPreferences.getInstance(WelcomeActivity.this).checkVersion();
        // The list is cleared first because onStart runs again each time the activity restarts,
        // and appending again would duplicate entries.
        walletList.clear();
        List<WalletInfo> softwareWalletInfoListAll = WalletListHelper.getInstance(this).getSoftwareWalletInfoListAll();
        walletList.addAll(softwareWalletInfoListAll);
        // Software wallets take priority. Observer wallets are used only when there are no
        // software wallets, and then only the first group's list.
        if (walletList.size() <= 0) {
            List<AllObWalletEntity> allObWalletList = ObserverWalletListSharedPreferences.getInstance(this).getAllObWalletList();
            if (allObWalletList.size() <= 0) {

                //判断设备中是否有钱包文件
                Runnable checkRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //如果USB已连接，去查询硬件钱包， 然后再跳转
                        if (usbConnected || usbAttached) {
                            WalletManager.getInstance().hasWalletFile(WelcomeActivity.this, new ResultCallback() {
                                @Override
                                public void onResult(ResultCode resultCode, Object value) {
                                    Boolean hasWalletFile = (Boolean) value;
                                    if (resultCode == ResultCode.SUCCESS) {
                                        LogUtils.log(activityName + " -- 硬件中有钱包");
                                        WalletManager.getInstance().syncUsbWallet(WelcomeActivity.this, new BackupCheckCallback(WelcomeActivity.this));
                                        return;
                                    } else if (resultCode == ResultCode.FAIL) {
                                        LogUtils.log(activityName + " -- 硬件中没有钱包");
                                        handler.sendEmptyMessage(0);
                                        return;
                                    }
                                }
                            });
                        } else {
                            LogUtils.log(activityName + " -- 没有USB接入");
                            handler.sendEmptyMessage(0);
                            return;
                        }
                    }
                };
                ThreadManager.getInstance().getThreadPoolExecutor().execute(checkRunnable);
                return;
            }
            walletList.clear();
            walletList.addAll(allObWalletList.get(0).getWalletInfoList());
        }
        // Reached only when software or observer wallets were found.
        handler.sendEmptyMessage(0);
    }

    /**
     * Several paths can call this: the timeout, the news failure callbacks, and a callback such as
     * WelcomeBackupCallback. The jumpPage check makes every call after the first return without
     * starting another page.
     */
    public final void startNextPage() {
        //如果已经跳转，直接返回，不再跳转
        if (jumpPage) {
            return;
        }

        //判断是否有钱包
        if (walletList.size() > 0) {
            WalletInfo wallet = CurrentWalletSharedPreferences.getInstance(this).getCurrentWallet();
            // Example: the stored wallet is on DOGE and walletList holds [A, B]. A becomes the
            // current wallet and is also written back to preferences, so the next launch starts
            // with A.
            if (wallet == null || wallet.getChain() == ChainType.MATIC ||
                    wallet.getChain() == ChainType.ETHW ||
                    wallet.getChain() == ChainType.DOGE) { //如果存在异常钱包，重置为第一个钱包
                wallet = walletList.get(0);
                CurrentWalletSharedPreferences.getInstance(this).changeCurrentWallet(wallet);
            }

            //如果是FIL钱包，查看钱包地址是否是以t开头, 是的话把t替换成f
            if (wallet != null && wallet.getChain() == ChainType.FIL) {
                // Example: "t1xyz" becomes "f1xyz". The same WalletInfo object is changed and
                // saved, so the intent below carries the new address.
                String prefix = wallet.getAddress().substring(0, 1);
                if (prefix.equalsIgnoreCase("t")) {
                    StringBuilder builder = new StringBuilder(wallet.getAddress());
                    builder.setCharAt(0, 'f');
                    LogUtils.log("oldAddress == " + wallet.getAddress());
                    LogUtils.log("newAddress == " + builder.toString());
                    wallet.setAddress(builder.toString());
                    CurrentWalletSharedPreferences.getInstance(this).changeCurrentWallet(wallet);
                }
            }

            //钱包存在 直接跳转首页
            WalletApplication.setCurrentWallet(wallet);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("_walletInfo", wallet);
            intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
            intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
            startActivity(intent);
        } else {
            //钱包不存在 跳转到创建或导入钱包
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
            intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
            startActivity(intent);
        }
        // Removing message 1 stops a pending timeout from calling this again later, and finish()
        // takes the splash screen off the back stack.
        jumpPage = true;
        handler.removeMessages(1);
        finish();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: //查询新闻、探索开关后跳转页面
                // The timeout is armed before either request. Example: news answers after 1 s and
                // the discover request never returns; at 3 s message 1 calls startNextPage anyway.
                handler.sendEmptyMessageDelayed(1, 3000L);
                CommonApi commonApi = CommonApi.getInstance();
                ErrorCodeCallback newsCallback = new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The value is stored on the application so later pages read the same news
                        // switch through newsEnabled.
                        WelcomeActivity.this.isNewsShow = (Boolean) obj;
                        WalletApplication.instance.newsEnabled = WelcomeActivity.this.isNewsShow;
                        CommonApi discoverApi = CommonApi.getInstance();
                        // After the news switch is stored, the discover switch's callback moves on
                        // to the next page (or the timeout does).
                        WelcomeBackupCallback discoveryCallback = new WelcomeBackupCallback(WelcomeActivity.this);
                        HttpVolley.getInstance(WelcomeActivity.this)
                                .HttpVolleyGetForTime("https://api.config-service.example/v2/config/DISCOVER_ENABLE", 3000,
                                        new DiscoveryConfigCallback(discoverApi, discoveryCallback));
                    }

                    @Override
                    public void onFail(VolleyError error) {
                        // Any news failure skips the discover query, so discoverEnabled keeps
                        // whatever value the application already held.
                        startNextPage();
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        startNextPage();
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        startNextPage();
                    }
                };
                HttpVolley.getInstance(this)
                        .HttpVolleyGetForTime("https://api.config-service.example/v2/config/NEWS_ENABLE", 3000,
                                new ConfigQueryCallback(commonApi, newsCallback));
                break;
            case 1: //跳转页面超时事件
                // If a callback already moved to the next page, jumpPage makes this call do
                // nothing.
                startNextPage();
                break;
        }
    }

    @Override
    public void initBeforeLayout() {
    }

    @Override
    public void initViews() {
        TextView tv_welcome_version_info = findViewById(R.id.tv_welcome_version_info);
        // The version text stays visible only when language is the empty string. On API M and
        // below, BasicAppActivity.attachBaseContext sets that value for a Chinese default locale.
        if (!WalletApplication.language.equals("")) {
            tv_welcome_version_info.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

}
