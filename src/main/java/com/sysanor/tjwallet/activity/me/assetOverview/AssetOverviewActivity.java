/*
 * Shows the wallet-wide total asset screen. When the layout is built, it fills in the wallet
 * count, the asset count and the cached total straight away, shows a refresh spinner, and waits
 * for a TOTAL_ASSETS_GET_FINISH broadcast with the fresh value. The receiver registered in
 * initBeforeLayout updates the view, writes the formatted total back to CommonSharedPreferences
 * and sets isTotalAssetsLoaded. That flag gates both click actions: the detail screen and the
 * distribution dialog. Swipe refresh is disabled and touches on the header areas are consumed, so
 * the spinner only signals loading and never works as pull-to-refresh.
 */
package com.sysanor.tjwallet.activity.me.assetOverview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.AppConfig;
import app.wallet.asset.value.AssetOverviewListAdapter;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import wallet.dialog.AssetDistributionDialog;

import java.util.List;

/**
 * 钱包的总资产
 */
public class AssetOverviewActivity extends BasicConnectShowActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * 钱包总资产
     */
    public TextView totalAssetView;
    /**
     * 钱包总数
     */
    public TextView walletSummaryView;
    /**
     * 总资产的数量
     */
    public TextView assetCountView;
    /**
     * 总资产列表
     */
    public RecyclerView assetRecyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AssetOverviewListAdapter adapter;
    /**
     * Set only by TotalAssetsReceiver; until then both clickable views show the not-loaded toast
     * instead of opening anything.
     */
    public boolean isTotalAssetsLoaded = false;
    /**
     * Created in initBeforeLayout and unregistered in onDestroy; the same instance must be used
     * for both calls.
     */
    public TotalAssetsReceiver totalAssetsReceiver;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.wallet_total_assets));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        // Consumes every touch on the action bar, because onTouch always returns true.
        actionBarView.setOnTouchListener(this);

        totalAssetView = findViewById(R.id.tv_wallet_total_assetview);
        walletSummaryView = findViewById(R.id.tv_wallet_summary);
        assetRecyclerView = findViewById(R.id.rv_total_asset_list);
        TextView viewDetailsButton = findViewById(R.id.tv_all_asset_detail);
        assetCountView = findViewById(R.id.tv_asset_summary);
        ImageView distributionImageView = findViewById(R.id.iv_asset_distribute_list);
        swipeRefreshLayout = findViewById(R.id.swl_asset_total_refresh);
        LinearLayout touchLayout = findViewById(R.id.ll_total_asset_item_parent);
        RelativeLayout headLayout = findViewById(R.id.re_asset_summary_parent);
        //总资产界面禁止下拉刷新
        swipeRefreshLayout.setEnabled(false);
        // Along with the action bar, these two layouts swallow every touch event, so gestures on
        // them never reach the SwipeRefreshLayout.
        touchLayout.setOnTouchListener(this);
        headLayout.setOnTouchListener(this);
        viewDetailsButton.setOnClickListener(this);
        distributionImageView.setOnClickListener(this);

        //刚进入界面在总资产未获取到之前就设置为刷新状态
        if (!swipeRefreshLayout.isRefreshing()) {
            // The spinner stays on until TotalAssetsReceiver clears it; nothing else in this class
            // turns it off.
            swipeRefreshLayout.setRefreshing(true);
        }

        //获取钱包数量
        List<WalletInfo> walletInfos = WalletHelper.getAllWalletInfoForOverview(this, null);
        String summaryFormat = String.format(getResources().getString(R.string.wallet_overvie_summary),
                walletInfos.size() + "");
        walletSummaryView.setText(summaryFormat);
        //获取资产数量
        List<AssetsDetailsItemEntity> allAssetsName = WalletHelper.getAllAssetsName(this, false);
        String assetCountFormat = String.format(getResources().getString(R.string.wallet_overview_splited), allAssetsName.size() + "");
        assetCountView.setText(assetCountFormat);

        //获取缓存的总资产
        String totalAssetCache = CommonSharedPreferences.getInstance(this).getTotalAsset();
        // Shows the total cached from an earlier load while the fresh one is pending; the receiver
        // later overwrites both this view and the cache.
        CommonUtils.setCurrency(totalAssetView, totalAssetCache, false);
        // If an adapter already exists, only its items are replaced, instead of attaching a new
        // layout manager and adapter.
        if (adapter == null) {
            adapter = new AssetOverviewListAdapter(this, allAssetsName);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            assetRecyclerView.setLayoutManager(linearLayoutManager);
            assetRecyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(allAssetsName);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.tv_all_asset_detail:
                // The detail screen opens only after the broadcast has arrived; otherwise control
                // breaks out to the not-loaded toast below.
                if (isTotalAssetsLoaded) {
                    openActivity(AssetOverviewDetailActivity.class);
                    return;
                }
                break;
            case R.id.iv_asset_distribute_list:
                // Reads the total the receiver cached and strips commas before parsing, so
                // "1,234.56" becomes 1234.56.
                String currentTotalAsset = CommonSharedPreferences.getInstance(this).getTotalAsset();
                currentTotalAsset = currentTotalAsset.replace(",", "");
                double currentTotalAssetDouble = Double.parseDouble(currentTotalAsset);
                if (isTotalAssetsLoaded) {
                    // A loaded total of exactly 0 shows a toast instead of opening the
                    // distribution dialog.
                    if (currentTotalAssetDouble == 0) {
                        showResToast(R.string.wallet_overview_all_zero);
                        return;
                    }
                    new AssetDistributionDialog(this).show();
                    return;
                }
                break;
            default:
                // Clicks on any other view return silently; only the two cases above fall through
                // to the not-loaded message.
                return;
        }
        showResToast(R.string.wallet_overview_not_loaded);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_overview_total);
    }

    //总资产界面禁止触摸会下滑刷新
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks every touch as handled, which blocks the pull-down gesture on each
        // view this listener is attached to.
        return true;
    }

    @Override
    public void initBeforeLayout() {
        if (totalAssetsReceiver == null) {
            totalAssetsReceiver = new TotalAssetsReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysanor.TOTAL_ASSETS_GET_FINISH");
        // Only senders holding the AppConfig.PACKAGE_ID permission are delivered. onReceive runs
        // on the looper of the thread that calls initBeforeLayout.
        registerReceiver(totalAssetsReceiver, intentFilter, AppConfig.PACKAGE_ID, new Handler());
    }

    public class TotalAssetsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sysanor.TOTAL_ASSETS_GET_FINISH")) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Falls back to -1 when the sender omits _totalValue; that value is then formatted
                // and cached like any other.
                double totalAsset = intent.getDoubleExtra("_totalValue", -1);
                CommonUtils.setCurrency(totalAssetView, MathUtils.formatNumberWithMarkSplit2(totalAsset), false);
                // Stores the same formatted string that is shown on screen; onClick and
                // AssetOverviewDistributedActivity strip its commas and parse it back to a double.
                CommonSharedPreferences.getInstance(AssetOverviewActivity.this).changeTotalAsset(MathUtils.formatNumberWithMarkSplit2(totalAsset));
                isTotalAssetsLoaded = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBeforeLayout.
        unregisterReceiver(totalAssetsReceiver);
    }
}
