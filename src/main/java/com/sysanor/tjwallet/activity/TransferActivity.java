/*
 * Runs the send screen for one wallet and one asset: BTC, ETH and ERC20 tokens, FIL, TRX with
 * TRC10 and TRC20 tokens, and ACL. setData zips parallel RxJava requests into shared fields such
 * as balances, nonce, gas price, UTXOs and block data, while text watchers and the advanced switch
 * keep the fee labels and the Next button's look in step with the inputs. Next runs clickNext and
 * feeCompareBlance, which weigh amount plus fee against those fields and open
 * TransferDetailsDialog. Its OK button leads to the password dialog, the PIN dialog or a company
 * verification screen, and startTransfer then signs and hands the hex to a per-chain broadcast
 * method that records the hash and opens TransferDetailsActivity. External wallets also need a USB
 * connection flag and a passed serial-number check (comparSuccess) before clickNext goes on.
 */
package com.sysanor.tjwallet.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.blockchainwallet.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import com.sysanor.blockchainwallet.entity.UsbWalletInfo;
import com.sysanor.blockchainwallet.entity.WalletInfo;
import app.wallet.chain.callback.ResultCallback;
import com.sysanor.tjwallet.Constant;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.assets.SelectAssetsActivity;
import com.sysanor.tjwallet.activity.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.mivelia.HardwareEnterpriseVerificationActivity;
import com.sysanor.tjwallet.activity.main.SelectAddressBookActivity;
import com.sysanor.tjwallet.activity.sacn.MipcaActivityCapture;
import com.sysanor.tjwallet.api.ApiCallBack;
import com.sysanor.tjwallet.api.ErrorCode;
import com.sysanor.tjwallet.api.btc.BtcApi;
import com.sysanor.tjwallet.api.eth.EthApi;
import com.sysanor.tjwallet.api.fil.FilApi;
import com.sysanor.tjwallet.api.trx.TrxApi;
import com.sysanor.tjwallet.api.trx.TrxBlockInfoEntity;
import com.sysanor.tjwallet.broadcast.NetChangeListener;
import com.sysanor.tjwallet.btcApi.RecommandGasPrice;
import com.sysanor.tjwallet.dialog.PasswordDialog;
import com.sysanor.tjwallet.dialog.PinDialog;
import com.sysanor.tjwallet.dialog.TipsDialog;
import com.sysanor.tjwallet.dialog.TransferDetailsDialog;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.EnterpriseInfoEntity;
import com.sysanor.tjwallet.entity.TransferRecode;
import com.sysanor.tjwallet.observable.ObservableImplBtcApi;
import com.sysanor.tjwallet.observable.ObservableImplEthApi;
import com.sysanor.tjwallet.observable.ObservableImplFilApi;
import com.sysanor.tjwallet.observable.ObservableImplTrxApi;
import com.sysanor.tjwallet.usbInterfack.UsbComparSerialNumberCallbackListener;
import com.sysanor.tjwallet.utils.AddressUtils;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ImageLoaderHelper;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.NetUtils;
import com.sysanor.tjwallet.utils.TransferUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitcoinj.core.UTXO;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferActivity extends BasicConnectShowActivity implements View.OnClickListener, NetChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView img_enter_coin;
    private EditText edt_payment_address;
    private EditText edt_transfer_amount;
    private SeekBar seekbar;
    /**
     * On means advanced fee mode: BTC then reads edt_btc_fee, and the other chains read
     * edt_gas_price and edt_gas_limit instead of the loaded values.
     */
    private Switch sw_setting;
    private RelativeLayout rl_change_coin;
    private RelativeLayout rl_change_wallet;
    private RelativeLayout rl_scan;
    private RelativeLayout root_view;
    private RelativeLayout rl_address_book;
    private ImageView img_icon;
    private TextView tv_chain_type;
    private TextView tv_wallet_address;
    private TextView tv_enter_coin;
    private TextView tv_assets_name;
    private TextView tv_amount;
    private TextView tv_chain_name;
    /**
     * Shows the fiat value of the typed amount, which is the amount times coinValue.
     * transferValueTextChangedListener refreshes it, and it reads 0.00 until both a parsable
     * amount and a price exist.
     */
    private TextView tv_amount_value;
    /**
     * Shows the fee rate, not the total fee: Gwei for the ETH-style chains and sat/b for BTC.
     */
    private TextView tv_mining_fee_value;
    /**
     * Holds the total miner fee as text with a coin suffix. clickNext and feeCompareBlance parse
     * it back into a number after stripping the suffix and commas, so the format written here is
     * part of the balance check.
     */
    private TextView tv_fee_value1;
    /**
     * Fiat value of the fee, which is the fee in coins times feeValue, formatted with two
     * decimals.
     */
    private TextView tv_fee_value2;
    /**
     * Only its background changes with input completeness. The click handler runs its own checks,
     * so a grey button can still be pressed and is then stopped by those checks.
     */
    private TextView tv_next;
    private TextView tv_gas_price;
    private TextView tv_gas_limit;
    private TextView tv_btc_fee;
    private TextView tv_energy;
    private TextView tv_bandwidth;
    private TextView tv_energy_all;
    private TextView tv_bandwidth_all;
    /**
     * Advanced gas price, typed in Gwei. Its watcher multiplies the value by 10^9 to get wei.
     */
    private EditText edt_gas_price;
    /**
     * On ETH chains each parsable entry in this field replaces ethGasLimit, which signing and
     * every ETH fee label then use.
     */
    private EditText edt_gas_limit;
    /**
     * Advanced BTC fee rate in sat/b. It is parsed as an int into btcGasPrice.
     */
    private EditText edt_btc_fee;
    private ProgressBar progress_bandwidth;
    private ProgressBar progress_energy;
    private LinearLayout ll_btc_advanced;
    /**
     * Fee block. setData hides it at the start of every load and shows it again only when ETH,
     * ERC20 or BTC data arrive.
     */
    private LinearLayout ll_advanced;
    private LinearLayout ll_seek_block;
    private LinearLayout ll_progress;
    private LinearLayout ll_trx_energy;
    private LinearLayout ll_wallet_info;

    /**
     * Asset being sent. Its name picks the native-coin branches, and its contract address and
     * decimals drive the token branches.
     */
    private AssetsDetailsItemEntity assetsDetailsItemEntity;
    /**
     * Wallet the transfer is sent from. Its chain selects most branches, and its storage type
     * decides between the password path and the hardware path.
     */
    private WalletInfo walletInfo;
    /**
     * A new instance is built on every showTransferDetails call. Its OK button reaches onClick
     * under btn_ok, because this activity is passed in as its listener.
     */
    private TransferDetailsDialog transferDetailsDialog;
    /**
     * Built up in steps: showTransferDetails fills the addresses, amounts and gas, and the
     * broadcast callbacks add the hash and timestamp before it is sent to TransferDetailsActivity.
     */
    private TransferRecode transferRecode;
    /**
     * Price of the coin the fee is paid in. For ERC20 and TRX tokens this is the ETH or TRX price,
     * not the token's own price. Multiplying it by the fee gives tv_fee_value2.
     */
    private BigDecimal feeValue;
    /**
     * ACL gas price in wei, set only by the advanced fields. Together with aclGasLimit it prices
     * the ACL fee and fills the transfer record.
     */
    private BigDecimal aclGasPriceWei;
    /**
     * Same ACL price in Gwei; this is the unit handed to the enterprise verification screen.
     */
    private BigDecimal aclGasPriceGWei;
    /**
     * ETH gas price in Gwei, the unit that ethSign, erc20Sign and the verification screen receive.
     * setData loads it, and the advanced gas price field overrides it.
     */
    private BigDecimal ethGasPriceGWei;
    /**
     * FIL gas price that showTransferDetails uses to price the fee. setData copies it from
     * filGasPriceOnline, and it is reset to that value after each use.
     */
    private BigDecimal filGasPrice;
    /**
     * Last FIL gas price fetched by setData. It starts from a fixed preset until the first FIL
     * load succeeds.
     */
    private BigDecimal filGasPriceOnline = new BigDecimal("1000000");
    /**
     * -1 means no estimate yet. clickNext refuses FIL transfers while it is -1 or while
     * filGasFeeCap or filGasPremium is still null. getFilTransferInfo sets it.
     */
    private long filGasLimit = -1;
    private PasswordDialog passwordDialog;
    private PinDialog pinDialog;
    private TipsDialog connectDialog;
    /**
     * Starts at Constant.ETHGASLIMIT and is replaced by each numeric entry in the advanced gas
     * limit field. Every ETH and ERC20 fee label, the signing call and the transfer record read
     * it.
     */
    private BigDecimal ethGasLimit = Constant.ETHGASLIMIT;
    private BigDecimal ethGasPriceWei;
    /**
     * Raw gas price from the last setData load. setData copies it unchanged into ethGasPriceGWei.
     */
    private BigDecimal ethGasPriceWeiOnline;
    /**
     * setData fills these balances, one per asset kind, in whole coins or tokens. Each stays null
     * until its own load succeeds, and clickNext reads only the one that matches the current
     * asset.
     */
    private BigDecimal btcBlance;
    private BigDecimal ethBalance;
    private BigDecimal erc20Balance;
    private BigDecimal trxBlance;
    private BigDecimal trc10Blance;
    private BigDecimal trc20Blance;
    /**
     * Price of the selected asset itself. It gives the amount's fiat value and is passed to
     * TransferDetailsDialog, and it stays null until setData succeeds.
     */
    private BigDecimal coinValue;
    private BigDecimal aclGasPriceWeiOnline;
    private TipsDialog companyTipsDialog;
    /**
     * BTC fee recommendation loaded by setData. Its hour fee is the default fee rate and also the
     * lowest rate the advanced BTC field accepts.
     */
    private RecommandGasPrice recommandGasPrice;
    // No request loads the ACL balance, so it stays zero and an ACL transfer is refused as not enough.
    private BigDecimal aclBalance = BigDecimal.ZERO;
    private BigDecimal aclGasLimit = Constant.ACLGASLIMIT;
    private BigInteger aclNonce;
    /**
     * Account nonce from setData, passed unchanged to ETH and ERC20 signing, to the record and to
     * the verification screen.
     */
    private BigInteger ethNonce;
    /**
     * Unspent outputs loaded by setData. getBtcFee sorts and sums them, and btcSign receives them.
     * While the list is null, getBtcFee returns -1.
     */
    private List<UTXO> utxoList;
    /**
     * Fee rate in sat/b. It holds the hour fee after each BTC load, or the last integer typed in
     * the advanced BTC field, even one below the hour fee.
     */
    private int btcGasPrice;
    /**
     * Outcome of the last UTXO walk in getBtcFee: true when the inputs covered the amount plus the
     * fee.
     */
    private boolean btcIsEnough;
    private BigDecimal filBlance;
    private long filNonce;
    /**
     * Block data that every TRX, TRC10 and TRC20 sign call takes. It is null until a TRX-chain
     * load succeeds.
     */
    private TrxBlockInfoEntity trxBlockInfoEntity;
    /**
     * getFilTransferInfo fills the premium first and then the fee cap. Both go into signing, the
     * record and the hardware extras.
     */
    private BigInteger filGasPremium;
    private BigInteger filGasFeeCap;
    /**
     * Message types for mHandler. Each watcher removes GET_FIL_GASLIMIT before re-posting it, so
     * only the last edit within the delay reaches the handler. TYPE_UPDATE_BTC_FEE is debounced
     * the same way for BTC amounts.
     */
    private static final int GET_FIL_GASLIMIT = 0;
    private static final int TYPE_UPDATE_BTC_FEE = 1;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_transfer);
    }

    @Override
    protected void setActionBar() {
        super.setActionBar();
        mActionBar.setVisibility(View.VISIBLE);
        mActionBar.setActionTitle(getResources().getString(R.string.transfer));
        ViewCommonUtils.buildBackImageView(this, mActionBar);
    }

    @Override
    protected void getDataFromIntent() {
        super.getDataFromIntent();
        // Extras are read by key. The asset entity must be present, because its getters are called
        // straight away. _toAddress may be absent, and initView copies it only when it is
        // non-null.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsDetailsItemEntity = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
        scanToAddress = getIntent().getStringExtra("_toAddress");
        LogUtils.log("合约地址是 =" + assetsDetailsItemEntity.getContractAddress());
        LogUtils.log("转账界面获取的交易精度是 =" + assetsDetailsItemEntity.getDecimals());
    }

    @Override
    protected void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        root_view = (RelativeLayout) findViewById(R.id.root_view);
        ll_wallet_info = (LinearLayout) findViewById(R.id.ll_wallet_info);
        rl_change_wallet = (RelativeLayout) findViewById(R.id.rl_change_wallet);
        tv_chain_type = (TextView) findViewById(R.id.tv_chain_type);
        tv_wallet_address = (TextView) findViewById(R.id.tv_wallet_address);
        rl_change_coin = (RelativeLayout) findViewById(R.id.rl_change_coin);
        rl_change_coin.setOnClickListener(this);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        tv_chain_name = (TextView) findViewById(R.id.tv_chain_name);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        ll_trx_energy = (LinearLayout) findViewById(R.id.ll_trx_energy);
        tv_bandwidth = (TextView) findViewById(R.id.tv_bandwidth);
        tv_bandwidth_all = (TextView) findViewById(R.id.tv_bandwidth_all);
        progress_bandwidth = (ProgressBar) findViewById(R.id.progress_bandwidth);
        tv_energy = (TextView) findViewById(R.id.tv_energy);
        tv_energy_all = (TextView) findViewById(R.id.tv_energy_all);
        progress_energy = (ProgressBar) findViewById(R.id.progress_energy);
        edt_payment_address = (EditText) findViewById(R.id.edt_payment_address);
        // Each input gets its own watcher. All of them recompute the Next button's look, and some
        // also update fee labels or schedule FIL and BTC requests.
        edt_payment_address.addTextChangedListener(toAddressTextChangedListener);
        rl_address_book = (RelativeLayout) findViewById(R.id.rl_address_book);
        rl_address_book.setOnClickListener(this);
        rl_scan = (RelativeLayout) findViewById(R.id.rl_scan);
        rl_scan.setOnClickListener(this);
        edt_transfer_amount = (EditText) findViewById(R.id.edt_transfer_amount);
        edt_transfer_amount.addTextChangedListener(transferValueTextChangedListener);
        tv_assets_name = (TextView) findViewById(R.id.tv_assets_name);
        img_enter_coin = (ImageView) findViewById(R.id.img_enter_coin);
        tv_enter_coin = (TextView) findViewById(R.id.tv_enter_coin);
        tv_amount_value = (TextView) findViewById(R.id.tv_amount_value);
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        tv_fee_value1 = (TextView) findViewById(R.id.tv_fee_value1);
        tv_fee_value2 = (TextView) findViewById(R.id.tv_fee_value2);
        ll_advanced = (LinearLayout) findViewById(R.id.ll_advanced);
        edt_gas_price = (EditText) findViewById(R.id.edt_gas_price);
        edt_gas_price.addTextChangedListener(advancedGaspriceTextChangedListener);
        tv_gas_price = (TextView) findViewById(R.id.tv_gas_price);
        edt_gas_limit = (EditText) findViewById(R.id.edt_gas_limit);
        edt_gas_limit.addTextChangedListener(advancedGasLimitTextChangedListener);
        tv_gas_limit = (TextView) findViewById(R.id.tv_gas_limit);
        ll_btc_advanced = (LinearLayout) findViewById(R.id.ll_btc_advanced);
        edt_btc_fee = (EditText) findViewById(R.id.edt_btc_fee);
        edt_btc_fee.addTextChangedListener(btcAdvancedTextChangedListener);
        tv_btc_fee = (TextView) findViewById(R.id.tv_btc_fee);
        ll_seek_block = (LinearLayout) findViewById(R.id.ll_seek_block);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        tv_mining_fee_value = (TextView) findViewById(R.id.tv_mining_fee_value);
        sw_setting = (Switch) findViewById(R.id.sw_setting);
        sw_setting.setOnCheckedChangeListener(mCheckedChangeListener);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        transferRecode = new TransferRecode();
        // The root consumes every touch that reaches it, so taps on empty space go no further.
        root_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The layout is chosen by asset name for the native coins first, then by chain for tokens.
        // ETH and ACL also preset the gas limit field, which fires
        // advancedGasLimitTextChangedListener. A name that matches none of these, on a chain other
        // than ETH or TRX, keeps the layout defaults.
        if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
            img_icon.setImageResource(R.drawable.eth_icon_selected);
            img_enter_coin.setVisibility(View.VISIBLE);
            tv_enter_coin.setVisibility(View.VISIBLE);
            ll_progress.setVisibility(View.VISIBLE);
            ll_seek_block.setVisibility(View.VISIBLE);
            ll_trx_energy.setVisibility(View.GONE);
            edt_gas_limit.setText(ethGasLimit + "");
        } else if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
            img_icon.setImageResource(R.drawable.btc);
            img_enter_coin.setVisibility(View.GONE);
            tv_enter_coin.setVisibility(View.GONE);
            ll_progress.setVisibility(View.VISIBLE);
            ll_seek_block.setVisibility(View.VISIBLE);
            ll_trx_energy.setVisibility(View.GONE);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("ACL")) {
            img_icon.setImageResource(R.drawable.acl_icon_select);
            img_enter_coin.setVisibility(View.GONE);
            tv_enter_coin.setVisibility(View.GONE);
            ll_progress.setVisibility(View.VISIBLE);
            ll_seek_block.setVisibility(View.VISIBLE);
            edt_gas_limit.setText(aclGasLimit + "");
            ll_trx_energy.setVisibility(View.GONE);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
            img_icon.setImageResource(R.drawable.file_coin_select);
            img_enter_coin.setVisibility(View.GONE);
            tv_enter_coin.setVisibility(View.GONE);
            ll_progress.setVisibility(View.GONE);
            ll_seek_block.setVisibility(View.GONE);
            ll_trx_energy.setVisibility(View.GONE);
        } else if (assetsDetailsItemEntity.getAssetsName().equals("TRX")) {
            img_icon.setImageResource(R.drawable.trx_coin_select);
            img_enter_coin.setVisibility(View.VISIBLE);
            tv_enter_coin.setVisibility(View.VISIBLE);
            ll_trx_energy.setVisibility(View.VISIBLE);
            ll_progress.setVisibility(View.GONE);
            ll_seek_block.setVisibility(View.GONE);
        } else if (walletInfo.getChain() == ChainType.ETH) {
            // ERC20 tokens load their icon from the entity's URL after CommonUtils.changeHttpUrl
            // adjusts it.
            ImageLoaderHelper.getInstance().loadImage(TransferActivity.this, img_icon, CommonUtils.changeHttpUrl(assetsDetailsItemEntity.getIconUrl()));
            img_enter_coin.setVisibility(View.VISIBLE);
            tv_enter_coin.setVisibility(View.VISIBLE);
            ll_progress.setVisibility(View.VISIBLE);
            ll_trx_energy.setVisibility(View.GONE);
            ll_seek_block.setVisibility(View.VISIBLE);
            edt_gas_limit.setText(ethGasLimit + "");
        } else if (walletInfo.getChain() == ChainType.TRX) {
            ImageLoaderHelper.getInstance().loadImage(TransferActivity.this, img_icon, CommonUtils.changeHttpUrl(assetsDetailsItemEntity.getIconUrl()));
            img_enter_coin.setVisibility(View.VISIBLE);
            tv_enter_coin.setVisibility(View.VISIBLE);
            ll_progress.setVisibility(View.GONE);
            ll_seek_block.setVisibility(View.GONE);
            ll_trx_energy.setVisibility(View.VISIBLE);
        }
        if (scanToAddress != null) {
            edt_payment_address.setText(scanToAddress);
        }
        tv_wallet_address.setText(walletInfo.getAddress());
        tv_chain_type.setText(walletInfo.getWalletName());
        tv_assets_name.setText(assetsDetailsItemEntity.getAssetsName());
        CommonUtils.setCurrency(tv_amount_value, "0.00", false);
        // connectDialog has a single button. Its listener dismisses the dialog when a device is
        // connected and closes the screen otherwise. Back presses and outside taps cannot cancel
        // it.
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.hardware_not_connect),
                getResources().getString(R.string.hardware_not_connect_desc),
                getResources().getString(R.string.ok), mConnectDialogClickListener);
        connectDialog = new TipsDialog(this, dialogEntity, false);
        connectDialog.setCancelable(false);
        connectDialog.setCanceledOnTouchOutside(false);

        DialogEntity dialogEntity2 = new DialogEntity(getResources().getString(R.string.tips),
                getResources().getString(R.string.enterprise_transfer_tips_desc),
                getResources().getString(R.string.ok),
                getResources().getString(R.string.cancel_transfer),
                mCampanyTipsDialogOkClickListener, mCampanyTipsDialogCancelClickListener);
        companyTipsDialog = new TipsDialog(this, dialogEntity2, true, true);
        // Company hardware wallets see the enterprise notice first. Its OK button leads to
        // connectDialog if no device is connected, and its cancel button closes the screen.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL && WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType() == AccountOwnerType.COMPANY) {
            companyTipsDialog.show();
        }

        // Both dialogs are created once and reused. Their confirm listeners read the current
        // amount and address fields at click time and call startTransfer.
        pinDialog = new PinDialog(this, R.style.Wallet_Manager_Dialog, mPinDialogClickListener);
        passwordDialog = new PasswordDialog(this, R.style.Wallet_Manager_Dialog, 1, false, mPasswordDialogClickListener);
    }

    /**
     * Confirm handler for the software wallet password. It checks the password, address and amount
     * for emptiness, then signs. new BigDecimal on text such as 1.2.3 throws
     * NumberFormatException, which is caught together with any sign-time exception and shown as a
     * failed transfer.
     */
    View.OnClickListener mPasswordDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String pwd = passwordDialog.getEdtText();
            String value = ViewCommonUtils.getEdtString(edt_transfer_amount);
            String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            if (CommonUtils.isEmpty(pwd)) {
                showToast(R.string.password_isempty);
                return;
            }
            if (CommonUtils.isEmpty(toaddress)) {
                showToast(R.string.to_address_isempty);
                return;
            }
            if (CommonUtils.isEmpty(value)) {
                showToast(R.string.value_isempty);
                return;
            }
            try {
                startTransfer(pwd, new BigDecimal(value), toaddress, walletInfo);
            } catch (Exception e) {
                LogUtils.logError(className + " -- 交易出错" + e.toString());
                showToast(getResources().getString(R.string.transfer_failed) + ": " + e.toString());
            }
        }
    };
    /**
     * Confirm handler for the hardware PIN. It acts only for external wallets and only while a
     * device flag is set; otherwise it shows connectDialog. It checks no field for emptiness, and
     * any exception from startTransfer is only logged.
     */
    View.OnClickListener mPinDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String pinResult = pinDialog.getPinResult();
            String value = ViewCommonUtils.getEdtString(edt_transfer_amount);
            String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                if (usbConnect || usbIsConnected) {
                    LogUtils.log("调用硬件转账");
                    try {
                        startTransfer(pinResult, new BigDecimal(value), toaddress, walletInfo);
                    } catch (Exception e) {
                        LogUtils.log(className + " -- 交易出错" + e.toString());
                    }
                } else {
                    connectDialog.show();
                }
            }
        }
    };
    /**
     * Address passed in as _toAddress; initView copies it into the address field.
     */
    private String scanToAddress;
    /**
     * Runs when the not-connected dialog's button is pressed. With a device present it just closes
     * the dialog; without one it finishes the activity, so leaving the screen is the only way past
     * the dialog.
     */
    View.OnClickListener mConnectDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (usbConnect || usbIsConnected) {
                if (connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            } else {
                finish();
            }
        }
    };
    /**
     * OK on the company notice. It dismisses the notice and, if neither USB flag is set, asks for
     * the device.
     */
    View.OnClickListener mCampanyTipsDialogOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (companyTipsDialog.isShowing()) {
                companyTipsDialog.dismiss();
            }
            if (!usbIsConnected && !usbConnect) {
                connectDialog.show();
            }
        }
    };
    /**
     * Cancel on the company notice closes the dialog and leaves the screen.
     */
    View.OnClickListener mCampanyTipsDialogCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (companyTipsDialog.isShowing()) {
                companyTipsDialog.dismiss();
            }
            finish();
        }
    };
    /**
     * True only after the USB serial-number check has matched this wallet, and reset on any
     * disconnect. clickNext refuses external-wallet transfers while it is false.
     */
    private boolean comparSuccess = false;
    /**
     * Switches between the loaded fee and the advanced fields. Turning it on greys Next and
     * empties the fee or gas price field, so advanced mode always starts from a fresh entry.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String edtToAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            String edtValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_transfer_amount));
            String edtBtcFee = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_btc_fee));
            String edtGasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_price));
            String edtGasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_limit));
            if (isChecked) {
                if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
                    ll_btc_advanced.setVisibility(View.VISIBLE);
                    ll_advanced.setVisibility(View.GONE);
                    ll_seek_block.setVisibility(View.GONE);
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    // Clearing the field fires btcAdvancedTextChangedListener. The empty text
                    // fails to parse there and changes no value.
                    edt_btc_fee.setText("");
                } else {
                    ll_btc_advanced.setVisibility(View.GONE);
                    ll_advanced.setVisibility(View.VISIBLE);
                    ll_seek_block.setVisibility(View.GONE);
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    // The empty gas price fires its watcher, whose parse fails, so the shown fee
                    // keeps the last computed value.
                    edt_gas_price.setText("");
                    if (assetsDetailsItemEntity.getAssetsName().equals("ACL")) {
                        // The limit field is refilled with the current limit. For ETH this is
                        // ethGasLimit, which already holds any limit typed before, so turning the
                        // switch on again keeps that limit.
                        edt_gas_limit.setText(String.valueOf(aclGasLimit) + "");
                    } else {
                        edt_gas_limit.setText(String.valueOf(ethGasLimit) + "");
                    }
                }
            } else {
                // Turning the switch off hides the advanced fields but leaves ethGasPriceWei,
                // ethGasLimit and btcGasPrice as those fields last set them. Only the button state
                // is recomputed, with isChecked false.
                ll_btc_advanced.setVisibility(View.GONE);
                ll_advanced.setVisibility(View.GONE);
                ll_seek_block.setVisibility(View.VISIBLE);
                if (TransferUtils.isContentComplete(walletInfo.getChain(), isChecked, edtToAddress, edtValue, edtBtcFee, edtGasPrice, edtGasLimit)) {
                    tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * Recomputes Next's look on every address edit. FIL instead schedules GET_FIL_GASLIMIT one
     * second later. TRX uses the shorter check that needs only the address and amount, while the
     * other chains also look at the switch and the advanced fields.
     */
    private TextWatcher toAddressTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dropping the pending message first means a burst of typing posts a single FIL
            // request, one second after the last change.
            mHandler.removeMessages(GET_FIL_GASLIMIT);
            String toaddress = s.toString().trim();
            String value = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_transfer_amount));
            String btcFee = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_btc_fee));
            String gasprice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_price));
            String gaslimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_limit));
            if (walletInfo.getChain() == ChainType.FIL) {
                mHandler.sendEmptyMessageDelayed(GET_FIL_GASLIMIT, 1000);
            } else {
                if (walletInfo.getChain() == ChainType.TRX) {
                    if (TransferUtils.isContentCompleteTrx(toaddress, value)) {
                        tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                } else if (TransferUtils.isContentComplete(walletInfo.getChain(), sw_setting.isChecked(), toaddress, value, btcFee, gasprice, gaslimit)) {
                    tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher transferValueTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = s.toString();
            mHandler.removeMessages(GET_FIL_GASLIMIT);
            // For BTC the fee depends on the amount, so the fee update is debounced by
            // COMMOM_REQUEST_DELAY. An empty amount cancels the pending update without posting a
            // new one.
            if (walletInfo.getChain() == ChainType.BTC) {
                mHandler.removeMessages(TYPE_UPDATE_BTC_FEE);
                if (!CommonUtils.isEmpty(value)) {
                    mHandler.sendEmptyMessageDelayed(TYPE_UPDATE_BTC_FEE, Constant.COMMOM_REQUEST_DELAY);
                }
            }
            // Fiat value is the amount times coinValue, formatted with two decimals. Example: 0.5
            // at a price of 2000 gives 1000. Empty or partial text such as "." throws
            // NumberFormatException and shows 0.00. With no price loaded, the label is left as it
            // is.
            if (coinValue != null) {
                try {
                    BigDecimal bigDecimal = new BigDecimal(value);
                    double doubleMulCoinValue = bigDecimal.multiply(coinValue).doubleValue();
                    CommonUtils.setCurrency(tv_amount_value, MathUtils.formatNumberWithMarkSplit2(doubleMulCoinValue), false);
                } catch (NumberFormatException e) {
                    CommonUtils.setCurrency(tv_amount_value, "0.00", false);
                }
            }
            String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            String value_1 = s.toString().trim();
            String btcFee = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_btc_fee));
            String gasprice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_price));
            String gaslimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_limit));
            if (walletInfo.getChain() == ChainType.FIL) {
                // FIL uses COMMOM_REQUEST_DELAY_SLOW here, not the one-second delay the other
                // watchers post.
                mHandler.sendEmptyMessageDelayed(GET_FIL_GASLIMIT, Constant.COMMOM_REQUEST_DELAY_SLOW);
            } else {
                if (walletInfo.getChain() == ChainType.TRX) {
                    if (TransferUtils.isContentCompleteTrx(toaddress, value_1)) {
                        tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                } else if (TransferUtils.isContentComplete(walletInfo.getChain(), sw_setting.isChecked(), toaddress, value_1, btcFee, gasprice, gaslimit)) {
                    tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher btcAdvancedTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHandler.removeMessages(GET_FIL_GASLIMIT);
            String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            String value = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_transfer_amount));
            String btcFee = s.toString().trim();
            String gasprice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_price));
            String gaslimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_limit));
            // The hour fee is the floor for a custom rate. Without a loaded recommendation,
            // nothing is parsed, checked or shown.
            if (recommandGasPrice == null) {
                return;
            }
            int rationFee = recommandGasPrice.getHourFee();
            try {
                // btcGasPrice takes the typed rate before the floor check, so a rate below the
                // hour fee is stored even though the labels are not updated. Example: with an hour
                // fee of 20, typing 15 sets btcGasPrice to 15 and returns. Non-integer text throws
                // here and leaves btcGasPrice unchanged.
                btcGasPrice = Integer.parseInt(btcFee);
                if (Integer.parseInt(btcFee) < rationFee) {
                    return;
                }
                // With an amount and a fee from getBtcFee, the fee in satoshi is divided by 10^8
                // to show BTC. Example: one input at 20 sat/b gives (148 + 68 + 10) × 20 = 4520
                // sat, shown as 0.0000452. Dividing by an exact power of ten always terminates, so
                // divide without a MathContext does not throw here.
                if (!ViewCommonUtils.getEdtString(edt_transfer_amount).equals("") && getBtcFee() != -1) {
                    BigDecimal bigDecimal1 = new BigDecimal(getBtcFee());
                    BigDecimal bigDecimal2 = new BigDecimal(Math.pow(10, 8));
                    BigDecimal bigDecimal = bigDecimal1.divide(bigDecimal2);
                    tv_fee_value1.setText(bigDecimal + getResources().getString(R.string.btc));
                    if (feeValue != null) {
                        BigDecimal d1 = new BigDecimal(getBtcFee());
                        BigDecimal d2 = new BigDecimal(Math.pow(10, 8));
                        double doubleMulCoinValue = d1.divide(d2).multiply(feeValue).doubleValue();
                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(doubleMulCoinValue), true);
                    }
                } else {
                    // No amount, or UTXOs that do not cover it: both fee labels are cleared. An
                    // empty fee label later fails to parse in feeCompareBlance, which then reports
                    // that the balance is not enough.
                    tv_fee_value1.setText("");
                    tv_fee_value2.setText("");
                }
                if (walletInfo.getChain() == ChainType.FIL) {
                    mHandler.sendEmptyMessageDelayed(GET_FIL_GASLIMIT, 1000);
                } else {
                    if (TransferUtils.isContentComplete(walletInfo.getChain(), sw_setting.isChecked(), toaddress, value, btcFee, gasprice, gaslimit)) {
                        tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                }
            } catch (NumberFormatException e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher advancedGaspriceTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHandler.removeMessages(GET_FIL_GASLIMIT);
            String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            String value = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_transfer_amount));
            String btcFee = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_btc_fee));
            String gasprice = s.toString().trim();
            String gaslimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_limit));
            try {
                // The typed value is in Gwei. Multiplying by 10^9 gives wei, and dividing back
                // gives Gwei again. Example: 30 becomes 30000000000 wei and shows as 30.0 Gwei.
                // Empty or non-numeric text throws NumberFormatException before any field changes.
                if (walletInfo.getChain() == ChainType.ACL) {
                    BigDecimal bigDecimal1 = new BigDecimal(gasprice);
                    BigDecimal bigDecimal2 = new BigDecimal(Math.pow(10, 9));
                    aclGasPriceWei = bigDecimal1.multiply(bigDecimal2);
                    aclGasPriceGWei = aclGasPriceWei.divide(new BigDecimal(Math.pow(10, 9)));
                    tv_mining_fee_value.setText(aclGasPriceGWei.doubleValue() + " Gwei");
                    tv_fee_value1.setText(MathUtils.getACLMinersFee(aclGasPriceWei, aclGasLimit) + " ACL");
                    if (feeValue != null) {
                        BigDecimal aclGasPriceWeiBigDecimal = new BigDecimal(MathUtils.getACLMinersFee(aclGasPriceWei, aclGasLimit));
                        double doubleMulCoinValue = aclGasPriceWeiBigDecimal.multiply(feeValue).doubleValue();
                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(doubleMulCoinValue), true);
                    }
                    LogUtils.log("ACL高级交易发起 aclGasPriceWei ==" + String.valueOf(aclGasPriceWei));
                    LogUtils.log("ACL高级交易发起 aclGasPriceGWei ==" + String.valueOf(aclGasPriceGWei));
                } else if (walletInfo.getChain() == ChainType.ETH) {
                    BigDecimal bigDecimal1 = new BigDecimal(gasprice);
                    BigDecimal bigDecimal2 = new BigDecimal(Math.pow(10, 9));
                    // ethGasPriceGWei is what ethSign and erc20Sign receive, so this edit changes
                    // the signed price as well as the label.
                    ethGasPriceWei = bigDecimal1.multiply(bigDecimal2);
                    ethGasPriceGWei = ethGasPriceWei.divide(new BigDecimal(Math.pow(10, 9)));
                    tv_mining_fee_value.setText(ethGasPriceGWei.doubleValue() + " Gwei");
                    // The displayed fee uses ethGasLimit, which holds the last gas limit typed.
                    tv_fee_value1.setText(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit) + " ETH");
                    if (feeValue != null) {
                        BigDecimal ethGasPriceWeiBigDecimal = new BigDecimal(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit));
                        double doubleMulCoinValue = ethGasPriceWeiBigDecimal.multiply(feeValue).doubleValue();
                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(doubleMulCoinValue), true);
                    }
                    LogUtils.log("ETH高级交易发起 ethGasPriceWei ==" + String.valueOf(ethGasPriceWei));
                    LogUtils.log("ETH高级交易发起 ethGasPriceGWei ==" + String.valueOf(ethGasPriceGWei));
                }
            } catch (NumberFormatException e) {

            }
            // The button check runs even when parsing failed, using the raw strings.
            if (walletInfo.getChain() == ChainType.FIL) {
                mHandler.sendEmptyMessageDelayed(GET_FIL_GASLIMIT, 1000);
            } else {
                if (TransferUtils.isContentComplete(walletInfo.getChain(), sw_setting.isChecked(), toaddress, value, btcFee, gasprice, gaslimit)) {
                    tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    private TextWatcher advancedGasLimitTextChangedListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mHandler.removeMessages(GET_FIL_GASLIMIT);
            String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
            String value = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_transfer_amount));
            String btcFee = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_btc_fee));
            String gasprice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_price));
            String gaslimit = s.toString().trim();
            try {
                if (walletInfo.getChain() == ChainType.ACL) {
                    BigDecimal bigDecimal1 = new BigDecimal(gasprice);
                    BigDecimal bigDecimal2 = new BigDecimal(Math.pow(10, 9));
                    // On ACL the typed gas limit is not parsed. The gas price is re-read from its
                    // own field, and the fee uses aclGasLimit (on ETH, the typed limit stored in
                    // ethGasLimit). An empty gas price throws NumberFormatException, so the labels
                    // stay as they were.
                    aclGasPriceWei = bigDecimal1.multiply(bigDecimal2);
                    aclGasPriceGWei = aclGasPriceWei.divide(new BigDecimal(Math.pow(10, 9)));
                    tv_mining_fee_value.setText(aclGasPriceGWei.doubleValue() + " Gwei");
                    tv_fee_value1.setText(MathUtils.getACLMinersFee(aclGasPriceWei, aclGasLimit) + " ACL");
                    if (feeValue != null) {
                        BigDecimal aclGasPriceWeiBigDecimal = new BigDecimal(MathUtils.getACLMinersFee(aclGasPriceWei, aclGasLimit));
                        double doubleMulCoinValue = aclGasPriceWeiBigDecimal.multiply(feeValue).doubleValue();
                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(doubleMulCoinValue), true);
                    }
                    LogUtils.log("ACL高级交易发起 aclGasPriceWei ==" + String.valueOf(aclGasPriceWei));
                    LogUtils.log("ACL高级交易发起 aclGasPriceGWei ==" + String.valueOf(aclGasPriceGWei));
                } else if (walletInfo.getChain() == ChainType.ETH) {
                    // ethSign and erc20Sign sign with the typed limit, and it is priced here.
                    ethGasLimit = new BigDecimal(gaslimit);
                    // ethGasLimit is set before the gas price is parsed. With an empty gas price
                    // the limit still changes while the labels stay as they were. An empty or
                    // non-numeric limit throws first and leaves ethGasLimit unchanged.
                    BigDecimal bigDecimal1 = new BigDecimal(gasprice);
                    BigDecimal bigDecimal2 = new BigDecimal(Math.pow(10, 9));
                    ethGasPriceWei = bigDecimal1.multiply(bigDecimal2);
                    ethGasPriceGWei = ethGasPriceWei.divide(new BigDecimal(Math.pow(10, 9)));
                    tv_mining_fee_value.setText(ethGasPriceGWei.doubleValue() + " Gwei");
                    tv_fee_value1.setText(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit) + " ETH");
                    if (feeValue != null) {
                        BigDecimal ethGasPriceWeiBigDecimal = new BigDecimal(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit));
                        double doubleMulCoinValue = ethGasPriceWeiBigDecimal.multiply(feeValue).doubleValue();
                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(doubleMulCoinValue), true);
                    }
                    LogUtils.log("ETH高级交易发起 ethGasPriceWei ==" + String.valueOf(ethGasPriceWei));
                    LogUtils.log("ETH高级交易发起 ethGasPriceGWei ==" + String.valueOf(ethGasPriceGWei));
                }
            } catch (NumberFormatException e) {
            }
            if (walletInfo.getChain() == ChainType.FIL) {
                mHandler.sendEmptyMessageDelayed(GET_FIL_GASLIMIT, 1000);
            } else {
                if (TransferUtils.isContentComplete(walletInfo.getChain(), sw_setting.isChecked(), toaddress, value, btcFee, gasprice, gaslimit)) {
                    tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                } else {
                    tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Signs and broadcasts with the values the screen has stored. The password argument is the
     * wallet password or the hardware PIN, depending on which dialog called. Native coins are
     * matched by name, ignoring case, and tokens by chain. Each sign callback either passes the
     * signed hex to that chain's broadcast method or stops the spinner and shows the result code.
     */
    private void startTransfer(String password, final BigDecimal value, String toaddress, final WalletInfo walletInfo) {
        if (passwordDialog.isShowing()) {
            passwordDialog.dismiss();
        }
        if (pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
        swipeRefreshLayout.setRefreshing(true);
        if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("ETH")) {
            // Native ETH signs with ethNonce, the Gwei price and ethGasLimit, all from setData or
            // the advanced fields, plus the amount as a plain decimal string.
            EthApi.getInstance(TransferActivity.this).ethSign(walletInfo, password, toaddress, ethNonce, ethGasPriceGWei, ethGasLimit, value.toString()
                    , new EthApi.SignCallback() {
                        @Override
                        public void signSuccess(String hexValue) {
                            ethTransfer(hexValue);
                        }

                        @Override
                        public void signFail(ResultCode code) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            showToast(getResources().getString(R.string.transfer_failed) + " :" + code);
                        }
                    });
        } else if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("BTC")) {
            // BTC signs from utxoList with getBtcFee. The fee is recalculated here from the
            // current amount and btcGasPrice, and it is -1 if the UTXOs do not cover the amount.
            BtcApi.getInstance().btcSign(TransferActivity.this, walletInfo, password, value.toString(), toaddress, utxoList, getBtcFee(), new ApiCallBack<String>() {
                @Override
                public void getDataSuccess(String hex) {
                    btcTransfer(hex);
                }

                @Override
                public void netWorkError(VolleyError err) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    showToast(R.string.network_request_error);
                }

                @Override
                public void externalError(int errorCode, String errorMessage) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    showToast(getResources().getString(R.string.transfer_failed) + " :" + errorCode);
                }

                @Override
                public void innerError(ErrorCode errorCode) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    showToast(getResources().getString(R.string.transfer_failed) + " :" + errorCode.getCode());
                }
            });
        } else if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("FIL")) {
            // FIL signs with the F3 method only when the wallet's transfer type is FILECOIN_F3 and
            // the app is not the simplified version. Anything else, including a null type, uses
            // F1. Both methods take filNonce, filGasLimit, filGasFeeCap and filGasPremium as last
            // fetched.
            if (walletInfo.getTransferType() != null && !WalletApplication.getApp().isSimplifyVersion() && walletInfo.getTransferType() == CoinType.FILECOIN_F3) {
                FilApi.getInstance(this).filF3Sign(walletInfo, password, toaddress, filNonce, value.toString(), filGasLimit, filGasFeeCap, filGasPremium, new FilApi.FilSignCallback() {
                    @Override
                    public void signSuccess(String hexValue) {
                        filTransfer(hexValue);
                    }

                    @Override
                    public void signFailed(ResultCode code) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        showToast(getResources().getString(R.string.transfer_failed) + " :" + code);
                    }
                });
            } else {
                FilApi.getInstance(this).filF1Sign(walletInfo, password, toaddress, filNonce, value.toString(), filGasLimit, filGasFeeCap, filGasPremium, new FilApi.FilSignCallback() {
                    @Override
                    public void signSuccess(String hexValue) {
                        filTransfer(hexValue);
                    }

                    @Override
                    public void signFailed(ResultCode code) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        showToast(getResources().getString(R.string.transfer_failed) + " :" + code);
                    }
                });
            }
        } else if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("TRX")) {
            // Native TRX signs against trxBlockInfoEntity from setData, with the wallet's own
            // address as the sender.
            TrxApi.getInstance(this).trxSign(trxBlockInfoEntity, value.toString(),
                    walletInfo.getAddress(), toaddress, walletInfo, password, new TrxApi.SignCallback() {
                        @Override
                        public void signSuccess(String hexValue) {
                            trxTransfer(hexValue);
                        }

                        @Override
                        public void signFail(ResultCode code) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            showToast(TransferActivity.this.getResources().getString(R.string.transfer_failed) + " :" + code.getCode());
                        }
                    });
        }
        // ERC20
        else if (walletInfo.getChain() == ChainType.ETH) {
            // ERC20 adds the contract address and the token decimals to the same ETH nonce, gas
            // price and limit that a native ETH transfer uses.
            EthApi.getInstance(this).erc20Sign(walletInfo, password, toaddress, assetsDetailsItemEntity.getContractAddress(), ethNonce, ethGasPriceGWei,
                    ethGasLimit, assetsDetailsItemEntity.getDecimals(), value.toString(), new EthApi.SignCallback() {
                        @Override
                        public void signSuccess(String hexValue) {
                            ethTransfer(hexValue);
                        }

                        @Override
                        public void signFail(ResultCode code) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            showToast(getResources().getString(R.string.transfer_failed) + " :" + code);
                        }
                    });
        } else if (walletInfo.getChain() == ChainType.TRX) {
            try {
                // A numeric contract address is a TRC10 token id, anything else is a TRC20 contract
                Long.parseLong(assetsDetailsItemEntity.getContractAddress());
                TrxApi.getInstance(mThis).trc10Sign(trxBlockInfoEntity, value.toString(),
                        assetsDetailsItemEntity.getDecimals(), assetsDetailsItemEntity.getContractAddress(),
                        walletInfo.getAddress(), toaddress, walletInfo, password, new TrxApi.SignCallback() {
                            @Override
                            public void signSuccess(String hexValue) {
                                trxTransfer(hexValue);
                            }

                            @Override
                            public void signFail(ResultCode code) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                showToast(TransferActivity.this.getResources().getString(R.string.transfer_failed) + " :" + code);
                            }
                        });
            } catch (NumberFormatException e) {
                TrxApi.getInstance(mThis).trc20Sign(trxBlockInfoEntity, value.toString(),
                        assetsDetailsItemEntity.getDecimals(), assetsDetailsItemEntity.getContractAddress(),
                        walletInfo.getAddress(), toaddress, walletInfo, password, new TrxApi.SignCallback() {
                            @Override
                            public void signSuccess(String hexValue) {
                                trxTransfer(hexValue);
                            }

                            @Override
                            public void signFail(ResultCode code) {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                showToast(TransferActivity.this.getResources().getString(R.string.transfer_failed) + " :" + code);
                            }
                        });
            }
        }
    }

    /**
     * Broadcasts a signed TRX, TRC10 or TRC20 transaction. On success it stores the hash and a
     * timestamp in whole seconds in transferRecode, opens TransferDetailsActivity with it and
     * finishes this screen. Both failure callbacks stop the spinner: one shows a network message,
     * the other the message it was given.
     */
    private void trxTransfer(String hexValue) {
        TrxApi.getInstance(this).trxTransfer(hexValue, new TrxApi.TransferCallback() {
            @Override
            public void transferSuccess(String hash) {
                transferRecode.setHash(hash);
                // Milliseconds divided by 1000, truncated to whole seconds. Example: 12345 ms
                // becomes 12.
                transferRecode.setTimestamp(System.currentTimeMillis() / 1000);
                // The same transfer type 3 is also passed as the _transferType extra.
                transferRecode.setTransferType(3);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Intent intent = new Intent(mThis, TransferDetailsActivity.class);
                intent.putExtra("_transferRecode", transferRecode);
                intent.putExtra("_transferCoinName", assetsDetailsItemEntity.getAssetsName());
                intent.putExtra("_transferType", 3);
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
                finish();
            }

            @Override
            public void transferFail(VolleyError err) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(R.string.network_request_error);
            }

            @Override
            public void transferFail(String msg) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(getResources().getString(R.string.transfer_failed) + ": " + msg);
            }
        });
    }

    /**
     * Broadcasts signed FIL. The reply is JSON whose "/" entry holds the message hash, and
     * optString yields an empty hash if that key is missing. The record also keeps the gas limit,
     * fee cap and premium used for signing.
     */
    private void filTransfer(String hexValue) {
        FilApi.getInstance(this).filTransfer(hexValue, new FilApi.FilTransferCallback() {
            @Override
            public void filTransferSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String hash = object.optString("/");
                    transferRecode.setHash(hash);
                    transferRecode.setGas(filGasLimit + "");
                    transferRecode.setTimestamp(System.currentTimeMillis() / 1000);
                    transferRecode.setTransferType(3);
                    transferRecode.setFilGasFeeCap(filGasFeeCap);
                    transferRecode.setFilGasPremium(filGasPremium);
                    transferRecode.setCoinName("FIL");
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    Intent intent = new Intent(mThis, TransferDetailsActivity.class);
                    intent.putExtra("_transferRecode", transferRecode);
                    intent.putExtra("_transferCoinName", assetsDetailsItemEntity.getAssetsName());
                    intent.putExtra("_transferType", 3);
                    intent.putExtra("_walletInfo", walletInfo);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON shows the inner JSON error code in place of a hash.
                    showToast(getResources().getString(R.string.transfer_failed) + " :" + ErrorCode.PARAM_INNER_JSON_ERROR.getCode());
                }
            }

            @Override
            public void filTransferFailed(VolleyError err) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(R.string.network_request_error);
            }
        });
    }

    /**
     * Broadcasts the signed BTC hex under the "hex" parameter. Network errors go through
     * transferError, which reads a JSON error body on HTTP 500. External and inner errors show
     * their code.
     */
    private void btcTransfer(String hex) {
        Map<String, String> params = new HashMap<>();
        params.put("hex", hex);
        BtcApi.getInstance().btcTransfer(TransferActivity.this, params, new ApiCallBack<String>() {
            @Override
            public void getDataSuccess(String hash) {
                transferRecode.setHash(hash);
                transferRecode.setTimestamp(System.currentTimeMillis() / 1000);
                transferRecode.setTransferType(3);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Intent intent = new Intent(mThis, TransferDetailsActivity.class);
                intent.putExtra("_transferRecode", transferRecode);
                intent.putExtra("_transferCoinName", assetsDetailsItemEntity.getAssetsName());
                intent.putExtra("_transferType", 3);
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
                finish();
            }

            @Override
            public void netWorkError(VolleyError err) {
                transferError(err);
            }

            @Override
            public void externalError(int errorCode, String errorMessage) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(getResources().getString(R.string.transfer_failed) + " :" + errorCode);
            }

            @Override
            public void innerError(ErrorCode errorCode) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showToast(getResources().getString(R.string.transfer_failed) + " :" + errorCode.getCode());
            }
        });

    }

    /**
     * Broadcasts signed ETH or ERC20 hex under "hexValue". Success opens the details screen in the
     * same way as the other chains, and the only failure callback hands off to transferError.
     */
    private void ethTransfer(String hexValue) {
        Map<String, String> params = new HashMap<>();
        params.put("hexValue", hexValue);
        EthApi.getInstance(mThis).ethTransfer(params, new EthApi.TransferCallback() {
            @Override
            public void transferSuccess(String hash) {
                transferRecode.setHash(hash);
                transferRecode.setTimestamp(System.currentTimeMillis() / 1000);
                transferRecode.setTransferType(3);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                Intent intent = new Intent(mThis, TransferDetailsActivity.class);
                intent.putExtra("_transferRecode", transferRecode);
                intent.putExtra("_transferCoinName", assetsDetailsItemEntity.getAssetsName());
                intent.putExtra("_transferType", 3);
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
                finish();
            }

            @Override
            public void transferFail(VolleyError err) {
                transferError(err);
            }
        });
    }

    /**
     * Turns a failed broadcast into a message. Only an HTTP 500 whose body is JSON gets special
     * handling: code -32000 shows the body's msg text, and any other code shows a generic failure.
     * Any other status, no response, or a body that is not JSON falls through to the generic
     * message. The spinner is stopped on every path.
     */
    private void transferError(VolleyError err) {
        if (err.networkResponse != null && err.networkResponse.statusCode == 500) {
            // The body bytes are decoded with the platform default charset.
            String msg = new String(err.networkResponse.data);
            LogUtils.log(className + " -- 交易错误msg =" + msg);
            try {
                JSONObject object = new JSONObject(msg);
                int code = object.optInt("code");
                String str = object.optString("msg");
                if (code == -32000) {
                    showToast(str);
                } else {
                    showToast(R.string.transfer_failed);
                }
                swipeRefreshLayout.setRefreshing(false);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showToast(R.string.transfer_failed);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Loads everything a transfer needs for the current wallet and asset. Each case zips parallel
     * requests into one map. zip emits only after every source has emitted, and an error from any
     * source goes to the error consumer instead. Work runs on the io scheduler, and the result is
     * applied on the main thread, where fields and labels are written. ACL and any other chain
     * reach default and start no request.
     */
    @Override
    protected void setData() {
        if (walletInfo == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // The fee block stays hidden until ETH or BTC data arrive. FIL and TRX leave it hidden.
        ll_progress.setVisibility(View.GONE);
        switch (walletInfo.getChain()) {
            case ETH:
                if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("ETH")) {
                    // Native ETH needs the balance, nonce, gas price and ETH price. The ETH price
                    // serves as the price for both the amount and the fee.
                    Observable.zip(ObservableImplEthApi.getInstance(mThis).getEthBlance(walletInfo.getAddress()),
                            ObservableImplEthApi.getInstance(mThis).getEthNonce(walletInfo.getAddress()),
                            ObservableImplEthApi.getInstance(mThis).getEthGasPrice(),
                            ObservableImplEthApi.getInstance(mThis).getEthCoinValue(""),
                            new Function4<BigDecimal, BigInteger, BigDecimal, BigDecimal, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> apply(BigDecimal ethBalance, BigInteger nonce,
                                                                 BigDecimal ethGasPriceWei, BigDecimal ethCoinValue) throws Exception {
                                    Map<String, Object> result = new HashMap<>();
                                    result.put("ethBalance", ethBalance);
                                    result.put("ethNonce", nonce);
                                    result.put("ethGasPrice", ethGasPriceWei);
                                    result.put("ethCoinValue", ethCoinValue);
                                    return result;
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Map<String, Object>>() {
                                @Override
                                public void accept(Map<String, Object> result) {
                                    ethBalance = (BigDecimal) result.get("ethBalance");
                                    ethNonce = (BigInteger) result.get("ethNonce");
                                    ethGasPriceWeiOnline = (BigDecimal) result.get("ethGasPrice");
                                    coinValue = (BigDecimal) result.get("ethCoinValue");
                                    feeValue = (BigDecimal) result.get("ethCoinValue");
                                    // The fetched price is used as Gwei, and wei is derived by
                                    // multiplying by 10^9. Example: 25 becomes 25000000000 wei. A
                                    // reload overwrites any price typed in advanced mode.
                                    ethGasPriceGWei = ethGasPriceWeiOnline;
                                    ethGasPriceWei = ethGasPriceGWei.multiply(new BigDecimal(10).pow(9));
                                    LogUtils.logError("ethGasPriceWeiOnline 请求结果 ethGasPriceWeiOnline=" + String.valueOf(ethGasPriceWeiOnline));
                                    LogUtils.logError("ethGasPrice 请求结果 WEI=" + String.valueOf(ethGasPriceWei));
                                    LogUtils.logError("ethGasPrice 请求结果 GWEI=" + String.valueOf(ethGasPriceGWei));
                                    ll_progress.setVisibility(View.VISIBLE);
                                    tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                    tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(ethBalance.doubleValue()));
                                    tv_mining_fee_value.setText(MathUtils.formatNumberWithMarkSplit2(ethGasPriceGWei.doubleValue()) + " Gwei");
                                    // The fee label uses the current ethGasLimit, which may hold a
                                    // limit typed earlier.
                                    tv_fee_value1.setText(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit) + " ETH");
                                    if (feeValue != null) {
                                        BigDecimal ethTotalFee = new BigDecimal(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit)).multiply(feeValue);
                                        double ethTotalFeeDouble = ethTotalFee.doubleValue();
                                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(ethTotalFeeDouble), true);
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                    swipeRefreshLayout.setRefreshing(false);
                                    ll_progress.setVisibility(View.GONE);
                                }
                            });
                } else {// ERC20
                    // ERC20 adds the token balance and the token price. The ETH balance is still
                    // loaded because clickNext checks the fee against it.
                    Observable.zip(ObservableImplEthApi.getInstance(mThis).getErc20Blance(walletInfo.getAddress(), assetsDetailsItemEntity.getContractAddress()),
                            ObservableImplEthApi.getInstance(mThis).getEthBlance(walletInfo.getAddress()),
                            ObservableImplEthApi.getInstance(mThis).getEthNonce(walletInfo.getAddress()),
                            ObservableImplEthApi.getInstance(mThis).getEthGasPrice(),
                            ObservableImplEthApi.getInstance(mThis).getEthCoinValue(""),
                            ObservableImplEthApi.getInstance(mThis).getEthCoinValue(assetsDetailsItemEntity.getContractAddress()),
                            new Function6<BigDecimal, BigDecimal, BigInteger, BigDecimal, BigDecimal, BigDecimal, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> apply(BigDecimal erc20Balance, BigDecimal ethBalance,
                                                                 BigInteger ethNonce, BigDecimal ethGasPriceWei, BigDecimal ethCoinValue, BigDecimal erc20CoinValue) throws Exception {
                                    Map<String, Object> result = new HashMap<>();
                                    result.put("erc20Balance", erc20Balance);
                                    result.put("ethBalance", ethBalance);
                                    result.put("ethNonce", ethNonce);
                                    result.put("ethGasPrice", ethGasPriceWei);
                                    result.put("ethCoinValue", ethCoinValue);
                                    result.put("erc20CoinValue", erc20CoinValue);
                                    return result;
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Map<String, Object>>() {
                                @Override
                                public void accept(Map<String, Object> result) {
                                    erc20Balance = (BigDecimal) result.get("erc20Balance");
                                    ethBalance = (BigDecimal) result.get("ethBalance");
                                    ethNonce = (BigInteger) result.get("ethNonce");
                                    ethGasPriceWeiOnline = (BigDecimal) result.get("ethGasPrice");
                                    // coinValue is the token price, used for the amount. feeValue
                                    // stays the ETH price because the fee is paid in ETH.
                                    coinValue = (BigDecimal) result.get("erc20CoinValue");
                                    feeValue = (BigDecimal) result.get("ethCoinValue");
                                    ethGasPriceGWei = ethGasPriceWeiOnline;
                                    ethGasPriceWei = ethGasPriceGWei.multiply(new BigDecimal(10).pow(9));
                                    LogUtils.logError("ethGasPriceWeiOnline 请求结果 ethGasPriceWeiOnline=" + String.valueOf(ethGasPriceWeiOnline));
                                    LogUtils.logError("ethGasPrice 请求结果 WEI=" + String.valueOf(ethGasPriceWei));
                                    LogUtils.logError("ethGasPrice 请求结果 GWEI=" + String.valueOf(ethGasPriceGWei));
                                    ll_progress.setVisibility(View.VISIBLE);
                                    tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                    tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(erc20Balance.doubleValue()));
                                    tv_mining_fee_value.setText(MathUtils.formatNumberWithMarkSplit2(ethGasPriceGWei.doubleValue()) + " Gwei");
                                    tv_fee_value1.setText(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit) + " ETH");
                                    if (feeValue != null && ethGasPriceWei != null) {
                                        BigDecimal ethTotalFee = new BigDecimal(MathUtils.getMinersFee(ethGasPriceWei, ethGasLimit)).multiply(feeValue);
                                        double ethTotalFeeDouble = ethTotalFee.doubleValue();
                                        CommonUtils.setCurrency(tv_fee_value2, MathUtils.formatNumberWithMarkSplit2(ethTotalFeeDouble), true);
                                    }
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                    swipeRefreshLayout.setRefreshing(false);
                                    ll_progress.setVisibility(View.GONE);
                                }
                            });
                }
                break;
            case BTC:
                // BTC loads the balance, the fee recommendation, the UTXO set and the BTC price.
                Observable.zip(ObservableImplBtcApi.getInstance(mThis).getBtcBalance(walletInfo.getAddress()),
                        ObservableImplBtcApi.getInstance(mThis).getBTCGasPrice(),
                        ObservableImplBtcApi.getInstance(mThis).getBtcUTXO(walletInfo.getAddress()),
                        ObservableImplBtcApi.getInstance(mThis).checkBTCCoinValue(),
                        new Function4<BigDecimal, RecommandGasPrice, List<UTXO>, BigDecimal, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(BigDecimal balance, RecommandGasPrice recommandGasPrice,
                                                             List<UTXO> utxoList, BigDecimal coinValue) throws Exception {
                                Map<String, Object> result = new HashMap<>();
                                result.put("btcBalance", balance);
                                result.put("recommandGasPrice", recommandGasPrice);
                                result.put("utxoList", utxoList);
                                result.put("btcCoinValue", coinValue);
                                return result;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Map<String, Object>>() {
                            @Override
                            public void accept(Map<String, Object> result) {
                                btcBlance = (BigDecimal) result.get("btcBalance");
                                recommandGasPrice = (RecommandGasPrice) result.get("recommandGasPrice");
                                utxoList = (List<UTXO>) result.get("utxoList");
                                coinValue = (BigDecimal) result.get("btcCoinValue");
                                feeValue = (BigDecimal) result.get("btcCoinValue");
                                // The UTXO list is also handed to the application object.
                                WalletApplication.getApp().setUtxoList(utxoList);
                                // Each load resets the rate to the hour fee, replacing any custom
                                // rate typed before. No fee amount is shown here, because it needs
                                // an amount and comes from getBtcFee.
                                btcGasPrice = recommandGasPrice.getHourFee();
                                ll_progress.setVisibility(View.VISIBLE);
                                tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(btcBlance.doubleValue()));
                                tv_mining_fee_value.setText(btcGasPrice + " sat/b");
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The no-UTXO error, reported as "External - " followed by its
                                // code, shows no message. The spinner and the fee block are reset
                                // in both cases.
                                if (!throwable.getMessage().equalsIgnoreCase("External - " + ErrorCode.PARAM_BTC_NO_UTXO.getCode())) {
                                    showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                }
                                swipeRefreshLayout.setRefreshing(false);
                                ll_progress.setVisibility(View.GONE);
                            }
                        });
                break;
            case FIL:
                // FIL loads the balance, nonce, gas price and coin price. The gas limit, premium
                // and fee cap are not part of this load; getFilTransferInfo fetches them
                // separately.
                Observable.zip(ObservableImplFilApi.getInstance(mThis).getFilBalance(walletInfo.getAddress()),
                        ObservableImplFilApi.getInstance(mThis).getFilNonce(walletInfo.getAddress()),
                        ObservableImplFilApi.getInstance(mThis).getFilGasPrice(),
                        ObservableImplFilApi.getInstance(mThis).getFilValue(),
                        new Function4<BigDecimal, Long, BigDecimal, BigDecimal, Map<String, Object>>() {
                            @Override
                            public Map<String, Object> apply(BigDecimal balance, Long nonce, BigDecimal gasPrice,
                                                             BigDecimal coinValue) throws Exception {
                                Map<String, Object> result = new HashMap<>();
                                result.put("filBalance", balance);
                                result.put("filNonce", nonce);
                                result.put("filGasPrice", gasPrice);
                                result.put("filCoinValue", coinValue);
                                return result;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Map<String, Object>>() {
                            @Override
                            public void accept(Map<String, Object> result) {
                                filBlance = (BigDecimal) result.get("filBalance");
                                filNonce = (Long) result.get("filNonce");
                                filGasPriceOnline = (BigDecimal) result.get("filGasPrice");
                                // filGasPrice starts equal to the fetched price, and
                                // showTransferDetails resets it to filGasPriceOnline after each
                                // use.
                                filGasPrice = filGasPriceOnline;
                                coinValue = (BigDecimal) result.get("filCoinValue");
                                feeValue = (BigDecimal) result.get("filCoinValue");
                                tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(filBlance.doubleValue()));
                                swipeRefreshLayout.setRefreshing(false);
                                ll_progress.setVisibility(View.GONE);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logError("FIL请求异常 =" + throwable.getMessage());
                                showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                swipeRefreshLayout.setRefreshing(false);
                                ll_progress.setVisibility(View.GONE);
                            }
                        });
                break;
            case TRX:
                // Native TRX needs the balance, the block data and the TRX price, which serves for
                // both the amount and the fee.
                if (assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("TRX")) {
                    Observable.zip(ObservableImplTrxApi.getInstance(mThis).getTrxBlance(walletInfo.getAddress()),
                            ObservableImplTrxApi.getInstance(mThis).getBlockInfo(),
                            ObservableImplTrxApi.getInstance(mThis).getTrxValue(""),
                            new Function3<BigDecimal, TrxBlockInfoEntity,
                                    BigDecimal, Map<String, Object>>() {
                                @Override
                                public Map<String, Object> apply(BigDecimal balance,
                                                                 TrxBlockInfoEntity trxBlockInfoEntity,
                                                                 BigDecimal coinValue) throws Exception {
                                    Map<String, Object> result = new HashMap<>();
                                    result.put("trxBalance", balance);
                                    result.put("trxBlockInfoEntity", trxBlockInfoEntity);
                                    result.put("trxCoinValue", coinValue);
                                    return result;
                                }
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Map<String, Object>>() {
                                @Override
                                public void accept(Map<String, Object> result) {
                                    trxBlance = (BigDecimal) result.get("trxBalance");
                                    trxBlockInfoEntity = (TrxBlockInfoEntity) result.get("trxBlockInfoEntity");
                                    coinValue = (BigDecimal) result.get("trxCoinValue");
                                    feeValue = (BigDecimal) result.get("trxCoinValue");
                                    tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                    tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(trxBlance.doubleValue()));
                                    swipeRefreshLayout.setRefreshing(false);
                                    ll_progress.setVisibility(View.GONE);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                    swipeRefreshLayout.setRefreshing(false);
                                    ll_progress.setVisibility(View.GONE);
                                }
                            });
                } else {
                    try {
                        // A numeric contract address is a TRC10 token id, anything else is a TRC20 contract
                        Long.parseLong(assetsDetailsItemEntity.getContractAddress());
                        // The TRC10 balance is fetched by token id, with the token's decimals. The
                        // TRX price is kept as feeValue and the token price as coinValue.
                        Observable.zip(ObservableImplTrxApi.getInstance(mThis).getTrc10Balance(walletInfo.getAddress(), assetsDetailsItemEntity.getContractAddress(), assetsDetailsItemEntity.getDecimals()),
                                ObservableImplTrxApi.getInstance(mThis).getBlockInfo(),
                                ObservableImplTrxApi.getInstance(mThis).getTrxValue(""),
                                ObservableImplTrxApi.getInstance(mThis).getTrxValue(assetsDetailsItemEntity.getContractAddress()),
                                new Function4<BigDecimal, TrxBlockInfoEntity,
                                        BigDecimal, BigDecimal, Map<String, Object>>() {
                                    @Override
                                    public Map<String, Object> apply(BigDecimal balance,
                                                                     TrxBlockInfoEntity trxBlockInfoEntity,
                                                                     BigDecimal trxCoinValue,
                                                                     BigDecimal trx10CoinValue) throws Exception {
                                        Map<String, Object> result = new HashMap<>();
                                        result.put("trc10Balance", balance);
                                        result.put("trxBlockInfoEntity", trxBlockInfoEntity);
                                        result.put("trxCoinValue", trxCoinValue);
                                        result.put("trc10CoinValue", trx10CoinValue);
                                        return result;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Map<String, Object>>() {
                                    @Override
                                    public void accept(Map<String, Object> result) {
                                        trc10Blance = (BigDecimal) result.get("trc10Balance");
                                        trxBlockInfoEntity = (TrxBlockInfoEntity) result.get("trxBlockInfoEntity");
                                        coinValue = (BigDecimal) result.get("trc10CoinValue");
                                        feeValue = (BigDecimal) result.get("trxCoinValue");
                                        tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                        tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(trc10Blance.doubleValue()));
                                        swipeRefreshLayout.setRefreshing(false);
                                        ll_progress.setVisibility(View.GONE);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                        swipeRefreshLayout.setRefreshing(false);
                                        ll_progress.setVisibility(View.GONE);
                                    }
                                });
                    } catch (NumberFormatException e) {
                        // TRC20 uses the contract address instead of a token id. Otherwise it
                        // makes the same four requests, and the fields play the same roles as for
                        // TRC10.
                        Observable.zip(ObservableImplTrxApi.getInstance(mThis).getTrc20Balance(walletInfo.getAddress(), assetsDetailsItemEntity.getContractAddress(), assetsDetailsItemEntity.getDecimals()),
                                ObservableImplTrxApi.getInstance(mThis).getBlockInfo(),
                                ObservableImplTrxApi.getInstance(mThis).getTrxValue(""),
                                ObservableImplTrxApi.getInstance(mThis).getTrxValue(assetsDetailsItemEntity.getContractAddress()),
                                new Function4<BigDecimal, TrxBlockInfoEntity,
                                        BigDecimal, BigDecimal, Map<String, Object>>() {
                                    @Override
                                    public Map<String, Object> apply(BigDecimal balance,
                                                                     TrxBlockInfoEntity trxBlockInfoEntity, BigDecimal trxCoinValue,
                                                                     BigDecimal trc20CoinValue) throws Exception {
                                        Map<String, Object> result = new HashMap<>();
                                        result.put("trc20Balance", balance);
                                        result.put("trxBlockInfoEntity", trxBlockInfoEntity);
                                        result.put("trxCoinValue", trxCoinValue);
                                        result.put("trc20CoinValue", trc20CoinValue);
                                        return result;
                                    }
                                }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Map<String, Object>>() {
                                    @Override
                                    public void accept(Map<String, Object> result) {
                                        trc20Blance = (BigDecimal) result.get("trc20Balance");
                                        trxBlockInfoEntity = (TrxBlockInfoEntity) result.get("trxBlockInfoEntity");
                                        coinValue = (BigDecimal) result.get("trc20CoinValue");
                                        feeValue = (BigDecimal) result.get("trxCoinValue");
                                        tv_chain_name.setText(assetsDetailsItemEntity.getAssetsName());
                                        tv_amount.setText(MathUtils.formatNumberWithMarkSplit6(trc20Blance.doubleValue()));
                                        swipeRefreshLayout.setRefreshing(false);
                                        ll_progress.setVisibility(View.GONE);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        showToast(getResources().getString(R.string.network_request_error) + ": " + throwable.getMessage());
                                        swipeRefreshLayout.setRefreshing(false);
                                        ll_progress.setVisibility(View.GONE);
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Click handler for the screen's buttons and for the confirm button of TransferDetailsDialog,
     * which receives this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_coin:
                // BTC and NFC assets cannot switch asset here. The others open the asset picker,
                // whose result comes back as request 37 with result 38.
                if (assetsDetailsItemEntity.getAssetsName().equals("BTC") || assetsDetailsItemEntity.getAssetsName().equals("NFC")) {
                    return;
                }
                Intent intent = new Intent(this, SelectAssetsActivity.class);
                intent.putExtra("_walletInfo", walletInfo);
                startActivityForResult(intent, 37);
                break;
            case R.id.rl_scan:
                CommonUtils.openScan(TransferActivity.this);
                break;
            case R.id.rl_address_book:
                Intent intent2 = new Intent(TransferActivity.this, SelectAddressBookActivity.class);
                // The chosen address comes back as request 33 with result 32.
                startActivityForResult(intent2, 33);
                break;
            case R.id.tv_next:
                String edtToAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
                String edtValue = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_transfer_amount));
                String edtBtcFee = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_btc_fee));
                String edtGasPrice = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_price));
                String edtGasLimit = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_gas_limit));
                // An empty address or amount stops here with a message, whatever the button's
                // colour.
                if (CommonUtils.isEmpty(edtToAddress)) {
                    showToast(R.string.to_address_isempty);
                    return;
                }
                if (CommonUtils.isEmpty(edtValue)) {
                    showToast(R.string.value_isempty);
                    return;
                }
                // Without advanced mode, the loaded fee values are used directly.
                if (!sw_setting.isChecked()) {
                    clickNext(edtValue, edtToAddress);
                } else {
                    if (walletInfo.getChain() == ChainType.BTC) {
                        // A custom BTC rate must be at least the hour fee. Example: with an hour
                        // fee of 20, typing 25 goes on, while typing 15 shows the tip with "20.0",
                        // because the floor is formatted as a double.
                        double ration = recommandGasPrice.getHourFee();
                        if (!CommonUtils.isEmpty(edtBtcFee)) {
                            if (Double.parseDouble(edtBtcFee) >= ration) {
                                clickNext(edtValue, edtToAddress);
                            } else {
                                showToast(String.format(getResources().getString(R.string.customize_btc_tips), ration + ""));
                            }
                        } else {
                            showToast(R.string.advanced_settings_is_air);
                        }
                    } else {
                        // For the other chains, both advanced fields here only need to be
                        // non-empty; the watchers have already taken up their values.
                        if (!edtGasPrice.equals("") && !edtGasLimit.equals("")) {
                            clickNext(edtValue, edtToAddress);
                        } else {
                            showToast(R.string.advanced_settings_is_air);
                        }
                    }
                }
                break;
            // OK in the transfer summary. External wallets fetch the device's wallet info first: a
            // company wallet goes to enterprise verification, any other wallet to the PIN dialog,
            // and no info is treated as no device. Software wallets ask for the password.
            case R.id.btn_ok:
                transferDetailsDialog.dismiss();
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    if (usbConnect || usbIsConnected) {
                        WalletManager.getInstance().getUsbWalletMnemonic(TransferActivity.this, new ResultCallback<UsbWalletInfo>() {
                            @Override
                            public void onResult(ResultCode code, UsbWalletInfo usbWalletInfo) {
                                if (usbWalletInfo != null) {
                                    // The amount and address are read again from the fields at
                                    // this point.
                                    String value = ViewCommonUtils.getEdtString(edt_transfer_amount);
                                    String toaddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(edt_payment_address));
                                    if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                        hardwareCompanyTransfer(usbWalletInfo, toaddress, value);
                                    } else {
                                        showPinDialog();
                                    }
                                } else {
                                    connectDialog.show();
                                }
                            }
                        });
                    } else {
                        connectDialog.show();
                    }
                } else {
                    passwordDialog.setTitle(getResources().getString(R.string.dialog_password_1));
                    passwordDialog.show();
                }
                break;
        }
    }

    /**
     * Shows the PIN dialog if it is not already shown and raises the soft keyboard for it.
     */
    private void showPinDialog() {
        if (!pinDialog.isShowing()) {
            pinDialog.show();
        }
        ViewCommonUtils.showKeyBorad(this);
    }

    /**
     * Hands a company hardware transfer to HardwareEnterpriseVerificationActivity under request
     * code 38, with the group's share counts and the chain-specific signing inputs. Amounts are
     * sent in the chain's smallest unit: ETH, ACL and FIL times 10^18, BTC times 10^8, and ERC20
     * times 10^decimals. toBigInteger and longValue drop any digits beyond that. Every asset not
     * named ETH, BTC, ACL or FIL gets the ERC20 extras.
     */
    private void hardwareCompanyTransfer(UsbWalletInfo usbWalletInfo, String toaddress, String value) {
        EnterpriseInfoEntity enterpriseInfoEntity = new EnterpriseInfoEntity();
        enterpriseInfoEntity.setEnterpriseName(usbWalletInfo.getGroupName());
        enterpriseInfoEntity.setSplitPiecesCount(usbWalletInfo.getSplitPiecesCount());
        enterpriseInfoEntity.setRestorePiecesNeed(usbWalletInfo.getRestorePiecesNeed());
        Intent intent = new Intent(mThis, HardwareEnterpriseVerificationActivity.class);
        intent.putExtra("_enterpriseInfoEntity", enterpriseInfoEntity);
        intent.putExtra("_source", 1);
        intent.putExtra("_walletInfo", walletInfo);
        intent.putExtra("_assetsName", assetsDetailsItemEntity.getAssetsName());
        if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
            intent.putExtra("_transferType", CoinType.ETHEREUM_ETH);
            intent.putExtra("_to", toaddress);
            intent.putExtra("_nonce", ethNonce);
            intent.putExtra("_gasPrice", ethGasPriceGWei);
            intent.putExtra("_gasLimit", ethGasLimit);
            // Example: 0.5 ETH gives 500000000000000000 wei. Math.pow(10, 18) is exact as a
            // double, as is every power of ten up to 10^22, so the factor adds no rounding.
            intent.putExtra("_value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, 18))).toBigInteger());
        } else if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
            intent.putExtra("_transferType", CoinType.BITCOIN_SEGWIT);
            intent.putExtra("_to", toaddress);
            // Example: 0.001 BTC gives 100000 sat. The fee comes from getBtcFee, which is -1 if
            // the UTXOs do not cover the amount.
            intent.putExtra("_btcValue", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, 8))).longValue());
            intent.putExtra("_fee", getBtcFee());
        } else if (assetsDetailsItemEntity.getAssetsName().equals("ACL")) {
            intent.putExtra("_transferType", CoinType.APOCALYPSE_ACL);
            intent.putExtra("_to", toaddress);
            intent.putExtra("_nonce", aclNonce);
            intent.putExtra("_gasPrice", aclGasPriceGWei);
            intent.putExtra("_gasLimit", aclGasLimit);
            intent.putExtra("_value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, 18))).toBigInteger());
        } else if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
            intent.putExtra("_transferType", CoinType.FILECOIN_T1);
            intent.putExtra("_to", toaddress);
            intent.putExtra("_nonce", filNonce);
            // The gas limit is raised by half, using integer division: 1000 becomes 1500, and 1001
            // becomes 1501.
            intent.putExtra("_filGasLimitParams", filGasLimit + (filGasLimit / 2));
            intent.putExtra("_gasFeeCap", filGasFeeCap);
            intent.putExtra("_gasPremium", filGasPremium);
            intent.putExtra("_value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, 18))).toBigInteger());
        } else {
            intent.putExtra("_transferType", CoinType.ETHEREUM_ERC20);
            intent.putExtra("_erc20ContractAddress", assetsDetailsItemEntity.getContractAddress());
            intent.putExtra("_to", toaddress);
            intent.putExtra("_nonce", ethNonce);
            intent.putExtra("_gasPrice", ethGasPriceGWei);
            intent.putExtra("_gasLimit", ethGasLimit);
            // The token amount uses the asset's decimals. Example: 12.5 with 6 decimals gives
            // 12500000.
            intent.putExtra("_value", new BigDecimal(value).multiply(new BigDecimal(Math.pow(10, assetsDetailsItemEntity.getDecimals()))).toBigInteger());
        }
        startActivityForResult(intent, 38);
    }

    /**
     * Validates the destination address for the selected asset, then hands off to the balance and
     * fee check. Native coins are matched by asset name first; ERC20, TRC10 and TRC20 tokens fall
     * through to the chain checks. The balances read here, except aclBalance, are null until
     * setData has succeeded, and doubleValue is called on them.
     */
    private void clickNext(String value, String toAddress) {

        // External wallets need a connected device and a matching serial number before any check
        // runs; otherwise only connectDialog appears.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            if (usbConnect || usbIsConnected) {
                if (comparSuccess) {
                    if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
                        if (AddressUtils.isETHValidAddress(toAddress)) {
                            feeCompareBlance(ethBalance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                        } else {
                            showToast(R.string.not_ETH_address);
                        }
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
                        if (AddressUtils.isBTCValidAddress(toAddress)) {
                            feeCompareBlance(btcBlance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                        } else {
                            showToast(R.string.not_BTC_address);
                        }
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("ACL")) {
                        if (AddressUtils.isETHValidAddress(toAddress)) {
                            feeCompareBlance(aclBalance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                        } else {
                            showToast(R.string.not_ACL_address);
                        }
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
                        // FIL needs the gas limit, fee cap and premium from getFilTransferInfo. On
                        // hardware, a missing value ends the check here with only a log line.
                        if (filGasLimit == -1 || filGasFeeCap == null || filGasPremium == null) {
                            LogUtils.log("gasLimit == -1");
                            return;
                        } else {
                            feeCompareBlance(filBlance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                        }
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("TRX")) {
                        // Native TRX goes to feeCompareBlance with the TRX balance, which compares
                        // the amount alone without a fee.
                        feeCompareBlance(trxBlance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                    } else if (walletInfo.getChain() == ChainType.ETH) {
                        if (AddressUtils.isETHValidAddress(toAddress)) {
                            String notEnough = String.format(getResources().getString(R.string.money_not_enough), assetsDetailsItemEntity.getAssetsName());
                            // ERC20 pays its fee in ETH, so the token amount and the fee are
                            // checked against separate balances. The fee is read back from its
                            // label: "0.00042 ETH" becomes 0.00042 once the suffix and commas are
                            // removed. An empty or odd label fails to parse and reports the fee as
                            // not enough.
                            String feeStr = tv_fee_value1.getText().toString().replace("ETH", "").replace(",", "").trim();
                            try {
                                double miners_fee = Double.parseDouble(feeStr);
                                if (Double.parseDouble(value.trim()) > erc20Balance.doubleValue()) {
                                    showToast(notEnough);
                                } else if (miners_fee > ethBalance.doubleValue()) {
                                    showToast(R.string.fee_not_enough);
                                } else {
                                    showTransferDetails(value, toAddress);
                                }
                            } catch (NumberFormatException e) {
                                showToast(R.string.fee_not_enough);
                            }
                        } else {
                            showToast(R.string.not_ETH_address);
                        }
                    } else if (walletInfo.getChain() == ChainType.TRX) {
                        try {
                            // The token id or contract address decides which balance is used, as
                            // in setData.
                            Long.parseLong(assetsDetailsItemEntity.getContractAddress());
                            feeCompareBlance(trc10Blance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                        } catch (NumberFormatException e) {
                            feeCompareBlance(trc20Blance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                        }
                    }
                } else {
                    connectDialog.show();
                }
            } else {
                connectDialog.show();
            }
        } else {
            // Software wallets run the same checks without the device gate.
            if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
                if (AddressUtils.isETHValidAddress(toAddress)) {
                    feeCompareBlance(ethBalance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);

                } else {
                    showToast(R.string.not_ETH_address);
                }
            } else if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
                if (AddressUtils.isBTCValidAddress(toAddress)) {
                    feeCompareBlance(btcBlance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                } else {
                    showToast(R.string.not_BTC_address);
                }
            } else if (assetsDetailsItemEntity.getAssetsName().equals("ACL")) {
                if (AddressUtils.isETHValidAddress(toAddress)) {
                    feeCompareBlance(aclBalance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                } else {
                    showToast(R.string.not_ACL_address);
                }
            } else if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
                // Without the FIL fee inputs, a software transfer stops with a gasLimit error
                // message.
                if (filGasLimit == -1 || filGasFeeCap == null || filGasPremium == null) {
                    showToast(getResources().getString(R.string.transfer_failed) + "gasLimit error");
                    return;
                } else {
                    feeCompareBlance(filBlance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                }
            } else if (assetsDetailsItemEntity.getAssetsName().equals("TRX")) {
                feeCompareBlance(trxBlance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
            } else if (walletInfo.getChain() == ChainType.ETH) {
                if (AddressUtils.isETHValidAddress(toAddress)) {
                    String notEnough = String.format(getResources().getString(R.string.money_not_enough), assetsDetailsItemEntity.getAssetsName());
                    // The same two-balance check as on the hardware path: token amount against the
                    // token balance, and fee against the ETH balance.
                    String feeStr = tv_fee_value1.getText().toString().replace("ETH", "").replace(",", "").trim();
                    try {
                        double miners_fee = Double.parseDouble(feeStr);
                        if (Double.parseDouble(value.trim()) > erc20Balance.doubleValue()) {
                            showToast(notEnough);
                        } else if (miners_fee > ethBalance.doubleValue()) {
                            showToast(R.string.fee_not_enough);
                        } else {
                            showTransferDetails(value, toAddress);
                        }
                    } catch (NumberFormatException e) {
                        showToast(R.string.fee_not_enough);
                    }
                } else {
                    showToast(R.string.not_ETH_address);
                }
            } else if (walletInfo.getChain() == ChainType.TRX) {
                try {
                    Long.parseLong(assetsDetailsItemEntity.getContractAddress());
                    feeCompareBlance(trc10Blance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                } catch (NumberFormatException e) {
                    feeCompareBlance(trc20Blance.doubleValue(), assetsDetailsItemEntity.getAssetsName(), value, toAddress);
                }
            }
        }
    }

    /**
     * Confirms that the balance covers the amount plus the fee, then opens the summary. The
     * comparison is strict, so spending the whole balance is refused. Any parse failure, including
     * an empty fee label, reports the balance as not enough.
     */
    private void feeCompareBlance(double blance, String blanceName, String edtValue, String edtToAddress) {
        String notEnough = String.format(getResources().getString(R.string.money_not_enough), assetsDetailsItemEntity.getAssetsName());
        // The fee is read from the fee label, with the asset's name and commas removed. The FIL
        // and TRX branches do not use it.
        String feeStr = tv_fee_value1.getText().toString().replace(blanceName, "").replace(",", "").trim();
        try {
            // FIL asks for a fresh balance before comparing, and computes the fee itself instead
            // of reading the label.
            if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
                swipeRefreshLayout.setRefreshing(true);
                FilApi.getInstance(this).getFilBalance(walletInfo.getAddress(), new FilApi.BalanceCallback() {
                    @Override
                    public void getBalanceSuccess(double balance) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        double valueDoule;
                        try {
                            valueDoule = Double.parseDouble(edtValue.trim());
                        } catch (NumberFormatException e) {
                            showToast(notEnough);
                            return;
                        }
                        // Fee = gas limit × fee cap / 10^18, in whole FIL. Example: a limit of
                        // 600000 and a fee cap of 100000 give 6e10, which is 0.00000006 FIL.
                        // Dividing by an exact power of ten always terminates.
                        BigDecimal feeDecimal = new BigDecimal(filGasLimit).multiply(new BigDecimal(filGasFeeCap));
                        BigDecimal temp = new BigDecimal(Math.pow(10, 18));
                        double feeDouble = feeDecimal.divide(temp).doubleValue();
                        LogUtils.log(className + " -- FIL 比对余额是否充足的矿工费用计算结果为 feeDouble =" + feeDouble);
                        LogUtils.log(className + " -- FIL filGasFeeCap =" + String.valueOf(filGasFeeCap));
                        LogUtils.log(className + " -- FIL filGasLimit =" + filGasLimit);
                        LogUtils.log(className + " -- FIL feeDouble + value =" + (feeDouble + valueDoule));
                        LogUtils.log(className + " -- FIL blance =" + balance);
                        // Example: a balance of 1.0, an amount of 0.75 and a fee of 0.25 sum to
                        // 1.0, which is not below 1.0, so the transfer is refused.
                        if (feeDouble + valueDoule < balance) {
                            LogUtils.log(className + " -- 余额充足 showTransferDetails ");
                            showTransferDetails(edtValue, edtToAddress);
                        } else {
                            showToast(notEnough);
                        }
                    }

                    @Override
                    public void getBalanceFail(VolleyError err) {
                        showToast(R.string.no_network_title);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            } else if (walletInfo.getChain() == ChainType.TRX) {
                // On the TRX chain only the amount is compared, for TRX and its tokens alike; no
                // fee is added.
                if (Double.parseDouble(edtValue.trim()) < blance) {
                    showTransferDetails(edtValue, edtToAddress);
                } else {
                    showToast(notEnough);
                }
            } else {
                double miners_fee = Double.parseDouble(feeStr);
                double transfer_value = Double.parseDouble(edtValue.trim());
                LogUtils.log(className + " -- 矿工费是 =" + miners_fee);
                LogUtils.log(className + " -- 转账金额是 =" + transfer_value);
                LogUtils.log(className + " -- 总需求金额是 =" + (miners_fee + transfer_value));
                LogUtils.log(className + " -- 余额是 =" + blance);
                // Example: with a balance of 1.0, an amount of 0.75 and a fee of 0.25 show not
                // enough, while an amount of 0.7 passes at 0.95.
                if (miners_fee + transfer_value < blance) {
                    LogUtils.log(className + " -- 余额充足 showTransferDetails ");
                    showTransferDetails(edtValue, edtToAddress);
                } else {
                    showToast(notEnough);
                }
            }
        } catch (NumberFormatException e) {
            LogUtils.logError(className + " -- 对比余额 NumberFormatException");
            showToast(notEnough);
        }
    }

    /**
     * Fills transferRecode for the summary dialog and the later broadcast, then shows
     * TransferDetailsDialog. Amounts are stored in the chain's smallest unit, except BTC, which
     * keeps the typed value. The dialog is built before the empty and network checks, and it needs
     * coinValue and feeValue from setData.
     */
    private void showTransferDetails(String edtValue, String edtToAddress) {
        LogUtils.log(className + " -- showTransferDetails toaddress == " + edtToAddress);
        transferRecode.setTo(edtToAddress);
        transferRecode.setFrom(walletInfo.getAddress());
        // The BTC fee is recorded only when getBtcFee has one. For any other asset it returns -1,
        // and nothing is set.
        if (getBtcFee() != -1) {
            transferRecode.setBtcFee(getBtcFee());
        }
        switch (walletInfo.getChain()) {
            // ETH and ERC20 share this case: value × 10^decimals, the fee from
            // getMinersFeeBigDecimal, the wei price, the limit as gas used, and the nonce.
            // BigDecimal.toString keeps the typed scale, so 0.5 with 18 decimals is stored as
            // 500000000000000000.0.
            case ETH:
                transferRecode.setTokenDecimal(assetsDetailsItemEntity.getDecimals() + "");
                transferRecode.setValue(new BigDecimal(edtValue).multiply(new BigDecimal(Math.pow(10, assetsDetailsItemEntity.getDecimals()))).toString());
                transferRecode.setCumulativeGasUsed(MathUtils.getMinersFeeBigDecimal(ethGasPriceWei, ethGasLimit) + "");
                transferRecode.setGasPrice(ethGasPriceWei + "");
                transferRecode.setGasUsed(ethGasLimit + "");
                transferRecode.setNonce(ethNonce + "");
                break;
            case BTC:
                transferRecode.setValue(new BigDecimal(edtValue).toString());
                break;
            case FIL:
                transferRecode.setTokenDecimal("18");
                transferRecode.setValue(new BigDecimal(edtValue).multiply(new BigDecimal(Math.pow(10, 18))).toString());
                // The fee is priced with filGasPrice before that field is reset to
                // filGasPriceOnline, and the recorded gas price is the value after the reset.
                transferRecode.setCumulativeGasUsed(MathUtils.getFILMinersFeeBigDecimal(filGasPrice, new BigDecimal(filGasLimit)) + "");
                filGasPrice = filGasPriceOnline;
                transferRecode.setGasPrice(filGasPrice + "");
                transferRecode.setGas(filGasLimit + "");
                transferRecode.setFilGasFeeCap(filGasFeeCap);
                transferRecode.setFilGasPremium(filGasPremium);
                transferRecode.setNonce(filNonce + "");
                break;
            case TRX:
                if (assetsDetailsItemEntity.getAssetsName().equals("TRX")) {
                    // Native TRX uses 6 decimals: 1.5 TRX is recorded as 1500000.0.
                    transferRecode.setTokenDecimal("6");
                    transferRecode.setValue(new BigDecimal(edtValue).multiply(new BigDecimal(Math.pow(10, 6))).toString());
                } else {
                    transferRecode.setTokenDecimal(assetsDetailsItemEntity.getDecimals() + "");
                    transferRecode.setValue(new BigDecimal(edtValue).multiply(new BigDecimal(Math.pow(10, assetsDetailsItemEntity.getDecimals()))).toString());
                }
                break;
            case ACL:
                transferRecode.setValue(new BigDecimal(edtValue).multiply(new BigDecimal(Math.pow(10, 18))).toString());
                transferRecode.setCumulativeGasUsed(MathUtils.getACLMinersFeeBigDecimal(aclGasPriceWei, aclGasLimit) + "");
                transferRecode.setGasPrice(aclGasPriceWei + "");
                transferRecode.setGasUsed(aclGasLimit + "");
                transferRecode.setNonce(aclNonce + "");
                break;
            default:
                break;
        }
        transferRecode.setContractAddress(assetsDetailsItemEntity.getContractAddress());
        transferDetailsDialog = new TransferDetailsDialog(TransferActivity.this, R.style.Wallet_Manager_Dialog, assetsDetailsItemEntity.getAssetsName(),
                transferRecode, walletInfo, coinValue.doubleValue(), feeValue.doubleValue(), this);
        // An empty field or a missing network still stops here, after the record and dialog have
        // been prepared.
        if (CommonUtils.isEmpty(edtToAddress)) {
            LogUtils.log("地址与交易金额有空");
            showToast(R.string.to_address_isempty);
            return;
        }
        if (CommonUtils.isEmpty(edtValue)) {
            showToast(R.string.value_isempty);
            return;
        }
        // tipsDialog is the inherited network dialog, which onNetChange also shows.
        if (!WalletApplication.getApp().isNetWork()) {
            tipsDialog.show();
            return;
        }
        transferDetailsDialog.show();
    }

    /**
     * Fetches the three FIL fee inputs in sequence: the gas limit, then the premium for that
     * limit, then the fee cap for the limit, nonce, receiver, value and premium. Each field is
     * written as its step succeeds, so a later failure leaves the earlier fields updated. Any
     * failure shows a network error and stops the spinner.
     */
    private void getFilTransferInfo(String toaddress, BigDecimal value) {
        FilApi.getInstance(this).getFilGasLimit(walletInfo.getAddress(), filNonce, toaddress, value.toBigInteger(), new FilApi.FilGasLimitCallback() {
            @Override
            public void getFilGasLimitSuccess(long gasLimit) {
                filGasLimit = gasLimit;
                FilApi.getInstance(mThis).getFilGaspremium(walletInfo.getAddress(), gasLimit, new FilApi.GasPrermiumCallback() {
                    @Override
                    public void getGasPrermiumSuccess(BigInteger gasPremium) {
                        filGasPremium = gasPremium;
                        FilApi.getInstance(mThis).getFilGasfeecap(walletInfo.getAddress(), gasLimit, filNonce, toaddress, value.toBigInteger(), gasPremium, new FilApi.GasfeecapCallback() {
                            @Override
                            public void getGasfeecapSuccess(BigInteger gasfeecap) {
                                filGasFeeCap = gasfeecap;
                                swipeRefreshLayout.setRefreshing(false);
                                ll_progress.setVisibility(View.GONE);
                            }

                            @Override
                            public void getGasfeecapFailed() {
                                showToast(getResources().getString(R.string.network_request_error));
                                swipeRefreshLayout.setRefreshing(false);
                                ll_progress.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void getGasPrermiumFailed() {
                        showToast(getResources().getString(R.string.network_request_error));
                        swipeRefreshLayout.setRefreshing(false);
                        ll_progress.setVisibility(View.GONE);
                    }
                });


            }

            @Override
            public void getFilGasLimitFailed() {
                showToast(getResources().getString(R.string.network_request_error));
                swipeRefreshLayout.setRefreshing(false);
                ll_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Estimates the BTC miner fee in satoshi for the amount currently typed, using the loaded
     * UTXOs and btcGasPrice. It returns -1 in four cases: UTXOs are not loaded, the asset is not
     * BTC, the amount is empty, or the UTXOs never add up to more than the amount plus fee.
     * Callers treat -1 as "no fee available".
     */
    private long getBtcFee() {
        if (utxoList == null) {
            return -1;
        }
        if (!assetsDetailsItemEntity.getAssetsName().equalsIgnoreCase("BTC")) {
            return -1;
        }
        if (ViewCommonUtils.getEdtString(edt_transfer_amount).equals("")) {
            return -1;
        }
        BigDecimal v2 = new BigDecimal(Math.pow(10, 8));
        // Amount in satoshi, truncated. Example: 0.001 becomes 100000.
        long value = new BigDecimal(ViewCommonUtils.getEdtString(edt_transfer_amount)).multiply(v2).longValue();
        // List.sort is available from API 24, the first level above M; below that, the list is
        // walked in the order it arrived. The sort reorders utxoList in place, so btcSign later
        // sees the same largest-first order.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // Largest UTXOs first, so as few inputs as possible are needed
            utxoList.sort(new Comparator<UTXO>() {
                @Override
                public int compare(UTXO o1, UTXO o2) {
                    Long utxo1 = o1.getValue().getValue();
                    Long utxo2 = o2.getValue().getValue();
                    return utxo2.compareTo(utxo1);
                }
            });
        }
        LogUtils.log("utxoList.size() = " + utxoList.size());
        int i = 0;
        long record = 0;
        // i counts the inputs taken, largest first when sorted, until the amount and fee are
        // covered.
        for (int index = 0; index < utxoList.size(); index++) {
            long utxoValue = utxoList.get(index).getValue().getValue();
            record += utxoValue;
            i++;
            LogUtils.log("utxoValue = " + utxoValue);
            LogUtils.log("record = " + record);
            // The running sum must be strictly greater than the amount plus the fee for the inputs
            // taken so far, so an exact match still takes the next input. Example: amount 100000
            // sat at 0 sat/b with sorted UTXOs of 60000 and 50000. After the first the sum is
            // 60000, after the second it is 110000, so i ends at 2.
            if (record > value + (long) (i * 148 + 68 + 10) * btcGasPrice) {
                btcIsEnough = true;
                break;
            } else {
                btcIsEnough = false;
            }
        }
        // An empty list skips the loop, which leaves btcIsEnough as the previous call set it.
        if (!btcIsEnough) {
            LogUtils.logError(className + " -- btc 余额不足");
            return -1;
        }
        LogUtils.log(className + " -- btc 计算矿工费用 input = " + i);
        int inputFeeSat = 148;
        int outputFeeSat = 68;
        int freeFeeSay = 10;
        // The fee is the input count times 148, plus 68 and 10, all times the rate. Example: 2
        // inputs at 20 sat/b give 374 × 20 = 7480 sat.
        long fee = i * inputFeeSat + outputFeeSat + freeFeeSay;
        return fee * btcGasPrice;
    }

    /**
     * Handles the results from the scanner, the address book, a wallet change, the asset picker
     * and enterprise verification. Each is keyed by its request code and checked against its
     * expected result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // -1 is Activity.RESULT_OK. A scanned "address&amount" fills both fields:
                // "abc&0.5" gives the address abc and the amount 0.5, and any part after a second
                // & is ignored. Text without & is taken as the address alone. Setting the text
                // fires the field watchers.
                if (resultCode == -1) {
                    String result = data.getExtras().getString("result");
                    if (result.contains("&")) {
                        String address = result.split("&")[0];
                        String amount = result.split("&")[1];
                        edt_payment_address.setText(address);
                        edt_transfer_amount.setText(amount);
                    } else {
                        edt_payment_address.setText(result);
                    }
                }
                break;
            case 33:
                if (resultCode == 32) {
                    Bundle bundle = data.getExtras();
                    edt_payment_address.setText(bundle.getString("addressResult"));
                }
                break;
            case 35:
                if (resultCode == 136) {
                    // A new wallet replaces walletInfo, and setData reloads everything for it.
                    walletInfo = (WalletInfo) data.getExtras().getSerializable("_walletInfo");
                    tv_chain_type.setText(walletInfo.getWalletName());
                    tv_wallet_address.setText(walletInfo.getAddress());
                    setData();
                }
                break;
            case 37:
                if (resultCode == 38) {
                    // A new asset replaces the entity, clears the amount and reloads. Clearing the
                    // amount also fires its watcher, which resets the fiat label.
                    assetsDetailsItemEntity = (AssetsDetailsItemEntity) data.getExtras().getSerializable("_assetsDetailsBack");
                    LogUtils.log("选择货币之后的对象精度是 =" + assetsDetailsItemEntity.getDecimals());
                    edt_transfer_amount.setText("");
                    tv_assets_name.setText(assetsDetailsItemEntity.getAssetsName());
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                    setData();
                }
                break;
            case 38:
                LogUtils.log("StartActivityResultCode START_ENTERPRISE_VERIFICATION");
                if (data != null) {
                    String signHash = data.getExtras().getString("_signHash");
                    LogUtils.log(className + " -- 企业硬件钱包组授权成功 = " + signHash);
                    if (assetsDetailsItemEntity.getAssetsName().equals("ETH")) {
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("BTC")) {
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("ACL")) {
                    } else if (assetsDetailsItemEntity.getAssetsName().equals("FIL")) {
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to connectivity changes. Losing the network shows tipsDialog and greys Next.
     * Regaining it reloads through setData and works out Next's look again from address validity:
     * BTC addresses use the BTC rule, FIL skips the address check and re-posts GET_FIL_GASLIMIT,
     * and every other chain uses the ETH address rule.
     */
    @Override
    public void onNetChange(NetUtils.NetworkStatus networkStatus) {
        if (networkStatus == NetUtils.NetworkStatus.NETWORK_NONE) {
            tipsDialog.show();
            tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
        } else {
            LogUtils.log("网络从新连接");
            setData();
            mHandler.removeMessages(GET_FIL_GASLIMIT);
            String toaddress = ViewCommonUtils.getEdtString(edt_payment_address);
            String value = ViewCommonUtils.getEdtString(edt_transfer_amount);
            if (!toaddress.equals("") && !value.equals("")) {
                if (walletInfo.getChain() == ChainType.BTC) {
                    if (AddressUtils.isBTCValidAddress(toaddress)) {
                        if (WalletApplication.getApp().isNetWork()) {
                            tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                        } else {
                            tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        }
                    } else {
                        tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                } else if (walletInfo.getChain() == ChainType.FIL) {
                    if (WalletApplication.getApp().isNetWork()) {
                        tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                    } else {
                        tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                    mHandler.sendEmptyMessageDelayed(GET_FIL_GASLIMIT, 1000);
                } else {
                    if (AddressUtils.isETHValidAddress(toaddress)) {
                        if (WalletApplication.getApp().isNetWork()) {
                            tv_next.setBackgroundResource(R.drawable.btn_collect_copy);
                        } else {
                            tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                        }
                    } else {
                        tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
                    }
                }
            } else {
                tv_next.setBackgroundResource(R.drawable.radius_btn_noenabled);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 48://相机权限的回调
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the permission is granted, the scanner starts with request code 1,
                    // which onActivityResult reads the scanned text from. A denial is only logged.
                    Intent intent = new Intent(this, MipcaActivityCapture.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1);
                } else {
                    LogUtils.log("相机权限申请失败");
                }
                break;
        }
    }

    /**
     * Checks that the connected device belongs to this wallet, for external wallets only. The
     * wallet's stored serial number is compared by the company routine or the personal routine,
     * chosen from the cached device info or, without a cache, from info read from the device. If
     * that read returns nothing, the personal routine is used. The result reaches
     * usbComparSerialNumberCallbackListener, which sets comparSuccess.
     */
    private void comparSerialNumber() {
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            if (WalletApplication.getUsbWalletInfo() != null) {
                LogUtils.log(className + " -- comparSerialNumber 直接使用缓存");
                if (WalletApplication.getUsbWalletInfo().getUsbWalletType() == AccountOwnerType.COMPANY) {
                    String serialNumber = WalletHelper.getSerialNumberForObSP(mThis, walletInfo);
                    WalletHelper.comparSerialNumberByCompany(mThis, serialNumber, usbComparSerialNumberCallbackListener);
                } else {
                    String serialNumber = WalletHelper.getSerialNumberForObSP(mThis, walletInfo);
                    LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                    WalletHelper.comparSerialNumber(mThis, serialNumber, usbComparSerialNumberCallbackListener);
                }
            } else {
                LogUtils.log(className + " -- comparSerialNumber 没有缓存从新调用");
                WalletManager.getInstance().getUsbWalletMnemonic(TransferActivity.this, new ResultCallback<UsbWalletInfo>() {
                    @Override
                    public void onResult(ResultCode code, UsbWalletInfo usbWalletInfo) {
                        if (usbWalletInfo != null) {
                            if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                                String serialNumber = WalletHelper.getSerialNumberForObSP(mThis, walletInfo);
                                WalletHelper.comparSerialNumberByCompany(mThis, serialNumber, usbComparSerialNumberCallbackListener);
                            } else {
                                String serialNumber = WalletHelper.getSerialNumberForObSP(mThis, walletInfo);
                                LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                                WalletHelper.comparSerialNumber(mThis, serialNumber, usbComparSerialNumberCallbackListener);
                            }
                        } else {
                            String serialNumber = WalletHelper.getSerialNumberForObSP(mThis, walletInfo);
                            LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                            WalletHelper.comparSerialNumber(mThis, serialNumber, usbComparSerialNumberCallbackListener);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both connect callbacks set their own flag and start the serial check. clickNext and the
     * dialogs accept either flag.
     */
    @Override
    public void onUsbConnect() {
        super.onUsbConnect();
        LogUtils.usbConnectTypeLog(className, 1);
        usbConnect = true;
        comparSerialNumber();
    }

    /**
     * Disconnect clears both flags and the serial result, so a reconnect must pass the check
     * again. External wallets are asked to reconnect.
     */
    @Override
    public void onUsbDisconnect() {
        super.onUsbDisconnect();
        LogUtils.usbConnectTypeLog(className, 2);
        usbConnect = false;
        usbIsConnected = false;
        comparSuccess = false;
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            connectDialog.show();
        }
    }

    @Override
    public void usbIsConnected() {
        super.usbIsConnected();
        LogUtils.usbConnectTypeLog(className, 3);
        usbIsConnected = true;
        comparSerialNumber();
    }

    /**
     * The same reset as a disconnect, but company wallets get no connectDialog here; they get it
     * from the company notice's OK button instead.
     */
    @Override
    public void noUsbConnected() {
        super.noUsbConnected();
        LogUtils.usbConnectTypeLog(className, 4);
        usbConnect = false;
        usbIsConnected = false;
        comparSuccess = false;
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL && WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType() != AccountOwnerType.COMPANY) {
            if (!usbIsConnected && !usbConnect) {
                LogUtils.log("!usbIsConnected && !usbConnect  = 显示未连接状态");
                connectDialog.show();
            }
        }
    }

    /**
     * Only a successful match enables hardware transfers. Both failure forms show connectDialog
     * and clear the flag.
     */
    private UsbComparSerialNumberCallbackListener usbComparSerialNumberCallbackListener = new UsbComparSerialNumberCallbackListener() {
        @Override
        public void comparSuccess(String serialNumber) {
            comparSuccess = true;
        }

        @Override
        public void comparFail(String serialNumber) {
            connectDialog.show();
            comparSuccess = false;
        }

        @Override
        public void comparFail() {
            connectDialog.show();
            comparSuccess = false;
        }
    };


    @Override
    public void onRefresh() {
    }
}
