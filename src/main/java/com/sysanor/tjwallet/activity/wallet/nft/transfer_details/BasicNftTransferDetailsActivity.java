/*
 * Shows one NFT transfer record, received through the _nft_transfer_record extra that
 * NftTransferRecordActivity sets when a list item is tapped. initViews fills in the status, name,
 * fee, addresses, time, hash, block height and a QR code of the hash from that record.
 * initListener maps the record's chain name to a chainId, asks CommonApi for the block explorer
 * URL template, and reveals the explorer link only once that template arrives. The explorer click
 * listener then puts the transaction hash into the template and opens the result with an
 * ACTION_VIEW intent.
 */
package com.sysanor.tjwallet.activity.wallet.nft.transfer_details;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.nft.NftTransferRecordEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.wallet.model.coin.ChainType;
import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class BasicNftTransferDetailsActivity extends BasicConnectShowActivity {

    public NftTransferRecordEntity transferRecord;

    public SwipeRefreshLayout refreshLayout;
    public ImageView statusIcon;
    public TextView statusText;
    public RelativeLayout statusLayout;
    public TextView nameText;
    public TextView feeText;

    public TextView fromText;
    public TextView fromWalletText;

    public TextView toText;

    public TextView toWalletText;
    public TextView timeText;
    public TextView hashText;
    public TextView blockText;
    public ImageView qrImage;
    public TextView explorerText;
    /**
     * 区块浏览器地址
     */
    public String txUrl;
    /**
     * 链的id
     */
    public int chainId = 0;

    @Override
    public void initBeforeLayout() {
        // Serializable record from NftTransferRecordActivity; every method below reads it without
        // a null check, so this screen needs the extra.
        this.transferRecord = (NftTransferRecordEntity) getIntent().getSerializableExtra("_nft_transfer_record");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        this.statusIcon = findViewById(R.id.iv_status_icon);
        this.statusText = findViewById(R.id.tv_status_text);
        this.statusLayout = findViewById(R.id.rly_status);
        this.nameText = findViewById(R.id.tv_record_nft_name);
        this.feeText = findViewById(R.id.tv_fee_value);
        TextView tokenIdText = findViewById(R.id.tv_token_id);
        this.fromText = findViewById(R.id.tv_from_address);
        this.fromWalletText = findViewById(R.id.tv_from_wallet_name);
        this.toText = findViewById(R.id.tv_to_address);
        this.toWalletText = findViewById(R.id.tv_to_wallet_name);
        this.timeText = findViewById(R.id.tv_time_value);
        this.hashText = findViewById(R.id.tv_hash_value);
        this.blockText = findViewById(R.id.tv_block_height_value);
        this.qrImage = findViewById(R.id.iv_qr_image);
        this.explorerText = findViewById(R.id.tv_see_in_explorer);
        this.refreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is turned off, and nothing in this class starts a refresh.
        this.refreshLayout.setEnabled(false);

        // 对界面进行赋值
        if (transferRecord.getStatus() == 0) {
            // Status 0 means pending and hides statusLayout; 1 means transferred and shows it. Any
            // other value leaves the icon, the text and statusLayout as the layout file defines
            // them.
            this.statusIcon.setImageResource(R.drawable.nft_icon_pending);
            this.statusText.setText(R.string.nft_pending);
            this.statusLayout.setVisibility(View.GONE);
        } else if (transferRecord.getStatus() == 1) {
            this.statusIcon.setImageResource(R.drawable.nft_icon_transferred);
            this.statusText.setText(R.string.nft_transferred);
            this.statusLayout.setVisibility(View.VISIBLE);
        }

        // Falls back to the token id when the record has no info name, so an unnamed NFT still
        // shows an identifier.
        if (CommonUtils.isEmpty(transferRecord.getInfoName())) {
            this.nameText.setText(transferRecord.getTokenId());
        } else {
            this.nameText.setText(transferRecord.getInfoName());
        }

        // NFT 手续费（如果是 eth 链则为 eth，如果是 matic 链则为 matic）
        if (transferRecord.getChainName().equalsIgnoreCase(ChainType.ETH.getName())) {
            // Chain names are compared against ChainType names ignoring case. A chain matching
            // neither ETH nor MATIC leaves the fee text and the explorer label unset and chainId
            // at 0.
            this.feeText.setText(transferRecord.getTxFee() + " eth");
            this.explorerText.setText(R.string.nft_see_in_etherscan);
            chainId = 1;
        } else if (transferRecord.getChainName().equalsIgnoreCase(ChainType.MATIC.getName())) {
            this.feeText.setText(transferRecord.getTxFee() + " matic");
            this.explorerText.setText(R.string.nft_see_in_polygonscan);
            chainId = 8;
        }

        this.explorerText.setOnClickListener(this.explorerClickListener);

        String fromAddress = transferRecord.getTokenFrom();
        // When the lookup returns a name, it is shown in parentheses next to the address, e.g.
        // "(Main)"; otherwise only the address shows and the name view is hidden. The lookup runs
        // twice, once to test for a name and once to read it.
        if (WalletHelper.getWalletNameByAddress(this, fromAddress) != null) {
            this.fromWalletText.setVisibility(View.VISIBLE);
            this.fromText.setText(fromAddress);
            this.fromWalletText.setText(new StringBuilder("(").append(WalletHelper.getWalletNameByAddress(this, fromAddress))
                    .append(")").toString());
        } else {
            this.fromWalletText.setVisibility(View.GONE);
            this.fromText.setText(fromAddress);
        }

        String toAddress = transferRecord.getTokenTo();
        // Same lookup and formatting as for the sender, applied to the receiving address.
        if (WalletHelper.getWalletNameByAddress(this, toAddress) != null) {
            this.toWalletText.setVisibility(View.VISIBLE);
            this.toText.setText(toAddress);
            this.toWalletText.setText(new StringBuilder("(").append(WalletHelper.getWalletNameByAddress(this, toAddress))
                    .append(")").toString());
        } else {
            this.toWalletText.setVisibility(View.GONE);
            this.toText.setText(toAddress);
        }

        // Block time is rendered with a four-digit year, two-digit month and day, and a 24-hour
        // clock with seconds.
        this.timeText.setText(TimeUtils.timeStamp2Date(transferRecord.getBlockTime(), "yyyy-MM-dd HH:mm:ss"));

        this.hashText.setText(transferRecord.getTxHash());
        this.blockText.setText(transferRecord.getBlockNumber() + "");

        // The same pixel size is passed for width and height, so the QR bitmap is a 106dp square
        // at any screen density.
        int size = CompanyUtil.dip2px(this, 106);
        Bitmap qrCode = QrCodeUtils.createSimpleQRCodeBitmap(transferRecord.getTxHash(), size, size,
                "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
        this.qrImage.setImageBitmap(qrCode);

    }

    /**
     * See on etherscan 按钮的点击事件
     */
    public final View.OnClickListener explorerClickListener = new View.OnClickListener() {
        // Opens the transaction in the block explorer by filling the fetched URL template with
        // this record's hash.
        @Override
        public void onClick(View v) {
            String hash = transferRecord.getTxHash();
            // txUrl is null until getBrowserUrl succeeds; with no template, a click only logs an
            // error.
            if (!CommonUtils.isEmpty(txUrl)) {
                // 获取浏览器地址
                if (txUrl.contains("{hash}")) {
                    // A template without the {hash} placeholder makes the click do nothing. With
                    // it, a path like /tx/{hash} and the hash 0xab12 becomes /tx/0xab12.
                    String openUrl = txUrl.replace("{hash}", hash);
                    LogUtils.log("替换之后的URL = " + openUrl);
                    Uri uri = Uri.parse(openUrl);
                    //跳转到交易详情界面
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else {
                LogUtils.logError("txUrl = null");
            }

        }
    };

    @Override
    public void initData() {
        // 设置标题栏
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.nft_transfer_details));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void initListener() {

        // Repeats the chain mapping from initViews, so the request carries 1 for ETH, 8 for MATIC,
        // or 0 for any other chain.
        if (transferRecord.getChainName().equalsIgnoreCase(ChainType.ETH.getName())) {
            chainId = 1;
        } else if (transferRecord.getChainName().equalsIgnoreCase(ChainType.MATIC.getName())) {
            chainId = 8;
        }
        // The link stays hidden until onSuccess stores txUrl, so a tap can reach the click
        // listener only after a template exists.
        this.explorerText.setVisibility(View.GONE);
        CommonApi.getInstance().getBrowserUrl(this, chainId, new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object data) {
                txUrl = (String) data;
                explorerText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(VolleyError error) {
                // On each of the three failure callbacks the link stays hidden and the error is
                // passed to ErrorUtils.
                ErrorUtils.showToastRequestError(activity, Toast.LENGTH_LONG, error);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(activity, errorCode);
            }

            @Override
            public void onServerError(int statusCode, String statusMessage) {
                ErrorUtils.commonExternalErrorToast(activity, statusCode, statusMessage);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nft_transfer_details);
    }
}
