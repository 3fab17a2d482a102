/*
 * Shows one transfer record in detail and lets the user speed up a pending transfer by signing it
 * again with the same nonce and a higher fee. initViews reads the record, the wallet and the
 * display status from the launching intent and builds the dialogs. initListener starts the price,
 * gas-price and explorer-URL requests for the chain, and onResume fills the status block, amounts,
 * fees, addresses and a QR code of the hash. Replies arrive in onSuccess, onFailure and
 * handleMessage, which share coinPrice, currencyRate and the per-chain gas prices; the gas dialog
 * is built only once both a price and a gas price are known. A speed-up runs from the speed-up row
 * through the gas dialog, then a password, PIN or enterprise verification step, then
 * chain-specific signing and broadcast, and a broadcast reported with result code 6 opens a fresh
 * copy of this screen in waiting status.
 */
package com.sysanor.tjwallet.activity.wallet.assets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.core.AppConfig;
import app.common.api.CommonApi;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.bnb.BnbApi;
import app.doge.api.DogeApi;
import app.quavevel.api.EthwApi;
import app.fil.api.FilecoinApi;
import app.matic.api.MaticApi;
import wallet.tron.TronApi;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.GasFeeDialog;
import app.wallet.assets.callback.EmptyMarker;
import app.wallet.assets.callback.*;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.PopupDialog;
import wallet.dialog.TransferRecordDialog;
import app.callback2.ResultListener;
import app.wallet.assets.callback.DogePriceCallback;
import app.wallet.assets.callback.Erc20PriceCallback;
import app.wallet.assets.callback.Erc20SignCallback;
import app.wallet.assets.callback.EthSignCallback;
import app.wallet.assets.callback.FilecoinPriceCallback;
import app.wallet.assets.callback.GasPriceCallback;
import app.wallet.assets.callback.MaticTransferCallback;
import app.wallet.assets.callback.TransferNonceCallback;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Price, gas-price and broadcast replies come back through onSuccess and onFailure as an untyped
 * object plus an integer result code, so each code's branch below casts the object to the type its
 * sender delivers; a mismatch would throw a ClassCastException at the cast.
 */
public class TransferDetailsActivity extends BasicConnectShowActivity implements View.OnClickListener, wallet.request.ResultListener {
    /**
     * 当前币种名称
     */
    public String coinName;
    /**
     * 当前币种精度
     */
    public int tokenDecimals = 18;
    /**
     * 当前交易数据
     */
    public TransferRecord transferRecord;
    /**
     * 货币币值
     */
    public double coinPrice = -1.0;
    /**
     * -1.0 means no price has arrived yet, and every fiat conversion checks for it before
     * multiplying. It is set from the same price string as coinPrice, except under result code 4,
     * where only this field changes. For example, a rate of 2.5 and an amount shown as "1,200.5"
     * give 3001.25 in the amount's fiat line.
     */
    public double currencyRate = -1.0;
    /**
     * Gas limit sent with every ETH and ERC20 speed-up, both in submitTransfer and in the
     * enterprise verification intent, and written back onto the record after a successful
     * broadcast. The ETH fee display in onResume uses AppConfig.AMOUNT_100K separately when gas
     * used is unknown.
     */
    public BigDecimal defaultGasLimit = AppConfig.AMOUNT_100K;

    /**
     * sendTransfer signs with a zero gas price when this equals 0 and takes the chain's stored gas
     * price for any other value; it starts at -1.
     */
    public int gasPriceMode = -1;
    /**
     * 串口号正确
     */
    public boolean hardwareReady = false;
    /**
     * 钱包信息
     */
    public WalletInfo walletInfo;

    /**
     * 交易状态
     */
    public int transferStatus;

    /**
     * Chain code passed to CommonApi.getBrowserUrl. initListener maps chain ordinals 1, 2, 4, 5,
     * 6, 7, 8 and 9 to 1, 2, 4, 5, 7, 8, 9 and 10, and any other chain leaves it at 0.
     */
    public int dataType = 0;

    /**
     * Explorer URL template returned by getBrowserUrl. It stays null until that request succeeds,
     * and openTxUrl substitutes the transaction hash for its "{hash}" placeholder.
     */
    public String txUrlTemplate;

    /**
     * Filled in onResume. feeFiatText shows the fiat value of the transferred amount, not of the
     * fee, computed from the amount text times currencyRate once a price is known.
     */
    public TextView amountText, coinNameText, feeText, timeText, fromAddressText, toAddressText, feeFiatText, statusDescText;

    public ImageView statusIcon;
    /**
     * In status 4 this text becomes a blue underlined link whose click opens deleteRecordDialog;
     * in the other statuses it carries the plain status label.
     */
    public TextView statusText;
    /**
     * feeLabelText is made visible only when the explorer template arrives, and tapping it opens
     * the explorer; explorerLinkButton is hidden for every coin and shown again only after a BTC
     * detail request succeeds.
     */
    public TextView hashText, blockNumberText, feeLabelText, explorerLinkButton;
    /**
     * Holds a QR code that encodes the transaction hash, redrawn on each resume.
     */
    public ImageView qrCodeImage;
    /**
     * feeValueText shows the fiat value of the fee; the two wallet-name labels show "(name)" next
     * to an address when it belongs to one of the user's wallets.
     */
    public TextView feeValueText, fromWalletNameText, toWalletNameText;
    /**
     * Pull-to-refresh is disabled in initViews, so the layout serves only as a busy indicator that
     * code switches on and off around network and signing calls.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * speedUpInfoLayout is shown only for waiting transfers on the account-style chains; taps on
     * speedUpLayout start the speed-up flow in onClick.
     */
    public RelativeLayout speedUpInfoLayout, speedUpLayout;
    /**
     * Created only after a BTC detail request succeeds, so explorerLinkBtn, which opens it, is
     * visible only in that case.
     */
    public TransferRecordDialog btcTransferDetailView;
    /**
     * deleteRecordDialog is opened from the status link in status 4; cancelRecordDialog is opened
     * from the action-bar icon and removes the stored waiting record when confirmed.
     */
    public ConfirmDialog deleteRecordDialog, cancelRecordDialog;

    /**
     * APi询价者
     */
    public PriceQuery tokenPriceRequester;
    /**
     * Gas price per chain used by a speed-up. Each is filled from the network price or from the
     * original price raised by 25 percent, then overwritten by the value confirmed in
     * GasFeeDialog; submitTransfer and hardwareCompanyTransfer divide it by 10^9 before use, so
     * 30000000000 becomes 30.
     */
    public BigDecimal ethGasPrice, maticGasPrice, bnbGasPrice;
    /**
     * Software wallets confirm a speed-up here; the password goes through verification before any
     * signing.
     */
    public PasswordInputDialog passwordDialog;
    /**
     * Hardware wallets confirm with this PIN dialog, which calls sendTransfer.
     */
    public PinDialog transferConfirmDialog;

    /**
     * Shown whenever a hardware wallet speed-up is attempted while no device is attached or ready.
     */
    public ConfirmDialog hardwareConfirmDialog;

    /**
     * Gas limits used when signing MATIC and BNB speed-ups; the same AppConfig constants stand in
     * for gas used when onResume estimates those fees.
     */
    public BigDecimal maticGasLimit = AppConfig.AMOUNT_300K;
    public BigDecimal bnbGasLimit = AppConfig.AMOUNT_60K;
    /**
     * Null until both a coin price and a gas price are known for the chain, so a speed-up tap
     * before then does nothing for non-FIL chains.
     */
    public GasFeeDialog gasPriceDialog;

    /**
     * Operation popup shown when a tapped address does not pass WalletHelper.comparWalletAddress.
     */
    public PopupDialog chainSelectDialog;

    @Override
    public void initViews() {

        // Precondition: the launching intent must carry "_transferRecode", because the log lines
        // right below dereference transferRecord at once.
        coinName = getIntent().getStringExtra("_transferCoinName");
        // Display status from 1 to 5 used by onResume and onClick; a missing extra gives -1, which
        // matches no status case.
        transferStatus = getIntent().getIntExtra("_transferType", -1);
        transferRecord = (TransferRecord) getIntent().getSerializableExtra("_transferRecode");
        LogUtils.log("获取到的合约地址是 == " + transferRecord.getContractAddress());
        LogUtils.log("获取到的交易nonce == " + transferRecord.getNonce());
        LogUtils.log("获取到的交易gas == " + transferRecord.getGasPrice());
        LogUtils.log("获取到交易详情的货币名称是 == " + transferRecord.getCoinName());
        LogUtils.log("是否是等待状态 == " + transferRecord.isWait());
        LogUtils.log("交易记录详情 = " + transferRecord.toString());
        LogUtils.log("交易状态 = " + transferStatus);

        // Falls back to the application's current wallet when the launcher passes none, and every
        // later method assumes one of the two is present.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        if (walletInfo == null) {
            walletInfo = WalletApplication.currentWalletInfo;
        }

        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.text_transfer_detail_title));
        // Only status 4 gets the extra action-bar icon; its click opens cancelRecordDialog, which
        // removes the waiting record.
        if (transferStatus == 4) {
            ImageView deleteBtn = ViewCommonUtils.buildImageView(this, R.drawable.actionbar_more);
            actionBarView.addIconByType(deleteBtn, 1, 1);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelRecordDialog != null)
                        cancelRecordDialog.show();
                }
            });

        }
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        amountText = findViewById(R.id.amountText);
        coinNameText = findViewById(R.id.coinNameText);
        statusIcon = findViewById(R.id.statusIcon);
        statusText = findViewById(R.id.statusText);
        feeText = findViewById(R.id.feeText);
        fromAddressText = findViewById(R.id.fromAddressText);
        toAddressText = findViewById(R.id.toAddressText);
        timeText = findViewById(R.id.timeText);
        statusDescText = findViewById(R.id.statusDescText);
        hashText = findViewById(R.id.hashText);
        blockNumberText = findViewById(R.id.blockNumberText);
        qrCodeImage = findViewById(R.id.qrCodeImageView);
        feeLabelText = findViewById(R.id.feeLabelText);
        explorerLinkButton = findViewById(R.id.explorerLinkBtn);
        fromWalletNameText = findViewById(R.id.fromWalletNameText);
        toWalletNameText = findViewById(R.id.toWalletNameText);
        feeValueText = findViewById(R.id.feeValueText);
        feeFiatText = findViewById(R.id.feeFiatText);
        speedUpInfoLayout = findViewById(R.id.speedUpInfoLayout);
        speedUpLayout = findViewById(R.id.speedUpLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Refreshing is started and stopped by code only; with the gesture disabled the user
        // cannot trigger it.
        refreshLayout.setEnabled(false);

        // The address, hash, fee label, explorer and speed-up views all route through the single
        // onClick switch on view id.
        fromAddressText.setOnClickListener(this);
        toAddressText.setOnClickListener(this);
        hashText.setOnClickListener(this);
        feeLabelText.setOnClickListener(this);
        explorerLinkButton.setOnClickListener(this);
        speedUpLayout.setOnClickListener(this);

        // The popup's entries come from the select_dialog_value array;
        // CommonUtils.showOperateSelectDialog later binds them to the wallet and tapped address.
        String[] contentArray = getResources().getStringArray(R.array.select_dialog_value);
        String title = getResources().getString(R.string.text_select_operation);
        chainSelectDialog = new PopupDialog(this, contentArray, title);

        // The only listener given to this dialog closes it if it is showing; nothing is deleted
        // from here.
        DialogEntity deleteRecordDialogEntity = new DialogEntity(getResources().getString(R.string.text_delete_transfer_record), getResources().getString(R.string.text_forbid_find_transfer_record), getResources().getString(R.string.text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteRecordDialog != null && deleteRecordDialog.isShowing())
                    deleteRecordDialog.dismiss();
            }
        });

        deleteRecordDialog = new ConfirmDialog(this, deleteRecordDialogEntity, false);

        // Confirming removes the waiting entry stored under this wallet address, coin name and
        // transaction hash, then closes the screen, so the list that opened it no longer shows the
        // record.
        DialogEntity cancelRecordDialogEntity = new DialogEntity(getResources().getString(R.string.text_delete_transfer_record_success), getResources().getString(R.string.text_delete_record_ok), getResources().getString(R.string.text_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).removeRecord(walletInfo.getAddress(), coinName, transferRecord.getHash());
                finish();
            }
        });
        cancelRecordDialog = new ConfirmDialog(TransferDetailsActivity.this, cancelRecordDialogEntity);

        // The listener closes the "insert wallet" prompt; the prompt itself does nothing else.
        DialogEntity entity = new DialogEntity(getResources().getString(R.string.text_tip_message), getResources().getString(R.string.text_insert_wallet), getResources().getString(R.string.text_cancel), view -> {
            if (hardwareConfirmDialog.isShowing())
                hardwareConfirmDialog.dismiss();
        });
        hardwareConfirmDialog = new ConfirmDialog(this, entity);

        // The PIN dialog calls sendTransfer with its own view, and sendTransfer reads the entered
        // code back from the dialog's pinCode field.
        transferConfirmDialog = new PinDialog(this, this::sendTransfer);

        /**
         * 密码确认
         */
        passwordDialog = new PasswordInputDialog(TransferDetailsActivity.this, false, v -> {
            //验证密码
            String password = passwordDialog.getPassword();
            // Empty and badly formed passwords are rejected locally with a toast; only a password
            // that passes RegexUtils.walletPassword reaches CommonUtils.verifyPassword.
            if (CommonUtils.isEmpty(password)) {
                showResToast(R.string.wallet_password_hint);
                return;
            }
            if (!RegexUtils.walletPassword(password)) {
                //请输入正确的密码
                showResToast(R.string.error_password);
                return;
            }
            // Verification runs against the current walletInfo, and TransferSubmitVerifyCallback
            // receives both this screen and the password, so the next step of the speed-up
            // continues from that callback.
            CommonUtils.verifyPassword(activity, walletInfo, password, new TransferSubmitVerifyCallback(this, password));
        });
    }

    @Override
    public void initListener() {
        LogUtils.log("setData 开始");
        // One requester is created and reused; several price and broadcast callbacks take it as
        // their carrier, and handleMessage uses its context when posting signed transactions.
        if (tokenPriceRequester == null) {
            tokenPriceRequester = new PriceQuery(this, this);
        }
        // Branches on the ChainType constant's ordinal, so reordering those constants changes
        // which branch runs for a wallet.
        int ordinal = walletInfo.getChain().ordinal();
        String url = null;
        switch (ordinal) {
            case 1: {
                // ETH
                dataType = 1;
                // ETH needs both its price and the current gas price before the speed-up dialog
                // can be built, and onSuccess receives both.
                if (coinName.equalsIgnoreCase("ETH")) {
                    tokenPriceRequester.requestEthPrice(this);
                    HttpVolley.getInstance(tokenPriceRequester.context).HttpVolleyGet("https://api.backend.example/v2/eth/proxy/gasPrice", new GasPriceCallback(tokenPriceRequester));
                } else {
                    tokenPriceRequester.requestEthPrice(this);
                    String contractAddress = transferRecord.getContractAddress();
                    // Token records without a contract address skip the token price request but
                    // still fetch the ETH price and the gas price.
                    if (!contractAddress.equals("")) {
                        int currencyType = WalletApplication.instance.currencyType;
                        // currencyType 1 sends currencyType=0 and 2 sends currencyType=1; any
                        // other value leaves url null.
                        if (currencyType == 1) {
                            url = "https://api.backend.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=0";
                        } else if (currencyType == 2) {
                            url = "https://api.backend.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=1";
                        }
                        HttpVolley.getInstance(this).HttpVolleyGet(url, new Erc20PriceCallback(tokenPriceRequester));
                    }
                    HttpVolley.getInstance(tokenPriceRequester.context).HttpVolleyGet("https://api.backend.example/v2/eth/proxy/gasPrice", new GasPriceCallback(tokenPriceRequester));
                }
                // The spinner is cleared by whichever later reply builds the gas dialog or
                // delivers the token price.
                if (!refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(true);
            }
            break;
            case 2: {
                // BTC
                dataType = 2;
                int currencyType = WalletApplication.instance.currencyType;
                if (currencyType == 1) {
                    url = "https://api.backend.example/v2/btc/token/price?currencyType=0";
                } else if (currencyType == 2) {
                    url = "https://api.backend.example/v2/btc/token/price?currencyType=1";
                }
                // The BTC price reply is handled under result code 1 in onSuccess, which fills
                // both the fee and amount fiat values.
                HttpVolley.getInstance(this).HttpVolleyGet(url, new BtcValuationCallback(tokenPriceRequester));
            }
            break;
            case 4: {
                // FIL
                dataType = 4;
                int currencyType = WalletApplication.instance.currencyType;
                if (currencyType == 1) {
                    url = "https://fc.backend.example/token/price?currencyType=0";
                } else if (currencyType == 2) {
                    url = "https://fc.backend.example/token/price?currencyType=1";
                }
                // The FIL price reply is handled under result code 3, which recomputes the FIL fee
                // before converting it.
                HttpVolley.getInstance(tokenPriceRequester.context).HttpVolleyGet(url, new FilecoinPriceCallback(tokenPriceRequester));
            }
            break;
            case 5: {
                // TRX
                dataType = 5;
                if (!refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(true);
                // The native coin asks for the price with an empty contract address; tokens pass
                // the record's contract address and use a different listener.
                if (coinName.equalsIgnoreCase("TRX")) {
                    TronApi.getInstance(this).getTrxPrice("", new TrxPriceListener(this));
                } else {
                    TronApi.getInstance(this).getTrxPrice(transferRecord.getContractAddress(), new TrxPriceRefreshListener(this));
                }
            }
            break;
            case 6:
                // From this chain on, dataType is one higher than the ordinal, e.g. ordinal 6
                // sends 7 to getBrowserUrl.
                dataType = 7;
                DogeApi.getInstance(this).getPrice(new DogePriceCallback(this));
                break;
            case 7: {
                // MATIC
                dataType = 8;
                if (coinName.equalsIgnoreCase("MATIC")) {
                    if (!refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(true);
                    // The speed-up floor is the original gas price times 1.25, e.g. 40 becomes
                    // 50.0; an empty stored gas price leaves maticGasPrice null.
                    if (!CommonUtils.isEmpty(transferRecord.getGasPrice())) {
                        maticGasPrice = new BigDecimal(transferRecord.getGasPrice()).multiply(new BigDecimal("1.25"));
                    }
                    MaticApi.getInstance(activity).getTokenPrice("", new TransferPriceCallback(this));
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                } else {
                    if (!refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(true);
                    MaticApi.getInstance(activity).getTokenPrice(transferRecord.getContractAddress(), new MaticErc20PriceCallback(this));
                    // The token branch stops early when the record has no gas price or no price is
                    // known yet; the dialog is built here only if coinPrice was already set before
                    // this call.
                    if (CommonUtils.isEmpty(transferRecord.getGasPrice()))
                        break;
                    LogUtils.log("MATIC 交易时候的 gasPrice = " + transferRecord.getGasPrice());
                    maticGasPrice = new BigDecimal(transferRecord.getGasPrice()).multiply(new BigDecimal("1.25"));
                    LogUtils.log("MATIC 加速最低 gasPrice = " + maticGasPrice);
                    if (coinPrice == -1.0)
                        break;
                    // The dialog starts from the raised floor, so the user cannot begin below 1.25
                    // times the original price.
                    gasPriceDialog = new GasFeeDialog(this, maticGasPrice, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            }
            break;
            case 8:
                dataType = 9;
                if (!refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(true);
                // The ETHW price reply goes to EthwTransferPriceCallback, which also owns clearing
                // the spinner started above.
                EthwApi.getInstance(this).getPrice(new EthwTransferPriceCallback(this));
                break;
            case 9: {
                // BNB
                dataType = 10;
                if (coinName.equalsIgnoreCase("BNB")) {
                    if (!refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(true);
                    if (!CommonUtils.isEmpty(transferRecord.getGasPrice())) {
                        // Same 1.25 factor as MATIC, e.g. a stored gas price of 5 becomes 6.25.
                        bnbGasPrice = new BigDecimal(transferRecord.getGasPrice()).multiply(new BigDecimal("1.25"));
                    }
                    BnbApi.getInstance(activity).getTokenPrice("", new BnbValuationCallback(this));
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                } else {
                    if (!refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(true);
                    // As with MATIC tokens, the dialog is built here only when a stored gas price
                    // exists and coinPrice is already known.
                    BnbApi.getInstance(activity).getTokenPrice(transferRecord.getContractAddress(), new BnbErc20ValuationCallback(this));
                    if (CommonUtils.isEmpty(transferRecord.getGasPrice()))
                        break;
                    LogUtils.log("BNB ERC20 交易时候的 gasPrice = " + transferRecord.getGasPrice());
                    bnbGasPrice = new BigDecimal(transferRecord.getGasPrice()).multiply(new BigDecimal("1.25"));
                    LogUtils.log("BNB ERC20 加速最低 gasPrice = " + bnbGasPrice);
                    if (coinPrice == -1.0)
                        break;
                    gasPriceDialog = new GasFeeDialog(this, bnbGasPrice, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
            }
            break;
            default:
                break;
        }
        // Runs for every chain after the switch. On success it stores the explorer template and
        // only then reveals the fee label, which is the tap target for openTxUrl; the three
        // failure kinds only show a toast.
        CommonApi.getInstance().getBrowserUrl(this, dataType, new ErrorCodeCallback() {
            @Override
            public void onSuccess(Object obj) {
                txUrlTemplate = (String) obj;
                feeLabelText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(VolleyError volleyError) {
                ErrorUtils.showToastRequestError(activity, 1, volleyError);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(activity, errorCode);
            }

            @Override
            public void onServerError(int code, String msg) {
                ErrorUtils.commonExternalErrorToast(activity, code, msg);
            }
        });
        LogUtils.log("setData 结束");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        // Rebuilds the whole view from transferRecord and transferStatus each time the screen
        // resumes, so it also reflects values changed by callbacks while the screen was paused.
        super.onResume();
        // Status 1 is success, 2 uses the repeat label, 3 is waiting, 4 offers deleting the
        // record, 5 is failure; other values leave the status block untouched.
        switch (transferStatus) {
            case 1:
                //交易成功
                statusIcon.setImageResource(R.drawable.transfer_detail_success);
                statusText.setText(getResources().getString(R.string.text_transfer_success));
                statusText.setTextColor(getResources().getColor(R.color.text_green));
                ViewCommonUtils.setTextViewUnderLine(statusText, false);
                statusDescText.setText(R.string.text_transfer_success_desc);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.transfer_detail_repeat);
                statusText.setText(getResources().getString(R.string.text_transfer_repeat));
                statusText.setTextColor(getResources().getColor(R.color.text_green));
                ViewCommonUtils.setTextViewUnderLine(statusText, false);
                statusDescText.setText(R.string.text_transfer_success_desc);
                break;
            case 3:
                //等待交易
                statusIcon.setImageResource(R.drawable.transfer_detail_wait);
                statusText.setText(getResources().getString(R.string.text_transfer_txstatus_wait));
                statusText.setTextColor(getResources().getColor(R.color.text_green));
                ViewCommonUtils.setTextViewUnderLine(statusText, false);
                statusDescText.setText(R.string.text_transfer_wait_desc);
                // First display of a waiting record: it is marked as waiting and stored as a
                // waiting entry with status 0, and the speed-up row stays hidden on this first
                // display.
                if (!transferRecord.isWait()) {
                    speedUpInfoLayout.setVisibility(View.GONE);
                    transferRecord.setWait(true);
                    TransferWaitEntity waitEntity = new TransferWaitEntity();
                    waitEntity.setCoinName(coinName);
                    waitEntity.setTransferRecode(transferRecord);
                    waitEntity.setStatus(0);
                    LogUtils.log(activityName + " -- 添加交易等待记录 =" + waitEntity.getCoinName());
                    // BTC and TRX coins key the removal by hash; the account chains key it by
                    // nonce, because a speed-up reuses the original nonce with a new hash, e.g. a
                    // new hash sent with nonce 12 first drops the stored entry for nonce 12 and
                    // then adds itself.
                    if (coinName.equalsIgnoreCase("BTC") || coinName.equalsIgnoreCase("TRX")) {
                        // BTC
                        TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).removeRecord(walletInfo.getAddress(), coinName, transferRecord.getHash());
                        TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).addTransferWait(walletInfo.getAddress(), waitEntity);
                    } else if (walletInfo.getChain() == ChainType.ETH || walletInfo.getChain() == ChainType.MATIC || walletInfo.getChain() == ChainType.FIL || walletInfo.getChain() == ChainType.ETHW || walletInfo.getChain() == ChainType.BNB) {
                        TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).removeRecordByNonce(walletInfo.getAddress(), coinName, transferRecord.getNonce());
                        TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).addTransferWait(walletInfo.getAddress(), waitEntity);
                    } else if (walletInfo.getChain() == ChainType.TRX) {
                        // TRX
                        TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).removeRecord(walletInfo.getAddress(), coinName, transferRecord.getHash());
                        TransferWaitSharedPreferences.getInstance(TransferDetailsActivity.this).addTransferWait(walletInfo.getAddress(), waitEntity);
                    }
                } else {
                    // Already-waiting records show the speed-up row only on ETH, MATIC, ETHW, FIL
                    // and BNB; BTC and TRX keep it hidden.
                    if (coinName.equalsIgnoreCase("BTC") || coinName.equalsIgnoreCase("TRX")) {
                        // BTC
                        speedUpInfoLayout.setVisibility(View.GONE);
                    } else if (walletInfo.getChain() == ChainType.ETH || walletInfo.getChain() == ChainType.MATIC || walletInfo.getChain() == ChainType.ETHW || walletInfo.getChain() == ChainType.FIL || walletInfo.getChain() == ChainType.BNB) {
                        speedUpInfoLayout.setVisibility(View.VISIBLE);
                    } else if (walletInfo.getChain() == ChainType.TRX) {
                        speedUpInfoLayout.setVisibility(View.GONE);
                    }
                }
                // The stored timestamp is in seconds, so it is multiplied by 1000L to get
                // milliseconds before formatting.
                timeText.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
                break;
            case 4:
                statusIcon.setImageResource(R.drawable.more_icon_blue);
                ViewCommonUtils.setTextViewUnderLine(statusText, true);
                statusDescText.setText(R.string.text_transfer_wait_desc);
                // Uses case-sensitive equals here, while status 3 compares the coin name ignoring
                // case.
                if (coinName.equals("BTC") || coinName.equals("TRX")) {
                    // BTC
                    speedUpInfoLayout.setVisibility(View.GONE);
                } else if (walletInfo.getChain() == ChainType.ETH || walletInfo.getChain() == ChainType.MATIC || walletInfo.getChain() == ChainType.ETHW || walletInfo.getChain() == ChainType.FIL || walletInfo.getChain() == ChainType.BNB) {
                    speedUpInfoLayout.setVisibility(View.VISIBLE);
                } else if (walletInfo.getChain() == ChainType.TRX) {
                    speedUpInfoLayout.setVisibility(View.GONE);
                }
                statusText.setTextColor(getResources().getColor(R.color.text_blue));
                statusText.setText(getResources().getString(R.string.text_delete_transfer_record));
                timeText.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
                statusText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteRecordDialog.show();
                    }
                });
                break;
            case 5:
                statusIcon.setImageResource(R.drawable.transfer_detail_fail);
                statusText.setText(getResources().getString(R.string.text_transfer_failure));
                statusText.setTextColor(getResources().getColor(R.color.text_green));
                ViewCommonUtils.setTextViewUnderLine(statusText, false);
                statusDescText.setText(R.string.text_transfer_success_desc);
                break;
        }

        // A non-null token decimal overrides the default 18; Integer.parseInt throws on a value
        // that is not a whole number.
        coinNameText.setText(coinName);
        LogUtils.i("transferCoinName - " + coinName);
        if (transferRecord.getTokenDecimal() != null)
            tokenDecimals = Integer.parseInt(transferRecord.getTokenDecimal());

        // Native fee is gas price times gas used, falling back to a gas figure of 160000 when gas
        // used is empty.
        if (coinName.equals("NFC")) {
            feeLabelText.setText(R.string.transaction_fee_nfc);
            if (!CommonUtils.isEmpty(transferRecord.getGasUsed()))
                feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()) + " NFC");
            else
                feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), "160000") + " NFC");
            // The base-unit amount is divided by 10^tokenDecimals, e.g. "1500000000000000000" with
            // 18 decimals shows 1.5; dividing by a power of ten always terminates, so divide
            // without a scale cannot throw.
            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).doubleValue()));
            explorerLinkButton.setVisibility(View.GONE);
        } else if (coinName.equals("MATIC")) {
            feeLabelText.setText(R.string.transaction_fee_matic);
            if (!CommonUtils.isEmpty(transferRecord.getGasUsed()))
                feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()) + " MATIC");
            else
                feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), AppConfig.AMOUNT_300K.toString()) + " MATIC");
            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).doubleValue()));
            explorerLinkButton.setVisibility(View.GONE);
        } else if (coinName.equals("BNB")) {
            feeLabelText.setText(R.string.transaction_fee_bnb);
            LogUtils.log("transferRecode.getGasPrice() = " + transferRecord.getGasPrice());
            if (!CommonUtils.isEmpty(transferRecord.getGasUsed())) {
                LogUtils.log("transferRecode.getGasUsed() ==" + transferRecord.getGasUsed());
                feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()) + " BNB");
            } else
                feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), AppConfig.AMOUNT_60K.toString()) + " BNB");
            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).doubleValue()));
            explorerLinkButton.setVisibility(View.GONE);
        } else if (coinName.equalsIgnoreCase("ETHW")) {
            feeLabelText.setText(R.string.transaction_fee_ethw);
            // ETHW shows the fee string stored on the record as it is, with no conversion.
            feeText.setText(transferRecord.getEthwFee());
            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).doubleValue()));
            explorerLinkButton.setVisibility(View.GONE);
        } else if (coinName.equalsIgnoreCase("DOGE")) {
            feeLabelText.setText(R.string.transaction_fee_doge);
            // The DOGE value is taken as already in coin units, and a negative value is shown
            // without its minus sign.
            feeText.setText(String.valueOf(transferRecord.getTrxFee()));
            // 金额为负数时去掉负号
            if (new BigDecimal(transferRecord.getValue()).compareTo(new BigDecimal(0)) < 0)
                amountText.setText(transferRecord.getValue().replace("-", ""));
            else
                amountText.setText(transferRecord.getValue());
            explorerLinkButton.setVisibility(View.GONE);
        } else if (coinName.equals("BTC")) {
            // Only statuses other than 3 and 4 fetch the full BTC transaction; waiting and
            // just-sent records use the values cached on the record.
            if (!(transferStatus == 4 || transferStatus == 3)) {
                LogUtils.log("查看正常交易详情");
                refreshLayout.setRefreshing(true);
                //查看正常交易详情
                String hash = transferRecord.getHash();
                HttpVolley.getInstance(this).HttpVolleyGet("https://api.backend.example/v1/btc/main/txs/" + hash, new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Any missing field or empty address array throws inside this block
                            // and lands in the catch, which stops the spinner and shows a network
                            // error.
                            JSONObject rootObject = JSON.parseObject(result);
                            JSONArray inputArray = rootObject.getJSONArray("inputs");
                            JSONArray outArray = rootObject.getJSONArray("outputs");
                            ArrayList<TransferRecord.BtcInput> btcInputArrayList = new ArrayList<>();
                            ArrayList<TransferRecord.BtcOutput> btcOuputArrayList = new ArrayList<>();
                            for (int i = 0; i < inputArray.size(); i++) {
                                JSONObject inputObject = inputArray.getJSONObject(i);
                                TransferRecord.BtcInput btcInput = new TransferRecord.BtcInput();
                                // Each input and output keeps only its first address, e.g. an
                                // output listing two addresses records the first one.
                                btcInput.setInputAddress(inputObject.getJSONArray("addresses").getString(0));
                                btcInput.setInputValue(inputObject.getBigDecimal("output_value"));
                                btcInputArrayList.add(btcInput);
                            }
                            for (int i = 0; i < outArray.size(); i++) {
                                JSONObject outObject = outArray.getJSONObject(i);
                                TransferRecord.BtcOutput btcOutput = new TransferRecord.BtcOutput();
                                btcOutput.setOutputAddress(outObject.getJSONArray("addresses").getString(0));
                                btcOutput.setOutputValue(outObject.getBigDecimal("value"));
                                btcOuputArrayList.add(btcOutput);
                            }

                            transferRecord.setOutputList(btcOuputArrayList);
                            transferRecord.setInputList(btcInputArrayList);
                            //加载交易详情
                            if (transferRecord.isTransferInTo()) {
                                transferRecord.setFrom(btcInputArrayList.get(0).getInputAddress());
                                transferRecord.setTo(walletInfo.getAddress());
                            } else {

                                transferRecord.setFrom(walletInfo.getAddress());
                                transferRecord.setTo(btcOuputArrayList.get(0).getOutputAddress());
                            }

                            if (transferStatus != 3 && transferStatus != 4) {
                                explorerLinkButton.setVisibility(View.VISIBLE);
                                btcTransferDetailView = new TransferRecordDialog(activity, transferRecord);
                            }

                            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).doubleValue()));
                            // A zero fee shows "0 " plus the unit; otherwise satoshis are divided
                            // by 10^8, e.g. 2500 shows 0.000025 followed by the unit with no
                            // space.
                            if (transferRecord.getBtcFee() == 0L) {
                                feeText.setText("0 " + getResources().getString(R.string.unit_btc));
                            } else {
                                feeText.setText(new BigDecimal(transferRecord.getBtcFee()).divide(BigDecimal.valueOf(Math.pow(10, 8))) + getResources().getString(R.string.unit_btc));
                            }
                            feeLabelText.setText(R.string.transaction_fee_btc);
                            // If the price reply came first, the amount's fiat value is filled
                            // here; otherwise onSuccess code 1 fills it once the amount text is
                            // set.
                            if (currencyRate != -1) {
                                double balance = Double.parseDouble(amountText.getText().toString().replace(",", "").trim());
                                double currencyBalance = balance * currencyRate;
                                CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(currencyBalance), false);
                            }
                            refreshLayout.setRefreshing(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                            refreshLayout.setRefreshing(false);
                            showResToast(R.string.error_network_request);
                        }
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        CommonUtils.printRequestError("请求BTC详细信息失败", volleyError);
                        refreshLayout.setRefreshing(false);
                        showResToast(R.string.error_network_request);
                    }
                });

            } else {
                // The from and to fields are filled from this wallet plus the record's own
                // counterparty address without a network call.
                LogUtils.log("查看本地等待缓存，或者刚刚交易完成");
                //查看本地等待缓存，或者刚刚交易完成
                if (transferRecord.isTransferInTo()) {
                    transferRecord.setTo(walletInfo.getAddress());
                    transferRecord.setFrom(transferRecord.getFrom());
                } else {
                    transferRecord.setFrom(walletInfo.getAddress());
                    transferRecord.setTo(transferRecord.getTo());
                }

                amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).doubleValue()));
                feeText.setText(new BigDecimal(transferRecord.getBtcFee()).divide(new BigDecimal(Math.pow(10, 8))) + getResources().getString(R.string.unit_btc));
                feeLabelText.setText(R.string.transaction_fee_btc);
            }

        } else if (coinName.equals("FIL")) {
            // Without gas used the fee is gas limit times fee cap over 10^18, e.g. 1000000 times
            // 100000 gives 0.0000001 FIL; with gas used it is gas used times premium over 10^18.
            if (CommonUtils.isEmpty(transferRecord.getGasUsed())) {
                LogUtils.log(" -- getGasUsed == null");
                LogUtils.log(" -- getGas() ==" + transferRecord.getGas());
                LogUtils.log(" -- getFilGasFeeCap ==" + transferRecord.getFilGasFeeCap());
                double fee = new BigDecimal(transferRecord.getGas()).multiply(new BigDecimal(transferRecord.getFilGasFeeCap())).divide(BigDecimal.valueOf(Math.pow(10, 18))).doubleValue();
                feeText.setText(MathUtils.formatNumberWithMarkSplit10(fee) + " FIL");
            } else {
                LogUtils.log(" -- getGasUsed == " + transferRecord.getGasUsed());
                LogUtils.log(" -- getFilGasPremium == " + transferRecord.getFilGasPremium());
                double fee = new BigDecimal(transferRecord.getGasUsed()).multiply(new BigDecimal(transferRecord.getFilGasPremium())).divide(BigDecimal.valueOf(Math.pow(10, 18))).doubleValue();
                feeText.setText(MathUtils.formatNumberWithMarkSplit10(fee) + " FIL");
            }
            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).doubleValue()));
            explorerLinkButton.setVisibility(View.GONE);
            feeLabelText.setText(R.string.transaction_fee_fil);
        } else if (coinName.equals("TRX")) {
            try {
                // The TRX fee is in units of 10^-6, e.g. 1100000 shows 1.1 TRX; a value that is
                // not a number shows zero instead of failing.
                BigDecimal trxFeeAmount = new BigDecimal(transferRecord.getTrxFee()).divide(new BigDecimal("10").pow(6));
                feeText.setText(MathUtils.formatNumberWithMarkSplit6(trxFeeAmount.doubleValue()) + " TRX");
            } catch (NumberFormatException ex) {
                feeText.setText("0.000000 TRX");
            }
            amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, tokenDecimals))).doubleValue()));
            explorerLinkButton.setVisibility(View.GONE);
            feeLabelText.setText(R.string.transaction_fee_trx);
        } else {
            // Coin names not matched above fall back on the chain: ETH tokens, TRX tokens and
            // MATIC tokens; on any other chain the fee and amount are left as they were.
            if (walletInfo.getChain() == ChainType.ETH) {
                if (CommonUtils.isEmpty(transferRecord.getGasUsed()))
                    feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), AppConfig.AMOUNT_100K.toString()) + " ETH");
                else
                    feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()) + " ETH");
                feeLabelText.setText(R.string.transaction_fee_eth);
                amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, tokenDecimals))).doubleValue()));
                explorerLinkButton.setVisibility(View.GONE);
            } else if (walletInfo.getChain() == ChainType.TRX) {
                try {
                    BigDecimal trxFeeAmount = new BigDecimal(transferRecord.getTrxFee()).divide(new BigDecimal("10").pow(6));
                    feeText.setText(MathUtils.formatNumberWithMarkSplit6(trxFeeAmount.doubleValue()) + " TRX");
                } catch (NumberFormatException ex) {
                    feeText.setText("0.000000 TRX");
                }
                amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(new BigDecimal(Math.pow(10, tokenDecimals))).doubleValue()));
                explorerLinkButton.setVisibility(View.GONE);
                feeLabelText.setText(R.string.transaction_fee_trx);
            } else if (walletInfo.getChain() == ChainType.MATIC) {
                feeLabelText.setText(R.string.transaction_fee_matic);
                if (!CommonUtils.isEmpty(transferRecord.getGasUsed()))
                    feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()) + " MATIC");
                else
                    feeText.setText(MathUtils.getETHUsedFee(transferRecord.getGasPrice(), AppConfig.AMOUNT_300K.toString()) + " MATIC");
                amountText.setText(MathUtils.formatNumberWithMarkSplit8(new BigDecimal(transferRecord.getValue()).divide(BigDecimal.valueOf(Math.pow(10, tokenDecimals))).doubleValue()));
                explorerLinkButton.setVisibility(View.GONE);
            }
        }

        // A sender equal to this wallet's address, compared ignoring case, gets this wallet's
        // name; otherwise the name is looked up by address and the label is hidden when none is
        // found.
        if (walletInfo.getAddress().equalsIgnoreCase(transferRecord.getFrom())) {
            fromWalletNameText.setVisibility(View.VISIBLE);
            fromAddressText.setText(transferRecord.getFrom());
            fromWalletNameText.setText("(" + walletInfo.getWalletName() + ")");
        } else {
            if (WalletHelper.getWalletNameByAddress(TransferDetailsActivity.this, transferRecord.getFrom()) == null) {
                fromWalletNameText.setVisibility(View.GONE);
                fromAddressText.setText(transferRecord.getFrom());
            } else {
                fromWalletNameText.setVisibility(View.VISIBLE);
                fromAddressText.setText(transferRecord.getFrom());
                fromWalletNameText.setText("(" + WalletHelper.getWalletNameByAddress(TransferDetailsActivity.this, transferRecord.getFrom()) + ")");
            }
        }


        // The recipient follows the same rule as the sender above.
        if (walletInfo.getAddress().equalsIgnoreCase(transferRecord.getTo())) {
            toWalletNameText.setVisibility(View.VISIBLE);
            toAddressText.setText(transferRecord.getTo());
            toWalletNameText.setText("(" + walletInfo.getWalletName() + ")");
        } else {
            if (WalletHelper.getWalletNameByAddress(TransferDetailsActivity.this, transferRecord.getTo()) == null) {
                toWalletNameText.setVisibility(View.GONE);
                toAddressText.setText(transferRecord.getTo());
            } else {
                toWalletNameText.setVisibility(View.VISIBLE);
                toAddressText.setText(transferRecord.getTo());
                toWalletNameText.setText("(" + WalletHelper.getWalletNameByAddress(TransferDetailsActivity.this, transferRecord.getTo()) + ")");
            }
        }

        // Statuses 3 and 4 set the time inside the switch.
        if (transferStatus != 3 && transferStatus != 4)
            timeText.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        // The block number is shown as the record stores it, so a waiting record may show an empty
        // or placeholder value.
        hashText.setText(transferRecord.getHash());
        blockNumberText.setText(transferRecord.getBlockNumber());

        // The QR code encodes only the transaction hash and is drawn 106 dp square in black on
        // white.
        Bitmap bitmap = QrCodeUtils.createSimpleQRCodeBitmap(transferRecord.getHash(), CompanyUtil.dip2px(this, 106.0F), CompanyUtil.dip2px(this, 106.0F), "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
        qrCodeImage.setImageBitmap(bitmap);
    }

    /**
     * Address type 1 signs through the F1 path and continues in TransferFeeCallback; any other
     * type signs through the F3 path and continues in TransferSubmitCallback, both carrying the
     * gas limit, fee cap, premium and nonce.
     */
    public static void filTransfer(TransferDetailsActivity activity, int addressType, WalletInfo walletInfo, String pwd, String toAddress, long nonce, String value, long gasLimit, BigInteger gasFeeCap, BigInteger gasPremium) {
        if (addressType == 1) {
            LogUtils.logError("filTransfer f1 执行");
            FilecoinApi.getInstance(activity).signF1Transaction(walletInfo, pwd, toAddress, nonce, new BigDecimal(value), gasLimit, gasFeeCap, gasPremium,
                    new TransferFeeCallback(activity, walletInfo, gasLimit, gasFeeCap, gasPremium, nonce));
        } else {
            FilecoinApi.getInstance(activity).signF3Transaction(walletInfo, pwd, toAddress, nonce, new BigDecimal(value), gasLimit, gasFeeCap, gasPremium,
                    new TransferSubmitCallback(activity, gasLimit, gasFeeCap, gasPremium, nonce, walletInfo));
        }
    }

    /**
     * Closes both confirmation dialogs before signing and starts the spinner; each branch's
     * failure path is responsible for stopping it.
     */
    public final void submitTransfer(String pwd, String transferValue, String toAddress, WalletInfo info, BigDecimal gasPrice) {
        if (passwordDialog.isShowing())
            passwordDialog.dismiss();
        if (transferConfirmDialog.isShowing())
            transferConfirmDialog.dismiss();
        refreshLayout.setRefreshing(true);

        // Chain ordinals 2 and 4 only log here, so no BTC or FIL transaction is signed through
        // this method.
        switch (info.getChain().ordinal()) {
            case 1: {
                // ETH
                if (coinName.equalsIgnoreCase("ETH")) {
                    LogUtils.log(activityName + " -- ETH交易签名 -- transferValue == " + transferValue + " -- toAddress==" + toAddress);
                    HashMap signParams = new HashMap<>();
                    signParams.put("transferType", CoinType.ETHEREUM_ETH);
                    signParams.put("to", toAddress);
                    // The nonce is the pending record's own, so the signed transaction replaces
                    // the original instead of queuing after it; a nonce that is not a number
                    // throws here.
                    signParams.put("nonce", new BigInteger(transferRecord.getNonce()));
                    // The stored gas price is divided by 10^9 before signing, e.g. 30000000000
                    // becomes 30.
                    signParams.put("gasPrice", gasPrice.divide(BigDecimal.valueOf(Math.pow(10, 9))));
                    signParams.put("gasLimit", defaultGasLimit);
                    // The value stays in base units and toBigInteger drops any fractional part.
                    signParams.put("value", new BigDecimal(transferValue).toBigInteger());
                    // eth交易默认空字符串
                    signParams.put("data", "");
                    LogUtils.log("ETH交易参数 ==" + signParams.toString());
                    // Signing is handed to WalletManager with the password, and EthSignCallback
                    // receives the result.
                    WalletManager.getInstance().exportPrivateKeyWithFrom(TransferDetailsActivity.this, walletInfo, pwd, signParams, new EthSignCallback(TransferDetailsActivity.this));
                } else {
                    LogUtils.log("ERC20交易签名");
                    HashMap signParams = new HashMap<>();
                    // Token transfers add the contract address and omit the data field, and use
                    // Erc20SignCallback for the result.
                    signParams.put("transferType", CoinType.ETHEREUM_ERC20);
                    signParams.put("erc20ContractAddress", transferRecord.getContractAddress());
                    signParams.put("to", toAddress);
                    signParams.put("nonce", new BigInteger(transferRecord.getNonce()));
                    signParams.put("gasPrice", gasPrice.divide(new BigDecimal(Math.pow(10, 9))));
                    signParams.put("gasLimit", defaultGasLimit);
                    signParams.put("value", new BigDecimal(transferValue).toBigInteger());
                    LogUtils.log("ERC20交易签名精度 = " + transferRecord.getTokenDecimal());
                    LogUtils.log("ERC20交易签名参数 = " + signParams.toString());
                    WalletManager.getInstance().exportPrivateKeyWithFrom(TransferDetailsActivity.this, walletInfo, pwd, signParams, new Erc20SignCallback(TransferDetailsActivity.this));
                }
            }
            break;
            case 2:
                // BTC
                LogUtils.log(activityName + " -- BTC交易签名");
                break;
            case 4:
                // FIL
                LogUtils.log("FIL交易签名");
                break;
            case 7: {
                // MATIC
                if (coinName.equalsIgnoreCase("MATIC")) {
                    // The base-unit value is divided by 10^18 and passed as a string, e.g.
                    // "1500000000000000000" becomes "1.5"; on success the signed hex is broadcast
                    // and MaticTransferCallback receives this holder.
                    MaticApi.getInstance(TransferDetailsActivity.this).signTransaction(info, pwd, toAddress, new BigInteger(transferRecord.getNonce()), maticGasPrice.divide(new BigDecimal(10).pow(9)), maticGasLimit, new BigDecimal(transferValue).divide(new BigDecimal(10).pow(18)).toString(), new MaticBroadcastRequest(info) {
                        @Override
                        public void onSuccess(Object obj) {
                            HashMap params = new HashMap<>();
                            params.put("hexValue", (String) obj);
                            MaticApi.getInstance(activity).broadcastRawTransaction(params, new MaticTransferCallback(this));
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            // Network failure during signing shows a toast and stops the spinner.
                            ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {

                        }

                        @Override
                        public void onServerError(int code, String msg) {
                            ErrorUtils.commonExternalErrorToast(activity, code, msg);
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    LogUtils.log("MATIC ERC20交易签名");
                    // The token path parses decimals straight from the record rather than using
                    // tokenDecimals, and divides the value by 10 to that power.
                    MaticApi.getInstance(TransferDetailsActivity.this).signErc20Transaction(info, pwd, toAddress, transferRecord.getContractAddress(), new BigInteger(transferRecord.getNonce()), maticGasPrice.divide(new BigDecimal(10).pow(9)), maticGasLimit, Integer.parseInt(transferRecord.getTokenDecimal()), new BigDecimal(transferValue).divide(new BigDecimal(10).pow(Integer.parseInt(transferRecord.getTokenDecimal()))).toString(), new MaticTransferHolder(info) {
                        @Override
                        public void onSuccess(Object obj) {
                            HashMap params = new HashMap<>();
                            params.put("hexValue", (String) obj);
                            MaticApi.getInstance(activity).broadcastRawTransaction(params, new MaticErc20TransferCallback(this));
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {

                        }

                        @Override
                        public void onServerError(int code, String msg) {
                            ErrorUtils.commonExternalErrorToast(activity, code, msg);
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
            break;
            case 9: {
                // BNB
                if (coinName.equalsIgnoreCase("BNB")) {
                    // Native BNB converts the value with 18 decimals and the stored bnbGasPrice
                    // over 10^9; BnbBroadcastRequest carries the result on.
                    BnbApi.getInstance(TransferDetailsActivity.this).signBnbTransaction(walletInfo, pwd, toAddress, new BigInteger(transferRecord.getNonce()), bnbGasPrice.divide(new BigDecimal(10).pow(9)), bnbGasLimit, new BigDecimal(transferValue).divide(new BigDecimal(10).pow(18)).toString(), new BnbBroadcastRequest(this));
                } else {
                    // BNB tokens use tokenDecimals, set in onResume from the record or left at 18.
                    BnbApi.getInstance(TransferDetailsActivity.this).signErc20Transaction(walletInfo, pwd, toAddress, transferRecord.getContractAddress(), new BigInteger(transferRecord.getNonce()), bnbGasPrice.divide(new BigDecimal(10).pow(9)), bnbGasLimit, tokenDecimals, new BigDecimal(transferValue).divide(new BigDecimal(10).pow(tokenDecimals)).toString(), new Erc20BroadcastRequest(this));
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * True for null, an empty string or the literal text "null"; e.g. "7" is valid and "null" is
     * not.
     */
    public final boolean isNonceInvalid(TransferRecord transferRecord) {
        String nonce = transferRecord.getNonce();
        return TextUtils.isEmpty(nonce) || (nonce != null && nonce.equals("null"));
    }

    /**
     * FIL speed-up: closes whichever confirmation dialog is open, raises the gas premium, and
     * chains two estimate requests before signing.
     */
    public final void speedUpTransfer(String pwd) {
        LogUtils.logError("filTransfer 执行");
        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);
        if (passwordDialog != null && passwordDialog.isShowing())
            passwordDialog.dismiss();
        if (transferConfirmDialog != null && transferConfirmDialog.isShowing())
            transferConfirmDialog.dismiss();
        BigInteger gaspremium = transferRecord.getFilGasPremium();
        // The premium is raised by 25 percent plus 2 and truncated, e.g. 100 becomes 127 and 101
        // becomes 128.
        BigInteger gaspremiumAccelerate = new BigDecimal(gaspremium).multiply(new BigDecimal(1.25)).add(new BigDecimal(2)).toBigInteger();
        LogUtils.logError("gaspremiumAccelerate = " + gaspremiumAccelerate);
        // The gas limit is estimated again for the same nonce, recipient and value. The fee cap is
        // then estimated with the raised premium, and FilGasFeeCapCallback carries the signing on.
        // A gas-limit failure shows an error and stops the spinner.
        FilecoinApi.getInstance(TransferDetailsActivity.this).estimateGasLimit(walletInfo.getAddress(), Long.parseLong(transferRecord.getNonce()), transferRecord.getTo(), new BigDecimal(transferRecord.getValue()).toBigInteger(), new FilTransferHolder(pwd, gaspremiumAccelerate) {
            @Override
            public void onSuccess(Object obj) {
                // The gas-limit estimate arrives as a Long and is passed on unchanged to the
                // fee-cap estimate.
                Long gaslimit = (Long) obj;
                // The fee cap is estimated with the raised premium, and FilSignCallback continues
                // with this holder and the gas limit.
                FilecoinApi.getInstance(activity).estimateGasFeeCap(walletInfo.getAddress(), gaslimit, Long.parseLong(transferRecord.getNonce()), transferRecord.getTo(), new BigDecimal(transferRecord.getValue()).toBigInteger(), gaspremiumAccelerate, new FilSignCallback(this, gaslimit));
            }

            @Override
            public void onFail(VolleyError volleyError) {
                ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onErrorCode(ErrorCode errorCode) {
                ErrorUtils.commonInnerErrorToast(activity, errorCode);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onServerError(int code, String msg) {
                ErrorUtils.commonExternalErrorToast(activity, code, msg);
                refreshLayout.setRefreshing(false);
            }
        });

    }

    /**
     * The PIN comes from the dialog, while the value and recipient come from the pending record;
     * the recipient is stripped of line breaks and spaces.
     */
    public void sendTransfer(View view) {
        String pwd = transferConfirmDialog.pinCode;
        String transferValue = transferRecord.getValue();
        String toAddress = CommonUtils.replaceEnterAndSpace(transferRecord.getTo());
        // Only hardware wallets are handled here, and without an attached or connected device the
        // insert-wallet prompt is shown instead.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            if (!usbAttached && !usbConnected) {
                hardwareConfirmDialog.show();
            } else {
                LogUtils.log("调用硬件转账");
                try {
                    WalletInfo info;
                    BigDecimal gasPrice;
                    if (gasPriceMode == 0) {
                        info = walletInfo;
                        gasPrice = new BigDecimal(0);
                    } else {
                        switch (walletInfo.getChain().ordinal()) {
                            case 1:
                                // ETH
                                info = walletInfo;
                                gasPrice = ethGasPrice;
                                break;
                            case 4:
                                // FIL：nonce 无效时先查询待处理交易
                                if (isNonceInvalid(transferRecord)) {
                                    FilecoinApi.getInstance(TransferDetailsActivity.this).getPendingTransaction(transferRecord.getHash(), new TransferNonceCallback(TransferDetailsActivity.this, pwd));
                                    return;
                                }
                                // FIL does not go through submitTransfer; speedUpTransfer
                                // estimates and signs on its own.
                                speedUpTransfer(pwd);
                                return;
                            case 7:
                                // MATIC
                                info = walletInfo;
                                gasPrice = maticGasPrice;
                                break;
                            case 9:
                                // BNB
                                info = walletInfo;
                                gasPrice = bnbGasPrice;
                                break;
                            // Chains other than ETH, FIL, MATIC and BNB stop here without
                            // submitting anything.
                            default:
                                return;
                        }
                    }
                    submitTransfer(pwd, transferValue, toAddress, info, gasPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(activityName + " -- 交易出错" + e.toString());
                }
            }
        }
    }


    @Override
    public void onUsbDetached() {
        // Clears both USB flags and readiness, so the next speed-up tap shows the insert prompt.
        super.onUsbDetached();
        LogUtils.usbConnectTypeLog(activityName, 2);
        // A disconnect clears both USB flags and readiness, so the next speed-up tap
        // asks for the device again.
        usbAttached = false;
        usbConnected = false;
        hardwareReady = false;

    }

    @Override
    public void onUsbAttached() {
        // Attach marks the device present and then compares its serial number, which sets
        // hardwareReady.
        super.onUsbAttached();
        LogUtils.usbConnectTypeLog(activityName, 1);
        usbAttached = true;
        checkSerialNumber();
    }

    @Override
    public void onUsbConnected() {
        // Connect marks the device connected and repeats the serial comparison.
        super.onUsbConnected();
        LogUtils.usbConnectTypeLog(activityName, 3);
        usbConnected = true;
        checkSerialNumber();
    }

    @Override
    public void onUsbAbsent() {
        // Same reset as a detach: no device is treated as present or ready.
        super.onUsbAbsent();
        LogUtils.usbConnectTypeLog(activityName, 4);
        usbAttached = false;
        usbConnected = false;
        hardwareReady = false;

    }

    /**
     * Only hardware wallets are checked; the serial cached for this wallet is compared with the
     * device and the outcome goes to serialNumberCallback.
     */
    public final void checkSerialNumber() {
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            String sourceSerialNumber = WalletHelper.getSerialNumberForObSP(TransferDetailsActivity.this, walletInfo);
            LogUtils.log("获取到缓存中的 SerialNumber = " + sourceSerialNumber);
            WalletHelper.comparSerialNumber(TransferDetailsActivity.this, sourceSerialNumber, serialNumberCallback);
        }
    }


    /**
     * hardwareReady, read by the speed-up tap, is set here from the comparison outcome and cleared
     * again by the detach and absent callbacks.
     */
    public final ResultListener serialNumberCallback = new ResultListener() {
        @Override
        public void deliverResult(String sourceSerialNumber) {
            hardwareReady = false;
        }

        @Override
        public void cancel() {
            hardwareReady = false;
        }

        @Override
        public void deliverError(String errorMessage) {
            hardwareReady = true;
        }
    };

    @Override
    public void onError(int xCode, String msg, int msgCode) {
    }

    /**
     * Result code 0 carries a coin price, 1 the BTC price, 3 the FIL price, 4 a token price, 6 a
     * broadcast hash and 7 the network gas price, each as a string.
     */
    @Override
    public void onSuccess(Object obj, int resultCode) {
        switch (resultCode) {
            case 0: {
                // Token records on the ETH path: the price feeds the fee's fiat value, and the gas
                // dialog is built here if the gas price arrived first.
                if (!this.coinName.equals("ETH")) {
                    coinPrice = Double.parseDouble((String) obj);
                    if (ethGasPrice != null) {
                        //以太坊默认的gas价格
                        BigDecimal ethTransferGas = new BigDecimal(transferRecord.getGasPrice());
                        // The dialog starts from the larger of the network and original gas
                        // prices, e.g. network 20 and original 25 start at 25.
                        if (ethGasPrice.compareTo(ethTransferGas) == -1) {
                            if (coinPrice != -1.0) {
                                gasPriceDialog = new GasFeeDialog(TransferDetailsActivity.this, ethTransferGas, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                                if (refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (coinPrice != -1.0) {
                                gasPriceDialog = new GasFeeDialog(TransferDetailsActivity.this, ethGasPrice, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                                if (refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                    // The price is parsed again and the fee in coin units times this price fills
                    // feeValueText, e.g. a fee of 0.0021 at a price of 2000 shows 4.2.
                    String responseObj = (String) obj;
                    coinPrice = Double.parseDouble(responseObj);
                    if (coinPrice != -1.0) {
                        String transferType;
                        if (transferRecord.getGasUsed() == null) {
                            // Commas from the formatted fee are removed before Double.parseDouble,
                            // which would reject them.
                            transferType = MathUtils.getETHUsedFee(transferRecord.getGasPrice(), AppConfig.AMOUNT_100K.toString()).replace(",", "");
                        } else {
                            transferType = MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()).replace(",", "");
                        }
                        double costPrice = Double.parseDouble(transferType);
                        costPrice = costPrice * coinPrice;
                        CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(costPrice), true);
                    }
                    return;
                } else {
                    // For ETH the same price serves both the fee and the amount conversion.
                    String responseObj = (String) obj;
                    coinPrice = Double.parseDouble(responseObj);
                    currencyRate = Double.parseDouble(responseObj);
                    if (ethGasPrice != null) {
                        //以太坊默认的gas价格
                        BigDecimal ethTransferGas = new BigDecimal(transferRecord.getGasPrice());
                        // Whichever of code 0 and code 7 arrives second finds the other value set
                        // and builds the dialog.
                        if (ethGasPrice.compareTo(ethTransferGas) < 0) {
                            if (coinPrice != -1.0) {
                                gasPriceDialog = new GasFeeDialog(TransferDetailsActivity.this, ethTransferGas, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                                if (refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (coinPrice != -1.0) {
                                gasPriceDialog = new GasFeeDialog(TransferDetailsActivity.this, ethGasPrice, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                                if (refreshLayout.isRefreshing())
                                    refreshLayout.setRefreshing(false);
                            }

                        }
                    }

                    if (coinPrice == -1.0) {
                        return;
                    }
                    String transferType;
                    if (transferRecord.getGasUsed() == null) {
                        transferType = MathUtils.getETHUsedFee(transferRecord.getGasPrice(), AppConfig.AMOUNT_100K.toString()).replace(",", "");
                    } else {
                        transferType = MathUtils.getETHUsedFee(transferRecord.getGasPrice(), transferRecord.getGasUsed()).replace(",", "");
                    }
                    double costPrice = Double.parseDouble(transferType);
                    costPrice = costPrice * coinPrice;
                    CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(costPrice), true);

                    // The amount text is empty until onResume fills it, so the amount conversion
                    // waits for a later reply.
                    if (amountText.getText().toString().equals(""))
                        return;

                    if (currencyRate != -1) {
                        double balance = Double.parseDouble(amountText.getText().toString().replace(",", "").trim());
                        double currencyBalance = balance * currencyRate;
                        CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(currencyBalance), false);
                    } else {
                        LogUtils.logError("请求ETH货币价值失败");
                        CommonUtils.setCurrency(feeFiatText, "0.00", false);
                    }
                    return;

                }
            }
            // BTC fee fiat is satoshis over 10^8 times the price, e.g. 2500 satoshis at 40000
            // gives 1.0.
            case 1: {
                String unitPrice = (String) obj;
                coinPrice = Double.parseDouble(unitPrice);
                currencyRate = Double.parseDouble(unitPrice);
                //BTC 费用
                double amount = new BigDecimal(transferRecord.getBtcFee()).divide(new BigDecimal(Math.pow(10, 8))).doubleValue();
                if (coinPrice == -1) {
                    return;
                }
                CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(amount * coinPrice), true);

                if (amountText.getText().toString().equals(""))
                    return;
                if (currencyRate != -1) {
                    double balance = Double.parseDouble(amountText.getText().toString().replace(",", "").trim());
                    double currencyBalance = balance * currencyRate;
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(currencyBalance), false);
                } else {
                    LogUtils.logError("请求BTC货币价值失败");
                    CommonUtils.setCurrency(feeFiatText, "0.00", false);
                }
            }
            break;
            // The FIL fee is recomputed with the same rule as onResume before converting it with
            // the price.
            case 3: {
                String unitPrice = (String) obj;
                coinPrice = Double.parseDouble(unitPrice);
                currencyRate = Double.parseDouble(unitPrice);
                //FIL 费用

                double amount;
                if (CommonUtils.isEmpty(transferRecord.getGasUsed())) {
                    amount = new BigDecimal(transferRecord.getGas()).multiply(new BigDecimal(transferRecord.getFilGasFeeCap())).divide(new BigDecimal(Math.pow(10, 18))).doubleValue();
                } else {
                    amount = new BigDecimal(transferRecord.getGasUsed()).multiply(new BigDecimal(transferRecord.getFilGasPremium())).divide(new BigDecimal(Math.pow(10, 18))).doubleValue();
                }
                if (coinPrice == -1) {
                    return;
                }
                CommonUtils.setCurrency(feeValueText, MathUtils.formatNumberWithMarkSplit2(amount * coinPrice), true);

                //交易数量确认
                if (amountText.getText().toString().equals(""))
                    return;
                if (currencyRate != -1) {
                    double balance = Double.parseDouble(amountText.getText().toString().replace(",", "").trim());
                    double currencyBalance = balance * currencyRate;
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(currencyBalance), false);
                } else {
                    LogUtils.logError("请求FIL货币价值失败");
                    CommonUtils.setCurrency(feeFiatText, "0.00", false);
                }
            }
            break;
            // A token price only sets currencyRate, converts the amount and stops the spinner;
            // coinPrice stays the one used for the fee.
            case 4: {
                String unitPrice = (String) obj;
                currencyRate = Double.parseDouble(unitPrice);
                //交易数量确认
                if (amountText.getText().toString().equals(""))
                    return;
                if (currencyRate != -1) {
                    double balance = Double.parseDouble(amountText.getText().toString().trim().replace(",", ""));
                    double currencyBalance = balance * currencyRate;
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(currencyBalance), false);
                } else {
                    LogUtils.logError("请求ERC20货币价值失败");
                    CommonUtils.setCurrency(feeFiatText, "0.00", false);
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
            break;
            // The new hash, current time in seconds, type 3 and the ETH gas price and limit
            // replace the old values, and wait is cleared so the new screen's onResume stores a
            // waiting entry.
            case 6: {
                LogUtils.log("ETH交易成功");
                String txHash = (String) obj;
                transferRecord.setHash(txHash);
                transferRecord.setTimestamp(System.currentTimeMillis() / 1000L);
                transferRecord.setTransferType(3);
                transferRecord.setWait(false);
                transferRecord.setGasPrice(ethGasPrice + "");
                transferRecord.setGas(defaultGasLimit + "");
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                // A new instance in status 3 is opened with the updated record, and this screen
                // stays open under it.
                Intent intent = new Intent(this, TransferDetailsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("_transferRecode", transferRecord);
                intent.putExtra("_transferCoinName", coinName);
                intent.putExtra("_transferType", 3);
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
            }
            break;
            // Network gas price arrives; without a known coin price the method returns, and code 0
            // builds the dialog later.
            case 7: {
                ethGasPrice = new BigDecimal((String) obj);
                BigDecimal ethTransferGas = new BigDecimal(transferRecord.getGasPrice());
                if (ethGasPrice.compareTo(ethTransferGas) < 0) {
                    if (coinPrice == -1.0)
                        return;
                    gasPriceDialog = new GasFeeDialog(TransferDetailsActivity.this, ethTransferGas, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                } else {
                    if (coinPrice == -1.0)
                        return;
                    gasPriceDialog = new GasFeeDialog(TransferDetailsActivity.this, ethGasPrice, coinPrice, transferRecord, walletInfo.getChain(), gasPriceCallback);
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Codes other than 5 and 6 are price or data failures and only reset the amount fiat to
     * "0.00"; 5 and 6 carry a VolleyError from a transaction request.
     */
    @Override
    public void onFailure(Object obj, int resultCode) {
        if (resultCode != 5 && resultCode != 6) {
            CommonUtils.setCurrency(feeFiatText, "0.00", false);
            return;
        }
        VolleyError error = (VolleyError) obj;
        // Only an HTTP 500 body is parsed as JSON with "code" and "msg"; any other failure, or a
        // body that is not JSON, shows the generic network error.
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            String msgStr = new String(error.networkResponse.data);
            LogUtils.log(activityName + " -- 交易错误msg =" + msgStr);
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(msgStr);
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("msg");
                LogUtils.log("errMsg ==" + message);
                String errMsg;
                // Code -32000 with the insufficient-funds text shows a localized tip naming ETH on
                // the ETH chain and ACL elsewhere; other -32000 messages are shown as received.
                if (code == -32000) {
                    if (message.equals("insufficient funds for gas * price + value")) {
                        if (walletInfo.getChain() == ChainType.ETH)
                            errMsg = String.format(getResources().getString(R.string.text_error_tip_message), "ETH");
                        else
                            errMsg = String.format(getResources().getString(R.string.text_error_tip_message), "ACL");
                    } else {
                        errMsg = message;
                    }
                } else {
                    // Any other code shows the generic error followed by the code and message,
                    // e.g. ":-32602:invalid argument".
                    errMsg = getResources().getString(R.string.error_network_request) + ":" + code + ":" + message;
                }
                showTextToast(errMsg);
                refreshLayout.setRefreshing(false);
                return;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        showResToast(R.string.error_network_request);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Messages 0 and 2 carry signed hex for an ETH or token speed-up and post it to the
     * raw-transaction endpoint; 1 and 3 carry a signing failure status.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String hexValue = (String) msg.obj;
                LogUtils.log("ETH签名成功,发起ETH交易加速");
                HashMap params = new HashMap<>();
                params.put("hexValue", hexValue);
                LogUtils.log("转账交易的URL == https://api.backend.example/v2/eth/transaction/rawTransaction");
                // The broadcast reply goes to TransactionSubmitCallback through
                // tokenPriceRequester, which initListener must have created first.
                HttpVolley.getInstance(tokenPriceRequester.context).HttpVolleyPost("https://api.backend.example/v2/eth/transaction/rawTransaction", params, new TransactionSubmitCallback(tokenPriceRequester));
            }
            break;
            case 1: {
                // A signing failure stops the spinner and shows the generic error with the status
                // appended.
                ResultCode status = (ResultCode) msg.obj;
                LogUtils.log(activityName + " -- ETH签名失败=" + status);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showTextToast(getResources().getString(R.string.error_network_request) + ":" + status);
            }
            break;
            case 2: {
                String hexValue = (String) msg.obj;
                LogUtils.log(activityName + " -- ERC20 签名成功=" + hexValue);
                HashMap params = new HashMap<>();
                params.put("hexValue", hexValue);
                LogUtils.log("转账交易的URL == https://api.backend.example/v2/eth/transaction/rawTransaction");
                HttpVolley.getInstance(tokenPriceRequester.context).HttpVolleyPost("https://api.backend.example/v2/eth/transaction/rawTransaction", params, new TransactionSubmitCallback(tokenPriceRequester));
            }
            break;
            case 3: {
                ResultCode status = (ResultCode) msg.obj;
                LogUtils.log("ERC20签名失败=" + status);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                showTextToast(getResources().getString(R.string.error_network_request) + ":" + status);
            }
            break;
            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View viewId) {
        // Address taps open the operation popup or copy the address, depending on
        // WalletHelper.comparWalletAddress; a hash tap copies it.
        switch (viewId.getId()) {
            case R.id.fromAddressText: {
                String address = fromAddressText.getText().toString().trim();
                if (!WalletHelper.comparWalletAddress(this, address)) {
                    CommonUtils.showOperateSelectDialog(chainSelectDialog, walletInfo, address);
                } else {
                    CommonUtils.copyContent(this, address);
                }
            }
            break;
            case R.id.explorerLinkBtn:
                // btcTransferDetailView is set only after a BTC detail load, the only case in
                // which this button is visible.
                btcTransferDetailView.show();
                break;
            case R.id.speedUpLayout: {
                // Hardware wallets need an attached or connected device that is ready; FIL then
                // goes straight to the PIN or password step, skipping the gas dialog.
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    if ((usbAttached || usbConnected) && hardwareReady) {
                        if (walletInfo.getChain() == ChainType.FIL) {
                            if (transferConfirmDialog != null)
                                transferConfirmDialog.show();
                        } else {
                            if (gasPriceDialog != null)
                                gasPriceDialog.show();
                        }
                    } else {
                        hardwareConfirmDialog.show();
                    }
                } else {
                    if (walletInfo.getChain() == ChainType.FIL) {
                        if (passwordDialog != null)
                            passwordDialog.show();
                    } else {
                        if (gasPriceDialog != null)
                            gasPriceDialog.show();
                    }
                }
            }
            break;
            case R.id.toAddressText: {
                String address = toAddressText.getText().toString().trim();
                if (!WalletHelper.comparWalletAddress(this, address)) {
                    CommonUtils.showOperateSelectDialog(chainSelectDialog, walletInfo, address);
                } else {
                    CommonUtils.copyContent(this, address);
                }
            }
            break;
            case R.id.feeLabelText: {
                // Every branch opens the explorer for the shown hash; MATIC only adds a log line.
                if (coinName.equals("BTC") || coinName.equals("DOGE") || coinName.equals("ACL") || coinName.equals("FIL") || coinName.equals("TRX") || coinName.equals("NFC") || coinName.equals("ETHW") || coinName.equals("BNB") || walletInfo.getChain() == ChainType.ETH || walletInfo.getChain() == ChainType.TRX) {
                    openTxUrl(hashText.getText().toString().trim());
                } else if (walletInfo.getChain() == ChainType.MATIC) {
                    LogUtils.log("跳转matic");
                    openTxUrl(hashText.getText().toString().trim());
                } else if (walletInfo.getChain() == ChainType.BNB) {
                    openTxUrl(hashText.getText().toString().trim());
                }
            }
            break;
            case R.id.hashText: {
                String txHash = hashText.getText().toString().trim();
                CommonUtils.copyContent(this, txHash);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Replaces "{hash}" with the hash and opens the result, e.g. "prefix/{hash}" with "abc" opens
     * "prefix/abc"; a template without the placeholder does nothing.
     */
    public final void openTxUrl(String txHash) {
        if (!CommonUtils.isEmpty(txUrlTemplate)) {
            if (txUrlTemplate.contains("{hash}")) {
                final String resultTemplate = txUrlTemplate.replace("{hash}", txHash);
                LogUtils.log("替换之后的URL = " + resultTemplate);
                Uri uri = Uri.parse(resultTemplate);
                Intent txUrlIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(txUrlIntent);
            }
        } else {
            LogUtils.logError("txUrl = null");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Status 4 puts its menu icon in the first slot, so the connect icon takes the next one.
        if (getIntent().getIntExtra("_transferType", -1) == 4) {
            connectTypeDefault = 2;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_detail_layout);
    }


    /**
     * Closes the gas dialog, stores the chosen price for the current chain, then asks for a
     * password, a PIN or enterprise verification depending on the wallet.
     */
    public final GasFeeConfirmCallback gasPriceCallback = new GasFeeConfirmCallback() {
        @Override
        public void onConfirm(BigDecimal gasPrice) {
            LogUtils.log("现有的gasPrice == " + gasPrice);
            LogUtils.log("加速的链名称是 == " + walletInfo.getChain().getSymbol() + "||||" + "加速的货币名称是 = " + coinName);
            if (gasPriceDialog.isShowing())
                gasPriceDialog.dismiss();

            // Only MATIC, ETH and BNB store the chosen price; other chains keep their previous
            // value.
            if (walletInfo.getChain() == ChainType.MATIC) {
                maticGasPrice = gasPrice;
            } else if (walletInfo.getChain() == ChainType.ETH) {
                ethGasPrice = gasPrice;
            } else if (walletInfo.getChain() == ChainType.BNB) {
                bnbGasPrice = gasPrice;
            }
            // For hardware wallets nothing happens while no USB wallet info is set; company
            // wallets go through enterprise verification and the others get the PIN dialog.
            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                //硬件转账
                if (WalletApplication.usbWalletInfo != null) {
                    if (WalletApplication.usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                        //获取企业信息
                        hardwareCompanyTransfer(transferRecord.getTo(), transferRecord.getValue());
                    } else {
                        transferConfirmDialog.show();
                    }
                }

            } else {
                passwordDialog.show();
            }

        }
    };

    /**
     * Sends the speed-up parameters to the enterprise verification screen; the signed hash comes
     * back in onActivityResult under request code 38.
     */
    private void hardwareCompanyTransfer(String to, String transferValue) {
        UsbWalletInfo groupWallet = WalletApplication.usbWalletInfo;
        if (groupWallet != null) {
            EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
            enterpriseInfoEntity.setEnterpriseName(groupWallet.getGroupName());
            enterpriseInfoEntity.setSplitPiecesCount(groupWallet.getSplitPiecesCount());
            enterpriseInfoEntity.setRestorePiecesNeed(groupWallet.getRestorePiecesNeed());
            Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
            intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
            intent.putExtra("_source", 1);
            intent.putExtra("_walletInfo", walletInfo);
            intent.putExtra("_assetsName", transferRecord.getCoinName());
            LogUtils.log(activityName + " -- hardwareCompanyTransfer transferValue == " + transferValue);
            BigDecimal sub;
            BigDecimal div;
            // ETH records are sent as ETH transfers and any other coin as a token transfer with
            // its contract address; both reuse the record's nonce and ethGasPrice.
            if (transferRecord.getCoinName().equals("ETH")) {
                intent.putExtra("_transferType", CoinType.ETHEREUM_ETH);
                intent.putExtra("_to", to);
                intent.putExtra("_nonce", new BigInteger(transferRecord.getNonce()));
                sub = ethGasPrice;
                div = BigDecimal.valueOf(Math.pow(10, 9));
            } else {
                intent.putExtra("_transferType", CoinType.ETHEREUM_ERC20);
                intent.putExtra("_erc20ContractAddress", transferRecord.getContractAddress());
                intent.putExtra("_to", to);
                intent.putExtra("_nonce", new BigInteger(transferRecord.getNonce()));
                sub = ethGasPrice;
                div = new BigDecimal(Math.pow(10, 9));
            }
            // The gas price is divided by 10^9 as in submitTransfer, e.g. 25000000000 becomes 25.
            intent.putExtra("_gasPrice", sub.divide(div));
            intent.putExtra("_gasLimit", defaultGasLimit);
            // The value stays in base units, and toBigInteger drops any fraction.
            intent.putExtra("_value", new BigDecimal(transferValue).toBigInteger());
            startActivityForResult(intent, 38);
        }

    }

    /**
     * Request code 38 returns from enterprise verification; a null result intent means no
     * signature and nothing is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 38: {
                LogUtils.log("StartActivityResultCode START_ENTERPRISE_VERIFICATION");
                if (data != null) {
                    //跳转到企业硬件组授权回调
                    String signHash = data.getExtras().getString("_signHash");
                    LogUtils.log(activityName + " -- 企业硬件钱包组授权成功 = " + signHash);
                    LogUtils.log(activityName + " -- 需要加速的交易货币名称是 = " + transferRecord.getCoinName());
                    Message message;
                    // ETH records post the signed hash as message 0 and any other coin as message
                    // 2, so handleMessage broadcasts it as a raw transaction.
                    if (transferRecord.getCoinName().equals("ETH")) {
                        message = Message.obtain();
                        message.what = 0;

                    } else {
                        message = Message.obtain();
                        message.what = 2;

                    }
                    message.obj = signHash;
                    handler.sendMessage(message);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Receives the gas price chosen in GasFeeDialog.
     */
    public interface GasFeeConfirmCallback extends EmptyMarker {
        /**
         * Called with the price as the dialog returns it; submitTransfer later divides the stored
         * value by 10^9.
         */
        void onConfirm(BigDecimal gasPrice);
    }

    /**
     * The MATIC signing callback; MaticTransferCallback reaches the screen and the signing wallet
     * through it.
     */
    public abstract class MaticBroadcastRequest implements ErrorCodeCallback {
        public final TransferDetailsActivity activity = TransferDetailsActivity.this;
        public final WalletInfo walletInfo;

        public MaticBroadcastRequest(WalletInfo walletInfo) {
            this.walletInfo = walletInfo;
        }
    }

    /**
     * The MATIC token signing callback; MaticErc20TransferCallback reads the screen and the signing
     * wallet through it.
     */
    public abstract class MaticTransferHolder implements ErrorCodeCallback {
        public final TransferDetailsActivity activity = TransferDetailsActivity.this;
        public final WalletInfo walletInfo;

        public MaticTransferHolder(WalletInfo walletInfo) {
            this.walletInfo = walletInfo;
        }
    }

    /**
     * The FIL gas-limit callback of a speed-up; FilSignCallback reads the password and the raised
     * premium through it.
     */
    public abstract class FilTransferHolder implements ErrorCodeCallback {
        public final TransferDetailsActivity activity = TransferDetailsActivity.this;
        public final String walletAddress;
        public final BigInteger gasPremium;

        /**
         * speedUpTransfer passes the password as walletAddress and the raised premium as
         * gasPremium.
         */
        public FilTransferHolder(String walletAddress, BigInteger gasPremium) {
            this.walletAddress = walletAddress;
            this.gasPremium = gasPremium;
        }
    }
}
