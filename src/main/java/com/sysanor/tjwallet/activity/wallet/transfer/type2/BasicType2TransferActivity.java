/*
 * Runs the shared form for type-2 transfers: it reads the wallet and asset from the launching
 * Intent, binds the views, builds the password, PIN and hardware-connection dialogs, and calls the
 * subclass hook initAfterViews once the views exist. A send starts in the password or PIN dialog's
 * confirm listener, which checks the form and calls the subclass's startTransfer. USB attach,
 * connect, detach and absent events update the usbAttached, usbConnected and
 * fromUSBDeviceMonitoring flags and re-run the serial number check, whose outcome arrives in
 * serialCompareCallback. A handler message ticks once a second and calls initListener on every
 * twentieth tick, as do pull-to-refresh, a wallet change and an asset change.
 */
package com.sysanor.tjwallet.activity.wallet.transfer.type2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.scan.ScanActivity;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.Type2FeeUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.TransferConfirmDialog;
import app.callback2.ResultListener;
import wallet.transfer.type2.callback.TransferTouchListener;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

/**
 * Abstract base for the type-2 transfer screens. Subclasses supply initAfterViews for their own setup
 * and startTransfer for the actual send. This class handles the form, the dialogs, the
 * hardware-wallet checks and the 20-second auto refresh.
 */
public abstract class BasicType2TransferActivity extends BasicConnectShowActivity {

    /**
     * Set from the Intent extra "_walletInfo" in initData and replaced by a wallet-picker result
     * (request 35); most methods dereference it without a null check, so it must be present before
     * initViews runs.
     */
    public WalletInfo walletInfo;
    /**
     * Set from "_assetsDetailsItemEntity" in initData and replaced when another asset is picked
     * (request 37); initData logs it at once, so a missing extra fails on the spot.
     */
    public AssetsDetailsItemEntity assetsItem;
    /**
     * Optional "_toAddress" extra; when it is non-null, initViews writes it into the recipient
     * field once, and resetForm does not restore it.
     */
    public String presetToAddress;
    /**
     * Fiat rate applied to the miner fee in showMinersFee; while it is null, no fiat estimate is
     * shown.
     */
    public BigDecimal toCurrencyRate;
    public BigDecimal balance;

    /******************************* *************** control变量 *****************************/
    protected static final int SCANADDRESSACTIVITY = 33;
    /**
     * Request code checked in onRequestPermissionsResult; when the camera is granted, the scanner
     * is opened with request code 1.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 48;
    public TransferRecord transferRecord;
    /**
     * Holds the chosen fee option; the start value matches the first option in selectTransferFlag,
     * so the first option counts as selected until selectTransferFlag is called.
     */
    public int transferFlage = 1048577;
    /**
     * Set to true only by serialCompareCallback.deliverError; attach-state loss, detach and the
     * other two callback results set it back to false.
     */
    public boolean fromUSBDeviceMonitoring = false;
    public boolean progressNotResponse = false;
    /**
     * Tick counter for the auto-refresh bar, running 1 to 20 in handleMessage and reset to 0 on
     * the twentieth tick and by stopProgressTimer.
     */
    public int progressInt = 0;
    /**
     * Set by resetForm and by an asset change so the next load knows the form was cleared.
     */
    public boolean needRefresh = false;
    /**
     * False until the subclass has loaded balance and fees; clicks are ignored until then.
     */
    public boolean transferPending = false;
    /**
     * Fiat value of one unit of the asset being sent; -1 hides the fiat line.
     */
    public BigDecimal balanceAmount = new BigDecimal(-1);
    /**
     * The balance and fee load still running, if any.
     */
    protected Disposable feeLoadDisposable;

    /******************************* *************** dialog *****************************/
    public ConfirmDialog hardwareDialog;
    /**
     * Password entry for wallets that are not hardware wallets; confirmClickListener reads its
     * password when the user confirms.
     */
    public PasswordInputDialog passwordDialog;
    /**
     * PIN entry for hardware wallets; usbConfirmClickListener reads its pinCode and passes it to
     * startTransfer in place of a password.
     */
    public PinDialog usbConfirmDialog;
    /**
     * Shown when the hardware serial check fails, and at start-up for company hardware wallets;
     * its retry and close buttons map to usbRetryClickListener and usbCloseClickListener.
     */
    public ConfirmDialog usbConnectDialog;
    public TransferConfirmDialog transferConfirmDialog;

    /******************************* *************** ui baseview *****************************/
    public SwipeRefreshLayout canSwipePullRefreshLayout;
    public RelativeLayout disableClickRelativeLayout;
    public TextView browserWalletNameTextView;
    public TextView browserWalletAddressTextView;
    public RelativeLayout browserFromAddressLayout;
    public ImageView scanToAddressImageView;
    public TextView browserToAddresTtitleTextView;
    public TextView transferAmountTitleTextView;
    public EditText browserToAddressEditText;
    public RelativeLayout transferAmountLayout;
    public RelativeLayout transferPwdLayout;
    public EditText transferMountEditText;
    public TextView addressCurrencyTextView;
    public ImageView addressBookImageView;
    public TextView balanceUnitTextView;
    public TextView browserBalanceTetxView;
    public LinearLayout gasLayout;
    public TextView acceptGasTextView;
    public TextView estimateGasTextView;
    public Switch gasSwitch;
    public ProgressBar progressBar;
    public LinearLayout bottomLayout;
    public RelativeLayout firstOptionLayout;
    public ImageView firstOptionCheckImageView;
    public TextView firstOptionTitleTextView;
    public TextView firstOptionDescTextView;
    public RelativeLayout secondOptionLayout;
    public ImageView secondOptionCheckImageView;
    public TextView secondOptionTitleTextView;
    public TextView secondOptionDescTextView;
    public LinearLayout advancedGasLayout;
    public EditText nonceEditText;
    public EditText gasLimitEditText;
    public EditText gasPriceEditText;
    public TextView remindMesageTextView;

    // 密码钱包 确认转账
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three values are read when the button is pressed, so edits made while the dialog
            // is open are used.
            String password = passwordDialog.getPassword();
            String amount = ViewCommonUtils.getEdtString(transferMountEditText);
            // Line breaks and spaces are stripped from the recipient, so a pasted address split
            // over lines still counts as one string.
            String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            if (CommonUtils.isEmpty(password)) {
                Toast.makeText(BasicType2TransferActivity.this, getString(R.string.password_isempty), Toast.LENGTH_SHORT).show();
                // Every rejection path sets needsReconnect back to true. A new early return that
                // skips this would leave transfer blocked after one failed attempt.
                needsReconnect = true;
                return;
            }
            // An empty password is caught first, so this format check only sees non-empty input.
            if (!RegexUtils.walletPassword(password)) {
                Toast.makeText(BasicType2TransferActivity.this, getString(R.string.password_wrong), Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            if (CommonUtils.isEmpty(toAddress)) {
                Toast.makeText(BasicType2TransferActivity.this, getString(R.string.to_address_isempty), Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            if (CommonUtils.isEmpty(amount)) {
                Toast.makeText(BasicType2TransferActivity.this, getString(R.string.value_isempty), Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            // Verification completes in a callback; startTransfer runs only in success(), after
            // all four local checks have passed.
            CommonUtils.verifyPassword(activity, walletInfo, password, new VerifyPwdCallbackListener() {
                @Override
                public void failed() {
                    showToast(BasicType2TransferActivity.this, R.string.password_wrong);
                    needsReconnect = true;
                }

                @Override
                public void success() {
                    try {
                        // The amount is parsed only here; text BigDecimal cannot read, such as
                        // "1,5", throws NumberFormatException, which the catch below turns into a
                        // failure toast and a needsReconnect reset.
                        startTransfer(password, new BigDecimal(amount), toAddress, walletInfo);
                    } catch (Exception e) {
                        LogUtils.logError(activityName + " -- 交易出错" + e.toString());
                        e.printStackTrace();
                        showTextToast(getResources().getString(R.string.transfer_failed) + ": " + e.toString());
                        needsReconnect = true;
                    }
                }
            });
        }
    };

    /**
     * Closes whichever of the PIN, password and confirm dialogs is open; the null checks let it
     * run even when one of them was never built.
     */
    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            needsReconnect = true;
            if (usbConfirmDialog != null && usbConfirmDialog.isShowing()) {
                usbConfirmDialog.dismiss();
            }
            if (passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                transferConfirmDialog.dismiss();
            }
        }
    };

    // 硬件钱包 pin码确认转账
    public View.OnClickListener usbConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The PIN is passed to startTransfer as the first argument, the same slot the password
            // listener uses.
            String pin = usbConfirmDialog.pinCode;
            String amount = ViewCommonUtils.getEdtString(transferMountEditText);
            String toAddress = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(browserToAddressEditText));
            // For a wallet that is not EXTERNAL this listener does nothing; such wallets go
            // through confirmClickListener.
            if (WalletSourceType.EXTERNAL == walletInfo.getStorageSaveType()) {
                // When neither usbAttached nor usbConnected is set, the device is treated as not
                // ready. The connect prompt is shown instead of sending.
                if (!usbAttached && !usbConnected) {
                    hardwareDialog.show();
                } else {
                    LogUtils.log("调用硬件转账");
                    try {
                        // An empty or malformed amount makes the BigDecimal constructor throw; the
                        // catch reports it as a failed transfer and resets needsReconnect.
                        startTransfer(pin, new BigDecimal(amount), toAddress, walletInfo);
                    } catch (Exception e) {
                        LogUtils.log(activityName + " -- 交易出错" + e.toString());
                        showTextToast(getResources().getString(R.string.transfer_failed) + ": " + e.toString());
                        needsReconnect = true;
                    }
                }
            }
        }
    };

    public View.OnClickListener usbRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissing first keeps the failure dialog and the connect prompt from being stacked.
            if (usbConnectDialog.isShowing()) {
                usbConnectDialog.dismiss();
            }
            // With a device already attached or connected, retry only closes the dialog; the next
            // attach or connect event repeats the serial check.
            if (!usbConnected && !usbAttached) {
                hardwareDialog.show();
            }
        }
    };

    public View.OnClickListener usbCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (usbConnectDialog.isShowing()) {
                usbConnectDialog.dismiss();
            }
            // Leaves the transfer screen entirely, not just the dialog.
            finish();
        }
    };

    public View.OnClickListener hardwareCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Since hardwareDialog cannot be cancelled, this button is the only way out; with no
            // device present the screen closes, because no hardware send can happen without one.
            if (!usbAttached && !usbConnected) {
                finish();
                return;
            }
            if (hardwareDialog.isShowing()) {
                hardwareDialog.dismiss();
            }
        }
    };

    // 序列号对比结果
    public ResultListener serialCompareCallback = new ResultListener() {
        // A different serial number and a failed read both bring back the connect prompt and
        // clear fromUSBDeviceMonitoring. Only a matching one (deliverError) sets it.
        @Override
        public void deliverResult(String message) {
            hardwareDialog.show();
            fromUSBDeviceMonitoring = false;
        }

        @Override
        public void cancel() {
            hardwareDialog.show();
            fromUSBDeviceMonitoring = false;
        }

        @Override
        public void deliverError(String result) {
            fromUSBDeviceMonitoring = true;
        }
    };

    /**
     * The disable-click mask swallows every touch.
     */
    public static boolean consumeTouch(View view, MotionEvent event) {
        // Returning true marks each event as handled, so views under the mask never receive it.
        return true;
    }

    /**
     * Static so the anonymous listeners can call it with the outer activity passed in.
     */
    public static void showToast(BasicType2TransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initActionBar so the action bar setup runs with the content
        // already in place.
        setContentView(R.layout.activity_basic_type2_transfer);
        initActionBar();
    }

    public void initActionBar() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.title_activity_transfer));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    @Override
    public void initData() {
        // All three values come from Intent extras; only presetToAddress is checked for null
        // afterwards.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsItem = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
        presetToAddress = getIntent().getStringExtra("_toAddress");
        LogUtils.log("Basic type-2合约地址是 =" + assetsItem.getContractAddress());
        LogUtils.log("Basic type-2转账界面获取的交易精度是 =" + assetsItem.getDecimals());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initViews() {
        canSwipePullRefreshLayout = findViewById(R.id.srl_refresh_layout);
        disableClickRelativeLayout = findViewById(R.id.rll_disable_click_layout);
        LinearLayout contentLayout = findViewById(R.id.activity_content);
        RelativeLayout walletInfoLayout = findViewById(R.id.rll_from_wallet_layout);
        browserWalletNameTextView = findViewById(R.id.txv_from_wallet_name);
        browserWalletAddressTextView = findViewById(R.id.txv_from_wallet_address);
        browserFromAddressLayout = findViewById(R.id.rll_to_address_layout);
        scanToAddressImageView = findViewById(R.id.imv_scan);
        browserToAddresTtitleTextView = findViewById(R.id.txv_to_address_title);
        transferAmountTitleTextView = findViewById(R.id.txv_currency_title);
        browserToAddressEditText = findViewById(R.id.edit_address);
        transferAmountLayout = findViewById(R.id.rll_currency_layout);
        transferPwdLayout = findViewById(R.id.rll_transfer_pwd_layout);
        transferMountEditText = findViewById(R.id.edit_transfer_pwd);
        addressCurrencyTextView = findViewById(R.id.txv_address_currency);
        addressBookImageView = findViewById(R.id.imv_address_book);
        balanceUnitTextView = findViewById(R.id.txv_balance);
        browserBalanceTetxView = findViewById(R.id.txv_show_assets);
        gasLayout = findViewById(R.id.ll_gas);
        acceptGasTextView = findViewById(R.id.txv_accept_gas);
        estimateGasTextView = findViewById(R.id.txv_estimate_gas);
        gasSwitch = findViewById(R.id.switch_gas);
        bottomLayout = findViewById(R.id.ll_refresh_bottom);
        progressBar = findViewById(R.id.refresh_progress);
        firstOptionLayout = findViewById(R.id.first_option_layout);
        firstOptionCheckImageView = findViewById(R.id.first_option_check_image_view);
        firstOptionTitleTextView = findViewById(R.id.first_option_title_text_view);
        firstOptionDescTextView = findViewById(R.id.first_option_desc_text_view);
        secondOptionLayout = findViewById(R.id.second_option_layout);
        secondOptionCheckImageView = findViewById(R.id.second_option_check_image_view);
        secondOptionTitleTextView = findViewById(R.id.second_option_title_text_view);
        secondOptionDescTextView = findViewById(R.id.second_option_desc_text_view);
        advancedGasLayout = findViewById(R.id.gas_limit_layout);
        nonceEditText = findViewById(R.id.nonce_edit_text);
        gasLimitEditText = findViewById(R.id.gas_limit_edit_text);
        gasPriceEditText = findViewById(R.id.gas_limit_edit);
        remindMesageTextView = findViewById(R.id.confirm_action_text);
        // Created before initAfterViews, so the subclass can fill it in during its own setup.
        transferRecord = new TransferRecord();

        // Runs after every view is bound but before the dialogs below are built, so
        // hardwareDialog, usbConfirmDialog and passwordDialog are still null inside
        // initAfterViews.
        initAfterViews();

        // 拦截遮罩层上的所有触摸事件
        disableClickRelativeLayout.setOnTouchListener(TransferTouchListener.INSTANCE);
        // Starts the first tick chain; later restarts go through the refresh listener, which stops
        // the timer in resetForm before starting it again, so only one chain runs.
        startProgressTimer();
        // A pull clears the form, marks the reload as running and restarts the 20-second countdown
        // from zero.
        canSwipePullRefreshLayout.setOnRefreshListener(() -> {
            resetForm();
            initListener();
            startProgressTimer();
        });
        if (presetToAddress != null) {
            browserToAddressEditText.setText(presetToAddress);
        }
        browserWalletAddressTextView.setText(walletInfo.getAddress());
        browserWalletNameTextView.setText(walletInfo.getWalletName());
        addressCurrencyTextView.setText(assetsItem.getAssetsName());
        // Shows a zero balance until a load writes the real one.
        CommonUtils.setCurrency(browserBalanceTetxView, "0.00", false);
        //硬件钱包dialog提示组件实例
        DialogEntity hardwareDialogEntity = new DialogEntity(
                getResources().getString(R.string.dialog_connect_title)
                , getResources().getString(R.string.dialog_connect_tip)
                , getResources().getString(R.string.btn_cancel_verify_pin)
                , hardwareCancelClickListener);
        // The final false argument and the two setters keep this prompt open until
        // hardwareCancelClickListener closes it.
        hardwareDialog = new ConfirmDialog(this, hardwareDialogEntity, false);
        hardwareDialog.setCancelable(false);
        hardwareDialog.setCanceledOnTouchOutside(false);
        DialogEntity usbConnectDialogEntity = new DialogEntity(
                getResources().getString(R.string.dialog_connect_verif_fail_title)
                , getResources().getString(R.string.dialog_connect_verif_fail_tip)
                , getResources().getString(R.string.btn_cancel_verify_pin)
                , getResources().getString(R.string.btn_connect)
                , usbRetryClickListener
                , usbCloseClickListener);
        // Built with two buttons: cancel goes to usbRetryClickListener and connect to
        // usbCloseClickListener, in the order the entity lists them.
        usbConnectDialog = new ConfirmDialog(this, usbConnectDialogEntity, true, true);
        //硬件钱包授权方式是中心化的情况下的提示
        if (WalletSourceType.EXTERNAL == walletInfo.getStorageSaveType()
                && AccountOwnerType.COMPANY == WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType()) {
            usbConnectDialog.show();
        }
        //硬件钱包pin码输入界面
        usbConfirmDialog = new PinDialog(this, usbConfirmClickListener, cancelClickListener);
        // The PIN and password dialogs cannot be dismissed with Back. They close only through
        // cancelClickListener, which also resets needsReconnect.
        usbConfirmDialog.setCancelable(false);
        //密码钱包 输入界面
        passwordDialog = new PasswordInputDialog(this, false, confirmClickListener, cancelClickListener);
        passwordDialog.setCancelable(false);
    }

    public abstract void initAfterViews();

    @Override
    public void initListener() {
        // A missing wallet skips the refresh indicator, since nothing can be loaded for it.
        if (walletInfo == null) {
            return;
        }
        // This is the single entry point for a reload, reached from the 20-second tick,
        // pull-to-refresh, a wallet change and an asset change; in this class it only turns the
        // refresh spinner on.
        if (!canSwipePullRefreshLayout.isRefreshing()) {
            canSwipePullRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Clears every input and the fee and balance displays, hides the gas section and stops the
     * countdown; callers that want the timer back must call startProgressTimer afterwards, as the
     * refresh listener does.
     */
    public void resetForm() {
        gasLayout.setVisibility(View.GONE);
        gasPriceEditText.setText("");
        nonceEditText.setText("");
        gasLimitEditText.setText("");
        browserToAddressEditText.setText("");
        transferMountEditText.setText("");
        acceptGasTextView.setText("");
        estimateGasTextView.setText("");
        browserBalanceTetxView.setText("");
        needRefresh = true;
        stopProgressTimer();
    }

    /**
     * 对比硬件钱包序列号
     */
    public void comparSerialNumber() {
        // 硬件钱包
        if (WalletSourceType.EXTERNAL == walletInfo.getStorageSaveType()) {
            // 有USB 对象缓存
            if (WalletApplication.usbWalletInfo != null) {
                // With a cached device, the cached wallet type alone picks the company or the
                // personal comparison.
                LogUtils.log(activityName + " -- comparSerialNumber 直接使用缓存");
                // 公司硬件钱包
                if (WalletApplication.usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    String serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                    WalletHelper.comparSerialNumberByCompany(activity, serialNumber, serialCompareCallback);
                }
                // 个人硬件钱包 通过SerialNumber比较
                else {
                    String serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                    LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                    WalletHelper.comparSerialNumber(activity, serialNumber, serialCompareCallback);
                }
            } else {
                LogUtils.log(activityName + " -- comparSerialNumber 没有缓存从新调用");
                // Without a cache the device is read first; if that read yields no wallet info,
                // the personal serial comparison is used as the fallback, and every branch reports
                // through serialCompareCallback.
                WalletManager.getInstance().getUsbMnemonicWallet(this, (result, usbWalletInfo) -> {
                    if (usbWalletInfo != null) {
                        // 公司硬件钱包
                        if (usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                            String serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                            WalletHelper.comparSerialNumberByCompany(activity, serialNumber, serialCompareCallback);
                        }
                        // 个人硬件钱包 通过SerialNumber比较
                        else {
                            String serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                            LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                            WalletHelper.comparSerialNumber(activity, serialNumber, serialCompareCallback);
                        }
                    } else {
                        String serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                        LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                        WalletHelper.comparSerialNumber(activity, serialNumber, serialCompareCallback);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // 扫码结果，格式为 地址 或 地址&金额
                if (resultCode != RESULT_OK) {
                    return;
                }
                // Text after the first "&" is taken as the amount; for example "addr&0.5" fills
                // the address with "addr" and the amount with "0.5", "addr&" leaves the amount
                // empty, and "a&1&2" gives amount "1".
                String result = data.getExtras().getString("result");
                if (result.contains("&")) {
                    String address = result.split("&")[0];
                    String amount = result.split("&", -1)[1];
                    browserToAddressEditText.setText(address);
                    transferMountEditText.setText(amount);
                } else {
                    browserToAddressEditText.setText(result);
                }
                break;
            case SCANADDRESSACTIVITY:
                // Only the expected result code from the address screen fills the recipient; any
                // other code keeps the field unchanged.
                if (resultCode != 32) {
                    return;
                }
                Bundle extras = data.getExtras();
                browserToAddressEditText.setText(extras.getString("addressResult"));
                break;
            case 35:
                if (resultCode != 136) {
                    return;
                }
                // A new wallet is shown and reloaded, while the selected asset and the typed
                // amount stay as they were.
                walletInfo = (WalletInfo) data.getExtras().getSerializable("_walletInfo");
                browserWalletNameTextView.setText(walletInfo.getWalletName());
                browserWalletAddressTextView.setText(walletInfo.getAddress());
                initListener();
                break;
            case 37:
                if (resultCode != 38) {
                    return;
                }
                assetsItem = (AssetsDetailsItemEntity) data.getExtras().getSerializable("_assetsDetailsBack");
                LogUtils.log("选择货币之后的对象精度是 =" + assetsItem.getDecimals());
                // The amount is cleared because it was typed for the previous asset.
                transferMountEditText.setText("");
                addressCurrencyTextView.setText(assetsItem.getAssetsName());
                if (!canSwipePullRefreshLayout.isRefreshing()) {
                    canSwipePullRefreshLayout.setRefreshing(true);
                }
                needRefresh = true;
                initListener();
                break;
            case 38:
                // This branch checks only that data is present, not the result code; the returned
                // sign hash is broadcast only when this screen is the ETH subclass.
                LogUtils.log("StartActivityResultCode START_ENTERPRISE_VERIFICATION");
                if (data != null) {
                    String signHash = data.getExtras().getString("_signHash");
                    LogUtils.log(activityName + " -- 企业硬件钱包组授权成功 = " + signHash);
                    // Of the type-2 screens only the ETH one starts the verification (ETH and its tokens).
                    if (this instanceof EthType2TransferActivity) {
                        EthType2TransferActivity.broadcastTransaction((EthType2TransferActivity) this, signHash);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onUsbAbsent() {
        super.onUsbAbsent();
        LogUtils.usbConnectTypeLog(activityName, 4);
        // Both flags are cleared before the test below, so the test then depends only on the
        // wallet being EXTERNAL and not a company wallet.
        usbAttached = false;
        usbConnected = false;
        fromUSBDeviceMonitoring = false;
        if (WalletSourceType.EXTERNAL == walletInfo.getStorageSaveType()
                && WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType() != AccountOwnerType.COMPANY
                && !usbConnected && !usbAttached) {
            LogUtils.log("!usbIsConnected && !usbConnect  = 显示未连接状态");
            // Unlike onUsbDetached, a company hardware wallet gets no prompt here.
            hardwareDialog.show();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Each tick message posts the next one a second later, so one chain keeps running until
        // stopProgressTimer removes it; the bar fills by one step a second.
        if (message.what == 16777232) {
            int progress = ++progressInt;
            progressBar.setProgress(progress);
            // 每20秒自动刷新一次
            if (progressInt == 20) {
                initListener();
                progressBar.setProgress(0);
                progressInt = 0;
            }
            handler.sendEmptyMessageDelayed(16777232, 1000L);
        }
    }

    /**
     * Returns true when value is below minValue, for example 0.5 against "1"; a minValue
     * BigDecimal cannot parse, or a null value, is caught and gives false, so the minimum check
     * does not block the send.
     */
    public boolean judgeMinMount(BigDecimal value, String minValue) {
        try {
            return value.compareTo(new BigDecimal(minValue)) < 0;
        } catch (Exception e) {
            // 输入为空的处理
        }
        return false;
    }

    @Override
    public void onUsbConnected() {
        super.onUsbConnected();
        LogUtils.usbConnectTypeLog(this.activityName, 3);
        // usbConnected is set before comparing, so the listeners above treat a connection
        // attempt as in progress.
        this.usbConnected = true;
        // Each connect event runs a fresh comparison, whose result goes to serialCompareCallback.
        this.comparSerialNumber();
    }

    @Override
    public void onUsbDetached() {
        super.onUsbDetached();
        LogUtils.usbConnectTypeLog(this.activityName, 2);
        // A disconnect clears all connection state and, for hardware wallets, asks the user to connect
        // again.
        this.usbAttached = false;
        this.usbConnected = false;
        this.fromUSBDeviceMonitoring = false;
        // Every EXTERNAL wallet, company ones included, gets the connect prompt after a detach.
        if (WalletSourceType.EXTERNAL == walletInfo.getStorageSaveType()) {
            this.hardwareDialog.show();
        }
    }

    /**
     * Values other than the two option flags leave transferFlage and the option views unchanged.
     */
    public void selectTransferFlag(int flag) {
        switch (flag) {
            case 1048577:
                transferFlage = 1048577;
                firstOptionLayout.setBackgroundResource(R.drawable.bg_fee_option_selected);
                firstOptionCheckImageView.setVisibility(View.VISIBLE);
                // -1 is the colour int for opaque white, used for the selected option's
                // description.
                firstOptionDescTextView.setTextColor(-1);
                secondOptionLayout.setBackgroundResource(R.drawable.bg_fee_option_normal);
                secondOptionCheckImageView.setVisibility(View.GONE);
                secondOptionDescTextView.setTextColor(getResources().getColor(R.color.amount_text_normal));
                break;
            case 1048578:
                transferFlage = 1048578;
                firstOptionLayout.setBackgroundResource(R.drawable.bg_fee_option_normal);
                firstOptionCheckImageView.setVisibility(View.GONE);
                firstOptionDescTextView.setTextColor(getResources().getColor(R.color.amount_text_normal));
                secondOptionLayout.setBackgroundResource(R.drawable.bg_fee_option_selected);
                secondOptionCheckImageView.setVisibility(View.VISIBLE);
                secondOptionDescTextView.setTextColor(-1);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the balance and fee load still running, before a new one starts or the screen goes.
     */
    public void disposeFeeLoad() {
        // The field is not cleared, so a later call disposes the same handle again unless a new
        // load has replaced it.
        if (feeLoadDisposable != null) {
            feeLoadDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // The load is disposed before super.onDestroy, and the tick messages are removed
        // afterwards so none reaches the destroyed screen.
        disposeFeeLoad();
        super.onDestroy();
        stopProgressTimer();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults array, which can come back when the request is interrupted, is
            // treated as a denial; a denial is only logged.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 1 is the scan case in onActivityResult, which parses "address" or
                // "address&amount".
                startActivityForResult(intent, 1);
            } else {
                LogUtils.log("相机权限申请失败");
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void showMinersFee(BigDecimal gasPrice, BigDecimal gasLimit, ChainType chainType) {
        // The fee text comes from Type2FeeUtils and is shown with the chain's symbol.
        String minersFee = Type2FeeUtils.getMinersFee(gasPrice, gasLimit);
        acceptGasTextView.setText(minersFee + " " + chainType.getSymbol());
        if (toCurrencyRate != null) {
            // Example: a fee of "0.00042" at a rate of 2000 gives 0.84, which is formatted and
            // shown as the fiat estimate; the conversion to double can drop precision beyond what
            // the display needs.
            double fiatValue = new BigDecimal(minersFee).multiply(toCurrencyRate).doubleValue();
            CommonUtils.setCurrency(estimateGasTextView, MathUtils.formatNumberWithMarkSplit2(fiatValue), true);
        }
    }

    public void startProgressTimer() {
        // The maximum of 20 matches the tick count at which handleMessage reloads, so a full bar
        // means a reload is due.
        progressBar.setMax(20);
        // Each call adds one more self-posting message; two calls without stopProgressTimer in
        // between would run two chains and advance the counter twice a second.
        handler.sendEmptyMessageDelayed(16777232, 1000L);
    }

    /**
     * Gets the password for software wallets or the PIN for hardware wallets as its first
     * argument; exceptions it throws are caught by the calling listener and shown as a failed
     * transfer.
     */
    public abstract void startTransfer(String password, BigDecimal amount, String toAddress, WalletInfo walletInfo);

    public void stopProgressTimer() {
        progressInt = 0;
        progressBar.setProgress(0);
        // Removes every pending tick message, which ends the self-posting chain from
        // handleMessage.
        handler.removeMessages(16777232);
    }

    @Override
    public void onUsbAttached() {
        super.onUsbAttached();
        LogUtils.usbConnectTypeLog(this.activityName, 1);
        // The key is marked attached before the serial number is checked again.
        this.usbAttached = true;
        // A newly attached device is compared again even if an earlier check succeeded, and the
        // result can reopen the connect prompt.
        this.comparSerialNumber();
    }
}
