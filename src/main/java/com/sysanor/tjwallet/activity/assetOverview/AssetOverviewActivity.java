/*
 * Shows a summary of every wallet: how many wallet addresses and asset names exist, a list of
 * those asset names, and a total valuation. loadPage fills the counts and the list straight away
 * and shows the last stored total while the refresh spinner runs. The new total arrives later in a
 * "TOTAL_ASSETS_GET_FINISH" broadcast. MyBroadcastReceiver then stops the spinner, shows and
 * stores the formatted total, and sets isLoadDataFinish. That flag decides whether the detail
 * screen and the distribution dialog may open.
 */
package com.sysanor.tjwallet.activity.assetOverview;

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

import com.sysanor.tjwallet.Constant;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.adapter.recyclerView.assetoverview.AssetOverviewListAdapter;
import com.sysanor.tjwallet.dialog.DialogCircleDataImg;
import com.sysanor.tjwallet.sharepreferences.CommonSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import java.util.List;

public class AssetOverviewActivity extends BasicConnectShowActivity implements View.OnClickListener, View.OnTouchListener {


    private TextView tv_valuation_value, tv_address_amount, tv_detail, tv_token_amount;

    private ImageView img_distributed;
    private RecyclerView recyclerView;
    private AssetOverviewListAdapter adapter;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Written only by the receiver, with the raw total taken from the broadcast extra.
     */
    private double allValue;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Stays false until the first broadcast arrives and is never set back to false here, so every
     * click before that point shows the loading toast.
     */
    private boolean isLoadDataFinish = false;
    private RelativeLayout root_view;
    private LinearLayout ll_asset_overview_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_overview);
    }

    @Override
    protected void initReceiver() {
        super.initReceiver();
        // The receiver is created once and reused if initReceiver runs again.
        if (myBroadcastReceiver == null)
            myBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysanor.TOTAL_ASSETS_GET_FINISH");
        // Only senders holding Constant.MY_PERMISSION can deliver to this receiver, and the
        // Handler makes onReceive run on the looper of the thread that registers it.
        registerReceiver(myBroadcastReceiver, intentFilter, Constant.MY_PERMISSION, new Handler());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initView() {
        super.initView();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.asset_overview_title));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
        mActionBar.setOnTouchListener(this);
        tv_valuation_value = findViewById(R.id.tv_valuation_value);
        tv_address_amount = findViewById(R.id.tv_address_amount);
        recyclerView = findViewById(R.id.recyclerView);
        tv_detail = findViewById(R.id.tv_detail);
        tv_token_amount = findViewById(R.id.tv_token_amount);
        img_distributed = findViewById(R.id.img_distributed);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        ll_asset_overview_top = findViewById(R.id.ll_asset_overview_top);
        root_view = findViewById(R.id.root_view);
        // Users cannot pull to refresh; the layout only serves as a loading spinner, driven by
        // setRefreshing in loadPage and in the receiver.
        swipeRefreshLayout.setEnabled(false);
        // Because onTouch returns true, touches on these containers and on the action bar are
        // consumed and never reach views underneath.
        ll_asset_overview_top.setOnTouchListener(this);
        root_view.setOnTouchListener(this);

        tv_detail.setOnClickListener(this);
        img_distributed.setOnClickListener(this);
        loadPage();
    }

    /**
     * Runs without waiting: the counts and the asset list come from WalletHelper right away, but
     * the spinner keeps running until the total broadcast stops it.
     */
    private void loadPage() {
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);
        List allWallet = WalletHelper.getAllWalletInfo(this, null);
        //地址数量
        String walletAddressNumber = String.format(getResources().getString(R.string.wallet_address_amount), allWallet.size() + "");
        tv_address_amount.setText(walletAddressNumber);

        List coinNames = WalletHelper.getAllAssetsName(this, false);
        //资产数量
        String walletTokenNumber = String.format(getResources().getString(R.string.wallet_token_amount), coinNames.size() + "");
        tv_token_amount.setText(walletTokenNumber);

        //估值
        CommonUtils.setCurrency(tv_valuation_value, CommonSharedPreferences.getInstance(this).getTotalAsset(), false);

        // The adapter and layout manager are set up only on the first call; later calls push the
        // new names into the existing adapter.
        if (adapter == null) {
            adapter = new AssetOverviewListAdapter(this, coinNames);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else
            adapter.updateData(coinNames);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_detail:
                if (isLoadDataFinish)
                    startActivity(AssetOverviewDetailActivity.class);
                else
                    showToast(R.string.loading);
                break;
            case R.id.img_distributed:
                // The stored total carries comma separators, so they are removed before parsing,
                // e.g. "1,234.56" becomes 1234.56. This runs on every click, even before loading
                // has finished.
                double _totalValue1 = Double.parseDouble(CommonSharedPreferences.getInstance(this).getTotalAsset().replace(",", ""));
                if (isLoadDataFinish) {
                    // A total of exactly zero shows the no-assets tip instead of the chart dialog.
                    if (_totalValue1 != 0)
                        new DialogCircleDataImg(this).show();
                    else
                        showToast(R.string.no_assets_tips);
                } else
                    showToast(R.string.loading);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;//防穿透
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sysanor.TOTAL_ASSETS_GET_FINISH")) {
                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // If the extra is missing, the value falls back to -1, which is then formatted and
                // stored like any other total.
                double _totalValue = intent.getDoubleExtra("_totalValue", -1);
                allValue = _totalValue;
                CommonUtils.setCurrency(tv_valuation_value, MathUtils.formatNumberWithMarkSplit2(allValue), false);
                // Storing the total lets later loadPage calls and the img_distributed check read
                // this value.
                CommonSharedPreferences.getInstance(AssetOverviewActivity.this).changeTotalAsset(MathUtils.formatNumberWithMarkSplit2(allValue));
                isLoadDataFinish = true;
            }
        }
    }


}
