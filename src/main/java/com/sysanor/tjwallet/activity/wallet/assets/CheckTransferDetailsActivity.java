/*
 * Displays one blockchain transfer. onCreate reads the transfer from the intent, and setData
 * starts a detail request for the chain type and also fetches the block-explorer URL template into
 * txUrl. ETH records reach showEthRecord through TransferDetailListener; it fetches prices, fills
 * the fee and fiat values, then calls loadPage. FIL and TRX records go through loader objects that
 * hold the activity and can reach it through the public view fields and static helpers. loadPage
 * fills the status, addresses, time, hash, block and QR code and stops the spinner, and clicks
 * then copy values, open an address menu or open the explorer page.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import app.wallet.model.coin.ChainType;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.Constant;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.eth.api.EthApi;
import app.fil.api.FilecoinApi;
import app.wallet.assets.callback.FilValuationCallback;
import wallet.dialog.PopupDialog;
import wallet.dialog.TransferRecordDialog;
import wallet.tron.TronApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one transfer, identified by the intent extras "_transferHash", "_chainType",
 * "_transferCoinName", "_contractAddress", "_decimals" and "_value". ChainType types 1, 4 and 5 go to
 * the ETH, FIL and TRX APIs; every other value leaves the page empty.
 */
public class CheckTransferDetailsActivity extends BasicConnectShowActivity implements View.OnClickListener {
    private TextView tv_transfer_type;
    private ImageView img_transfer_type;
    /**
     * Public, like amountText, statusText, progressView and the other public fields, so code
     * outside this class that holds the activity can reach it.
     */
    public TextView feeText;
    private TextView tv_pay_address;
    private TextView tv_collect_address;
    private TextView tv_transfer_time;
    private TextView tv_transfer_hash;
    private String transferHash;
    /**
     * Stays -1 when the extra is missing, which sends setData into its error branch.
     */
    private int chainType;
    private ImageView img_qrcode;
    public TextView amountText;
    private TextView tv_coin_name;
    private WalletInfo walletInfo;
    private TransferRecordDialog dialog;
    private PopupDialog selectDialog;
    /**
     * Explorer URL template stored by getBrowserUrl in setData. It stays null until that request
     * succeeds, and until then showTxUrl does nothing.
     */
    private String txUrl;
    private String transferCoinName;
    public String tokenId;
    /**
     * Defaults to 18 when the extra is absent. Only native ETH amounts are scaled by it.
     */
    public int decimals;
    private TextView tv_block;
    public TextView statusText;
    public TextView progressView;
    private TextView tv_from_wallet_name;
    private TextView tv_to_wallet_name;
    public TextView feeValueText;
    public TextView amountValueText;
    /**
     * Price of the coin that pays the fee, ETH in showEthRecord. The -1 sentinel means no price
     * has been stored.
     */
    public double coinPrice = -1;
    /**
     * Price of the transferred coin, multiplied by the shown amount. If it is still -1,
     * showEthRecord writes 0.00 instead.
     */
    public double currencyRate = -1;//货币价值
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Points to the same object as swipeRefreshLayout (set in initViews), so both names drive one
     * spinner.
     */
    public SwipeRefreshLayout refreshLayout;
    private BigDecimal ethGasPrice;
    private BigDecimal aclGasPrice;
    /**
     * Amount taken from the "_value" extra. Token transfers show it as is, with no decimals
     * scaling.
     */
    private double erc20Value;


    private RelativeLayout ll_transfer_accelerate;


    private    RelativeLayout rl_transfer_accelerate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transferCoinName = getIntent().getStringExtra("_transferCoinName");
        transferHash = getIntent().getStringExtra("_transferHash");
        chainType = getIntent().getIntExtra("_chainType", -1);
        tokenId = getIntent().getStringExtra("_contractAddress");
        // A missing extra gives 18, the same default the field comment notes.
        decimals = getIntent().getIntExtra("_decimals", 18);

        // "_value" must be a numeric string. BigDecimal(String) throws NullPointerException on
        // null and NumberFormatException on bad text, and either one ends onCreate here.
        String erc20StrValue=getIntent().getStringExtra("_value");
        // Converting to double keeps only about 15 to 17 significant digits, so very long amounts
        // lose precision.
        erc20Value= new BigDecimal(erc20StrValue).doubleValue();

        LogUtils.logError("getIntent参数 1= "+transferCoinName+"2="+transferHash+"3="+chainType+"4="+tokenId+"5="+decimals+"6="+erc20Value);

        // setData reads swipeRefreshLayout, which initViews assigns, so the layout and views must
        // be bound before setData runs.
        setContentView(R.layout.activity_check_transfer_details);
        // loadPage and onClick use walletInfo to label and handle addresses, so it must be
        // non-null by the time a record arrives.
        walletInfo = WalletApplication.getCurrentWallet();
        setData();
    }

    @Override
    public void initViews() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.transfer_details));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        amountText = findViewById(R.id.tv_amount);
        tv_coin_name = findViewById(R.id.tv_coin_name);
        img_transfer_type = findViewById(R.id.img_transfer_type);
        tv_transfer_type = findViewById(R.id.tv_transfer_type);
        feeText = findViewById(R.id.tv_miner_fee);
        tv_pay_address = findViewById(R.id.tv_pay_address);
        tv_collect_address = findViewById(R.id.tv_collect_address);
        tv_transfer_time = findViewById(R.id.tv_transfer_time);
        tv_transfer_hash = findViewById(R.id.tv_transfer_hash);
        tv_block = findViewById(R.id.tv_block);
        img_qrcode = findViewById(R.id.img_qrcode);
        statusText = findViewById(R.id.tv_to_check);
        progressView = findViewById(R.id.tv_check_info);
        tv_from_wallet_name = findViewById(R.id.tv_from_wallet_name);
        tv_to_wallet_name = findViewById(R.id.tv_to_wallet_name);
        feeValueText = findViewById(R.id.tv_miner_fee_value);
        amountValueText = findViewById(R.id.tv_coin_value);

        ll_transfer_accelerate=findViewById(R.id.ll_transfer_accelerate);
        rl_transfer_accelerate = findViewById(R.id.rl_transfer_accelerate);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout = swipeRefreshLayout;
        // Pull-to-refresh is turned off. The spinner only shows progress through the setRefreshing
        // calls in this class.
        swipeRefreshLayout.setEnabled(false);

        tv_pay_address.setOnClickListener(this);
        tv_collect_address.setOnClickListener(this);
        tv_transfer_hash.setOnClickListener(this);
        statusText.setOnClickListener(this);

        progressView.setOnClickListener(this);

        rl_transfer_accelerate.setOnClickListener(this);

        String[] contentOperate = getResources().getStringArray(R.array.select_address);
        // Built once. onClick shows it for addresses that comparWalletAddress does not match.
        selectDialog = new PopupDialog(this, contentOperate, getResources().getString(R.string.operate));


    }

    public void setData() {
        // Checked first so a spinner that is already running is not started again.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (chainType != -1) {
            switch (chainType) {
                case 1:
                    LogUtils.logError("ETH推送详情");
                    // ETH detail comes by GET. The callback hands the parsed record to
                    // TransferDetailListener, which continues in showEthRecord.
                    HttpVolley.getInstance(this).HttpVolleyGet("https://api.service.example/v2/eth/transaction/" + transferHash,
                            new app.eth.api.TransferDetailCallback(EthApi.getInstance(this), new TransferDetailListener(this)));
                    break;


                        case 4:
                            LogUtils.logError("FIL推送详情");
                            //先获取FIL交易信息，再请求FIL价值
                            HttpVolley.getInstance(this).HttpVolleyGet("https://filecoinapi.example/message/" + transferHash,
                                    new app.fil.api.TransferDetailCallback(FilecoinApi.getInstance(this), new FilValuationLoader(this)));

                            break;
                        case 5:
                            LogUtils.logError("TRX推送详情");
                            // TRX sends the hash as the form field txHash and also gives it to the
                            // callback.
                            Map<String, String> params = new HashMap<>();
                            params.put("txHash", transferHash);
                            HttpVolley.getInstance(this).HttpVolleyPost("https://api.chainservice.example/v1/tron/transaction/detail", params,
                                    new wallet.tron.TransferDetailCallback(TronApi.getInstance(this), transferHash, new TrxValuationLoader(this)));
                            break;

                // Any other type sends no detail request.
                default:
                    break;
            }
        } else {
            // Missing chain type: show a toast and stop the spinner so the page does not look
            // busy.
            LogUtils.logError("chainType == -1");
            showResToast(R.string.network_request_error);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // Runs for every chainType, including -1 and types with no detail request. The explorer
        // link works only after this call succeeds and sets txUrl.
        CommonApi.getInstance().getBrowserUrl(this, chainType, new ErrorCodeCallback<String>() {
            @Override
            public void onSuccess(String s) {
                txUrl = s;
            }

            @Override
            public void onServerError(int errorCode, String errorMsg) {
                // Each failure kind below only shows a toast. txUrl stays as it was, so the
                // explorer link does nothing.
                ErrorUtils.commonExternalErrorToast(CheckTransferDetailsActivity.this, errorCode, errorMsg);
            }

            @Override
            public void onErrorCode(ErrorCode error) {
                ErrorUtils.commonInnerErrorToast(CheckTransferDetailsActivity.this, error);
            }

            @Override
            public void onFail(VolleyError error) {
                ErrorUtils.showToastRequestError(CheckTransferDetailsActivity.this, 1, error);
            }
        });
    }

    /**
     * Fills fee, amount and fiat values of an ETH or token transfer once its prices are known, then
     * the rest of the page.
     */
    public void showEthRecord(TransferRecord transferRecode) {

        //判断是不是ETH
        if(transferCoinName.equalsIgnoreCase("ETH")){
            // Native ETH prices both the fee and the amount in ETH, so one
            // price request fills both coinPrice and currencyRate.
            EthApi.getInstance(CheckTransferDetailsActivity.this).getTokenPrice("", new EthApi.TokenPriceListener() {
                @Override
                public void onPrice(double value) {
                    coinPrice = value;
                    currencyRate=value;

                    // Puts the status label back to the major text colour with no underline before
                    // the values are filled.
                    tv_transfer_type.setTextColor(getResources().getColor(R.color.textMajor));
                    ViewCommonUtils.setTextViewUnderLine(tv_transfer_type, false);

                    // This ETH text multiplies the gas price by the record's gas field. The fiat
                    // fee below uses gasUsed when it is present, so the two can rest on different
                    // gas counts.
                    feeText.setText(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGas()) + " ETH");
                    //该请求成功了以后，显示查看
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(R.string.to_check_eth);

                    // The raw value is divided by 10^decimals, so "2500000000000000000" with 18
                    // decimals becomes 2.5. BigDecimal.divide without a scale needs a terminating
                    // quotient. Powers of ten up to 10^22 are exact as doubles, so they give one.
                    amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecode.getValue()).divide(new BigDecimal(Math.pow(10.0, decimals))).doubleValue()));
                    progressView.setVisibility(View.GONE);
                    double minerFee;

                    // When gasUsed is null, the fee is computed from Constant.ETHGASLIMIT instead
                    // of the record's gas.
                    if (transferRecode.getGasUsed()==null){
                        //为空则用 gas
                        minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                    }else {
                        //不为空则用 gasUsed

                        try {
                            // A NumberFormatException while computing with gasUsed falls back to
                            // the same gas-limit fee as the null case, so minerFee is set on every
                            // path.
                            minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGasUsed()));
                        } catch (NumberFormatException e) {
                            //捕捉可能出现转换异常
                            minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                        }
                    }
                    // For example, a fee of 0.00042 ETH at a price of 1800 gives 0.756, which
                    // formatNumberWithMarkSplit2 then formats.
                    double minerFeeValue = minerFee * coinPrice;
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(minerFeeValue), true);


                    //加上非空判断
                    if(!amountText.getText().toString().equals("")){
                        if (currencyRate!=-1){
                            // The formatted amount is parsed back after stripping the thousands
                            // commas: "1,234.5" becomes 1234.5, and at a rate of 2 that gives
                            // 2469.0.
                            double amountValue=Double.parseDouble(amountText.getText().toString().replace(",","").trim());
                            double coinValues=amountValue*currencyRate;
                            CommonUtils.setCurrency(amountValueText, MathUtils.formatNumberWithMarkSplit2(coinValues), false);
                        }else {
                            // Reached only if the price itself came back as -1, since this branch
                            // has just set currencyRate from it.
                            LogUtils.logError("请求ETH货币价值失败");
                            CommonUtils.setCurrency(amountValueText, "0.00", false);
                        }
                    }

                    // Called last so the spinner stops only after the fee and amount values are
                    // written.
                    loadPage(transferRecode);
                }

                @Override
                public void onError(VolleyError error) {

                    // On failure loadPage is skipped, so only the toast and the stopped spinner
                    // remain.
                    showResToast(R.string.network_request_error);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
           }else {
            // For tokens the fee is paid in ETH but the amount is in the
            // token, so two prices are needed: first the ETH price for the
            // fee, then the price of the token contract for the amount. A failure
            // at either step shows a toast, clears the spinner and skips
            // loadPage, so the page stays unfilled.
            EthApi.getInstance(CheckTransferDetailsActivity.this).getTokenPrice("", new EthApi.TokenPriceListener() {
                @Override
                public void onPrice(double value) {
                    // The ETH price is stored first, because the network fee is priced in ETH.
                    coinPrice = value;

                    // Nested, so the token price is requested only after the ETH price has
                    // arrived.
                    EthApi.getInstance(CheckTransferDetailsActivity.this).getTokenPrice(tokenId, new EthApi.TokenPriceListener() {
                        @Override
                        public void onPrice(double Value) {
                            currencyRate = Value;

                            tv_transfer_type.setTextColor(getResources().getColor(R.color.textMajor));
                            ViewCommonUtils.setTextViewUnderLine(tv_transfer_type, false);

                            feeText.setText(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGas()) + " ETH");
                            //该请求成功了以后，显示查看
                            statusText.setVisibility(View.VISIBLE);
                            statusText.setText(R.string.to_check_eth);

                            // Token amounts come from the intent's "_value", not from the record's
                            // value.
                            amountText.setText(MathUtils.formatNumberWithMarkSplit8(erc20Value));
                            progressView.setVisibility(View.GONE);
                            double minerFee;

                            if (transferRecode.getGasUsed()==null){
                                //为空则用 gas
                                minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                            }else {
                                //不为空则用 gasUsed
                                try {
                                    // The same gas-limit fallback as the null branch above.
                                    minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGasUsed()));
                                } catch (NumberFormatException e) {
                                    //捕捉可能出现转换异常
                                    minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                                }
                            }
                            // The fee is priced with coinPrice, the ETH price, not the token rate.
                            double minerFeeValue = minerFee * coinPrice;
                            CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(minerFeeValue), true);


                            //加上非空判断
                            if(!amountText.getText().toString().equals("")){
                                if (currencyRate!=-1){
                                    // The same comma-stripping parse as in the ETH branch, now
                                    // multiplied by the token's rate.
                                    double amountValue=Double.parseDouble(amountText.getText().toString().replace(",","").trim());
                                    double coinValues=amountValue*currencyRate;
                                    CommonUtils.setCurrency(amountValueText, MathUtils.formatNumberWithMarkSplit2(coinValues), false);
                                }else {
                                    LogUtils.logError("请求ETH货币价值失败");
                                    CommonUtils.setCurrency(amountValueText, "0.00", false);
                                }
                            }
                            loadPage(transferRecode);
                        }

                        @Override
                        public void onError(VolleyError error) {
                            showResToast(R.string.network_request_error);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    showResToast(R.string.network_request_error);
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }

    /**
     * Receives the ETH transfer record; a failed request is reported by TransferDetailCallback.
     */
    public static class TransferDetailListener implements EthApi.TransferRecordCallback {
        /**
         * Holds a strong reference to the activity for as long as the request callback keeps this
         * listener.
         */
        public final CheckTransferDetailsActivity activity;

        public TransferDetailListener(CheckTransferDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(TransferRecord transferRecode) {
            // Only a successful record arrives here. Prices are fetched before the page is filled.
            activity.showEthRecord(transferRecode);
        }
    }

    /**
     * Receives the FIL transfer record and asks for the FIL price, which FilValuationCallback
     * turns into the page.
     */
    public static class FilValuationLoader implements ErrorCodeCallback<TransferRecord> {
        public final CheckTransferDetailsActivity activity;

        public FilValuationLoader(CheckTransferDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(TransferRecord transferRecode) {
            // The loader passes itself and the record along. Its public activity field lets code
            // that receives it reach the screen.
            FilecoinApi.getInstance(activity).fetchPrice(new FilValuationCallback(this, transferRecode));
        }

        @Override
        public void onFail(VolleyError error) {
            // Shows a toast and stops the spinner. The page stays unfilled.
            activity.showResToast(R.string.network_request_error);
            if (activity.swipeRefreshLayout.isRefreshing()) {
                activity.swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onErrorCode(ErrorCode errorCode) {
            // The null error is ignored by onFail, so error codes, server errors and network
            // failures all end in the same toast.
            onFail(null);
        }

        @Override
        public void onServerError(int errorCode, String errorMsg) {
            onFail(null);
        }
    }

    /**
     * Carries the screen to the TRX detail request and its price request.
     */
    public static class TrxValuationLoader implements TronApi.ApiMarker {
        public final CheckTransferDetailsActivity activity;

        public TrxValuationLoader(CheckTransferDetailsActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Gives code that only has the activity type a Context for API calls.
     */
    public static Context getActivityContext(CheckTransferDetailsActivity activity) {
        return activity;
    }

    /**
     * Lets code outside this class reach the private loadPage.
     */
    public static void showRecordDetails(CheckTransferDetailsActivity activity, TransferRecord transferRecode) {
        activity.loadPage(transferRecode);
    }

    /**
     * This helper and the three below each just call showResToast. They differ only in name.
     */
    public static void showMessage(CheckTransferDetailsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    public static void showStatusToast(CheckTransferDetailsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    public static void showRequestErrorToast(CheckTransferDetailsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    public static void showErrorToast(CheckTransferDetailsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    /**
     * Needs walletInfo to be non-null. It compares the from and to addresses with the current
     * wallet.
     */
    private void loadPage(TransferRecord transferRecode) {

        //isError 为空或为"0"时表示成功
        if (transferRecode.getIsError() == null) {
            img_transfer_type.setImageResource(R.drawable.transfer_success);
            tv_transfer_type.setText(getResources().getString(R.string.transfer_success));

        } else if (transferRecode.getIsError().equalsIgnoreCase("0")) {
            img_transfer_type.setImageResource(R.drawable.transfer_success);
            tv_transfer_type.setText(getResources().getString(R.string.transfer_success));
        } else {
            // Any other isError value, such as "1", is shown as a failed transfer.
            img_transfer_type.setImageResource(R.drawable.transfer_failed);
            tv_transfer_type.setText(getResources().getString(R.string.transfer_fail));
        }
        // Labels each address in order: the current wallet's name, then the name of another stored
        // wallet, otherwise no label. equals is case-sensitive, so an address that differs only in
        // letter case does not match the current wallet.
        if (walletInfo.getAddress().equals(transferRecode.getFrom())) {

            tv_from_wallet_name.setVisibility(View.VISIBLE);

            tv_pay_address.setText(transferRecode.getFrom());
            tv_from_wallet_name.setText("(" + walletInfo.getWalletName() + ")");
        } else if (WalletHelper.getWalletNameByAddress(CheckTransferDetailsActivity.this, transferRecode.getFrom()) != null) {

            tv_from_wallet_name.setVisibility(View.VISIBLE);

            tv_pay_address.setText(transferRecode.getFrom());
            // getWalletNameByAddress runs a second time here to fetch the name that the condition
            // already found to be non-null.
            tv_from_wallet_name.setText("(" + WalletHelper.getWalletNameByAddress(CheckTransferDetailsActivity.this, transferRecode.getFrom()) + ")");
        } else {

            tv_from_wallet_name.setVisibility(View.GONE);

            tv_pay_address.setText(transferRecode.getFrom());
        }

        // The recipient gets the same three-way labelling as the sender.
        if (walletInfo.getAddress().equals(transferRecode.getTo())) {

            tv_to_wallet_name.setVisibility(View.VISIBLE);

            tv_collect_address.setText(transferRecode.getTo());
            tv_to_wallet_name.setText("(" + walletInfo.getWalletName() + ")");
        } else if (WalletHelper.getWalletNameByAddress(CheckTransferDetailsActivity.this, transferRecode.getTo()) != null) {

            tv_to_wallet_name.setVisibility(View.VISIBLE);

            tv_collect_address.setText(transferRecode.getTo());
            tv_to_wallet_name.setText("(" + WalletHelper.getWalletNameByAddress(CheckTransferDetailsActivity.this, transferRecode.getTo()) + ")");
        } else {
            tv_to_wallet_name.setVisibility(View.GONE);
            tv_collect_address.setText(transferRecode.getTo());
        }
        // The record's timestamp is in seconds, so it is multiplied by 1000 for milliseconds: 60
        // becomes 60000. The long literal keeps the product in long range.
        tv_transfer_time.setText(TimeUtils.timeStamp2Date(transferRecode.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm"));
        tv_transfer_hash.setText(transferRecode.getHash());
        tv_block.setText(transferRecode.getBlockNumber());
        // The QR code encodes the transfer hash. The 106 dp width and height are converted to
        // pixels for the current screen.
        Bitmap qrCode = QrCodeUtils.createSimpleQRCodeBitmap(transferRecode.getHash(), CompanyUtil.dip2px(CheckTransferDetailsActivity.this, 106), CompanyUtil.dip2px(CheckTransferDetailsActivity.this, 106), "UTF-8",
                "H", "2", Color.BLACK, Color.WHITE);
        img_qrcode.setImageBitmap(qrCode);
        // Stops the spinner on success. The error paths above stop it themselves.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect_address:
                // The address is read back from the view, so it is whatever loadPage wrote there.
                String collectAddress = tv_collect_address.getText().toString().trim();
                // If comparWalletAddress returns false, the operation menu opens for that address.
                // Otherwise the address is copied.
                if (!WalletHelper.comparWalletAddress(this, collectAddress)) {
                    CommonUtils.showOperateSelectDialog(selectDialog, walletInfo, collectAddress);
                } else {
                    CommonUtils.copyContent(this, collectAddress);

                }
                break;
            case R.id.tv_pay_address:
                String payAddress = tv_pay_address.getText().toString().trim();
                if (!WalletHelper.comparWalletAddress(this, payAddress)) {
                    CommonUtils.showOperateSelectDialog(selectDialog, walletInfo, payAddress);
                } else {
                    CommonUtils.copyContent(this, payAddress);

                }
                break;
            // The copied hash comes from the view, so it is empty until loadPage has run.
            case R.id.tv_transfer_hash:
                //点击复制
                CommonUtils.copyContent(this, tv_transfer_hash.getText().toString().trim());
                break;
            // Every branch opens the same hash. The order only decides whether any branch matches:
            // first the coin names BTC, ACL, FIL or TRX, then the current wallet's chain ETH or
            // TRX. These name checks are case-sensitive, unlike the equalsIgnoreCase test in
            // showEthRecord.
            case R.id.tv_to_check:
                //点击了以后就跳浏览器去看

                if (transferCoinName.equals("BTC")) {

                    showTxUrl(tv_transfer_hash.getText().toString().trim());



                } else if (transferCoinName.equals("ACL")) {

                    showTxUrl(tv_transfer_hash.getText().toString().trim());


                } else if (transferCoinName.equals("FIL")) {


                    showTxUrl(tv_transfer_hash.getText().toString().trim());



                } else if (transferCoinName.equals("TRX")) {


                    showTxUrl(tv_transfer_hash.getText().toString().trim());



                } else if (walletInfo.getChain() == ChainType.ETH) {


                    showTxUrl(tv_transfer_hash.getText().toString().trim());



                } else if (walletInfo.getChain() == ChainType.TRX) {

                    showTxUrl(tv_transfer_hash.getText().toString().trim());



                }
                break;
            case R.id.tv_check_info:
                // The record dialog opens only when dialog is non-null.
                if (dialog != null) {
                    dialog.show();
                }
                break;

            default:
                break;

        }

    }

    /**
     * 显示交易网址
     * @param hash
     */
    private void showTxUrl(String hash) {
        // Does nothing while txUrl is null or empty, for example before getBrowserUrl has
        // answered.
        if (!CommonUtils.isEmpty(txUrl)) {
            // Templates without the {hash} placeholder are ignored. replace swaps every
            // occurrence, so a template ending in /tx/{hash} with hash 0xab ends in /tx/0xab.
            if (txUrl.contains("{hash}")) {
                String url = txUrl.replace("{hash}", hash);
               LogUtils.log("替换之后的URL = " + url);
                Uri uri = Uri.parse(url);
                // ACTION_VIEW hands the URI to whichever app handles it. If there is none,
                // startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }


}
