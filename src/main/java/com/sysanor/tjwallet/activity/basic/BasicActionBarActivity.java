/*
 * Base for pages that have a title bar. It also owns a home icon whose click routes the user to a
 * wallet. onCreate builds the icon and a hidden TitleBar, then runs initData and then
 * initActionBar. setContentView inflates the page, runs initViews and initListener, then appends
 * the title bar into the layout's R.id.actionBarView container. A click on the icon uses the
 * cached key info, or else asks the key for it. A company key is matched to a stored observer
 * group by group UUID, and MainActivity opens on the current wallet if it belongs to that group,
 * otherwise on the group's first wallet. A company key with no matching group goes to the hardware
 * guide; any other key goes through connectOrOpenWallet.
 */
package com.sysanor.tjwallet.activity.basic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.MainActivity;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareWalletGuideActivity;
import com.sysanor.tjwallet.entity.AllObWalletEntity;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.ui.handler.UiEventListener;
import app.ui.handler.UsbWalletResultHandler;
import app.ui.TitleBar;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;

import java.util.List;

/**
 * The UiEventListener methods are not defined in this class, so each concrete page supplies the
 * USB handlers that onStart registers.
 */
public abstract class BasicActionBarActivity extends BasicNetCheckActivity implements UiEventListener {
    /**
     * Created hidden in onCreate. setContentView sizes it and adds it to contentContainer, so
     * setContentView works only after this class's onCreate has run.
     */
    public TitleBar actionBarView;
    public ViewGroup contentContainer;
    public ImageView actionIcon;

    /**
     * Requests the key's UUID and hands the result to a UsbWalletResultHandler bound to the given
     * page.
     */
    public static void connectOrOpenWallet(BasicActionBarActivity basicActionBarActivity) {
        WalletManager.getInstance().getUsbUuid(basicActionBarActivity, new UsbWalletResultHandler(basicActionBarActivity));
    }

    @Override
    public void onStart() {
        super.onStart();
        // currentActivity is shared on the application instance, so each page takes it back on
        // every onStart, and with it the key's plug-in and pull-out events. The base onStart has
        // already used usbListener, which onCreate set.
        WalletApplication.instance.currentActivity = this;
        usbListener = this;
        // The page is also registered on the application, next to currentActivity, for USB events.
        WalletApplication.instance.setUsbListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WalletApplication.instance.currentActivity = this;
        usbListener = this;
        super.onCreate(savedInstanceState);
        actionIcon = ViewCommonUtils.buildImageView(this, R.drawable.icon_home);
        actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsbWalletInfo usbWalletInfo = WalletApplication.usbWalletInfo;
                if (usbWalletInfo != null) {
                    // Company keys are resolved against the stored observer groups. Every other
                    // key type takes the connectOrOpenWallet path.
                    if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                        List<AllObWalletEntity> allObWalletList = ObserverWalletListSharedPreferences.getInstance(BasicActionBarActivity.this).getAllObWalletList();
                        boolean find = false;
                        for (int i = 0; i < allObWalletList.size(); i++) {
                            if (allObWalletList.get(i).getGorupUUID().equals(usbWalletInfo.getGroupUUID())) {
                                List<WalletInfo> walletInfoList = allObWalletList.get(i).getWalletInfoList();
                                // A matching group with a null or empty list is skipped. The outer
                                // loop then looks at later groups, and find stays false if none
                                // qualifies.
                                if (walletInfoList != null && walletInfoList.size() > 0) {
                                    find = true;
                                    Intent intent = null;
                                    WalletInfo wallet = null;
                                    boolean findAddress = false;
                                    for (int j = 0; j < walletInfoList.size(); j++) {
                                        WalletInfo walletInfo = walletInfoList.get(j);
                                        WalletInfo currentWalletInfo = WalletApplication.currentWalletInfo;
                                        // With no current wallet the inner loop stops at its first
                                        // pass, findAddress stays false, and the group's first
                                        // wallet is used.
                                        if (currentWalletInfo == null) {
                                            LogUtils.log("当前钱包对象为空");
                                            break;
                                        }
                                        // A match needs CommonUtils.getWalletKey to build the same
                                        // address-plus-chain string for the group's wallet as this
                                        // concatenation does for the current one.
                                        String currentWalletKey = currentWalletInfo.getAddress() + currentWalletInfo.getChain();
                                        String walletKey = CommonUtils.getWalletKey(walletInfo);
                                        if (walletKey.equals(currentWalletKey)) {
                                            wallet = currentWalletInfo;
                                            findAddress = true;
                                            intent = new Intent(BasicActionBarActivity.this, MainActivity.class);
                                            intent.putExtra("_walletInfo", wallet);
                                            intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
                                            intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
                                            break;
                                        }
                                    }
                                    if (!findAddress) {
                                        // The fallback wallet is set both in memory and in
                                        // preferences, so the current wallet stays the same after
                                        // a restart.
                                        WalletApplication.setCurrentWallet(walletInfoList.get(0));
                                        CurrentWalletSharedPreferences.getInstance(BasicActionBarActivity.this).changeCurrentWallet(walletInfoList.get(0));
                                        intent = new Intent(BasicActionBarActivity.this, MainActivity.class);
                                        intent.putExtra("_walletInfo", walletInfoList.get(0));
                                        intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
                                        intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
                                    }
                                    intent.putExtra("_source", 2);
                                    intent.putExtra("_pageType", 1);
                                    // NEW_TASK together with CLEAR_TASK leaves MainActivity as the
                                    // only activity in the task, so Back does not return to this
                                    // page.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    // Only the first matching group that has wallets is used.
                                    break;
                                }
                            }
                        }

                        // Also reached when matching groups exist but all of their lists are
                        // empty.
                        if (!find) {
                            Intent intent = new Intent(BasicActionBarActivity.this, HardwareWalletGuideActivity.class);
                            BasicActionBarActivity.this.startActivity(intent);
                        }
                    } else {
                        connectOrOpenWallet(BasicActionBarActivity.this);
                    }
                } else {
                    // With no cached key info the key is asked directly. The result code is not
                    // checked; only the returned value decides the route.
                    WalletManager.getInstance().getUsbMnemonicWallet(BasicActionBarActivity.this, new ResultCallback() {
                        @Override
                        public void onResult(ResultCode resultCode, Object value) {
                            UsbWalletInfo usbWallet = (UsbWalletInfo) value;
                            // A null value, or a key that is not a company key, falls through to
                            // connectOrOpenWallet below.
                            if (usbWallet != null && usbWallet.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                boolean find = false;
                                Intent intent = null;
                                List<AllObWalletEntity> allObWalletList = ObserverWalletListSharedPreferences.getInstance(BasicActionBarActivity.this).getAllObWalletList();
                                for (int i = 0; i < allObWalletList.size(); i++) {
                                    if (allObWalletList.get(i).getGorupUUID().equals(usbWallet.getGroupUUID())) {
                                        List<WalletInfo> walletInfoList = allObWalletList.get(i).getWalletInfoList();
                                        if (walletInfoList != null && walletInfoList.size() > 0) {
                                            find = true;
                                            WalletInfo wallet = null;
                                            boolean findAddress = false;
                                            for (int j = 0; j < walletInfoList.size(); j++) {
                                                WalletInfo walletInfo = walletInfoList.get(j);
                                                WalletInfo currentWalletInfo = WalletApplication.currentWalletInfo;
                                                if (currentWalletInfo == null) {
                                                    LogUtils.log("当前钱包对象为空");
                                                    break;
                                                }
                                                String currentWalletKey = currentWalletInfo.getAddress() + currentWalletInfo.getChain();
                                                String walletKey = CommonUtils.getWalletKey(walletInfo);
                                                if (walletKey.equals(currentWalletKey)) {
                                                    wallet = currentWalletInfo;
                                                    findAddress = true;
                                                    intent = new Intent(BasicActionBarActivity.this, MainActivity.class);
                                                    intent.putExtra("_walletInfo", wallet);
                                                    break;
                                                }
                                            }

                                            if (!findAddress) {
                                                WalletApplication.setCurrentWallet(walletInfoList.get(0));
                                                CurrentWalletSharedPreferences.getInstance(BasicActionBarActivity.this).changeCurrentWallet(walletInfoList.get(0));
                                                intent = new Intent(BasicActionBarActivity.this, MainActivity.class);
                                                intent.putExtra("_walletInfo", walletInfoList.get(0));
                                            }
                                            // In this branch the news and discover extras are
                                            // added after both wallet choices, so they are present
                                            // whichever wallet is chosen.
                                            intent.putExtra("_isNewsShow", WalletApplication.instance.newsEnabled);
                                            intent.putExtra("_isDiscoverShow", WalletApplication.instance.discoverEnabled);
                                            intent.putExtra("_source", 2);
                                            intent.putExtra("_pageType", 1);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            break;
                                        }
                                    }
                                }

                                if (!find) {
                                    intent = new Intent(BasicActionBarActivity.this, HardwareWalletGuideActivity.class);
                                }
                                // intent is never null here: a group found with wallets always
                                // sets it through a match or the fallback, and otherwise the guide
                                // intent is used.
                                startActivity(intent);
                                return;
                            }
                            connectOrOpenWallet(BasicActionBarActivity.this);
                        }
                    });
                }
            }
        });

        actionBarView = new TitleBar(this);
        // The bar is hidden by default and stays hidden unless a subclass changes its visibility.
        actionBarView.setVisibility(View.GONE);
        // initData runs before initActionBar, and both run before the subclass's own onCreate
        // code, which is normally where setContentView is called.
        initData();
        initActionBar();

    }

    /**
     * Sets up the title bar; runs in onCreate after initData, once actionBarView exists.
     */
    public void initActionBar() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // This replaces BasicAppActivity.setContentView entirely, so initViews runs once here,
        // followed by initListener.
        getDelegate().setContentView(layoutResID);
        initViews();
        initListener();

        // Every layout used by these pages has to contain a view with id actionBarView; otherwise
        // contentContainer is null and addView throws.
        contentContainer = findViewById(R.id.actionBarView);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CompanyUtil.dip2px(this, 61f));
        actionBarView.setLayoutParams(layoutParams);
        contentContainer.addView(actionBarView);
        CommonUtils.stopKeyboard(this, contentContainer);
    }
}
