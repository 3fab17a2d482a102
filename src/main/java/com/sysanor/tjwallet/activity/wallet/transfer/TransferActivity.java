/*
 * Runs one coin transfer from form entry to broadcast, for ETH and ERC20 tokens, BTC, FIL, and TRX
 * with its TRC10 and TRC20 tokens. initData starts chain-specific queries; their replies come back
 * through onSuccess by id, or through inline callbacks, and fill the shared balance, nonce, fee
 * and price fields that the text watchers and fee seek bar read to redraw fee labels and the
 * confirm button's look. A tap on the transfer text runs checkAndTransfer, then
 * checkBalanceAndTransfer, then showTransferDetails, which opens a confirmation dialog. Its
 * confirm button asks for a password (software wallet), a PIN or enterprise verification (hardware
 * wallet), after which signAndSend signs per chain. Signed results arrive as handler messages that
 * post the raw transaction, and a send success opens TransferDetailsActivity and finishes. For
 * hardware wallets, USB callbacks and a serial number check drive hardwareReady, which
 * checkAndTransfer requires before any transfer proceeds.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.bitcoinj.core.UTXO;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.assets.SelectAssetsActivity;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.wallet.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import com.sysanor.tjwallet.Constant;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import api.btc.BtcApi;
import app.fil.api.FilecoinApi;
import wallet.tron.TronApi;
import wallet.tron.TrxBlockInfo;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.TransferConfirmDialog;
import wallet.request.ResultListener;
import wallet.gasprice.RecommendedGasPrice;
import wallet.network.NetworkStatusListener;
import wallet.transfer.callback.EstimateFeeCallback;
import wallet.transfer.callback.BtcGasPriceCallback;
import wallet.transfer.callback.BtcPriceCallback;
import wallet.transfer.callback.BtcSendCallback;
import wallet.transfer.callback.BtcSignCallback;
import wallet.transfer.callback.BtcUtxoCallback;
import wallet.transfer.callback.Erc20BalanceCallback;
import wallet.transfer.callback.Erc20PriceCallback;
import wallet.transfer.callback.Erc20SignCallback;
import wallet.transfer.callback.EthBalanceCallback;
import wallet.transfer.callback.EthSignCallback;
import wallet.transfer.callback.FilecoinBalanceCallback;
import wallet.transfer.callback.FilecoinFeeCapCallback;
import wallet.transfer.callback.FilecoinGasPriceCallback;
import wallet.transfer.callback.FilecoinNonceCallback;
import wallet.transfer.callback.FilecoinPriceCallback;
import wallet.transfer.callback.FilecoinSendCallback;
import wallet.transfer.callback.GasPriceCallback;
import wallet.transfer.callback.T3SignCallback;
import wallet.transfer.callback.TransactionRequestCallback;
import wallet.transfer.callback.TransferPasswordCallback;
import wallet.transfer.callback.TransferPasswordErrorCallback;
import wallet.transfer.callback.TransferPasswordRetryCallback;
import wallet.transfer.callback.TransferPresenter;
import app.ui.handler.UiEventListener;
import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletImportType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.wallet.chain.callback.ResultCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.sysanor.tjwallet.R;

public class TransferActivity extends BasicConnectShowActivity implements View.OnClickListener, ResultListener, UiEventListener, NetworkStatusListener {

    /**
     * Network gas price in wei from the gas price reply (onSuccess id 2). The fee seek bar maps
     * its progress onto the range from this value to 1.2 times it, so it must be set before the
     * bar is moved on an ETH wallet; until then the multiply in the seek bar listener has no value
     * to work on.
     */
    public BigDecimal baseGasPrice;
    public ProgressBar energyProgress;
    public TextView energyRemainText;
    public TextView energyTotalText;
    /**
     * Account nonce from presenter.queryNonce, parsed in onSuccess id 1. It goes unchanged into
     * the ETH and ERC20 signing maps, the enterprise verification intent and the transfer record,
     * and stays null until that reply arrives.
     */
    public BigInteger nonce;
    public TextView bandwidthTotalText;
    /**
     * Gas price in Gwei, derived as gasPrice divided by 10^9; this Gwei value, not the wei value,
     * is what the signing maps and the enterprise intent receive under gasPrice. Example: gasPrice
     * 20000000000 wei gives 20 Gwei and a fee label of "20.0 Gwei".
     */
    public BigDecimal gasPriceGwei;
    /**
     * FIL gas price from the gas price reply (id 23). showTransferDetails uses it for the recorded
     * fee before reassigning it from filGasPrice, which is set from the same reply.
     */
    public BigDecimal filBaseGasPrice;
    /**
     * FIL account nonce from onSuccess id 21; it feeds gas estimation (message 11), the fee cap
     * query and both FIL signing maps.
     */
    public long filNonce;
    public double filBalance;
    /**
     * Fee cap in attoFIL. After id 27 it holds the queried cap plus filGasPremium, and
     * checkBalanceAndTransfer multiplies it by filGasLimit to get the fee it adds to the amount.
     */
    public BigInteger filGasFeeCap;
    public BigInteger filGasPremium;
    /**
     * Created on the first initData call and reused after that; the callback objects built in this
     * class take it, so their results come back here through onSuccess and onFailure, and its
     * context is used for most HttpVolley calls.
     */
    public TransferPresenter presenter;
    public String assetsName;
    /**
     * One record filled in stages: showTransferDetails sets addresses, value and fee fields, a
     * send success adds the hash, timestamp and type, and then the record travels as an extra to
     * TransferDetailsActivity.
     */
    public TransferRecord transferRecord;
    public TransferConfirmDialog transferConfirmDialog;
    public PasswordInputDialog passwordDialog;
    public AssetsReceiver assetsReceiver;
    public String toAddress;
    public ConfirmDialog confirmDialog;
    public PinDialog pinDialog;
    /**
     * Recommended BTC fee rates from onSuccess id 10. hourFee is the low end of the seek bar and
     * the minimum accepted custom rate, fastestFee the high end. It is null until the reply
     * arrives, and the custom rate watcher does nothing before then.
     */
    public RecommendedGasPrice feeInfo;
    /**
     * Unspent outputs of the BTC address (onSuccess id 12). calculateBtcFee reorders this list in
     * place, and the whole list is passed to BTC signing.
     */
    public List<UTXO> utxoList;
    /**
     * Written by calculateBtcFee as a side effect; true when the inputs picked so far cover the
     * amount plus the estimated fee.
     */
    public boolean btcBalanceEnough;
    /**
     * Fee rate in satoshi per byte used by calculateBtcFee; set first from feeInfo.hourFee, then
     * from the seek bar or the custom rate field, whichever changed last.
     */
    public int btcFeeRate;
    public double btcBalance;
    public double ethBalance;
    public double erc20Balance;
    public SeekBar feeSeekBar;
    public double trxBalance;
    public ImageView assetsIcon;
    public EditText addressEdit;
    public double trc10Balance;
    public RelativeLayout addressBookButton;
    public double trc20Balance;
    public RelativeLayout scanButton;
    /**
     * Receives a touch listener in initViews that consumes every event, so taps on it never reach
     * the views underneath.
     */
    public RelativeLayout touchBlocker;
    public EditText amountEdit;
    public TextView feeRateText;
    public TextView confirmButton;
    public TextView feeValueText;
    public SwipeRefreshLayout refreshLayout;
    public TextView feeFiatText;
    public RelativeLayout walletSelectLayout;
    public LinearLayout gasLimitLayout;
    public TextView walletNameText;
    public EditText gasPriceEdit;
    public TextView addressText;
    public EditText gasLimitEdit;
    public RelativeLayout assetsSelectLayout;
    public LinearLayout gasLayout;
    public TextView assetsNameText;
    public Switch sendAllSwitch;
    public TextView balanceText;
    public LinearLayout btcUtxoLayout;
    public TextView coinSymbolText;
    public EditText btcInputCountEdit;
    public TextView currencyValue;
    /**
     * Mirrors the custom fee switch. It is handed to TransferUtils.isContentComplete for the
     * button look, and when true the transfer click demands the custom fee fields before
     * validating anything else.
     */
    public boolean sendAllChecked;
    public ImageView feeIcon;
    public TextView feeLabelText;
    public ConfirmDialog usbDisconnectDialog;
    public LinearLayout feeLayout;
    /**
     * Set true in onStart and cleared when the address book opens, so a second tap before this
     * screen restarts does not open another address book.
     */
    public boolean pickingAddress;
    public WalletInfo walletInfo;
    /**
     * Latest TRON block from getLastBlock; passed to every TRX, TRC10 and TRC20 signing call, and
     * its reply is what clears the busy spinner on TRON screens.
     */
    public TrxBlockInfo lastBlockInfo;
    /**
     * Balance of whichever asset's balance reply arrived last, in coin units. showTransferDetails
     * compares the amount with this field, while checkAndTransfer works with the per-coin fields.
     */
    public double balance;
    public LinearLayout trxResourceLayout;
    public AssetsDetailsItemEntity assetsItem;
    public TextView bandwidthRemainText;
    public BigDecimal gasPrice;
    public ProgressBar bandwidthProgress;
    /**
     * ETH gas limit, starting at the constant default and replaced by whatever the gas limit field
     * parses to while an ETH wallet is selected.
     */
    public BigDecimal gasLimit = Constant.ETHGASLIMIT;
    public BigDecimal aclGasLimit = Constant.ACLGASLIMIT;
    public BigDecimal filGasPrice = new BigDecimal(1000000L);
    /**
     * Stays -1 until the FIL gas estimate (id 24) arrives, and becomes 0 if that reply cannot be
     * parsed as a long.
     */
    public long filGasLimit = -1L;
    /**
     * Gate for hardware wallets: checkAndTransfer shows the not-connected dialog while this is
     * false. Only serialCallback.deliverError sets it; its other two callbacks and the USB detach
     * and absent callbacks clear it.
     */
    public boolean hardwareReady = false;
    /**
     * Fiat price of the coin that pays the fee, used for the fiat fee label; -1 means not known
     * yet and skips every fiat fee update. On ERC20 screens it holds the ETH price.
     */
    public double fiatRate = -1.0;
    /**
     * Fiat price of the asset being sent, used to show the amount's fiat value; -1 means not
     * known. On ERC20 screens it holds the token price from id 19 while fiatRate holds the ETH
     * price.
     */
    public double currencyRate = -1.0;
    /**
     * Cleared as soon as a signed transaction is about to be posted and set again when signing or
     * broadcasting fails, so repeated taps on the transfer text are refused with a toast while a
     * send is in flight.
     */
    public boolean canSend = true;

    /**
     * Runs on every amount edit: colours the amount as a warning when it exceeds the cached
     * balance of the current asset, schedules a BTC fee recalculation, updates the fiat value and
     * decides whether the confirm button looks enabled.
     */
    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String amount = s.toString();
            boolean balanceEnough = true;
            //对比余额
            try {
                // Any parse failure, such as an empty field or a lone dot making new BigDecimal
                // throw, lands in the outer catch and keeps the normal colour.
                switch (walletInfo.getChain()) {
                    case ETH: {
                        // On ETH wallets the coin itself is compared with ethBalance; any other
                        // asset name on that chain is treated as an ERC20 token and compared with
                        // erc20Balance.
                        if (assetsItem.getAssetsName().equalsIgnoreCase("ETH")) {
                            LogUtils.logError("ethBlance = " + ethBalance);
                            LogUtils.logError("amount = " + amount);
                            if (new BigDecimal(ethBalance).compareTo(new BigDecimal(amount)) < 0) {
                                balanceEnough = false;
                            }
                        } else {
                            if (new BigDecimal(erc20Balance).compareTo(new BigDecimal(amount)) < 0) {
                                balanceEnough = false;
                            }
                        }
                    }
                    break;
                    case BTC: {
                        if (new BigDecimal(btcBalance).compareTo(new BigDecimal(amount)) < 0) {
                            balanceEnough = false;
                        }
                    }
                    break;
                    case FIL: {
                        if (new BigDecimal(filBalance).compareTo(new BigDecimal(amount)) < 0) {
                            balanceEnough = false;
                        }
                    }
                    break;
                    case TRX: {
                        if (assetsItem.getAssetsName().equalsIgnoreCase("TRX")) {
                            if (new BigDecimal(trxBalance).compareTo(new BigDecimal(amount)) < 0) {
                                balanceEnough = false;
                            }
                        } else {
                            //判断是TRC10 还是TRC20
                            try {
                                // A contract address that parses as a long marks a TRC10 token id;
                                // any other string throws and is treated as a TRC20 contract.
                                // signAndSend, checkAndTransfer and initData use the same test, so
                                // they agree on the token kind.
                                Long.parseLong(assetsItem.getContractAddress());
                                if (new BigDecimal(trc10Balance).compareTo(new BigDecimal(amount)) < 0) {
                                    balanceEnough = false;
                                }
                            } catch (Exception e) {
                                if (new BigDecimal(trc20Balance).compareTo(new BigDecimal(amount)) < 0) {
                                    balanceEnough = false;
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                balanceEnough = true;
            }

            // Only the text colour changes; an amount above the balance is still accepted here and
            // is refused later by the balance checks on the transfer path.
            amountEdit.setTextColor(balanceEnough ? getResources().getColor(R.color.amount_text_normal) : getResources().getColor(R.color.amount_text_warning));

            // Debounces the BTC fee: each keystroke cancels a pending message 6 and posts it again
            // 300 ms later, so handleMessage computes the fee once typing pauses. An emptied field
            // cancels without posting again.
            if (walletInfo.getChain() == ChainType.BTC) {
                handler.removeMessages(6);
                if (!s.toString().equals("")) {
                    handler.sendEmptyMessageDelayed(6, 300L);
                }
            }

            // Shows amount times currencyRate once a price is known. Example: 0.5 at a rate of
            // 30000 shows 15000 formatted by MathUtils with two decimals; an amount that does not
            // parse shows 0.00.
            if (currencyRate != -1.0) {
                try {
                    CommonUtils.setCurrency(currencyValue, MathUtils.formatNumberWithMarkSplit2(Double.parseDouble(amount) * currencyRate), false);
                } catch (NumberFormatException e) {
                    CommonUtils.setCurrency(currencyValue, "0.00", false);
                }
            }

            String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
            String transferValue = s.toString().trim();
            String gasValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(btcInputCountEdit));
            String gasPriceParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEdit));
            String gasLimitParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEdit));
            // Only the background drawable switches between the enabled and not-enabled looks; the
            // click handler still runs its own checks, so this is a visual hint.
            if (walletInfo.getChain() == ChainType.TRX) {//TRX转账
                if (TransferUtils.isContentCompleteTrx(address, transferValue)) {
                    confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            } else {
                if (walletInfo.getChain() == ChainType.BTC) {//BTC转账
                    // For BTC, a recipient equal to the wallet's own address (case-insensitive)
                    // keeps the not-enabled look whatever the other fields hold.
                    if (walletInfo.getAddress().equalsIgnoreCase(address)) {
                        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    } else {
                        if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                            confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                        } else {
                            confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        }
                    }
                } else {//ETH FIL 转账
                    if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                        confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Receives the outcome of the serial number comparison. deliverResult and cancel both show the
     * not-connected dialog and clear hardwareReady; deliverError is the only one that sets
     * hardwareReady, the state checkAndTransfer requires for hardware wallets.
     */
    public final app.callback2.ResultListener serialCallback = new app.callback2.ResultListener() {
        @Override
        public void deliverResult(String result) {
            confirmDialog.show();
            //取消硬件检测通过
            hardwareReady = false;
        }

        @Override
        public void cancel() {
            confirmDialog.show();
            //取消硬件检测通过
            hardwareReady = false;
        }

        @Override
        public void deliverError(String result) {
            //设置硬件检测通过
            hardwareReady = true;
        }
    };

    /**
     * 检查钱包与硬件序列号的一致性
     */
    public final void checkSerialNumber() {
        // Software wallets skip the check entirely and leave hardwareReady as it is.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {//只有是硬件钱包才进行验证
            // A cached usbWalletInfo on the application skips the device query; without it the
            // device is asked first.
            if (WalletApplication.usbWalletInfo != null) {
                comparSerialNumberFromCache();
            } else {
                comparSerialNumberFromNew();
            }
        }
    }

    /**
     * Queries the connected device asynchronously, then compares the serial number stored for
     * walletInfo. A company-owned device goes through comparSerialNumberByCompany and everything
     * else through comparSerialNumber, both reporting to serialCallback.
     */
    private void comparSerialNumberFromNew() {
        LogUtils.log(activityName + " -- comparSerialNumber 没有缓存从新调用");
        WalletManager.getInstance().getUsbMnemonicWallet(this, new ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, Object result) {
                // The result may be null when no device answers; that case still reads the stored
                // serial number and uses the plain comparison.
                UsbWalletInfo usbWalletInfo = (UsbWalletInfo) result;
                String serialNumber;
                if (usbWalletInfo != null) {
                    if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {//企业硬件
                        // In every branch the serial number comes from storage for walletInfo; the
                        // device reply only decides which comparison runs.
                        serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                        WalletHelper.comparSerialNumberByCompany(activity, serialNumber, serialCallback);
                        return;
                    }
                    //非企业硬件
                    serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                    LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                } else {//如果缓存的值为空，这里取硬件钱包的sn 进行一次比对
                    serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                    LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                }
                WalletHelper.comparSerialNumber(activity, serialNumber, serialCallback);
            }
        });
    }

    /**
     * Same decision as comparSerialNumberFromNew, but the company or personal ownership is read
     * from the cached device info instead of a fresh device query.
     */
    private void comparSerialNumberFromCache() {
        String serialNumber;
        LogUtils.log(activityName + " -- comparSerialNumber 直接使用缓存");
        //判断是否是企业硬件
        if (WalletApplication.usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
            serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
            WalletHelper.comparSerialNumberByCompany(activity, serialNumber, serialCallback);
        } else {
            serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
            LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
            //当缓存存在的时候，需要对sn号进行一次比对
            WalletHelper.comparSerialNumber(activity, serialNumber, serialCallback);
        }
    }

    /**
     * 计算 BTC 矿工费（聪），余额不足或无法计算时返回 -1
     */
    public final long calculateBtcFee() {
        // Returns the fee in satoshi, or -1 when utxoList is missing, the amount field is empty,
        // or the inputs never cover amount plus fee; callers treat -1 as insufficient funds and
        // clear or replace the fee label.
        long btcFee;

        if (utxoList == null) {
            return -1L;
        }
        if (amountEdit.equals(""))
            return -1L;
        if (ViewCommonUtils.getEdtString(amountEdit).equals(""))
            return -1L;
        // Amount converted to satoshi: 0.015 BTC times 10^8 gives 1500000; longValue drops any
        // fraction below one satoshi.
        long btcValueSatoshi = new BigDecimal(ViewCommonUtils.getEdtString(amountEdit)).multiply(new BigDecimal(Math.pow(10.0, 8.0))).longValue();
        //按金额从大到小排序
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            utxoList.sort(new Comparator() {
                @Override
                public int compare(Object first, Object second) {
                    long a = ((UTXO) first).getValue().value;
                    long b = ((UTXO) second).getValue().value;

                    // Comparing b with a instead of a with b gives descending value order.
                    return Long.valueOf(b).compareTo(a);
                }
            });
        }
        long inputValue = 0L;
        int input = 0;
        // Greedy input selection. Example at 10 sat/b for 1000000 satoshi: one input needs more
        // than 1000000 + 10 × 226 = 1002260, so a first output of 800000 is not enough; two inputs
        // need more than 1003740, and adding a 300000 output (total 1100000) passes.
        for (int i = 0; i < utxoList.size(); i++) {
            inputValue += utxoList.get(i).getValue().value;
            input++;
            // Enough once the accumulated value strictly exceeds amount plus the fee for the
            // current input count. The size estimate is 148 bytes per input, 10 bytes of overhead
            // and two 34-byte outputs.
            if (inputValue > btcValueSatoshi + (long) btcFeeRate * (((input * 148) + 10) + (2 * 34))) {
                btcBalanceEnough = true;
                break;
            }
            // Reset on each input that still falls short, so after the loop the flag reflects only
            // the last count tried; with an empty list the loop never runs and the earlier value
            // of the flag decides.
            btcBalanceEnough = false;
        }
        if (!btcBalanceEnough) {
            LogUtils.logError(activityName + " -- btc 余额不足");
            return -1L;
        }
        LogUtils.log(activityName + " -- btc 计算矿工费用 input = " + input);
        //估算交易字节数后乘以费率
        int output = 2;
        // Same size estimate as inside the loop, fixed at the chosen input count: 2 inputs at 10
        // sat/b give (2 × 148 + 10 + 2 × 34) × 10 = 3740 satoshi.
        int limit = ((input * 148) + 10) + (output * 34);
        btcFee = btcFeeRate * limit;
        return btcFee;
    }

    @Override
    public void initBeforeLayout() {
        // initData loads by wallet and asset before setContentView runs initViews.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsItem = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
    }

    /**
     * Binds the views, reads the intent extras again, picks the fee sections for the asset,
     * attaches the watchers and click listeners, and builds the dialogs used later by the send
     * flow; it starts no network query itself.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public void initViews() {
        LogUtils.log("initView");
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsItem = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
        assetsName = assetsItem.getAssetsName();
        toAddress = getIntent().getStringExtra("_toAddress");

        // A wallet without a storage type is treated as external, which turns on the hardware
        // dialogs, the serial check and the hardwareReady gate for it.
        if (walletInfo.getStorageSaveType() == null)
            walletInfo.setStorageSaveType(WalletSourceType.EXTERNAL);

        // These checks only log; signAndSend reads the transfer type again to choose the FIL
        // signing path.
        if (walletInfo.getTransferType() != null) {
            if (!WalletApplication.instance.isLiteVersion && walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
                LogUtils.log("钱包是F3");
            }
        } else {
            LogUtils.log("walletInfo.getTransferType() == null");
        }

        LogUtils.log("合约地址是 =" + assetsItem.getContractAddress());
        LogUtils.log("转账界面获取的交易精度是 =" + assetsItem.getDecimals());

        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.transfer));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        feeSeekBar = findViewById(R.id.fee_seek_bar);
        assetsIcon = findViewById(R.id.coin_icon);
        addressEdit = findViewById(R.id.address_edit);
        addressBookButton = findViewById(R.id.address_book_button);
        scanButton = findViewById(R.id.scan_layout);
        amountEdit = findViewById(R.id.amount_edit);
        feeRateText = findViewById(R.id.fee_rate_text);
        confirmButton = findViewById(R.id.confirm_action_text);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        walletSelectLayout = findViewById(R.id.wallet_select_layout);
        walletNameText = findViewById(R.id.select_wallet_name_text);
        addressText = findViewById(R.id.wallet_address_text);
        assetsSelectLayout = findViewById(R.id.assets_select_layout);
        assetsNameText = findViewById(R.id.assets_name_text);
        balanceText = findViewById(R.id.amount_text);
        feeIcon = findViewById(R.id.fee_icon);
        feeLabelText = findViewById(R.id.fee_label_text);
        touchBlocker = findViewById(R.id.item_layout);
        coinSymbolText = findViewById(R.id.coin_symbol_text);
        currencyValue = findViewById(R.id.currency_value);
        feeLayout = findViewById(R.id.fee_layout);
        feeValueText = findViewById(R.id.fee_value_text);
        feeFiatText = findViewById(R.id.fee_fiat_text);
        gasLimitLayout = findViewById(R.id.gas_limit_layout);
        gasPriceEdit = findViewById(R.id.gas_price_edit);
        TextView gasPriceEditError = findViewById(R.id.gas_price_edit_error);
        gasLimitEdit = findViewById(R.id.gas_limit_edit);
        TextView gasLimitEditError = findViewById(R.id.gas_limit_edit_error);
        gasLayout = findViewById(R.id.gas_layout);
        sendAllSwitch = findViewById(R.id.send_all_switch);
        btcUtxoLayout = findViewById(R.id.btc_utxo_layout);
        btcInputCountEdit = findViewById(R.id.btc_input_count_edit);
        trxResourceLayout = findViewById(R.id.trx_resource_layout);
        bandwidthRemainText = findViewById(R.id.bandwidth_remain_text);
        bandwidthProgress = findViewById(R.id.bandwidth_progress);
        energyProgress = findViewById(R.id.energy_progress);
        energyRemainText = findViewById(R.id.energy_remain_text);
        energyTotalText = findViewById(R.id.energy_total_text);
        bandwidthTotalText = findViewById(R.id.bandwidth_total_text);
        addressText.setText(walletInfo.getAddress());
        walletNameText.setText(walletInfo.getWalletName());
        coinSymbolText.setText(assetsItem.getAssetsName());
        CommonUtils.setCurrency(currencyValue, "0.00", false);

        // Pull-to-refresh is off; the spinner serves only as a busy indicator and stays on until a
        // data reply for the current asset clears it.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        // Fee sections are chosen by asset name first: ETH and BTC show fee and gas sections, FIL
        // hides both, TRX shows bandwidth and energy. Any other name is a token, handled by chain;
        // tokens on other chains keep the layout defaults.
        if (assetsItem.getAssetsName().equals("ETH")) {
            assetsIcon.setImageResource(R.drawable.eth_icon_selected);
            feeIcon.setVisibility(View.VISIBLE);
            feeLabelText.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.VISIBLE);
            gasLayout.setVisibility(View.VISIBLE);
            trxResourceLayout.setVisibility(View.GONE);
            // Set before the gas limit watcher is attached below, so this prefill does not
            // recompute the fee.
            gasLimitEdit.setText(gasLimit + "");
        } else if (assetsItem.getAssetsName().equals("BTC")) {
            assetsIcon.setImageResource(R.drawable.btc);
            feeIcon.setVisibility(View.GONE);
            feeLabelText.setVisibility(View.GONE);
            feeLayout.setVisibility(View.VISIBLE);
            gasLayout.setVisibility(View.VISIBLE);
            trxResourceLayout.setVisibility(View.GONE);
        } else if (assetsItem.getAssetsName().equals("FIL")) {
            assetsIcon.setImageResource(R.drawable.file_coin_select);
            feeIcon.setVisibility(View.GONE);
            feeLabelText.setVisibility(View.GONE);
            feeLayout.setVisibility(View.GONE);
            gasLayout.setVisibility(View.GONE);
            trxResourceLayout.setVisibility(View.GONE);
        } else if (assetsItem.getAssetsName().equals("TRX")) {
            assetsIcon.setImageResource(R.drawable.trx_coin_select);
            feeIcon.setVisibility(View.VISIBLE);
            feeLabelText.setVisibility(View.VISIBLE);
            trxResourceLayout.setVisibility(View.VISIBLE);
            feeLayout.setVisibility(View.GONE);
            gasLayout.setVisibility(View.GONE);
        } else {
            // ERC20 tokens use the same fee and gas sections as ETH, with the remote icon when one
            // is given and a default icon otherwise.
            if (walletInfo.getChain() == ChainType.ETH) {
                //ERC20
                if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
                    ImageLoaderHelper.getInstance().loadImage(activity, assetsIcon, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
                } else {
                    assetsIcon.setImageResource(R.drawable.eth);
                }
                feeIcon.setVisibility(View.VISIBLE);
                feeLabelText.setVisibility(View.VISIBLE);
                feeLayout.setVisibility(View.VISIBLE);
                trxResourceLayout.setVisibility(View.GONE);
                gasLayout.setVisibility(View.VISIBLE);
                gasLimitEdit.setText(gasLimit + "");
            } else if (walletInfo.getChain() == ChainType.TRX) {
                if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
                    ImageLoaderHelper.getInstance().loadImage(this, assetsIcon, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
                } else {
                    assetsIcon.setImageResource(R.drawable.ic_token_trc_default);
                }
                feeIcon.setVisibility(View.VISIBLE);
                feeLabelText.setVisibility(View.VISIBLE);
                feeLayout.setVisibility(View.GONE);
                gasLayout.setVisibility(View.GONE);
                trxResourceLayout.setVisibility(View.VISIBLE);
            }
        }

        // Filled before the address watcher is attached, so the button look is not recomputed for
        // a prefilled recipient.
        if (toAddress != null) {
            addressEdit.setText(toAddress);
        }

        // Switching on shows custom fee input and resets the button to the not-enabled look: BTC
        // gets the custom fee rate field, cleared; other assets get the gas price and gas limit
        // fields, with the price cleared and the limit reset to its default. Switching off brings
        // back the standard fee section and re-evaluates completeness.
        sendAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                String transferValue = ViewCommonUtils.getEdtString(amountEdit);
                String gasValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(btcInputCountEdit));
                String gasPriceParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEdit));
                String gasLimitParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEdit));
                // Updated before the branches so the completeness check below, and every watcher
                // fired by the setText calls, sees the new mode.
                sendAllChecked = isChecked;
                if (isChecked) {
                    if (assetsItem.getAssetsName().equals("BTC")) {
                        btcUtxoLayout.setVisibility(View.VISIBLE);
                        gasLimitLayout.setVisibility(View.GONE);
                        gasLayout.setVisibility(View.GONE);
                        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        // Clearing the rate fires its watcher; with an empty value the parse fails
                        // and the watcher returns without other changes.
                        btcInputCountEdit.setText("");
                    } else {
                        btcUtxoLayout.setVisibility(View.GONE);
                        gasLimitLayout.setVisibility(View.VISIBLE);
                        gasLayout.setVisibility(View.GONE);
                        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        // Clearing the price first means the gas limit watcher fired next fails to
                        // parse the price, so only gasLimit is updated and the fee label keeps its
                        // previous value.
                        gasPriceEdit.setText("");
                        if (assetsItem.getAssetsName().equals("ACL")) {
                            // ACL uses its own default gas limit; the enterprise path also sends
                            // aclGasLimit for ACL.
                            gasLimitEdit.setText(aclGasLimit + "");
                        } else {
                            gasLimitEdit.setText(gasLimit + "");
                        }
                    }

                } else {
                    btcUtxoLayout.setVisibility(View.GONE);
                    gasLimitLayout.setVisibility(View.GONE);
                    gasLayout.setVisibility(View.VISIBLE);
                    if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                        confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                }
            }
        });

        amountEdit.addTextChangedListener(amountWatcher);

        // Same completeness rules as amountWatcher, but triggered by address edits; balance colour
        // and fee labels are left alone.
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String address = s.toString().trim();
                String transferValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountEdit));
                String gasValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(btcInputCountEdit));
                String gasPriceParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEdit));
                String gasLimitParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEdit));
                if (walletInfo.getChain() == ChainType.TRX) {//TRX转账
                    if (TransferUtils.isContentCompleteTrx(address, transferValue)) {
                        confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                } else {
                    if (walletInfo.getChain() == ChainType.BTC) {//BTC转账
                        if (walletInfo.getAddress().equalsIgnoreCase(address)) {
                            confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        } else {
                            if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                                confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                            } else {
                                confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                            }
                        }
                    } else {//ETH FIL 转账
                        if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                            confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                        } else {
                            confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Custom BTC fee rate field. Nothing happens until feeInfo has loaded. The typed rate is
        // stored in btcFeeRate before the minimum check, and below feeInfo.hourFee the labels and
        // button look are left as they were.
        btcInputCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                String transferValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountEdit));
                String gasValue = s.toString().trim();
                String gasPriceParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEdit));
                String gasLimitParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEdit));
                if (feeInfo == null) {
                    return;
                }
                int minFeeRate = feeInfo.hourFee;
                try {
                    btcFeeRate = Integer.parseInt(gasValue);
                    // A rate below the recommended hourly rate gets no update here; the transfer
                    // click refuses such a rate with a toast that names the minimum.
                    if (Integer.parseInt(gasValue) < minFeeRate) {
                        return;
                    } else {
                        if (ViewCommonUtils.getEdtString(amountEdit).equals("")) {
                            feeValueText.setText("");
                            feeFiatText.setText("");
                        } else {

                            // calculateBtcFee runs up to three times here; each run sorts utxoList
                            // again and gives the same result while inputs are unchanged.
                            if (calculateBtcFee() == -1L) {
                                feeValueText.setText("");
                                feeFiatText.setText("");
                            } else {
                                // Satoshi divided by 10^8 for display: 3740 becomes 0.0000374 BTC.
                                // Dividing by a power of ten always terminates, so
                                // BigDecimal.divide without a scale does not throw here.
                                feeValueText.setText(new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))) + getResources().getString(R.string.btc));
                                if (fiatRate != -1.0) {
                                    double feeDouble = new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))).doubleValue();
                                    double fiatValue = feeDouble * fiatRate;
                                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                                }
                            }

                        }

                        if (walletInfo.getAddress().equalsIgnoreCase(address)) {
                            confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        } else {
                            if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                                confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                            } else {
                                confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    return;
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Custom gas price in Gwei for ETH wallets: converted to wei by multiplying by 10^9, then
        // back to Gwei for the label and for signing. Example: 25 gives gasPrice 25000000000 and a
        // fee of MathUtils.getMinersFee(gasPrice, gasLimit) ETH. An entry that does not parse
        // keeps the previous gasPrice.
        gasPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                String transferValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountEdit));
                String gasValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(btcInputCountEdit));
                String gasPriceParamsValue = s.toString().trim();
                String gasLimitParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEdit));
                try {
                    if (walletInfo.getChain() == ChainType.ETH) {
                        gasPrice = new BigDecimal(gasPriceParamsValue).multiply(new BigDecimal(Math.pow(10.0, 9.0)));
                        gasPriceGwei = gasPrice.divide(new BigDecimal(Math.pow(10.0, 9.0)));
                        feeRateText.setText(gasPriceGwei.doubleValue() + " Gwei");
                        feeValueText.setText(MathUtils.getMinersFee(gasPrice, gasLimit) + " ETH");
                        // The fiat fee strips thousands separators from the formatted fee before
                        // parsing, and is skipped while the price is unknown.
                        if (fiatRate != -1.0) {
                            double feeDouble = Double.parseDouble(MathUtils.getMinersFee(gasPrice, gasLimit).replace(",", ""));
                            double fiatValue = feeDouble * fiatRate;
                            CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                        }
                    }
                } catch (NumberFormatException e) {
                }
                LogUtils.log("高级交易发起 gasPrice ==" + gasPrice + "高级交易发起 gasPriceParams ==" + gasPriceGwei);
                // Runs for every chain even though the fee update above is ETH-only.
                if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                    confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Custom gas limit for ETH wallets. gasLimit is assigned before the gas price field is
        // parsed, so with an empty price field gasLimit still takes the new value while the price
        // and fee labels stay as they were.
        gasLimitEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                String transferValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountEdit));
                String gasValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(btcInputCountEdit));
                String gasPriceParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEdit));
                String gasLimitParamsValue = s.toString().trim();
                try {
                    if (walletInfo.getChain() == ChainType.ETH) {
                        gasLimit = new BigDecimal(gasLimitParamsValue);
                        gasPrice = new BigDecimal(gasPriceParamsValue).multiply(new BigDecimal(Math.pow(10.0, 9.0)));
                        gasPriceGwei = gasPrice.divide(new BigDecimal(Math.pow(10.0, 9.0)));
                        feeRateText.setText(gasPriceGwei.doubleValue() + " Gwei");
                        feeValueText.setText(MathUtils.getMinersFee(gasPrice, gasLimit) + " ETH");
                        if (fiatRate != -1.0) {
                            double feeDouble = Double.parseDouble(MathUtils.getMinersFee(gasPrice, gasLimit).replace(",", ""));
                            double fiatValue = feeDouble * fiatRate;
                            CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                        }
                    }
                } catch (NumberFormatException e) {
                }
                LogUtils.log("高级交易发起 gasPrice ==" + gasPrice + "高级交易发起 gasPriceParams ==" + gasPriceGwei);
                if (TransferUtils.isContentComplete(walletInfo.getChain(), sendAllChecked, address, transferValue, gasValue, gasPriceParamsValue, gasLimitParamsValue)) {
                    confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Consumes every touch on this layout so the area behind it never receives taps.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // ETH maps progress onto baseGasPrice to 1.2 × baseGasPrice through
        // MathUtils.getSeekBarValue; BTC maps it onto hourFee to fastestFee. Both need their data
        // loaded first: baseGasPrice for ETH, feeInfo for BTC.
        feeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (walletInfo.getChain()) {
                    case ETH: {
                        BigDecimal maxGasPrice = baseGasPrice.multiply(new BigDecimal(1.2));
                        gasPrice = MathUtils.getSeekBarValue(baseGasPrice, baseGasPrice, maxGasPrice, progress);
                        gasPriceGwei = gasPrice.divide(new BigDecimal(Math.pow(10.0, 9.0)));
                        feeRateText.setText(gasPriceGwei.doubleValue() + " Gwei");
                        feeValueText.setText(MathUtils.getMinersFee(gasPrice, gasLimit) + " ETH");
                        if (fiatRate != -1.0) {
                            double feeDouble = Double.parseDouble(MathUtils.getMinersFee(gasPrice, gasLimit).replace(",", ""));
                            double fiatValue = feeDouble * fiatRate;
                            CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                        }
                    }
                    break;
                    case BTC: {
                        double minValue = feeInfo.hourFee.doubleValue();
                        double maxValue = feeInfo.fastestFee.doubleValue();
                        BigDecimal minBtcFeeRate = new BigDecimal(minValue);
                        BigDecimal maxBtcFeeRate = new BigDecimal(maxValue);
                        // The BTC rate is truncated to a whole number of sat/b by intValue.
                        btcFeeRate = MathUtils.getSeekBarValue(minBtcFeeRate, minBtcFeeRate, maxBtcFeeRate, progress).intValue();
                        feeRateText.setText(btcFeeRate + " sat/b");
                        // An empty amount or inputs that cannot cover amount plus fee clear both
                        // fee labels.
                        if (ViewCommonUtils.getEdtString(amountEdit).equals("") || calculateBtcFee() == -1L) {
                            feeValueText.setText("");
                            feeFiatText.setText("");
                        } else {
                            feeValueText.setText(new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))) + getResources().getString(R.string.btc));
                            if (fiatRate != -1.0) {
                                double feeDouble = new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))).doubleValue();
                                double fiatValue = feeDouble * fiatRate;
                                CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                            }
                        }
                    }
                    break;
                    // FIL and TRON screens hide the fee section, so the bar has no effect for
                    // them.
                    default:
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        addressBookButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        walletSelectLayout.setOnClickListener(this);
        assetsSelectLayout.setOnClickListener(this);

        // Warning shown on open for company-owned hardware wallets. Its OK button dismisses it
        // and, when no device is attached or connected, shows the not-connected dialog; the other
        // button closes the screen.
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.tips), getResources().getString(R.string.enterprise_transfer_tips_desc), getResources().getString(R.string.ok), getResources().getString(R.string.cancel_transfer), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usbDisconnectDialog.isShowing()) usbDisconnectDialog.dismiss();
                if (!usbConnected && !usbAttached) confirmDialog.show();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usbDisconnectDialog.isShowing()) usbDisconnectDialog.dismiss();
                finish();
            }
        });
        usbDisconnectDialog = new ConfirmDialog(this, dialogEntity, true, true);

        // Not-connected dialog: OK closes the screen when no device is attached or connected, and
        // otherwise only dismisses the dialog.
        dialogEntity = new DialogEntity(getResources().getString(R.string.hardware_not_connect), getResources().getString(R.string.hardware_not_connect_desc), getResources().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //硬件钱包没有连接
                if (!usbAttached && !usbConnected) {
                    finish();
                    return;
                }
                if (confirmDialog.isShowing()) confirmDialog.dismiss();
            }
        });
        confirmDialog = new ConfirmDialog(this, dialogEntity, false);
        confirmDialog.setCancelable(false);//按返回键不能退出
        confirmDialog.setCanceledOnTouchOutside(false);
        //转账界面显示未连接硬件钱包弹框
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL
                && WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType() == AccountOwnerType.COMPANY) {//是企业拥有者
            usbDisconnectDialog.show();
        }

        transferRecord = new TransferRecord();
        // PIN path for personal hardware wallets: on confirm it checks device presence again and
        // signs with the entered PIN in the password argument of signAndSend. Software wallets do
        // nothing here because they go through passwordDialog. Exceptions from signing are only
        // logged.
        pinDialog = new PinDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String walletPassOrPin = pinDialog.pinCode;
                String transferValue = ViewCommonUtils.getEdtString(amountEdit);
                String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {//硬件钱包
                    if (!usbAttached && !usbConnected) {
                        confirmDialog.show();
                    } else {//硬件设备依然存在 直接调用
                        LogUtils.log("调用硬件转账");
                        try {
                            signAndSend(TransferActivity.this, walletPassOrPin, transferValue, toAddressString, walletInfo);
                        } catch (Exception e) {
                            LogUtils.log(activityName + " -- 交易出错" + e.toString());
                        }
                    }
                }
            }
        });

        // Software wallet path. Checks run in order, each ending with a toast: password non-empty,
        // password matching RegexUtils.walletPassword, recipient non-empty, amount non-empty.
        // Signing starts only after CommonUtils.verifyPassword reports success.
        passwordDialog = new PasswordInputDialog(this, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String walletPassword = passwordDialog.getPassword();
                String transferValue = ViewCommonUtils.getEdtString(amountEdit);
                LogUtils.logError("transferValue 4 = " + transferValue);
                String toAddressString = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                if (CommonUtils.isEmpty(walletPassword)) {
                    Toast.makeText(TransferActivity.this, getString(R.string.password_isempty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!RegexUtils.walletPassword(walletPassword)) {
                    Toast.makeText(TransferActivity.this, getString(R.string.password_wrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isEmpty(toAddressString)) {
                    Toast.makeText(TransferActivity.this, getString(R.string.to_address_isempty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isEmpty(transferValue)) {
                    Toast.makeText(TransferActivity.this, getString(R.string.value_isempty), Toast.LENGTH_SHORT).show();
                    return;
                }
                CommonUtils.verifyPassword(activity, walletInfo, walletPassword, new VerifyPwdCallbackListener() {
                    @Override
                    public void success() {
                        try {
                            // Any exception from signAndSend, such as an amount that BigDecimal
                            // cannot parse, becomes a failure toast carrying the exception text.
                            signAndSend(TransferActivity.this, walletPassword, transferValue, toAddressString, walletInfo);
                        } catch (Exception e) {
                            LogUtils.logError(activityName + " -- 交易出错" + e.toString());
                            showTextToast(getResources().getString(R.string.transfer_failed) + ": " + e.toString());
                        }
                    }

                    @Override
                    public void failed() {
                        showPasswordErrorToast(TransferActivity.this, R.string.password_wrong);
                    }
                });
            }
        });
    }

    /**
     * Signs per asset: the named coins ETH, BTC, FIL and TRX first, then tokens by chain. Each
     * path builds a parameter map for WalletManager or calls TronApi, passing the password or PIN
     * and a callback tied to this activity. Both credential dialogs are dismissed and the spinner
     * shown before dispatching.
     */
    public static void signAndSend(TransferActivity transferActivity, String password, String transferValue, String toAddress, WalletInfo info) {
        LogUtils.logError("transferValue 5 =" + transferValue);

        if (transferActivity.passwordDialog.isShowing()) transferActivity.passwordDialog.dismiss();
        if (transferActivity.pinDialog.isShowing()) transferActivity.pinDialog.dismiss();
        transferActivity.refreshLayout.setRefreshing(true);
        if (transferActivity.assetsItem.getAssetsName().equals("ETH")) {
            LogUtils.log(transferActivity.activityName + " -- ETH交易签名  参数 -- transferValue == " + transferValue + " -- toAddress==" + toAddress);
            HashMap<String, Object> map = new HashMap<>();
            map.put("transferType", CoinType.ETHEREUM_ETH);
            map.put("to", toAddress);
            map.put("nonce", transferActivity.nonce);
            LogUtils.log(transferActivity.activityName + " -- gasPriceParams == " + transferActivity.gasPriceGwei);
            // The map's gasPrice entry is in Gwei, not wei.
            map.put("gasPrice", transferActivity.gasPriceGwei);
            map.put("gasLimit", transferActivity.gasLimit);
            // ETH value in wei: 0.25 × 10^18 = 250000000000000000; toBigInteger drops anything
            // below one wei.
            map.put("value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger());
            map.put("data", "");
            LogUtils.log("ETH交易参数 ==" + map.toString());
            WalletManager.getInstance().exportPrivateKeyWithFrom(transferActivity, transferActivity.walletInfo, password, map, new EthSignCallback(transferActivity));
        } else if (transferActivity.assetsItem.getAssetsName().equals("BTC")) {
            LogUtils.log(transferActivity.activityName + " -- BTC交易签名");
            HashMap<String, Object> map = new HashMap<>();
            map.put("transferType", CoinType.BITCOIN_SEGWIT);
            map.put("to", toAddress);
            // BTC value in satoshi, as in calculateBtcFee: 0.015 gives 1500000.
            map.put("value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 8.0))).longValue());
            map.put("utxoList", transferActivity.utxoList);
            // The fee is recomputed with the current rate and inputs, so it matches the last
            // displayed fee only if nothing changed since then.
            map.put("fee", transferActivity.calculateBtcFee());
            LogUtils.log("BTC交易参数 ==" + map.toString());
            WalletManager.getInstance().exportPrivateKeyWithFrom(transferActivity, transferActivity.walletInfo, password, map, new BtcSignCallback(transferActivity));
        } else if (transferActivity.assetsItem.getAssetsName().equals("FIL")) {
            // Lite builds sign FIL with signFilecoinT1 whenever a transfer type is set. Otherwise
            // the F3 type uses the F3 map with T3SignCallback, and any other or missing type uses
            // signFilecoinT1.
            if (info.getTransferType() != null) {
                if (WalletApplication.instance.isLiteVersion) {
                    LogUtils.log("FIL交易签名2");
                    transferActivity.signFilecoinT1(password, transferValue, toAddress, info);
                } else {
                    if (info.getTransferType() == CoinType.FILECOIN_F3) {
                        LogUtils.log("FILF3交易签名");
                        LogUtils.log("filecoinSignF3 交易签名 = " + info.toString());
                        // Changes the passed WalletInfo before signing, so the caller's object
                        // keeps this proof type afterwards.
                        info.setWalletProof(WalletImportType.PRIVATE_KEY);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("transferType", CoinType.FILECOIN_F3);
                        map.put("from", info.getAddress());
                        map.put("to", toAddress);
                        map.put("value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger());
                        map.put("nonce", transferActivity.filNonce);
                        map.put("gasLimit", transferActivity.filGasLimit);
                        map.put("gasFeeCap", transferActivity.filGasFeeCap);
                        map.put("gasPremium", transferActivity.filGasPremium);
                        WalletManager.getInstance().exportPrivateKeyWithFrom(transferActivity, info, password, map, new T3SignCallback(transferActivity));
                    } else {
                        LogUtils.log("FIL交易签名1");
                        transferActivity.signFilecoinT1(password, transferValue, toAddress, info);
                    }
                }
            } else {
                LogUtils.log("FIL交易签名3");
                transferActivity.signFilecoinT1(password, transferValue, toAddress, info);
            }

        } else if (transferActivity.assetsItem.getAssetsName().equals("TRX")) {
            LogUtils.log(transferActivity.activityName + " -- TRX交易签名");
            // TRX signing needs lastBlockInfo from initData; the amount is passed in TRX units.
            TronApi.getInstance(transferActivity).signTrxTransfer(transferActivity.lastBlockInfo, new BigDecimal(transferValue), info.getAddress(), toAddress, info, password, new TransferPasswordCallback(transferActivity));

        } else if (info.getChain() == ChainType.ETH) {//ERC20资产
            LogUtils.log("ERC20交易签名");
            HashMap<String, Object> map = new HashMap<>();
            map.put("transferType", CoinType.ETHEREUM_ERC20);
            map.put("erc20ContractAddress", transferActivity.assetsItem.getContractAddress());
            map.put("to", toAddress);
            map.put("nonce", transferActivity.nonce);
            map.put("gasPrice", transferActivity.gasPriceGwei);
            map.put("gasLimit", transferActivity.gasLimit);
            // Token value scaled by the asset's decimals: 12.5 with 6 decimals gives 12500000.
            map.put("value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, transferActivity.assetsItem.getDecimals()))).toBigInteger());
            LogUtils.log("ERC20交易签名精度 = " + transferActivity.assetsItem.getDecimals());
            LogUtils.log("ERC20交易签名参数 = " + map.toString());
            WalletManager.getInstance().exportPrivateKeyWithFrom(transferActivity, transferActivity.walletInfo, password, map, new Erc20SignCallback(transferActivity));
        } else if (info.getChain() == ChainType.TRX) {//TRC资产
            // Same numeric-id test as elsewhere; TRC10 and TRC20 signing pass the token's decimals
            // and contract address but report through different callback classes.
            try {
                Long.parseLong(transferActivity.assetsItem.getContractAddress());
                LogUtils.log("TRC10交易签名 = " + transferActivity.assetsItem.toString());
                TronApi.getInstance(transferActivity).signTrc10Transfer(transferActivity.lastBlockInfo, new BigDecimal(transferValue), transferActivity.assetsItem.getDecimals(), transferActivity.assetsItem.getContractAddress(), info.getAddress(), toAddress, info, password, new TransferPasswordRetryCallback(transferActivity));
            } catch (NumberFormatException ignored) {
                LogUtils.log("TRC20交易签名 = " + transferActivity.assetsItem.toString() + "交易金额是 = " + transferValue);
                TronApi.getInstance(transferActivity).signTrc20Transfer(transferActivity.lastBlockInfo, new BigDecimal(transferValue), transferActivity.assetsItem.getDecimals(), transferActivity.assetsItem.getContractAddress(), info.getAddress(), toAddress, info, password, new TransferPasswordErrorCallback(transferActivity));
            }
        }
    }

    /**
     * Callback for FIL T1 signing. Success posts message 9 with the signed value, and
     * handleMessage then posts it; failure shows a password or generic toast and stops the
     * spinner.
     */
    public void onSignResult(ResultCode resultCode, String hexValue) {
        if (resultCode == ResultCode.SUCCESS) {
            Message signResultMessage = Message.obtain();
            signResultMessage.what = 9;
            signResultMessage.obj = hexValue;
            handler.sendMessage(signResultMessage);
        } else {
            if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                showResToast(R.string.password_wrong);
            } else {
                showTextToast(getResources().getString(R.string.transfer_failed) + ":" + resultCode);
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * 点击按钮进行转账前的校验
     *
     * @param transferValue
     * @param address
     */
    public final void checkAndTransfer(String transferValue, String address) {
        // This local shadows the balance field; checkBalanceAndTransfer receives it as an
        // argument, and the field is not changed here.
        double balance;
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {//是外部硬件钱包
            // Reads as (not attached and not connected) or not hardwareReady: a device that is
            // present but has not passed the serial check also gets the not-connected dialog.
            if (!usbAttached && !usbConnected || !hardwareReady) {
                confirmDialog.show();
                return;
            }
            if (!assetsItem.getAssetsName().equals("ETH")) {
                if (assetsItem.getAssetsName().equals("BTC")) {
                    if (!AddressUtils.isBTCValidAddress(address)) {
                        showResToast(R.string.not_BTC_address);
                        return;
                    }
                    balance = btcBalance;
                } else if (assetsItem.getAssetsName().equals("FIL")) {
                    //FIL资产
                    handler.sendEmptyMessage(11);
                    return;
                } else if (assetsItem.getAssetsName().equals("TRX")) {
                    //TRX币种
                    balance = trxBalance;
                } else if (walletInfo.getChain() == ChainType.ETH) {//ERC20局内的
                    if (!AddressUtils.isETHValidAddress(address)) {
                        showResToast(R.string.not_ETH_address);
                        return;
                    }
                    // The format string receives the asset name for the insufficient-funds
                    // message.
                    String unitText = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
                    // The fee is read back from the displayed label, stripping the ETH suffix and
                    // thousands separators; an empty or non-numeric label is reported as
                    // insufficient ETH for the fee.
                    String feeText = feeValueText.getText().toString().replace("ETH", "").replace(",", "");
                    try {
                        double feeValue = Double.parseDouble(feeText);
                        // The token amount is checked against the token balance and the fee
                        // separately against the ETH balance, because the gas for a token transfer
                        // is charged in ETH.
                        if (Double.parseDouble(transferValue.trim()) > erc20Balance) {
                            showTextToast(unitText);
                            return;
                        }
                        if (feeValue > ethBalance) {
                            showResToast(R.string.eth_fee_not_enough);
                            return;
                        }
                        showTransferDetails(transferValue, address);
                    } catch (NumberFormatException e) {
                        showResToast(R.string.eth_fee_not_enough);
                    }
                    return;
                } else if (walletInfo.getChain() == ChainType.TRX) {//TRC 合约资产
                    try {
                        Long.parseLong(assetsItem.getContractAddress());
                        //TRC10 资产
                        checkBalanceAndTransfer(trc10Balance, assetsItem.getAssetsName(), transferValue, address);
                        return;
                    } catch (NumberFormatException e) {
                        // Hardware TRC20 continues to the shared call below with this balance,
                        // while the software branch calls checkBalanceAndTransfer directly.
                        balance = trc20Balance;
                    }
                } else {
                    // Asset and chain combinations not handled above do nothing.
                    return;
                }
            } else {
                if (!AddressUtils.isETHValidAddress(address)) {
                    showResToast(R.string.not_ETH_address);
                    return;
                }
                balance = ethBalance;
            }
            //余额
            checkBalanceAndTransfer(balance, assetsItem.getAssetsName(), transferValue, address);
        } else {//软件钱包
            if (!assetsItem.getAssetsName().equals("ETH")) {
                if (assetsItem.getAssetsName().equals("BTC")) {
                    if (!AddressUtils.isBTCValidAddress(address)) {
                        showResToast(R.string.not_BTC_address);
                        return;
                    }
                    balance = btcBalance;
                } else if (assetsItem.getAssetsName().equals("NFC")) {
                    if (!AddressUtils.isETHValidAddress(address)) {
                        showResToast(R.string.not_NFC_address);
                        return;
                    }
                    balance = 0.0;
                } else if (assetsItem.getAssetsName().equals("FIL")) {
                    //FIL资产
                    handler.sendEmptyMessage(11);
                    return;
                } else if (assetsItem.getAssetsName().equals("TRX")) {
                    //TRX币种
                    balance = trxBalance;
                } else if (walletInfo.getChain() == ChainType.ETH) {//ERC20局内的
                    if (!AddressUtils.isETHValidAddress(address)) {
                        showResToast(R.string.not_ETH_address);
                        return;
                    }
                    String unitText = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
                    String feeText = feeValueText.getText().toString().replace("ETH", "").replace(",", "");
                    try {
                        BigDecimal feeValueBigDecimal = new BigDecimal(feeText);
                        // compareTo returning 1 means the amount is strictly greater than the
                        // token balance; an equal amount passes.
                        if (new BigDecimal(transferValue).compareTo(new BigDecimal(erc20Balance)) == 1) {
                            showTextToast(unitText);
                            return;
                        }
                        if (feeValueBigDecimal.compareTo(new BigDecimal(ethBalance)) == 1) {
                            showResToast(R.string.eth_fee_not_enough);
                            return;
                        }
                        showTransferDetails(transferValue, address);
                    } catch (NumberFormatException e) {
                        showResToast(R.string.eth_fee_not_enough);
                    }
                    return;
                } else if (walletInfo.getChain() == ChainType.TRX) {//TRC 合约资产
                    try {
                        Long.parseLong(assetsItem.getContractAddress());
                        //TRC10 资产
                        checkBalanceAndTransfer(trc10Balance, assetsItem.getAssetsName(), transferValue, address);
                        return;
                    } catch (NumberFormatException e) {
                        balance = trc20Balance;
                        checkBalanceAndTransfer(balance, assetsItem.getAssetsName(), transferValue, address);
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (!AddressUtils.isETHValidAddress(address)) {
                    showResToast(R.string.not_ETH_address);
                    return;
                }
                balance = ethBalance;
            }
            //余额
            checkBalanceAndTransfer(balance, assetsItem.getAssetsName(), transferValue, address);
        }

    }

    /**
     * 弹出交易余额是否足够的校验
     * @param balance
     * @param transferValue
     * @param address
     */
    public final void checkBalanceAndTransfer(double balance, String contractAddress, String transferValue, String address) {
        // The second argument is the asset name at each call in this class; it is removed from the
        // fee label as a unit suffix, along with thousands separators.
        String unitText = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
        String feeText = feeValueText.getText().toString().replace(contractAddress, "").replace(",", "");
        try {
            // FIL queries the balance again rather than using filBalance, then adds the fee
            // filGasLimit × filGasFeeCap / 10^18. Example: 600000 × 100000 attoFIL = 6×10^10
            // attoFIL, or 0.00000006 FIL.
            if (assetsItem.getAssetsName().equals("FIL")) {//FIL资产
                refreshLayout.setRefreshing(true);
                //像链上查询一下余额是否充足
                FilecoinApi.getInstance(this).getBalance(walletInfo.getAddress(), new ErrorCodeCallback() {

                    @Override
                    public void onSuccess(Object res) {
                        BigDecimal filBalance = (BigDecimal) res;
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        double transferValueDouble = Double.parseDouble(transferValue.trim());
                        double feeDouble = new BigDecimal(filGasLimit).multiply(new BigDecimal(filGasFeeCap)).divide(new BigDecimal(Math.pow(10.0, 18.0))).doubleValue();
                        LogUtils.log(activityName + " -- FIL 比对余额是否充足的矿工费用计算结果为 feeDouble =" + feeDouble);
                        LogUtils.log(activityName + " -- FIL filGasFeeCap =" + filGasFeeCap);
                        LogUtils.log(activityName + " -- FIL filGasLimit =" + filGasLimit);
                        LogUtils.log(activityName + " -- FIL feeDouble + value =" + (feeDouble + transferValueDouble));
                        LogUtils.log(activityName + " -- FIL blance =" + filBalance);
                        // The comparison is strict, so a transfer whose amount plus fee equals the
                        // whole balance is refused.
                        if ((feeDouble + transferValueDouble) < filBalance.doubleValue()) {
                            LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                            showTransferDetails(transferValue, address);
                        } else {
                            showTextToast(unitText);
                        }

                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        showBalanceErrorToast(TransferActivity.this, R.string.no_network_title);
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }
                });
            } else {//其他资产
                double feeDouble;
                // TRON assets compare the amount alone with the balance; the fee label is not
                // read, since TRON screens hide the fee section.
                if (walletInfo.getChain() == ChainType.TRX) {//跳过费用计算方式
                    double transferValueDouble = Double.parseDouble(transferValue.trim());
                    if (transferValueDouble < balance) {
                        showTransferDetails(transferValue, address);
                        return;
                    }
                } else {
                    feeDouble = Double.parseDouble(feeText);
                    double transferValueDouble = Double.parseDouble(transferValue.trim());
                    LogUtils.log(activityName + " -- 矿工费是 =" + feeDouble);
                    LogUtils.log(activityName + " -- 转账金额是 =" + transferValueDouble);
                    LogUtils.log(activityName + " -- 总需求金额是 =" + (feeDouble + transferValueDouble));
                    LogUtils.log(activityName + " -- 余额是 =" + balance);
                    // Example: fee 0.00042, amount 1.5, balance 1.6 gives 1.50042 < 1.6, so
                    // details are shown; a balance of exactly 1.50042 would fail.
                    if ((feeDouble + transferValueDouble) < balance) {
                        LogUtils.log(activityName + " -- 余额充足 showTransferDetails ");
                        showTransferDetails(transferValue, address);
                        return;
                    }
                }
                // Reached when the amount, or amount plus fee, is not below the balance.
                showTextToast(unitText);
            }
        } catch (NumberFormatException e) {
            LogUtils.logError(activityName + " -- 对比余额 NumberFormatException");
            // An unparsable amount or fee label is reported as insufficient funds rather than as
            // an input error.
            showTextToast(unitText);
        }
    }

    /**
     * Fills transferRecord for the confirmation dialog, then requires a non-empty recipient and
     * amount, an amount not above the balance field, and an available network before showing it.
     * The dialog object is rebuilt on every call, with this activity as its listener.
     */
    public final void showTransferDetails(String transferValue, String toAddress) {
        LogUtils.log(activityName + " -- showTransferDetails toaddress == " + toAddress);
        LogUtils.log(activityName + " -- transferValue 3 == " + transferValue);
        transferRecord.setTo(toAddress);
        transferRecord.setFrom(walletInfo.getAddress());
        // A BTC fee is recorded only when calculateBtcFee can compute one from utxoList and the
        // current amount.
        if (calculateBtcFee() != -1L) {
            transferRecord.setBtcFee(calculateBtcFee());
        }
        switch (walletInfo.getChain()) {
            case ETH:
                LogUtils.log(activityName + " -- 该货币的精度是 =" + assetsItem.getDecimals());
                LogUtils.log(activityName + " -- 该货币的值是 =" + transferValue);
                LogUtils.log(activityName + " -- 该货币的值是 =" + new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, assetsItem.getDecimals()))).toString());
                transferRecord.setTokenDecimal("" + assetsItem.getDecimals());
                // Stored in the token's smallest unit: 0.25 ETH with 18 decimals is recorded as
                // 250000000000000000.
                transferRecord.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, assetsItem.getDecimals()))).toString());
                // The recorded fee is computed from the Gwei price, while the recorded gas price
                // below is the wei value.
                transferRecord.setCumulativeGasUsed("" + MathUtils.getMinersFeeBigDecimal(gasPriceGwei, gasLimit));
                transferRecord.setGasPrice(gasPrice + "");
                transferRecord.setGasUsed(gasLimit + "");
                transferRecord.setNonce(nonce + "");
                break;
            case BTC:
                transferRecord.setValue(new BigDecimal(transferValue).toString());
                transferRecord.setNonce(nonce + "");
                break;
            case TRX:
                //这里先不计算矿工费 tokenDecimal
                if (assetsItem.getAssetsName().equals("TRX")) {
                    // TRX itself is recorded with 6 decimals: 1.5 TRX becomes 1500000.
                    transferRecord.setTokenDecimal("6");
                    transferRecord.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 6.0))).toString());
                } else {
                    transferRecord.setTokenDecimal("" + assetsItem.getDecimals());
                    transferRecord.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, assetsItem.getDecimals()))).toString());
                }
                transferRecord.setNonce(nonce + "");
                break;
            case FIL:
                transferRecord.setTokenDecimal("18");
                transferRecord.setValue(new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toString());
                // The fee is recorded from filBaseGasPrice before it is reassigned; both fields
                // come from the same gas price reply.
                transferRecord.setCumulativeGasUsed("" + MathUtils.getFILMinersFeeBigDecimal(filBaseGasPrice, new BigDecimal(filGasLimit)));
                filBaseGasPrice = filGasPrice;
                transferRecord.setGasPrice(filBaseGasPrice + "");
                transferRecord.setGas("" + filGasLimit);
                transferRecord.setFilGasFeeCap(filGasFeeCap);
                transferRecord.setFilGasPremium(filGasPremium);
                LogUtils.log("FIL NONCE = " + filNonce);
                transferRecord.setNonce(filNonce + "");
                break;
            default:
                break;
        }
        transferRecord.setContractAddress(assetsItem.getContractAddress());
        transferConfirmDialog = new TransferConfirmDialog(this, assetsName, transferRecord, walletInfo, currencyRate, fiatRate, this);
        if (CommonUtils.isEmpty(toAddress)) {
            LogUtils.log("地址与交易金额有空");
            showResToast(R.string.to_address_isempty);
            return;
        }
        if (CommonUtils.isEmpty(transferValue)) {
            showResToast(R.string.value_isempty);
            return;
        }
        // Compared with the balance field, which holds whichever balance reply arrived last.
        if (Double.parseDouble(transferValue) > balance) {
            String insufficientText = String.format(getResources().getString(R.string.money_not_enough), assetsItem.getAssetsName());
            LogUtils.log("余额不足");
            showTextToast(insufficientText);
            return;
        }
        if (!WalletApplication.instance.networkAvailable) {
            netErrorDialog.show();
            return;
        }
        transferConfirmDialog.show();
    }

    /**
     * Message codes: 0 and 2 carry signed ETH and ERC20 hex, 7 BTC, 9 FIL and 12 TRX, all of which
     * are posted; 1, 3, 8 and 10 report signing failures; 6 recalculates the BTC fee; 11 starts
     * FIL gas estimation.
     */
    @Override
    public void handleMessage(Message msg) {
        HashMap<String, String> map;
        HttpVolley httpVolley;
        TransactionRequestCallback callback;
        // Only cases 0 and 2 break out of the switch and reach the shared post at the end; every
        // other case returns.
        switch (msg.what) {
            case 0: {//ETH签名成功
                // Cleared before posting so a second tap cannot send the same transfer again while
                // the request is in flight.
                canSend = false;
                confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                map = new HashMap<>();
                map.put("hexValue", (String) msg.obj);
                LogUtils.log("转账交易的URL == https://api.coinhub.example/v2/eth/transaction/rawTransaction");
                httpVolley = HttpVolley.getInstance(presenter.context);
                callback = new TransactionRequestCallback(presenter);
                break;
            }
            case 1: {//ETH签名失败
                canSend = true;
                ResultCode error = (ResultCode) msg.obj;
                LogUtils.log(activityName + " -- ETH签名失败=" + error);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                showTextToast(getResources().getString(R.string.transfer_failed) + ":" + error);
                return;
            }
            case 2: {//ERC20签名成功
                canSend = false;
                confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                String hex = (String) msg.obj;
                LogUtils.log(activityName + " -- ERC20 签名成功=" + hex);
                map = new HashMap<>();
                map.put("hexValue", hex);
                LogUtils.log("转账交易的URL == https://api.coinhub.example/v2/eth/transaction/rawTransaction");
                httpVolley = HttpVolley.getInstance(presenter.context);
                callback = new TransactionRequestCallback(presenter);
                break;
            }
            case 3: {//ERC20签名失败
                canSend = true;
                ResultCode error = (ResultCode) msg.obj;
                LogUtils.log("ERC20签名失败=" + error);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                showTextToast(getResources().getString(R.string.transfer_failed) + ":" + error);
                return;
            }
            // The debounced fee update scheduled by amountWatcher. When the inputs cannot cover
            // amount plus fee, the fee label shows the insufficient-balance message and the fiat
            // fee 0.00.
            case 6://计算BTC矿工费
                if (calculateBtcFee() == -1L) {
                    String insufficientText = String.format(getResources().getString(R.string.money_not_enough), getResources().getString(R.string.btc));
                    feeValueText.setText(insufficientText);
                    CommonUtils.setCurrency(feeFiatText, "0.00", true);
                    return;
                }
                feeValueText.setText(new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))) + getResources().getString(R.string.btc));
                if (fiatRate != -1.0) {
                    double fiatValue = new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))).doubleValue() * fiatRate;
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                }
                return;
            case 7: {//BTC 签名成功
                canSend = false;
                confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                HashMap<String, String> params = new HashMap<>();
                params.put("hex", (String) msg.obj);
                // The signed BTC transaction goes under the key hex; the reply goes through
                // BtcSendCallback to the presenter.
                HttpVolley.getInstance(presenter.context).HttpVolleyPost("https://api.coinhub.example/v2/btc/transaction/rawTransaction", params, new BtcSendCallback(presenter));
                return;
            }
            case 8: {//BTC签名失败
                canSend = true;
                ResultCode error = (ResultCode) msg.obj;
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                if (error == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                    showResToast(R.string.password_wrong);
                    return;
                }
                showTextToast(getResources().getString(R.string.transfer_failed) + ":" + error);
                return;
            }
            case 9: {//FIL签名成功
                canSend = false;
                confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
                String hex = (String) msg.obj;
                LogUtils.log("FIL签名成功 =" + hex);
                HashMap<String, String> params = new HashMap<>();
                // The signed FIL message is posted under the key json.
                params.put("json", hex);
                HttpVolley.getInstance(presenter.context).HttpVolleyFilPost("https://filecoin.coinhub.example/proxy/tx", params, new FilecoinSendCallback(presenter));
                return;
            }
            case 10: {//FIL签名失败
                canSend = true;
                ResultCode error = (ResultCode) msg.obj;
                if (error == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                    showResToast(R.string.password_wrong);
                } else {
                    showTextToast(getResources().getString(R.string.transfer_failed) + ":" + error);
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                return;
            }
            // Estimates FIL gas for the typed amount in attoFIL; an empty or unparsable amount is
            // estimated as zero. The gas limit reply then chains to the premium and fee cap
            // queries.
            case 11: {//估算FIL的gasLimit
                refreshLayout.setRefreshing(true);
                String value = ViewCommonUtils.getEdtString(amountEdit);
                String toAddress = ViewCommonUtils.getEdtString(addressEdit);
                if (CommonUtils.isEmpty(value)) {
                    value = "0";
                }
                try {
                    // Example: 2.5 FIL gives 2500000000000000000 attoFIL.
                    BigInteger attoAmount = new BigDecimal(value).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger();
                    LogUtils.log("FIL需要转账的金额是 =" + attoAmount);
                    presenter.queryGasLimit(walletInfo.getAddress(), Integer.parseInt("" + filNonce), toAddress, attoAmount.toString());
                } catch (NumberFormatException e) {
                    BigInteger attoAmount = new BigDecimal(0).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger();
                    presenter.queryGasLimit(walletInfo.getAddress(), Integer.parseInt("" + filNonce), toAddress, attoAmount.toString());
                }
                return;
            }
            // Carries a signed TRON transaction string. Success records the hash and a timestamp
            // in seconds and opens the details screen; failure re-enables sending and shows a
            // toast.
            case 12: {//TRX签名成功后广播
                canSend = false;
                String trxSignResult = (String) msg.obj;
                TronApi.getInstance(this).broadcastTransaction(trxSignResult, new TronApi.BroadcastCallback() {
                    @Override
                    public void onSuccess(String res) {
                        transferRecord.setHash(res);
                        transferRecord.setTimestamp(System.currentTimeMillis() / 1000L);
                        transferRecord.setTransferType(3);
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        Intent transferSuccessIntent = new Intent(TransferActivity.this, TransferDetailsActivity.class);
                        transferSuccessIntent.putExtra("_transferRecode", transferRecord);
                        transferSuccessIntent.putExtra("_transferCoinName", assetsName);
                        transferSuccessIntent.putExtra("_transferType", 3);
                        transferSuccessIntent.putExtra("_walletInfo", walletInfo);
                        startActivity(transferSuccessIntent);
                        // The screen closes after the details screen starts, so going back does
                        // not return to a form whose transfer has already been sent.
                        finish();//跳转之后关闭界面
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                        canSend = true;
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        Toast.makeText(TransferActivity.this, getString(R.string.transfer_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String res) {
                        canSend = true;
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                        showTextToast(getResources().getString(R.string.transfer_failed) + ": " + res);
                    }
                });
                return;
            }
            default:
                return;
        }
        // Shared post for ETH and ERC20; the map and callback come from case 0 or case 2.
        httpVolley.HttpVolleyPost("https://api.coinhub.example/v2/eth/transaction/rawTransaction", map, callback);
    }

    /**
     * Starts every query for the current wallet and asset. It runs again after network recovery
     * and after a wallet or asset change, and fields from the previous asset keep their values
     * until a reply overwrites them.
     */
    @Override
    public void initData() {
        if (presenter == null) presenter = new TransferPresenter(this, this);
        HttpVolley httpVolley;
        GasPriceCallback gasPriceCallback;
        if (!assetsItem.getAssetsName().equals("ETH")) {
            if (assetsItem.getAssetsName().equals("BTC")) {
                int currencyType = WalletApplication.instance.currencyType;
                // currencyType 1 and 2 select the two price queries; any other value leaves the
                // URL null.
                String priceUrl = currencyType == 1 ? "https://api.coinhub.example/v2/btc/token/price?currencyType=0"
                        : currencyType == 2 ? "https://api.coinhub.example/v2/btc/token/price?currencyType=1" : null;
                HttpVolley.getInstance(this).HttpVolleyGet(priceUrl, new BtcPriceCallback(presenter));
                HttpVolley.getInstance(presenter.context).HttpVolleyGet("https://api.coinhub.example/v1/btc/main/", new api.btc.BtcGasPriceCallback(new BtcGasPriceCallback(presenter)));
                LogUtils.log("getBTCUtxo 调用");
                // Balance and spendable outputs are fetched separately; the spinner clears once
                // the outputs arrive (id 12).
                BtcApi.getInstance().getUnspentOutputs(presenter.context, walletInfo.getAddress(), new BtcUtxoCallback(presenter));
                BtcApi.getInstance().getBalance(presenter.context, walletInfo.getAddress(), new EstimateFeeCallback(presenter));
                // BTC returns here, so no ETH gas price or nonce query runs for it.
                return;
            }
            // FIL fetches balance, nonce, gas price and fiat price; gas limit, premium and fee cap
            // are fetched only when a transfer is attempted.
            if (assetsItem.getAssetsName().equals("FIL")) {
                HttpVolley.getInstance(presenter.context).HttpVolleyGet("https://filecoin.coinhub.example/account/balance?address=" + walletInfo.getAddress(), new FilecoinBalanceCallback(presenter));
                HttpVolley.getInstance(presenter.context).HttpVolleyGet("https://filecoin.coinhub.example/account/nonce?address=" + walletInfo.getAddress(), new FilecoinNonceCallback(presenter));
                HttpVolley.getInstance(presenter.context).HttpVolleyGet("https://filecoin.coinhub.example/proxy/gasPrice", new FilecoinGasPriceCallback(presenter));
                int currencyType = WalletApplication.instance.currencyType;
                String priceUrl = null;
                if (currencyType == 1) {
                    priceUrl = "https://filecoin.coinhub.example/token/price?currencyType=0";
                } else if (currencyType == 2) {
                    priceUrl = "https://filecoin.coinhub.example/token/price?currencyType=1";
                }
                HttpVolley.getInstance(presenter.context).HttpVolleyGet(priceUrl, new FilecoinPriceCallback(presenter));
                return;
            }
            if (assetsItem.getAssetsName().equals("TRX")) {
                TronApi.getInstance(this).getTrxBalance(walletInfo.getAddress(), new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object res) {
                        // TRX balance is stored both in the shared balance field and in
                        // trxBalance, which the watchers and checks read.
                        balance = (Double) res;
                        trxBalance = balance;
                        balanceText.setText(MathUtils.formatNumberWithMarkSplit6(trxBalance));
                        assetsNameText.setText(assetsName);
                        assetsIcon.setImageResource(R.drawable.trx_coin_select);
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                    }
                });
                TronApi.getInstance(this).getTrxPrice("", new TronApi.TrxPriceCallback() {
                    @Override
                    public void onSuccess(double res) {
                        // TRX pays its own fees and the amount is in TRX, so one price serves as
                        // both the fee and the amount rate.
                        fiatRate = res;
                        currencyRate = res;
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {
                    }
                });
                TronApi.getInstance(this).getLastBlock(new ErrorCodeCallback() {
                    @Override
                    public void onSuccess(Object res) {
                        // The spinner on TRON screens clears only when this block arrives, since
                        // signing needs lastBlockInfo.
                        lastBlockInfo = (TrxBlockInfo) res;
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFail(VolleyError volleyError) {
                        ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                    }

                    @Override
                    public void onErrorCode(ErrorCode errorCode) {
                        ErrorUtils.commonInnerErrorToast(activity, errorCode);
                    }

                    @Override
                    public void onServerError(int code, String message) {
                        ErrorUtils.commonExternalErrorToast(activity, code, message);
                    }
                });
                TronApi.getInstance(this).getAccountResource(walletInfo.getAddress(), new TronApi.ResourceCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(TronApi.AccountResource accountResource) {
                        // Remaining resource is limit minus used. Example: limit 1500, used 300
                        // shows 1200 remaining and sets the bar to 1200 of 1500.
                        bandwidthRemainText.setText("" + (accountResource.freeNetLimit - accountResource.freeNetUsed));
                        bandwidthTotalText.setText("" + accountResource.freeNetLimit);
                        energyRemainText.setText("" + (accountResource.energyLimit - accountResource.energyUsed));
                        energyTotalText.setText("" + accountResource.energyLimit);
                        bandwidthProgress.setMax(accountResource.freeNetLimit);
                        bandwidthProgress.setProgress(accountResource.freeNetLimit - accountResource.freeNetUsed);
                        energyProgress.setMax(accountResource.energyLimit);
                        energyProgress.setProgress(accountResource.energyLimit - accountResource.energyUsed);
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {

                    }
                });
                return;
            }
            // Tokens on chains other than ETH and TRON load nothing.
            if (walletInfo.getChain() != ChainType.ETH) {
                if (walletInfo.getChain() != ChainType.TRX) {
                    return;
                }
                //TRC 资产
                //判断是TRC10 还是TRC20
                try {
                    Long.parseLong(assetsItem.getContractAddress());
                    TronApi.getInstance(this).getTrc10Balance(walletInfo.getAddress(), assetsItem.getContractAddress(), assetsItem.getDecimals(), new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object res) {
                            balance = (Double) res;
                            trc10Balance = balance;
                            balanceText.setText(MathUtils.formatNumberWithMarkSplit6(trc10Balance));
                            assetsNameText.setText(assetsName);
                            if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
                                ImageLoaderHelper.getInstance().loadImage(activity, assetsIcon, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
                            } else {
                                assetsIcon.setImageResource(R.drawable.ic_token_trc_default);
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });
                    // For a TRC10 or TRC20 token, the price queried by contract address fills both
                    // rates.
                    TronApi.getInstance(this).getTrxPrice(assetsItem.getContractAddress(), new TronApi.TrxPriceCallback() {
                        @Override
                        public void onSuccess(double res) {
                            fiatRate = res;
                            currencyRate = res;
                        }

                        @Override
                        public void onFailure(VolleyError volleyError) {

                        }
                    });
                    TronApi.getInstance(this).getLastBlock(new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object res) {
                            lastBlockInfo = (TrxBlockInfo) res;
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });

                } catch (NumberFormatException ignored) {
                    TronApi.getInstance(this).getTrc20Balance(walletInfo.getAddress(), assetsItem.getContractAddress(), assetsItem.getDecimals(), new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object res) {
                            balance = (Double) res;
                            trc20Balance = balance;
                            balanceText.setText(MathUtils.formatNumberWithMarkSplit6(trc20Balance));
                            assetsNameText.setText(assetsName);
                            if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
                                ImageLoaderHelper.getInstance().loadImage(activity, assetsIcon, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
                            } else {
                                assetsIcon.setImageResource(R.drawable.eth);
                            }
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });
                    TronApi.getInstance(this).getTrxPrice(assetsItem.getContractAddress(), new TronApi.TrxPriceCallback() {
                        @Override
                        public void onSuccess(double res) {
                            fiatRate = res;
                            currencyRate = res;
                        }

                        @Override
                        public void onFailure(VolleyError volleyError) {

                        }
                    });
                    TronApi.getInstance(this).getLastBlock(new ErrorCodeCallback() {
                        @Override
                        public void onSuccess(Object res) {
                            lastBlockInfo = (TrxBlockInfo) res;
                            if (refreshLayout.isRefreshing())
                                refreshLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFail(VolleyError volleyError) {
                            ErrorUtils.commonNetWorkErrorToast(activity, volleyError);
                        }

                        @Override
                        public void onErrorCode(ErrorCode errorCode) {
                            ErrorUtils.commonInnerErrorToast(activity, errorCode);
                        }

                        @Override
                        public void onServerError(int code, String message) {
                            ErrorUtils.commonExternalErrorToast(activity, code, message);
                        }
                    });

                }
                TronApi.getInstance(this).getAccountResource(walletInfo.getAddress(), new TronApi.ResourceCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(TronApi.AccountResource accountResource) {
                        bandwidthRemainText.setText("" + (accountResource.freeNetLimit - accountResource.freeNetUsed));
                        bandwidthTotalText.setText("" + accountResource.freeNetLimit);
                        energyRemainText.setText("" + (accountResource.energyLimit - accountResource.energyUsed));
                        energyTotalText.setText("" + accountResource.energyLimit);
                        bandwidthProgress.setMax(accountResource.freeNetLimit);
                        bandwidthProgress.setProgress(accountResource.freeNetLimit - accountResource.freeNetUsed);
                        energyProgress.setMax(accountResource.energyLimit);
                        energyProgress.setProgress(accountResource.energyLimit - accountResource.energyUsed);
                    }

                    @Override
                    public void onFailure(VolleyError volleyError) {

                    }
                });
                return;
            }
            //ERC20 资产
            LogUtils.log(activityName, "请求ERC20余额" + assetsItem.getContractAddress());
            // ERC20 loads the ETH price for the fiat fee, the token price for the amount, the
            // token balance and the ETH balance used in the fee check, then falls through to the
            // shared gas price and nonce queries.
            presenter.queryEthPrice(this);
            String contractAddress = assetsItem.getContractAddress();
            int currencyType = WalletApplication.instance.currencyType;
            String priceUrl;
            if (currencyType == 1) {
                // currencyType 1 and 2 select the two price queries; any other value leaves the
                // URL null.
                priceUrl = "https://api.coinhub.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=0";
            } else if (currencyType != 2) {
                priceUrl = null;
            } else {
                priceUrl = "https://api.coinhub.example/v2/eth/token/price?contractAddress=" + contractAddress + "&currencyType=1";
            }
            HttpVolley.getInstance(this).HttpVolleyGet(priceUrl, new Erc20PriceCallback(presenter));
            String balanceUrl = "https://api.coinhub.example/v2/eth/token/balance?address=" + walletInfo.getAddress() + "&contractAddress=" + assetsItem.getContractAddress();
            LogUtils.log("TransferPresenter checkERC20Blance=" + balanceUrl);
            HttpVolley.getInstance(presenter.context).HttpVolleyGet(balanceUrl, new Erc20BalanceCallback(presenter));
            HttpVolley.getInstance(presenter.context).HttpVolleyGet("https://api.coinhub.example/v2/eth/account/balance?address=" + walletInfo.getAddress(), new EthBalanceCallback(presenter));
            httpVolley = HttpVolley.getInstance(presenter.context);
            gasPriceCallback = new GasPriceCallback(presenter);
        } else {
            HashMap<String, String> map = new HashMap<>();
            LogUtils.log("切换钱包之后的钱包地址是 = " + walletInfo.getAddress());
            map.put("address", walletInfo.getAddress());
            presenter.queryEthPrice(this);
            presenter.execute(map);
            httpVolley = HttpVolley.getInstance(presenter.context);
            gasPriceCallback = new GasPriceCallback(presenter);
        }
        // Only ETH and ERC20 reach this point; BTC, FIL and TRON returned earlier.
        httpVolley.HttpVolleyGet("https://api.coinhub.example/v2/eth/proxy/gasPrice", gasPriceCallback);
        presenter.queryNonce(walletInfo.getAddress());
    }

    /**
     * Dispatches presenter replies by id. Data ids store values and refresh labels; send-success
     * ids 3 and 13 break out to open TransferDetailsActivity with the record and finish, and FIL
     * id 22 does the same inline. An id not listed throws IllegalStateException.
     */
    @Override
    public void onSuccess(Object result, int id) {
        Intent transferToConfirm;
        switch (id) {
            case 0: {//ETH余额
                String doubleString = (String) result;
                LogUtils.logError("doubleString = " + doubleString);
                // The ETH balance string is parsed as a double, so very small fractions are
                // subject to double precision in the checks.
                balance = Double.parseDouble(doubleString);
                LogUtils.logError("double = " + balance);
                LogUtils.logError("double = " + MathUtils.formatNumberWithMarkSplit6(balance));
                ethBalance = balance;
                balanceText.setText(MathUtils.formatNumberWithMarkSplit6(ethBalance));
                assetsNameText.setText(assetsName);
                assetsIcon.setImageResource(R.drawable.eth_icon_selected);
                return;
            }
            case 1://查询nonce值成功
                LogUtils.log("请求到的nonce=" + result);
                nonce = new BigInteger((String) result);
                return;
            case 2: {//查询gasprice值成功
                LogUtils.log("请求到的gasprice=" + result);
                // Sets both the base and the current gas price, so the seek bar and the fee label
                // restart from the network value. The spinner clears here only for ETH; ERC20
                // screens wait for the token balance (id 4).
                BigDecimal gasPrice = new BigDecimal((String) result);
                this.baseGasPrice = gasPrice;
                this.gasPrice = gasPrice;
                gasPriceGwei = gasPrice.divide(new BigDecimal(Math.pow(10.0, 9.0)));
                feeRateText.setText(gasPriceGwei.doubleValue() + " Gwei");
                feeValueText.setText(MathUtils.getMinersFee(this.gasPrice, gasLimit) + " ETH");
                // The fiat fee appears here when the price arrived first; otherwise id 16 fills it
                // once the price comes in.
                if (fiatRate != -1.0) {
                    double feeDouble = Double.parseDouble(MathUtils.getMinersFee(this.gasPrice, gasLimit).replace(",", ""));
                    double fiatValue = feeDouble * fiatRate;
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
                }
                if (assetsName.equals("ETH")) {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
                return;
            }
            case 3: {//ETH发送成功
                transferRecord.setHash((String) result);
                transferRecord.setTimestamp(System.currentTimeMillis() / 1000L);
                transferRecord.setTransferType(3);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                transferToConfirm = new Intent(this, TransferDetailsActivity.class);
                break;
            }
            case 4: {//获取ERC20余额成功
                LogUtils.log("获取ERC20余额成功");
                double erc20Value = Double.parseDouble((String) result);
                this.erc20Balance = erc20Value;
                balanceText.setText(MathUtils.formatNumberWithMarkSplit6(erc20Value));
                balance = erc20Value;
                assetsNameText.setText(assetsName);
                if (!CommonUtils.isEmpty(assetsItem.getIconUrl())) {
                    ImageLoaderHelper.getInstance().loadImage(activity, assetsIcon, CommonUtils.changeHttpUrl(assetsItem.getIconUrl()));
                } else {
                    assetsIcon.setImageResource(R.drawable.eth);
                }
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                return;
            }
            case 10://BTC费率
                feeInfo = (RecommendedGasPrice) result;
                // The cheapest recommended rate becomes the starting rate until the seek bar or
                // the custom field changes it.
                btcFeeRate = feeInfo.hourFee;
                feeRateText.setText(btcFeeRate + " sat/b");
                return;
            case 11: {//BTC余额
                balance = (Double) result;
                LogUtils.log(activityName + "获取BTC余额成功 =" + balance);
                btcBalance = balance;
                balanceText.setText(MathUtils.formatNumberWithMarkSplit8(btcBalance));
                assetsNameText.setText(assetsName);
                assetsIcon.setImageResource(R.drawable.btc);
                return;
            }
            case 12://获取btcUtxo成功
                // Also stored on the application instance.
                utxoList = (List<UTXO>) result;
                LogUtils.log(activityName + "获取BTC utxoList成功 =" + utxoList.size());
                WalletApplication.instance.utxoList = utxoList;
                if (assetsName.equals("BTC")) {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                }
                return;
            case 13: {//BTC发送成功
                LogUtils.log(activityName + " -- BTC 交易回调成功");
                transferRecord.setHash((String) result);
                transferRecord.setTimestamp(System.currentTimeMillis() / 1000L);
                transferRecord.setTransferType(3);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                transferToConfirm = new Intent(this, TransferDetailsActivity.class);
                break;
            }
            case 14://ERC20 页面中的ETH余额
                ethBalance = Double.parseDouble((String) result);
                return;
            case 16: {//获取ETH 法币 成功
                String ethFiatRate = (String) result;
                fiatRate = Double.parseDouble(ethFiatRate);
                // currencyRate takes the ETH price only when sending ETH itself; ERC20 screens set
                // it from the token price (id 19).
                if (assetsItem.getAssetsName().equals("ETH")) {
                    currencyRate = Double.parseDouble(ethFiatRate);
                }
                // Whichever of gas price and fiat price arrives second fills the fiat fee label.
                if (gasPrice != null) {
                    double feeDouble = Double.parseDouble(MathUtils.getMinersFee(gasPrice, gasLimit).replace(",", ""));
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(feeDouble * fiatRate), true);
                }
                return;
            }
            case 17: {//获取BTC 法币 成功
                String btcFiatRate = (String) result;
                fiatRate = Double.parseDouble(btcFiatRate);
                currencyRate = Double.parseDouble(btcFiatRate);
                // The fiat fee updates only when the current amount and inputs give a fee.
                if (calculateBtcFee() != -1L) {
                    double feeDouble = new BigDecimal(calculateBtcFee()).divide(new BigDecimal(Math.pow(10.0, 8.0))).doubleValue();
                    CommonUtils.setCurrency(feeFiatText, MathUtils.formatNumberWithMarkSplit2(feeDouble * fiatRate), true);
                }
                return;
            }
            case 19://获取ERC20 token法币 成功
                currencyRate = Double.parseDouble((String) result);
                return;
            case 20: {//获取Fil 余额 成功
                double filValue = Double.parseDouble((String) result);
                balance = filValue;
                filBalance = filValue;
                balanceText.setText(MathUtils.formatNumberWithMarkSplit6(filValue));
                assetsNameText.setText(assetsName);
                assetsIcon.setImageResource(R.drawable.file_coin_select);
                return;
            }
            case 21://获取Fil nonce 成功
                LogUtils.log("请求到的FIL nonce=" + result);
                filNonce = Long.parseLong((String) result);
                return;
            case 22://FIL发送成功
                try {
                    // The hash is the value under the key "/" in the reply; a missing key gives an
                    // empty string.
                    String filSendResult = new JSONObject((String) result).optString("/");
                    transferRecord.setHash(filSendResult);
                    transferRecord.setGas("" + filGasLimit);
                    transferRecord.setTimestamp(System.currentTimeMillis() / 1000L);
                    transferRecord.setTransferType(3);
                    transferRecord.setFilGasFeeCap(filGasFeeCap);
                    transferRecord.setFilGasPremium(filGasPremium);
                    transferRecord.setCoinName("FIL");
                    LogUtils.log("FIL NONCE 2= " + filNonce);
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    Intent detailsIntent = new Intent(this, TransferDetailsActivity.class);
                    detailsIntent.putExtra("_transferRecode", transferRecord);
                    detailsIntent.putExtra("_transferCoinName", assetsName);
                    detailsIntent.putExtra("_transferType", 3);
                    detailsIntent.putExtra("_walletInfo", walletInfo);
                    startActivity(detailsIntent);
                    finish();//跳转之后关闭界面
                } catch (JSONException e) {
                    // A reply that is not JSON only prints a stack trace; the screen stays open
                    // and no message is shown.
                    e.printStackTrace();
                }
                return;
            case 23://获取Fil gas price 成功
                LogUtils.log("请求到的FIL  gasprice=" + result);
                // Both fields take the same value; showTransferDetails reads filBaseGasPrice for
                // the recorded fee.
                filBaseGasPrice = filGasPrice = new BigDecimal((String) result);
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
                return;
            case 24://获取Fil gasLimit 成功
                LogUtils.log("请求到的FIL gasLimit=" + result);
                try {
                    // An unparsable gas limit becomes 0, and the premium query still follows with
                    // that value.
                    filGasLimit = Long.parseLong((String) result);
                    presenter.queryGasPremium(walletInfo.getAddress(), filGasLimit);
                } catch (NumberFormatException e) {
                    filGasLimit = 0L;
                    presenter.queryGasPremium(walletInfo.getAddress(), filGasLimit);
                }
                return;
            case 25: {//获取FIL 法币 成功
                String filFiatRate = (String) result;
                fiatRate = Double.parseDouble(filFiatRate);
                currencyRate = Double.parseDouble(filFiatRate);
                return;
            }
            case 26: {//获取Fil filGasPremium 成功
                filGasPremium = new BigInteger((String) result);
                String toAddressParams = ViewCommonUtils.getEdtString(addressEdit);
                // The amount is converted to attoFIL again for the fee cap query, so it must still
                // parse at this point.
                BigInteger transferAmount = new BigDecimal(ViewCommonUtils.getEdtString(amountEdit)).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger();
                String feeCapUrl = "https://filecoin.coinhub.example/proxy/gasFeeCap?from=" + walletInfo.getAddress() + "&gasLimit=" + filGasLimit
                        + "&nonce=" + filNonce + "&to=" + toAddressParams + "&value=" + transferAmount;
                HttpVolley.getInstance(presenter.context).HttpVolleyGet(feeCapUrl, new FilecoinFeeCapCallback(presenter));
                return;
            }
            case 27://获取Fil filGasFeeCap 成功
                // Last step of FIL estimation: the cap plus the premium becomes filGasFeeCap, then
                // the balance check runs. Example: cap 100000 + premium 50000 = 150000 attoFIL.
                // The premium is set in id 26 before this query is made.
                filGasFeeCap = new BigInteger((String) result);
                if (filGasPremium != null) {
                    filGasFeeCap = filGasFeeCap.add(filGasPremium);
                    if (refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(false);
                    checkBalanceAndTransfer(filBalance, assetsItem.getAssetsName(), ViewCommonUtils.getEdtString(amountEdit), ViewCommonUtils.getEdtString(addressEdit));
                }
                return;
            default:
                throw new IllegalStateException("Unexpected value: " + id);
        }
        // Shared navigation for ids 3 and 13 after the hash and timestamp are recorded.
        transferToConfirm.putExtra("_transferRecode", transferRecord);
        transferToConfirm.putExtra("_transferCoinName", assetsName);
        transferToConfirm.putExtra("_transferType", 3);
        transferToConfirm.putExtra("_walletInfo", walletInfo);
        startActivity(transferToConfirm);
        finish();//跳转之后关闭界面
    }

    /**
     * On loss the network dialog is shown. On recovery initData runs again, any pending gas
     * estimation message is dropped, and the button looks enabled only with a non-empty address
     * and amount, a valid address (BTC checker for BTC, none for FIL, ETH checker otherwise) and
     * the network flag set.
     */
    @Override
    public void onNetworkStatusChanged(NetUtils.NetworkStatus status) {
        if (status == NetUtils.NetworkStatus.NETWORK_NONE) {//无网
            netErrorDialog.show();
        } else {//有网
            LogUtils.log("网络从新连接");
            initData();
            handler.removeMessages(11);
            String address = ViewCommonUtils.getEdtString(addressEdit);
            String amount = ViewCommonUtils.getEdtString(amountEdit);
            if ((!address.equals("")) && (!amount.equals(""))) {
                if (walletInfo.getChain() == ChainType.BTC) {//BTC钱包
                    if (AddressUtils.isBTCValidAddress(address) && WalletApplication.instance.networkAvailable) {
                        confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                        return;
                    }
                } else if (walletInfo.getChain() == ChainType.FIL) {//FIL资产钱包
                    if (WalletApplication.instance.networkAvailable) {
                        confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                        return;
                    }
                } else {//ETH token
                    if (AddressUtils.isETHValidAddress(address) && WalletApplication.instance.networkAvailable) {
                        confirmButton.setBackgroundResource(R.drawable.btn_collect_copy);
                        return;
                    }
                }
            }
        }
        // Every case that does not return early, including loss of network, falls to the
        // not-enabled look.
        confirmButton.setBackgroundResource(R.drawable.radius_btn_noenabled);
    }

    /**
     * Request codes: 1 scan, 33 address book (result 32), 35 wallet switch (result 136), 37 asset
     * select (result 38), 38 enterprise verification.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {//扫描
                if (resultCode != RESULT_OK) {
                    return;
                }
                String result = data.getExtras().getString("result");
                // A scanned "X&0.1" fills address X and amount 0.1. The -1 limit keeps an empty
                // trailing part, so index 1 exists for an input like "X&".
                if (result.contains("&")) {
                    String address = result.split("&")[0];
                    result = result.split("&", -1)[1];
                    addressEdit.setText(address);
                    amountEdit.setText(result);
                } else {
                    addressEdit.setText(result);
                }
                break;
            }
            case 33://通讯录
                if (resultCode == 32) {
                    String result = data.getExtras().getString("addressResult");
                    addressEdit.setText(result);
                }
                break;
            case 35: {//获取切换钱包类别
                if (resultCode != 136) {
                    return;
                }
                // Only the wallet changes; the asset stays as it was and initData reloads its data
                // for the new address.
                walletInfo = (WalletInfo) data.getExtras().getSerializable("_walletInfo");
                walletNameText.setText(walletInfo.getWalletName());
                addressText.setText(walletInfo.getAddress());
                initData();
                break;
            }
            case 37: {//获取选择的货币种类
                if (resultCode != 38) {
                    return;
                }
                // Changing the asset clears the amount, which fires amountWatcher, then shows the
                // spinner and reloads data for the new asset.
                assetsItem = (AssetsDetailsItemEntity) data.getExtras().getSerializable("_assetsDetailsBack");
                LogUtils.log("选择货币之后的对象精度是 =" + assetsItem.getDecimals());
                //更换assetsName参数设置
                assetsName = assetsItem.getAssetsName();
                amountEdit.setText("");
                coinSymbolText.setText(assetsItem.getAssetsName());
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                initData();
                break;
            }
            // Enterprise verification returns a signed hash that is routed into the same broadcast
            // messages as local signing: ETH 0, BTC 7, FIL 9, anything else 2. resultCode is not
            // checked; only null data is rejected.
            case 38: {//进入企业硬件钱包校验成功
                LogUtils.log("StartActivityResultCode START_ENTERPRISE_VERIFICATION");
                if (data == null) return;
                String hash = data.getExtras().getString("_signHash");
                LogUtils.log(activityName + " -- 企业硬件钱包组授权成功 = " + hash);
                Message message;
                if (assetsItem.getAssetsName().equals("ETH")) {
                    message = Message.obtain();
                    message.what = 0;
                } else if (assetsItem.getAssetsName().equals("BTC")) {
                    message = Message.obtain();
                    message.what = 7;
                } else if (assetsItem.getAssetsName().equals("FIL")) {
                    message = Message.obtain();
                    message.what = 9;
                } else {
                    message = Message.obtain();
                    message.what = 2;
                }
                message.obj = hash;
                handler.sendMessage(message);
                break;
            }
            default:
                break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // confirm_button is not bound in initViews; clicks come through TransferConfirmDialog,
            // which is built with this activity as its listener.
            case R.id.confirm_button: {//交易发送
                transferConfirmDialog.dismiss();
                Dialog dialog;
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {//硬件钱包
                    // With a device present, the device is queried: a company-owned one goes to
                    // enterprise verification with per-asset parameters, a personal one gets the
                    // PIN dialog, and no reply shows the not-connected dialog.
                    if (usbAttached || usbConnected) {//有连接
                        WalletManager.getInstance().getUsbMnemonicWallet(this, new ResultCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, Object obj) {
                                UsbWalletInfo result = (UsbWalletInfo) obj;
                                if (result != null) {
                                    String transferValue = ViewCommonUtils.getEdtString(amountEdit);
                                    String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                                    if (result.getUsbWalletType() == AccountOwnerType.COMPANY) {//企业身份
                                        //进入组授权界面进行交易
                                        EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
                                        enterpriseInfoEntity.setEnterpriseName(result.getGroupName());
                                        enterpriseInfoEntity.setSplitPiecesCount(result.getSplitPiecesCount());
                                        enterpriseInfoEntity.setRestorePiecesNeed(result.getRestorePiecesNeed());
                                        Intent intent = new Intent(activity, HardwareEnterpriseVerificationActivity.class);
                                        intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
                                        intent.putExtra("_source", 1);
                                        intent.putExtra("_walletInfo", walletInfo);
                                        intent.putExtra("_assetsName", assetsItem.getAssetsName());
                                        if (assetsItem.getAssetsName().equals("ETH")) {
                                            intent.putExtra("_transferType", CoinType.ETHEREUM_ETH);
                                            intent.putExtra("_to", toAddress);
                                            intent.putExtra("_nonce", nonce);
                                            intent.putExtra("_gasPrice", gasPriceGwei);
                                            intent.putExtra("_gasLimit", gasLimit);
                                            // Same wei scaling as in signAndSend: 0.25 becomes
                                            // 250000000000000000.
                                            intent.putExtra("_value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger());
                                        } else if (assetsItem.getAssetsName().equals("BTC")) {
                                            intent.putExtra("_transferType", CoinType.BITCOIN_SEGWIT);
                                            intent.putExtra("_to", toAddress);
                                            // Same satoshi scaling as in signAndSend; the fee from
                                            // calculateBtcFee goes along with it.
                                            intent.putExtra("_btcValue", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 8.0))).longValue());
                                            intent.putExtra("_fee", calculateBtcFee());//矿工费用
                                        } else if (assetsItem.getAssetsName().equals("ACL")) {
                                            intent.putExtra("_transferType", CoinType.APOCALYPSE_ACL);
                                            intent.putExtra("_to", toAddress);
                                            intent.putExtra("_nonce", nonce);
                                            intent.putExtra("_gasPrice", (Serializable) null);//ACL 为null
                                            intent.putExtra("_gasLimit", aclGasLimit);
                                            intent.putExtra("_value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger());
                                        } else if (assetsItem.getAssetsName().equals("FIL")) {
                                            intent.putExtra("_transferType", CoinType.FILECOIN_T1);
                                            intent.putExtra("_to", toAddress);
                                            intent.putExtra("_nonce", filNonce);
                                            // Integer division: 600001 gives 300000 + 600001 =
                                            // 900001; the T1 signing path for software wallets
                                            // uses the raw estimate instead.
                                            intent.putExtra("_filGasLimitParams", (filGasLimit / 2L + filGasLimit));//加上50%的冗余
                                            intent.putExtra("_gasFeeCap", filGasFeeCap);
                                            intent.putExtra("_gasPremium", filGasPremium);
                                            intent.putExtra("_value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger());
                                        } else {//ERC20 资产
                                            intent.putExtra("_transferType", CoinType.ETHEREUM_ERC20);
                                            intent.putExtra("_erc20ContractAddress", assetsItem.getContractAddress());
                                            intent.putExtra("_to", toAddress);
                                            intent.putExtra("_nonce", nonce);
                                            intent.putExtra("_gasPrice", gasPriceGwei);
                                            intent.putExtra("_gasLimit", gasLimit);
                                            intent.putExtra("_value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, assetsItem.getDecimals()))).toBigInteger());
                                        }
                                        // The signed hash comes back in onActivityResult under
                                        // request code 38.
                                        startActivityForResult(intent, 38);
                                    } else {//非企业身份  弹出PIN码 界面
                                        if (!pinDialog.isShowing()) pinDialog.show();
                                        // The keyboard is opened so the PIN can be typed right
                                        // away.
                                        ViewCommonUtils.showKeyBorad(TransferActivity.this);
                                    }
                                } else {//没有连接的硬件钱包 提示连接硬件设备  弹出提示界面
                                    confirmDialog.show();
                                }
                            }
                        });
                        return;
                    }
                    //没有usb 连接
                    dialog = confirmDialog;
                } else {//软件钱包
                    passwordDialog.setTitle(getResources().getString(R.string.dialog_password_1));
                    dialog = passwordDialog;
                }
                dialog.show();
                break;
            }
            case R.id.address_book_button://进入通讯录
                // Blocks a second address book screen until onStart sets the flag again.
                if (pickingAddress) {
                    pickingAddress = false;
                    Intent intent = new Intent(this, SelectAddressBookActivity.class);
                    startActivityForResult(intent, 33);
                }
                break;
            case R.id.assets_select_layout://选择资产
                //BTC 和 NFC 资产不能切换资产
                if (!assetsItem.getAssetsName().equals("BTC") && !assetsItem.getAssetsName().equals("NFC")) {
                    Intent intent = new Intent(this, SelectAssetsActivity.class);
                    intent.putExtra("_walletInfo", walletInfo);
                    startActivityForResult(intent, 37);
                }
                break;
            case R.id.scan_layout://扫描二维码
                CommonUtils.openScan(this);
                break;
            // Checks run in order, each ending with a toast: send not in flight, recipient
            // non-empty, amount non-empty, BTC recipient not the wallet's own address, custom fee
            // fields filled when the custom fee switch is on.
            case R.id.confirm_action_text: {//转账
                if (!canSend) {
                    showResToast(R.string.onclick_too_fast);
                    return;
                }
                String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(addressEdit));
                String transferValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(amountEdit));
                String gasValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(btcInputCountEdit));
                String gasPriceValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasPriceEdit));
                String gasLimitParamsValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(gasLimitEdit));
                if (CommonUtils.isEmpty(address)) {
                    showResToast(R.string.to_address_isempty);
                    return;
                }
                if (CommonUtils.isEmpty(transferValue)) {
                    showResToast(R.string.value_isempty);
                    return;
                }
                if (walletInfo.getChain() == ChainType.BTC) {
                    if (walletInfo.getAddress().equalsIgnoreCase(address)) {
                        showResToast(R.string.wallet_address_same);
                        return;
                    }
                }
                // In custom fee mode BTC needs a rate at or above hourFee and other assets need
                // both gas price and gas limit; missing fields fall to the empty-settings toast
                // below.
                if (sendAllChecked) {
                    if (walletInfo.getChain() == ChainType.BTC) {
                        double minValue = feeInfo.hourFee.doubleValue();
                        if (!CommonUtils.isEmpty(gasValue)) {
                            // Example: minimum 12 and typed 10 gives a toast naming 12.0, since
                            // the double minimum is turned into text.
                            if (!(Double.parseDouble(gasValue) >= minValue)) {
                                showTextToast(String.format(getResources().getString(R.string.customize_btc_tips), "" + minValue));
                                return;
                            }
                            checkAndTransfer(transferValue, address);
                            return;
                        }
                    } else {
                        if (!CommonUtils.isEmpty(gasPriceValue) && !CommonUtils.isEmpty(gasLimitParamsValue)) {
                            checkAndTransfer(transferValue, address);
                            return;
                        }
                    }
                    showResToast(R.string.advanced_settings_is_air);
                    return;
                }
                checkAndTransfer(transferValue, address);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        // Registers this screen as the application's current activity.
        WalletApplication.instance.currentActivity = this;
        LogUtils.i("进入转账界面 onCreate...");
    }

    /**
     * Clears every USB flag and hardwareReady. The not-connected dialog appears here only for
     * hardware wallets that are not company-owned.
     */
    @Override
    public void onUsbAbsent() {
        super.onUsbAbsent();
        LogUtils.usbConnectTypeLog(activityName, 4);
        usbAttached = false;
        usbConnected = false;
        hardwareReady = false;
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL
                && WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType() != AccountOwnerType.COMPANY && !usbConnected && !usbAttached) {
            LogUtils.log("!usbIsConnected && !usbConnect  = 显示未连接状态");
            confirmDialog.show();
        }
    }

    /**
     * Errors delivered through this listener are ignored.
     */
    @Override
    public void onError(int code, String errorMsg, int id) {
    }

    /**
     * Builds the T1 FIL signing map from the estimated gas values and signs with onSignResult as
     * the callback. filGasLimit, filGasPremium and filGasFeeCap come from the estimation chain
     * that runs before the FIL confirmation dialog opens.
     */
    public void signFilecoinT1(String password, final String transferValue, final String toAddress, final WalletInfo walletInfo) {
        LogUtils.logError("transferValue 6 =" + transferValue);
        HashMap<String, Object> map = new HashMap<>();
        map.put("transferType", CoinType.FILECOIN_T1);
        map.put("to", toAddress);
        LogUtils.logError("FIL NONCE 3 = " + filNonce);
        map.put("nonce", filNonce);
        map.put("value", new BigDecimal(transferValue).multiply(new BigDecimal(Math.pow(10.0, 18.0))).toBigInteger());
        map.put("gasLimit", filGasLimit);
        map.put("gasPremium", filGasPremium);
        map.put("gasFeeCap", filGasFeeCap);
        LogUtils.log(activityName + " -- filecoinSign 参数  ==" + map.toString());
        WalletManager.getInstance().exportPrivateKeyWithFrom(this, walletInfo, password, map, this::onSignResult);
    }

    /**
     * Registers the asset-change receiver; senders must hold Constant.MY_PERMISSION, and new
     * Handler() binds onReceive to the looper of the thread that calls this.
     */
    @Override
    public void initListener() {
        if (assetsReceiver == null) {
            assetsReceiver = new AssetsReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sysanor.CHANGE_ASSETS_TYPE");
        registerReceiver(assetsReceiver, intentFilter, Constant.MY_PERMISSION, new Handler());
    }

    /**
     * A newly connected device must pass the serial check before hardwareReady allows a transfer.
     */
    @Override
    public void onUsbConnected() {
        super.onUsbConnected();
        LogUtils.usbConnectTypeLog(activityName, 3);
        usbConnected = true;
        checkSerialNumber();
    }

    /**
     * Clears every USB flag and hardwareReady, and shows the not-connected dialog for hardware
     * wallets of either owner type.
     */
    @Override
    public void onUsbDetached() {
        super.onUsbDetached();
        LogUtils.usbConnectTypeLog(activityName, 2);
        usbAttached = false;
        usbConnected = false;
        hardwareReady = false;
        //转账界面显示未连接硬件钱包弹框
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {//是硬件钱包
            confirmDialog.show();
        }
    }

    /**
     * Unregisters the receiver registered in initListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(assetsReceiver);
    }

    /**
     * Result code 0 is PERMISSION_GRANTED; on success the scanner opens with request code 1, which
     * onActivityResult handles.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 48) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                Intent intent = new Intent(this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            } else {
                LogUtils.log("相机权限申请失败");
            }
        }
    }

    /**
     * Re-enables the address book button each time the screen becomes visible again.
     */
    @Override
    public void onStart() {
        super.onStart();
        pickingAddress = true;
    }

    /**
     * As with a connection, an attached device must pass the serial check before hardwareReady
     * allows a transfer.
     */
    @Override
    public void onUsbAttached() {
        super.onUsbAttached();
        LogUtils.usbConnectTypeLog(activityName, 1);
        usbAttached = true;
        checkSerialNumber();
    }

    /**
     * FIL failures (id 24) and the send failures of ids 3, 8, 13 and 22 re-enable sending and map
     * server errors to toasts; a gas price failure (id 2) only clears the spinner on ETH screens.
     */
    @Override
    public void onFailure(Object result, int id) {
        VolleyError error;
        switch (id) {
            case 24://FIL交易错误
                refreshLayout.setRefreshing(false);
                error = (VolleyError) result;
                canSend = true;
                // A status 500 body naming insufficient funds gives the FIL insufficient-funds
                // message; other 500 bodies give a generic code message.
                if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    // The body bytes are decoded with the platform default charset.
                    String msg = new String(error.networkResponse.data);
                    LogUtils.log(activityName + " -- FIL交易错误msg =" + msg);
                    if (msg.contains("SysErrInsufficientFunds(6)")) {
                        showTextToast(String.format(getResources().getString(R.string.money_not_enough), "FIL"));
                    } else {
                        showResToast(R.string.common_err_10);
                    }
                } else {
                    showResToast(R.string.transfer_failed);
                }
                break;
            case 3:
            case 8:
            case 13:
            case 22://这几个错误合并一起解析
                error = (VolleyError) result;
                canSend = true;
                if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    String msg = new String(error.networkResponse.data);
                    LogUtils.log(activityName + " -- 交易错误msg =" + msg);
                    try {
                        JSONObject object = new JSONObject(msg);
                        int errorCode = object.optInt("code");
                        String metaMessage = object.optString("msg");
                        String message = object.optString("message");
                        // A JSON body with code -32000 shows the server's own msg and message
                        // text; any other code is prefixed with the failure text and the code. A
                        // body that is not JSON falls through to the generic failure toast.
                        if (errorCode == -32000) {
                            showTextToast(metaMessage + message);
                        } else {
                            showTextToast(getResources().getString(R.string.transfer_failed) + ":" + errorCode + ":" + metaMessage + message);
                        }
                        refreshLayout.setRefreshing(false);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showResToast(R.string.transfer_failed);
                refreshLayout.setRefreshing(false);
                break;
            case 2://查询gasprice失败
                if (assetsName.equals("ETH"))
                    refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Each of these resource helpers shows a short toast of the given string resource; they differ
     * only in name.
     */
    public static void showPasswordErrorToast(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showBalanceErrorToast(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastMessage(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastNotice(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastHint(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastTip(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    public static void showToastAlert(TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each of these text helpers passes the text to the activity's showTextToast.
     */
    public static void showTextMessage(TransferActivity activity, String text) {
        activity.showTextToast(text);
    }

    public static void showTextNotice(TransferActivity activity, String text) {
        activity.showTextToast(text);
    }

    public static void showTextHint(TransferActivity activity, String text) {
        activity.showTextToast(text);
    }

    /**
     * Exposes activityName to callers outside the instance.
     */
    public static String getActivityName(TransferActivity activity) {
        return activity.activityName;
    }

    /**
     * Handles the asset-change broadcast: the asset from the intent extra replaces the current
     * one, the spinner is shown and initData reloads. Unlike request code 37 in onActivityResult,
     * it does not clear the amount or update the symbol label.
     */
    public class AssetsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.sysanor.CHANGE_ASSETS_TYPE")) {
                LogUtils.log(activityName + " -- 收到货币更换的广播");
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                assetsItem = (AssetsDetailsItemEntity) intent.getSerializableExtra("_assetsDetailsItemEntity");
                //更换assetsName参数设置
                assetsName = assetsItem.getAssetsName();
                LogUtils.log(activityName + " -- 收到广播对象的合约地址" + assetsItem.getContractAddress());
                LogUtils.log(activityName + " -- 收到广播对象的名字" + assetsName);
                //切换之后重新获取网络请求
                initData();
            }
        }
    }
}
