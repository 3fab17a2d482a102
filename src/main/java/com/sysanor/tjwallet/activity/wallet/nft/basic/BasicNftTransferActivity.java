/*
 * Base screen for sending an NFT. initBeforeLayout takes the current wallet, and initViews looks
 * up views in the activity_nft_transfer layout, keeping the fee and token rows, the chain-specific
 * sections and the submit button in public fields. initData sets up the title bar. Subclasses such
 * as MaticNftTransferActivity call super.initViews first and then show or hide the ETH-only and
 * MATIC-only sections. Clicks on the submit button and on the fee and token rows go to the
 * subclass's onClick.
 */
package com.sysanor.tjwallet.activity.wallet.nft.basic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.nft.transfer.MaticNftTransferActivity;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.view.RoundImageView;

public abstract class BasicNftTransferActivity extends BasicConnectShowActivity {

    /**
     * These fields are assigned in initViews and are null before it runs, so subclasses must call
     * super.initViews before using them.
     */
    public RelativeLayout touchLayout;
    public RelativeLayout feeLayout;
    public RelativeLayout tokenLayout;
    public LinearLayout ethOnlyLayout;
    public LinearLayout maticOnlyLayout;
    public TextView submitText;

    /**
     * Read from WalletApplication.currentWalletInfo in initBeforeLayout.
     */
    public WalletInfo walletInfo;

    @Override
    public void initBeforeLayout() {
        this.walletInfo = WalletApplication.currentWalletInfo;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {

        RoundImageView nftImage = findViewById(R.id.ivw_nft_image);
        TextView nftName = findViewById(R.id.tv_nft_name);
        EditText toEdit = findViewById(R.id.edt_to);
        this.feeLayout = findViewById(R.id.rly_select_fee);
        this.tokenLayout = findViewById(R.id.rly_select_token);
        this.ethOnlyLayout = findViewById(R.id.layout_eth_only);
        TextView feeEthValue = findViewById(R.id.tv_fee_eth_value);
        TextView feeEthCurrency = findViewById(R.id.tv_fee_eth_currency);
        LinearLayout feeEthLayout = findViewById(R.id.layout_fee_eth);
        EditText tokenIdEdit = findViewById(R.id.edt_token_id);
        TextView tokenName = findViewById(R.id.tv_token_name);
        EditText amountEdit = findViewById(R.id.edt_amount);
        TextView feeErcValue = findViewById(R.id.tv_fee_erc20_value);
        this.maticOnlyLayout = findViewById(R.id.layout_matic_only);
        SeekBar gasLimitBar = findViewById(R.id.seek_bar_gas_limit);
        TextView gasLimitValue = findViewById(R.id.tv_gas_limit_value);

        Switch advancedSwitch = findViewById(R.id.switch_advanced);


        this.submitText = findViewById(R.id.tv_submit);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        this.touchLayout = findViewById(R.id.rly_basic_nft_transfer);

        // 监听事件
        this.submitText.setOnClickListener((MaticNftTransferActivity)this);
        // These casts, like the one on the submit button above, require the running instance to be
        // a MaticNftTransferActivity; any other subclass throws ClassCastException here, before
        // its listeners are set.
        this.feeLayout.setOnClickListener((MaticNftTransferActivity)this);
        this.tokenLayout.setOnClickListener((MaticNftTransferActivity)this);

        // 拦截该区域的所有触摸事件
        touchLayout.setOnTouchListener(BasicNftTransferActivity::consumeTouch);
    }


    /**
     * Returning true reports every touch that reaches the layout itself as handled, so the touch
     * is not passed to the layout's own touch handling or up to its parents.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {

        return true;
    }

    @Override
    public void initData() {
        // 设置标题栏
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.nft_transfer));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout that EthNftTransferActivity inflates, so both screens look up
        // the same view ids.
        setContentView(R.layout.activity_nft_transfer);
    }
}
