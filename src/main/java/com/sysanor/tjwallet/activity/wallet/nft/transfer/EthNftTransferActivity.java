/*
 * NFT transfer screen for ETH, built on the same activity_nft_transfer layout as
 * BasicNftTransferActivity but standing on its own. initBeforeLayout reads the current wallet and
 * the NftInfoEntity passed under _nftInfoEntity. initViews stores the views in fields, shows both
 * optional sections and hooks up the advanced switch. checkedListener then swaps between the fee
 * section and the layout_matic_only section. The switch lambda reads the view fields at toggle
 * time, so it relies on initViews having run first.
 */
package com.sysanor.tjwallet.activity.wallet.nft.transfer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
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
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.view.RoundImageView;

import app.core.AppConfig;

import java.math.BigDecimal;

public class EthNftTransferActivity extends BasicConnectShowActivity implements View.OnClickListener {

    public RelativeLayout touchLayout;
    public EditText toEdit;
    public LinearLayout ethOnlyLayout;
    public TextView fiatValueText;
    public TextView unitText;
    public LinearLayout feeEthLayout;
    public EditText tokenIdEdit;
    public EditText valueEdit;
    public LinearLayout erc20Layout;
    public SeekBar seekBar;
    public Switch modeSwitch;
    public TextView submitText;
    public WalletInfo walletInfo;
    /**
     * Null when the intent carries no _nftInfoEntity extra.
     */
    public NftInfoEntity nftInfo;

    /**
     * Starting amount written into the amount field and the fee label when the switch is turned
     * on.
     */
    public BigDecimal defaultAmount = AppConfig.DEFAULT_AMOUNT;

    @Override
    public void initBeforeLayout() {
        this.walletInfo = WalletApplication.currentWalletInfo;
        this.nftInfo = (NftInfoEntity) getIntent().getSerializableExtra("_nftInfoEntity");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {

        RoundImageView nftImage = findViewById(R.id.ivw_nft_image);
        TextView nftName = findViewById(R.id.tv_nft_name);
        this.toEdit = findViewById(R.id.edt_to);
        RelativeLayout feeLayout = findViewById(R.id.rly_select_fee);
        RelativeLayout tokenLayout = findViewById(R.id.rly_select_token);
        this.ethOnlyLayout = findViewById(R.id.layout_eth_only);
        this.fiatValueText = findViewById(R.id.tv_fee_eth_value);
        this.unitText = findViewById(R.id.tv_fee_eth_currency);
        this.feeEthLayout = findViewById(R.id.layout_fee_eth);
        this.tokenIdEdit = findViewById(R.id.edt_token_id);
        TextView tokenName = findViewById(R.id.tv_token_name);
        this.valueEdit = findViewById(R.id.edt_amount);
        TextView feeErcValue = findViewById(R.id.tv_fee_erc20_value);
        // erc20Layout holds the view with id layout_matic_only.
        this.erc20Layout = findViewById(R.id.layout_matic_only);
        this.seekBar = findViewById(R.id.seek_bar_gas_limit);
        TextView gasLimitValue = findViewById(R.id.tv_gas_limit_value);
        this.modeSwitch = findViewById(R.id.switch_advanced);
        this.submitText = findViewById(R.id.tv_submit);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        this.touchLayout = findViewById(R.id.rly_basic_nft_transfer);

        // 设置Layout显示
        ethOnlyLayout.setVisibility(View.VISIBLE);
        // Both sections start visible; the first switch change hides one of them.
        erc20Layout.setVisibility(View.VISIBLE);

        // 拦截该区域的所有触摸事件
        touchLayout.setOnTouchListener(EthNftTransferActivity::consumeTouch);

        // 监听开关切换行为
        modeSwitch.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Returning true marks each touch that reaches touchLayout as handled, so it is not passed on
     * to the layout's own handling or to its parents.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {

        return true;
    }

    /**
     * Built in the instance initializer, which runs during construction, so the listener exists
     * before initViews registers it.
     */
    @SuppressLint("SetTextI18n")
    public final CompoundButton.OnCheckedChangeListener checkedListener;

    {
        checkedListener = (buttonView, isChecked) -> {
            CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toEdit));
            CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(tokenIdEdit));
            CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(valueEdit));
            // Turning the switch on resets the form: any typed token id is lost, and the amount is
            // replaced by defaultAmount in its BigDecimal toString form.
            if (isChecked) {
                feeEthLayout.setVisibility(View.VISIBLE);
                erc20Layout.setVisibility(View.GONE);
                submitText.setBackgroundResource(R.drawable.btn_theme_red);
                tokenIdEdit.setText("");
                valueEdit.setText(defaultAmount + "");
                // The label is the BigDecimal text followed by " ETH"; for example, an amount of
                // 0.01 reads "0.01 ETH".
                fiatValueText.setText(new StringBuilder().append(defaultAmount).append(" ETH").toString());
            } else {
                feeEthLayout.setVisibility(View.GONE);
                // Below, SeekBar notifies its listener only when the progress actually changes. If
                // the bar already sits at 0, setProgress(0) alone reports nothing, while going 0
                // to 1 to 0 reports twice and still ends at 0.
                erc20Layout.setVisibility(View.VISIBLE);
                // 先设为1再设为0，确保进度回调被触发
                seekBar.setProgress(1);
                seekBar.setProgress(0);
                // Both branches leave the label showing defaultAmount in ETH.
                fiatValueText.setText(new StringBuilder().append(defaultAmount).append(" ETH").toString());
            }
        };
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
        setContentView(R.layout.activity_nft_transfer);
    }

    @Override
    public void onClick(View v) {

    }
}
