package com.sysanor.tjwallet.activity.assets;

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
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.CommonApi;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.eth.EthApi;
import com.sysanor.tjwallet.api.fil.FilApi;
import com.sysanor.tjwallet.api.trx.TrxApi;
import com.sysanor.tjwallet.dialog.SelectDialog;
import com.sysanor.tjwallet.dialog.TransferInfoAddressListDialog;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import java.math.BigDecimal;

/**
 * Shows one transfer, identified by the intent extras "_transferHash", "_chainType",
 * "_transferCoinName", "_contractAddress", "_decimals" and "_value". ChainType types 1, 4 and 5 go to
 * the ETH, FIL and TRX APIs; every other value leaves the page empty.
 */
public class CheckTransferDetailsActivity extends BasicConnectShowActivity implements View.OnClickListener {
    private TextView tv_transfer_type;
    private ImageView img_transfer_type;
    private TextView tv_miner_fee;
    private TextView tv_pay_address;
    private TextView tv_collect_address;
    private TextView tv_transfer_time;
    private TextView tv_transfer_hash;
    private String transferHash;
    private int chainType;
    private ImageView img_qrcode;
    private TextView tv_amount;
    private TextView tv_coin_name;
    private WalletInfo walletInfo;
    private TransferInfoAddressListDialog dialog;
    private SelectDialog selectDialog;
    private String txUrl;
    private String transferCoinName;
    private String contractAddress;
    private int decimals;
    private TextView tv_block;
    private TextView tv_to_check;
    private TextView tv_check_info;
    private TextView tv_from_wallet_name;
    private TextView tv_to_wallet_name;
    private TextView tv_miner_fee_value;
    private TextView tv_coin_value;
    /**
     * -1 is the "price not loaded" sentinel checked before fiat values are shown. A real price of
     * exactly -1 would be indistinguishable from it.
     */
    private double feeValue = -1;
    private double coinValue = -1;//货币价值
    private SwipeRefreshLayout swipeRefreshLayout;
    private BigDecimal ethGasPrice;
    private BigDecimal aclGasPrice;
    private double erc20Value;


    private RelativeLayout ll_transfer_accelerate;


    private    RelativeLayout rl_transfer_accelerate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        transferCoinName = getIntent().getStringExtra("_transferCoinName");
        transferHash = getIntent().getStringExtra("_transferHash");
        // -1 marks "no chain type given"; setData then shows an error toast instead of loading
        // anything.
        chainType = getIntent().getIntExtra("_chainType", -1);
        contractAddress = getIntent().getStringExtra("_contractAddress");
        // Decimals default to 18 when the extra is absent. They are used only to scale the ETH and
        // FIL native amounts.
        decimals = getIntent().getIntExtra("_decimals", 18);

        String erc20StrValue=getIntent().getStringExtra("_value");
        // "_value" must be present and numeric; a null or non-numeric string makes the BigDecimal
        // constructor throw here and onCreate stops. The double keeps only about 16 significant
        // digits of it.
        erc20Value= new BigDecimal(erc20StrValue).doubleValue();

        LogUtils.logError("getIntent参数 1= "+transferCoinName+"2="+transferHash+"3="+chainType+"4="+contractAddress+"5="+decimals+"6="+erc20Value);

        setContentView(R.layout.activity_transfer_details);
        walletInfo = WalletApplication.getCurrentWallet();
    }

    @Override
    protected void initView() {
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.transfer_details));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
        tv_amount = findViewById(R.id.tv_amount);
        tv_coin_name = findViewById(R.id.tv_coin_name);
        img_transfer_type = findViewById(R.id.img_transfer_type);
        tv_transfer_type = findViewById(R.id.tv_transfer_type);
        tv_miner_fee = findViewById(R.id.tv_miner_fee);
        tv_pay_address = findViewById(R.id.tv_pay_address);
        tv_collect_address = findViewById(R.id.tv_collect_address);
        tv_transfer_time = findViewById(R.id.tv_transfer_time);
        tv_transfer_hash = findViewById(R.id.tv_transfer_hash);
        tv_block = findViewById(R.id.tv_block);
        img_qrcode = findViewById(R.id.img_qrcode);
        tv_to_check = findViewById(R.id.tv_to_check);
        tv_check_info = findViewById(R.id.tv_check_info);
        tv_from_wallet_name = findViewById(R.id.tv_from_wallet_name);
        tv_to_wallet_name = findViewById(R.id.tv_to_wallet_name);
        tv_miner_fee_value = findViewById(R.id.tv_miner_fee_value);
        tv_coin_value = findViewById(R.id.tv_coin_value);

        ll_transfer_accelerate=findViewById(R.id.ll_transfer_accelerate);
        rl_transfer_accelerate = findViewById(R.id.rl_transfer_accelerate);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is disabled; the layout serves only as a loading spinner, which setData
        // turns on and loadPage or a failure callback turns off.
        swipeRefreshLayout.setEnabled(false);

        tv_pay_address.setOnClickListener(this);
        tv_collect_address.setOnClickListener(this);
        tv_transfer_hash.setOnClickListener(this);
        tv_to_check.setOnClickListener(this);

        tv_check_info.setOnClickListener(this);

        rl_transfer_accelerate.setOnClickListener(this);

        // The dialog is built once here and reused for both address fields in onClick.
        String[] contentOperate = getResources().getStringArray(R.array.select_address);
        selectDialog = new SelectDialog(this, R.style.Wallet_Manager_Dialog, contentOperate, getResources().getString(R.string.operate));


    }

    /**
     * Each chain path fetches the transfer record first, then the price(s) it needs. It writes the
     * fee, amount and fiat values and only then calls loadPage. Any failed request shows a toast
     * and stops the spinner without filling the page.
     */
    @Override
    protected void setData() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // Any chainType other than 1, 4 or 5 falls through to default and leaves the spinner
        // running.
        if (chainType != -1) {
            switch (chainType) {
                case 1:
                    LogUtils.logError("ETH推送详情");
                    EthApi.getInstance(this).getEthTransferInfo(transferHash, new EthApi.EthTransferInfoCallback() {
                        @Override
                        public void getEthTransferInfoSuccess(TransferRecode transferRecode) {


                            //判断是不是ETH
                            if(transferCoinName.equalsIgnoreCase("ETH")){
                                // Native ETH prices both the fee and the amount in ETH, so one
                                // price request fills both feeValue and coinValue.
                                EthApi.getInstance(mThis).getEthCoinValue("", new EthApi.EthCoinValueCallback() {
                                    @Override
                                    public void getEthCoinValueSuccess(double value) {
                                        feeValue = value;
                                        coinValue=value;

                                        tv_transfer_type.setTextColor(getResources().getColor(R.color.textMajor));
                                        ViewCommonUtils.setTextViewUnderLine(tv_transfer_type, false);

                                        // The fee text uses gasPrice × gas, while the fiat fee
                                        // below uses gasUsed when present, so the two can be based
                                        // on different gas counts.
                                        tv_miner_fee.setText(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGas()) + " ETH");
                                        //该请求成功了以后，显示查看
                                        tv_to_check.setVisibility(View.VISIBLE);
                                        tv_to_check.setText(R.string.to_check_eth);

                                        // The raw integer value is scaled down by 10^decimals. For
                                        // example, "1500000000000000000" with decimals 18 gives
                                        // 1.5. For decimals up to 22 the double 10^decimals is an
                                        // exact power of ten, so the unbounded divide terminates.
                                        tv_amount.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecode.getValue()).divide(new BigDecimal(Math.pow(10.0, decimals))).doubleValue()));
                                        tv_check_info.setVisibility(View.GONE);
                                        double minerFee;

                                        // A null gasUsed falls back to Constant.ETHGASLIMIT. A
                                        // gasUsed that makes the fee unparseable falls back to the
                                        // same limit in the catch below.
                                        if (transferRecode.getGasUsed()==null){
                                            //为空则用 gas
                                            minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                                        }else {
                                            //不为空则用 gasUsed

                                            try {
                                                minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGasUsed()));
                                            } catch (NumberFormatException e) {
                                                //捕捉可能出现转换异常
                                                minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                                            }
                                        }
                                        double minerFeeValue = minerFee * feeValue;
                                        CommonUtils.setCurrency(tv_miner_fee_value, MathUtils.formatNumberWithMarkSplit2(minerFeeValue), true);


                                        //加上非空判断
                                        if(!tv_amount.getText().toString().equals("")){
                                            if (coinValue!=-1){
                                                double amountValue=Double.parseDouble(tv_amount.getText().toString().replace(",","").trim());
                                                double coinValues=amountValue*coinValue;
                                                CommonUtils.setCurrency(tv_coin_value, MathUtils.formatNumberWithMarkSplit2(coinValues), false);
                                            }else {
                                                LogUtils.logError("请求ETH货币价值失败");
                                                CommonUtils.setCurrency(tv_coin_value, "0.00", false);
                                            }
                                        }

                                        loadPage(transferRecode);
                                    }

                                    @Override
                                    public void getEthCoinValueFail(VolleyError error) {

                                        showToast(R.string.network_request_error);
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                });
                           }else {
                                // For tokens the fee is paid in ETH but the amount is in the
                                // token, so two prices are needed: first the ETH price for the
                                // fee, then the price of contractAddress for the amount. A failure
                                // at either step shows a toast, clears the spinner and skips
                                // loadPage, so the page stays unfilled.
                                EthApi.getInstance(CheckTransferDetailsActivity.this.mThis).getEthCoinValue("", new EthApi.EthCoinValueCallback() {
                                    @Override
                                    public void getEthCoinValueSuccess(double value) {
                                        feeValue = value;

                                        EthApi.getInstance(mThis).getEthCoinValue(contractAddress, new EthApi.EthCoinValueCallback() {
                                            @Override
                                            public void getEthCoinValueSuccess(double Value) {
                                                coinValue = Value;

                                                tv_transfer_type.setTextColor(getResources().getColor(R.color.textMajor));
                                                ViewCommonUtils.setTextViewUnderLine(tv_transfer_type, false);

                                                tv_miner_fee.setText(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGas()) + " ETH");
                                                //该请求成功了以后，显示查看
                                                tv_to_check.setVisibility(View.VISIBLE);
                                                tv_to_check.setText(R.string.to_check_eth);

                                                // Token amounts come from the "_value" extra read in
                                                // onCreate, not from transferRecode.getValue(), so
                                                // no division by 10^decimals happens on this path.
                                                tv_amount.setText(MathUtils.formatNumberWithMarkSplit8(erc20Value));
                                                tv_check_info.setVisibility(View.GONE);
                                                double minerFee;

                                                if (transferRecode.getGasUsed()==null){
                                                    //为空则用 gas
                                                    minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                                                }else {
                                                    //不为空则用 gasUsed
                                                    try {
                                                        minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), transferRecode.getGasUsed()));
                                                    } catch (NumberFormatException e) {
                                                        //捕捉可能出现转换异常
                                                        minerFee = Double.parseDouble(MathUtils.getETHUsedFee(transferRecode.getGasPrice(), Constant.ETHGASLIMIT.toString()));
                                                    }
                                                }
                                                double minerFeeValue = minerFee * feeValue;
                                                CommonUtils.setCurrency(tv_miner_fee_value, MathUtils.formatNumberWithMarkSplit2(minerFeeValue), true);


                                                //加上非空判断
                                                if(!tv_amount.getText().toString().equals("")){
                                                    if (coinValue!=-1){
                                                        double amountValue=Double.parseDouble(tv_amount.getText().toString().replace(",","").trim());
                                                        double coinValues=amountValue*coinValue;
                                                        CommonUtils.setCurrency(tv_coin_value, MathUtils.formatNumberWithMarkSplit2(coinValues), false);
                                                    }else {
                                                        LogUtils.logError("请求ETH货币价值失败");
                                                        CommonUtils.setCurrency(tv_coin_value, "0.00", false);
                                                    }
                                                }
                                                loadPage(transferRecode);
                                            }

                                            @Override
                                            public void getEthCoinValueFail(VolleyError error) {
                                                showToast(R.string.network_request_error);
                                                if (swipeRefreshLayout.isRefreshing()) {
                                                    swipeRefreshLayout.setRefreshing(false);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void getEthCoinValueFail(VolleyError error) {
                                        showToast(R.string.network_request_error);
                                        if (swipeRefreshLayout.isRefreshing()) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void getEthTransferInfoFail(VolleyError error) {
                            showToast(R.string.network_request_error);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                    break;


                        case 4:
                            LogUtils.logError("FIL推送详情");
                            //先获取FIL交易信息，再请求FIL价值
                            FilApi.getInstance(this).getFilTransferInfo(transferHash, new FilApi.FilTransferInfoCallback() {
                                @Override
                                public void getFilTransferInfoSuccess(TransferRecode transferRecode) {
                                    FilApi.getInstance(CheckTransferDetailsActivity.this.mThis).getFilCoinValue(new FilApi.FilCoinValueCallback() {
                                        @Override
                                        public void getFilCoinValueSuccess(double value) {
                                            feeValue = value;
                                            coinValue=value;
                                            double minerFee;
                                            // FIL records can carry gasUsed as null or as the
                                            // literal string "null"; both mean "not reported". The
                                            // fee is gas × gasFeeCap then, otherwise gasUsed ×
                                            // gasPremium, and either product is divided by 10^18.
                                            // For example, gasUsed 500000 × premium 100000 = 5e10,
                                            // / 1e18 = 5e-8 FIL.
                                            if (transferRecode.getGasUsed() == null || transferRecode.getGasUsed().equalsIgnoreCase("null")) {
                                                LogUtils.log(" -- getGasUsed == null");
                                                LogUtils.log(" -- getGas() ==" + transferRecode.getGas());
                                                LogUtils.log(" -- getFilGasFeeCap ==" + transferRecode.getFilGasFeeCap());

                                                minerFee = new BigDecimal(transferRecode.getGas()).multiply(new BigDecimal(transferRecode.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();
                                                tv_miner_fee.setText(MathUtils.formatNumberWithMarkSplit10(minerFee) + " FIL");


                                            } else {
                                                LogUtils.log(" -- getGasUsed !=null == " + transferRecode.getGasUsed());
                                                LogUtils.log(" -- getFilGasPremium == " + transferRecode.getFilGasPremium());
                                                try {
                                                    minerFee = new BigDecimal(transferRecode.getGasUsed()).multiply(new BigDecimal(transferRecode.getFilGasPremium())).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();
                                                    tv_miner_fee.setText(MathUtils.formatNumberWithMarkSplit10(minerFee) + " FIL");

                                                } catch (NumberFormatException e) {
                                                    //如果计算gas值失败就改为使用gas
                                                    minerFee = new BigDecimal(transferRecode.getGas()).multiply(new BigDecimal(transferRecode.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();
                                                    tv_miner_fee.setText(MathUtils.formatNumberWithMarkSplit10(minerFee) + " FIL");
                                                }
                                            }


                                            tv_amount.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecode.getValue()).divide(new BigDecimal(Math.pow(10.0, decimals))).doubleValue()));
                                            //该请求成功了以后，显示查看
                                            tv_check_info.setVisibility(View.GONE);
                                            tv_to_check.setVisibility(View.VISIBLE);
                                            tv_to_check.setText(R.string.to_check_filecoin);

                                            if (transferRecode.getGasUsed() == null || transferRecode.getGasUsed().equalsIgnoreCase("null")) {
                                                //为空则用 gas
                                                minerFee = new BigDecimal(transferRecode.getGas()).multiply(new BigDecimal(transferRecode.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();

                                            } else {
                                                try {
                                                    minerFee = new BigDecimal(transferRecode.getGasUsed()).multiply(new BigDecimal(transferRecode.getFilGasPremium())).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();
                                                } catch (NumberFormatException e) {
                                                    //如果计算gas值失败就改为使用gas
                                                    minerFee = new BigDecimal(transferRecode.getGas()).multiply(new BigDecimal(transferRecode.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();
                                                }
                                            }
                                            // -1 is the "no price" sentinel. When it is seen, the
                                            // method returns before the fiat values and loadPage.
                                            if (feeValue==-1){
                                                return;
                                            }
                                            double minerFeeValue = minerFee * feeValue;
                                            CommonUtils.setCurrency(tv_miner_fee_value, MathUtils.formatNumberWithMarkSplit2(minerFeeValue), true);

                                            //加上非空判断
                                            if(!tv_amount.getText().toString().equals("")){
                                                if (coinValue!=-1){
                                                    double amountValue=Double.parseDouble(tv_amount.getText().toString().replace(",","").trim());
                                                    double coinValues=amountValue*coinValue;
                                                    CommonUtils.setCurrency(tv_coin_value, MathUtils.formatNumberWithMarkSplit2(coinValues), false);
                                                }else {
                                                    LogUtils.logError("请求FIL货币价值失败");
                                                    CommonUtils.setCurrency(tv_coin_value, "0.00", false);
                                                }
                                            }



                                            loadPage(transferRecode);


                                        }

                                        @Override
                                        public void getFilCoinValueFail(VolleyError error) {

                                            showToast(R.string.network_request_error);
                                            if (swipeRefreshLayout.isRefreshing()) {
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void getFilTransferInfoFail(VolleyError error) {
                                    showToast(R.string.network_request_error);
                                    if (swipeRefreshLayout.isRefreshing()) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });

                            break;
                        case 5:
                            LogUtils.logError("TRX推送详情");
                            TrxApi.getInstance(this).getTransferDetail(transferHash, new TrxApi.TransferDetailCallback() {
                                @Override
                                public void getTransferDetailSuccess(TransferRecode transferRecode) {

                                    TrxApi.getInstance(CheckTransferDetailsActivity.this.mThis).getTrxPrice(contractAddress, new TrxApi.TrxPriceCallback() {
                                        @Override
                                        public void getTrxPriceSuccess(double price) {
                                            coinValue = price;

                                            // TRX shows a fixed zero fee, and feeValue is left
                                            // unset on this path, so no fiat fee is written.
                                            tv_miner_fee.setText("0.0000 TRX");

                                            // TRX values are parsed as they come, with no division
                                            // by 10^decimals, unlike the ETH and FIL paths.
                                            tv_amount.setText(MathUtils.formatNumberWithMarkSplit8(Double.parseDouble(transferRecode.getValue())));
                                            //该请求成功了以后，显示查看
                                            tv_check_info.setVisibility(View.GONE);
                                            tv_to_check.setVisibility(View.VISIBLE);
                                            tv_to_check.setText(R.string.to_check_trx);

                                            coinValue = price;

                                            //加上非空判断
                                            if(!tv_amount.getText().toString().equals("")){
                                                if (coinValue!=-1){
                                                    double amountValue=Double.parseDouble(tv_amount.getText().toString().replace(",","").trim());
                                                    double coinValues=amountValue*coinValue;
                                                    CommonUtils.setCurrency(tv_coin_value, MathUtils.formatNumberWithMarkSplit2(coinValues), false);
                                                }else {
                                                    LogUtils.logError("请求TRX货币价值失败");
                                                    CommonUtils.setCurrency(tv_coin_value, "0.00", false);
                                                }
                                            }

                                            loadPage(transferRecode);

                                        }

                                        @Override
                                        public void getTrxPriceFail(VolleyError error) {
                                            showToast(R.string.network_request_error);
                                            if (swipeRefreshLayout.isRefreshing()) {
                                                swipeRefreshLayout.setRefreshing(false);
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void getTransferDetailFail(VolleyError error) {
                                    showToast(R.string.network_request_error);
                                    if (swipeRefreshLayout.isRefreshing()) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            });
                            break;

                default:
                    break;
            }
        } else {
            LogUtils.logError("chainType == -1");
            showToast(R.string.network_request_error);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        // This runs on every call, whatever happened above, including when chainType is -1. It
        // runs alongside the detail requests. txUrl stays unset until it succeeds, and until then
        // showTxUrl does nothing.
        CommonApi.getInstance().getTXUrl(this, chainType, new ApiCallBack<String>() {
            @Override
            public void getDataSuccess(String s) {
                txUrl = s;
            }

            @Override
            public void externalError(int errorCode, String errorMsg) {
                ErrorUtils.commonExternalErrorToast(mThis, errorCode, errorMsg);
            }

            @Override
            public void innerError(ErrorCode error) {
                ErrorUtils.commonInnerErrorToast(mThis, error);
            }

            @Override
            public void netWorkError(VolleyError error) {
                CommonUtils.showToastRequestError(mThis, 1, error);
            }
        });
    }

    /**
     * Fills status, addresses, wallet labels, time, hash, block and QR code from the record. It is
     * called only after the prices for the chain have loaded.
     */
    private void loadPage(TransferRecode transferRecode) {

        //isError 为空或为"0"时表示成功
        if (transferRecode.getIsError() == null) {
            img_transfer_type.setImageResource(R.drawable.transfer_success);
            tv_transfer_type.setText(getResources().getString(R.string.transfer_success));

        } else if (transferRecode.getIsError().equalsIgnoreCase("0")) {
            img_transfer_type.setImageResource(R.drawable.transfer_success);
            tv_transfer_type.setText(getResources().getString(R.string.transfer_success));
        } else {
            img_transfer_type.setImageResource(R.drawable.transfer_failed);
            tv_transfer_type.setText(getResources().getString(R.string.transfer_fail));
        }
        // The label is resolved in order: the current wallet's name, then the name of any other
        // wallet known for that address, otherwise the label is hidden. equals is case-sensitive,
        // so an address differing only in letter case goes to the lookup.
        if (walletInfo.getAddress().equals(transferRecode.getFrom())) {

            tv_from_wallet_name.setVisibility(View.VISIBLE);

            tv_pay_address.setText(transferRecode.getFrom());
            tv_from_wallet_name.setText("(" + walletInfo.getWalletName() + ")");
        } else if (WalletHelper.getWalletNameByAddress(mThis, transferRecode.getFrom()) != null) {

            tv_from_wallet_name.setVisibility(View.VISIBLE);

            tv_pay_address.setText(transferRecode.getFrom());
            tv_from_wallet_name.setText("(" + WalletHelper.getWalletNameByAddress(mThis, transferRecode.getFrom()) + ")");
        } else {

            tv_from_wallet_name.setVisibility(View.GONE);

            tv_pay_address.setText(transferRecode.getFrom());
        }

        if (walletInfo.getAddress().equals(transferRecode.getTo())) {

            tv_to_wallet_name.setVisibility(View.VISIBLE);

            tv_collect_address.setText(transferRecode.getTo());
            tv_to_wallet_name.setText("(" + walletInfo.getWalletName() + ")");
        } else if (WalletHelper.getWalletNameByAddress(mThis, transferRecode.getTo()) != null) {

            tv_to_wallet_name.setVisibility(View.VISIBLE);

            tv_collect_address.setText(transferRecode.getTo());
            tv_to_wallet_name.setText("(" + WalletHelper.getWalletNameByAddress(mThis, transferRecode.getTo()) + ")");
        } else {
            tv_to_wallet_name.setVisibility(View.GONE);
            tv_collect_address.setText(transferRecode.getTo());
        }
        // The timestamp is in seconds and the formatter takes milliseconds. For example,
        // 1600000000 becomes 1600000000000.
        tv_transfer_time.setText(TimeUtils.timeStamp2Date(transferRecode.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm"));
        tv_transfer_hash.setText(transferRecode.getHash());
        tv_block.setText(transferRecode.getBlockNumber());
        // The QR code encodes the transaction hash. 106dp is converted to pixels so it has the
        // same physical size on every screen density.
        Bitmap qrCode = QrCodeUtils.createSimpleQRCodeBitmap(transferRecode.getHash(), CompanyUtil.dip2px(mThis, 106), CompanyUtil.dip2px(mThis, 106), "UTF-8",
                "H", "2", Color.BLACK, Color.WHITE);
        img_qrcode.setImageBitmap(qrCode);
        // On the success paths this is the one place that ends the spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_collect_address:
                String collectAddress = tv_collect_address.getText().toString().trim();
                // When WalletHelper.comparWalletAddress returns false, the operation dialog is
                // offered for the address. Otherwise the address is copied straight away.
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
            case R.id.tv_transfer_hash:
                //点击复制
                CommonUtils.copyContent(this, tv_transfer_hash.getText().toString().trim());
                break;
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
                dialog.show();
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
        // Opens the explorer only when txUrl is non-empty and contains "{hash}". Otherwise nothing
        // happens and no message is shown. Every "{hash}" is replaced, so a template "tx/{hash}"
        // with hash "abc" becomes "tx/abc".
        if (!CommonUtils.isEmpty(txUrl)) {
            if (txUrl.contains("{hash}")) {
                String url = txUrl.replace("{hash}", hash);
               LogUtils.log("替换之后的URL = " + url);
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }
    }


}
