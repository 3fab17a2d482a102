/*
 * Provides the shared screen logic for sending a wallet transfer, leaving view setup for each coin
 * and the actual send to subclasses through initSubViews and doTransfer. Intent extras supply the
 * wallet, asset and optional recipient; initViews binds the form, prefills it and builds the
 * connect, PIN and password dialogs. Confirming a dialog validates the form and calls doTransfer,
 * with the password path first checking the password through CommonUtils.verifyPassword. USB
 * callbacks keep usbAttached, usbConnected and serialVerified current, start a serial-number check
 * and reopen the not-connected dialog as needed. onActivityResult feeds scanner, address book,
 * wallet list, asset picker and enterprise-signing results back into the form.
 */
package com.sysanor.tjwallet.activity.wallet.transfer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.wallet.callback.WalletManager;
import app.wallet.model.AccountOwnerType;
import app.wallet.model.WalletSourceType;
import app.callback2.ResultListener;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.TransferConfirmDialog;

import java.math.BigDecimal;

/**
 * 转账基类
 */
public abstract class BasicTransferActivity extends BasicConnectShowActivity {

    public RelativeLayout rootLayout;
    public WalletInfo walletInfo;

    public AssetsDetailsItemEntity assetsDetail;
    public SwipeRefreshLayout refreshLayout;

    //view
    public TextView walletNameText;
    public TextView addressText;
    public RelativeLayout addressLayout;
    public ImageView scanIcon;
    public TextView contractLabel;
    public TextView contractAddressText;
    public LinearLayout contractLayout;
    public TextView assetsTitleText;
    public TextView assetsValueText;
    public ProgressBar balanceProgress;
    public TextView balanceText;
    public TextView balanceUnitText;

    public RelativeLayout assetPickLayout;
    public RelativeLayout addressPickLayout;
    public EditText toAddressInput;
    public ImageView assetIcon;
    public TextView assetsNameText;
    public EditText amountInput;
    public TextView amountUnitText;

    public TextView currencyValueText;

    public LinearLayout loadingLayout;

    public ProgressBar feeProgress;
    public TextView feeLabel;
    public TextView feeValueText;    //手续费

    public LinearLayout feeLayout; //手续费layout
    public EditText gasLimitInput;
    public EditText gasPriceInput;
    public LinearLayout gasPriceLayout;
    public EditText memoInput;
    public LinearLayout memoLayout; //备注layout

    public SeekBar feeSeekBar; //当前手续费进度条
    public TextView feeSeekValueText; //当前所选手续费显示
    public Switch advancedSwitch; //高级选项开关
    public TextView advancedHintText;

    //data
    public String toAddress;
    public TransferRecord transferRecord;
    /**
     * Fee and balance as BigDecimal so amounts keep exact decimal digits instead of binary
     * floating-point rounding.
     */
    public BigDecimal feeAmount;
    public BigDecimal balanceAmount;

    public boolean pendingTransfer = false;    //是否悬挂转账

    public ConfirmDialog connectDialog; //提示未连接弹窗

    public PasswordInputDialog passwordDialog; //密码输入弹窗
    public PinDialog signConfirmDialog;
    public ConfirmDialog companyConnectDialog; //企业版硬件钱包未连接弹窗

    public TransferConfirmDialog transferConfirmDialog;

    /**
     * Cleared by every USB absent or detached callback and set only from serialCallback, so it
     * never survives an unplug.
     */
    public boolean serialVerified = false; //序列号是否校验通过

    /**
     * 密码输入弹窗确认监听
     */
    public View.OnClickListener passwordConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //密码
            String password = passwordDialog.getPassword();
            //获取转账金额
            final String amount = ViewCommonUtils.getEdtString(amountInput);
            //获取转出地址
            final String address = CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));

            // 钱包密码为空
            if (CommonUtils.isEmpty(password)) {
                Toast.makeText(BasicTransferActivity.this, getString(R.string.hint_please_input_password),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            // 钱包密码not
            if (!RegexUtils.walletPassword(password)) {
                Toast.makeText(BasicTransferActivity.this, getString(R.string.text_password_must),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            // 地址为空
            if (CommonUtils.isEmpty(address)) {
                Toast.makeText(BasicTransferActivity.this, getString(R.string.please_input_send_address),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            // 金额为空
            if (CommonUtils.isEmpty(amount)) {
                Toast.makeText(BasicTransferActivity.this, getString(R.string.please_input_send_amount),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }
            // Verification is asynchronous; the transfer starts only in success(), and a wrong
            // password only toasts and sets needsReconnect.
            CommonUtils.verifyPassword(activity, walletInfo, password, new VerifyPwdCallbackListener() {
                @Override
                public void success() {
                    LogUtils.log(" -- 交易 transferValue = " + amount);
                    // The amount was only checked for emptiness, so text such as "1.2.3" makes new
                    // BigDecimal throw here; the catch turns this and any doTransfer exception
                    // into an error toast.
                    try {
                        doTransfer(password, new BigDecimal(amount), address, walletInfo);
                    } catch (Exception e) {
                        LogUtils.logError(getLogTag(BasicTransferActivity.this) + " -- 交易出错" + e.toString());
                        e.printStackTrace();
                        showTextToast(getResources().getString(R.string.transaction_error) + ": " + e.toString());
                        needsReconnect = true;
                    }
                }

                @Override
                public void failed() {
                    showToastById(BasicTransferActivity.this, R.string.text_password_must);
                    needsReconnect = true;
                }
            });
        }
    };

    /**
     * 密码输入弹窗消失监听
     */
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setBusyFlag(BasicTransferActivity.this, true);
            if (signConfirmDialog != null && signConfirmDialog.isShowing()) {
                signConfirmDialog.dismiss();
            }
            if (passwordDialog != null && passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            if (transferConfirmDialog != null && transferConfirmDialog.isShowing()) {
                transferConfirmDialog.dismiss();
            }
        }
    };

    /**
     * 硬件钱包输入弹窗确认监听
     */
    public View.OnClickListener hardwareSignListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String transactionPassword = signConfirmDialog.pinCode;//密码
            final String transactionValue = ViewCommonUtils.getEdtString(amountInput);//获取转账金额
            final String receivingAddress =
                    CommonUtils.replaceEnterAndSpace(ViewCommonUtils.getEdtString(toAddressInput));//获取转出地址

            // Acts only for EXTERNAL storage wallets; for any other wallet type the click does
            // nothing.
            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                // Either flag is enough to attempt the send; with neither set the user is sent
                // back to the not-connected dialog.
                if (usbAttached || usbConnected) {
                    LogUtils.log("调用硬件转账");
                    try {
                        doTransfer(transactionPassword, new BigDecimal(transactionValue), receivingAddress, walletInfo);
                    } catch (Exception e) {
                        LogUtils.log(activityName + " -- 交易出错" + e.toString());
                        showTextToast(getResources().getString(R.string.transaction_error) + ": " + e.toString());
                        needsReconnect = true;
                    }
                } else {
                    connectDialog.show();
                }
            }
        }
    };

    //企业版硬件钱包连接确认监听
    public View.OnClickListener companyConnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (companyConnectDialog.isShowing()) {
                companyConnectDialog.dismiss();
            }
            if (!usbConnected && !usbAttached) {
                connectDialog.show();
            }
        }
    };

    //返回取消未连接弹出监听
    public View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (companyConnectDialog.isShowing()) {
                companyConnectDialog.dismiss();
            }
            finish();
        }
    };

    //未连接弹窗按钮监听：已连接则关闭弹窗，否则退出
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isUsbAttached(BasicTransferActivity.this) || usbConnected) {
                if (connectDialog.isShowing()) {
                    connectDialog.dismiss();
                }
            } else {
                finish();
            }
        }
    };

    /**
     * Receives the result of the serial-number comparisons started in checkSerialNumber and
     * records it in serialVerified, reopening connectDialog from deliverResult and cancel.
     */
    public ResultListener serialCallback = new ResultListener() {
        @Override
        public void deliverResult(String s) {
            connectDialog.show();
            serialVerified = false;
        }

        @Override
        public void deliverError(String s) {
            serialVerified = true;
        }

        @Override
        public void cancel() {
            connectDialog.show();
            serialVerified = false;
        }
    };

    /**
     * Static so the anonymous listeners can show a toast with only a string resource id.
     */
    public static void showToastById(BasicTransferActivity activity, int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initListener() {
        if (walletInfo == null) {
            return;
        }

        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on request code and, for the address book, wallet list and asset picker, also
        // on a custom result code; any other combination is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:    //扫币二维码回传参数
                if (resultCode == RESULT_OK) {
                    // data and its extras are dereferenced without a null check, so a RESULT_OK
                    // from the scanner must always carry a "result" extra.
                    String result = data.getExtras().getString("result");
                    // 扫描币转币 以"&"分割
                    if (result.contains("&")) {
                        // Limit -1 keeps trailing empty parts, and the contains check guarantees
                        // at least two parts. "addr&1.5" gives address "addr" and amount "1.5";
                        // "addr&" gives an empty amount; "a&1&x" ignores the third part.
                        String[] arr = result.split("&", -1);
                        String address = arr[0];    //转出地址
                        String amount = arr[1]; //转出金额
                        toAddressInput.setText(address);
                        amountInput.setText(amount);
                    } else {
                        toAddressInput.setText(result);
                    }
                }
                break;
            case 33:    //地址簿回传参数
                switch (resultCode) {
                    case 32:    //选择地址
                        Bundle bundle = data.getExtras();
                        String addressResult = bundle.getString("addressResult");
                        toAddressInput.setText(addressResult);
                        break;
                }
                break;
            case 35:   //钱包列表回传参数
                switch (resultCode) {
                    case 136:
                        Bundle bundle = data.getExtras();
                        // Switching wallet updates name and address and reruns initListener so
                        // subclass loading follows the new wallet.
                        walletInfo = (WalletInfo) bundle.getSerializable("_walletInfo");
                        walletNameText.setText(walletInfo.getWalletName());
                        // 设置成新钱包的地址
                        addressText.setText(walletInfo.getAddress());
                        initListener();
                        break;
                }
                break;
            case 37: {   //选择资产界面回传参数
                switch (resultCode) {
                    case 38:
                        Bundle bundle = data.getExtras();
                        assetsDetail = (AssetsDetailsItemEntity) bundle.getSerializable("_assetsDetailsBack");
                        LogUtils.log("选择货币之后的对象精度是 =" + assetsDetail.getDecimals());
                        // The old amount is cleared because it was typed for the previously
                        // selected asset and its decimals.
                        amountInput.setText("");//选择币种的时候把转账金额清空
                        assetsNameText.setText(assetsDetail.getAssetsName());
                        // Reads the field through a local; the spinner is started here before
                        // initListener, which would also start it.
                        SwipeRefreshLayout refreshLayout = BasicTransferActivity.this.refreshLayout;
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                        initListener();
                        break;
                }
                break;
            }
            // Request code 38 here is the enterprise authorization screen and is unrelated to
            // result code 38 under case 37. Only data is checked, not resultCode.
            case 38: // 企业钱包组织授权
                LogUtils.log("StartActivityResultCode START_ENTERPRISE_VERIFICATION");
                if (data != null) {
                    String signHash = data.getExtras().getString("_signHash");
                    LogUtils.log(activityName + " -- 企业硬件钱包组授权成功 = " + signHash);
                    // Ethereum screens broadcast the returned signature through
                    // EthTransferActivity; every other subclass receives it as message 0 on the
                    // shared handler.
                    if (this instanceof EthTransferActivity) {
                        EthTransferActivity.broadcastRawTransaction((EthTransferActivity) this, signHash);
                    } else {
                        // BTC and FIL: their message 0 broadcasts a signed transaction.
                        handler.obtainMessage(0, signHash).sendToTarget();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Writes needsReconnect rather than any separate busy field, and returns the value it was
     * given.
     */
    public static boolean setBusyFlag(BasicTransferActivity activity, boolean busy) {
        activity.needsReconnect = busy;
        return busy;
    }

    public static boolean isUsbAttached(BasicTransferActivity activity) {
        return activity.usbAttached;
    }

    public static String getLogTag(BasicTransferActivity activity) {
        return activity.activityName;
    }

    /**
     * Always returns true, so a touch on the root layout is consumed and does not propagate
     * further.
     */
    public static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onUsbAbsent() {
        super.onUsbAbsent();
        LogUtils.usbConnectTypeLog(activityName, 4);
        usbAttached = false;
        usbConnected = false;
        // All three USB state flags are cleared before the dialog decision below.
        serialVerified = false;
        // Because both flags were just cleared, the dialog shows for every external wallet whose
        // hardware type is not COMPANY; company wallets keep their own dialog flow.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            boolean company = WalletHelper.getHardwareForObSP(this, walletInfo).getUsbWalletType()
                    == AccountOwnerType.COMPANY;
            if (!company && !usbConnected && !usbAttached) {  //没连接
                LogUtils.log("!usbIsConnected && !usbConnect  = 显示未连接状态");
                connectDialog.show();
            }
        }
    }

    /**
     * 获取传递参数
     */
    @Override
    public void initBeforeLayout() {
        // Extras are read before layout; assetsDetail is dereferenced in the next log lines, so
        // the intent must carry "_assetsDetailsItemEntity". toAddress may be null.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        assetsDetail = (AssetsDetailsItemEntity) getIntent().getSerializableExtra("_assetsDetailsItemEntity");
        toAddress = getIntent().getStringExtra("_toAddress");
        LogUtils.log("Basic 合约地址是 =" + assetsDetail.getContractAddress());
        LogUtils.log("Basic 转账界面获取的交易精度是 =" + assetsDetail.getDecimals());
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initViews() {
        refreshLayout = findViewById(R.id.activity_wallet_transfer_refresh);
        // The swipe gesture is disabled; the refresh indicator is only driven from code, as in
        // initListener and onActivityResult.
        refreshLayout.setEnabled(false);
        rootLayout = findViewById(R.id.activity_wallet_transfer_root);
        LinearLayout fromLayout = findViewById(R.id.activity_wallet_transfer_from);   //转出地址布局
        RelativeLayout selectAddressLayout = findViewById(R.id.activity_wallet_receiving_top_to);      //选择转账地址布局
        walletNameText = findViewById(R.id.activity_wallet_transfer_wallet_name);         //钱包名字
        addressText = findViewById(R.id.activity_wallet_transfer_wallet_address);                //地址文字
        addressLayout = findViewById(R.id.activity_wallet_top_address_lay);                                       //钱包地址框
        scanIcon = findViewById(R.id.activity_wallet_top_qr_code);                                        //扫描二维码
        contractLabel = findViewById(R.id.activity_wallet_transfer_contract);        //合约文字
        contractAddressText = findViewById(R.id.activity_wallet_transfer_contract_address);      //合约文字
        contractLayout = findViewById(R.id.activity_wallet_transfer_contract_layout);       //合约地址布局
        assetsTitleText = findViewById(R.id.activity_wallet_transfer_assets_title);           //转账币种文字
        assetsValueText = findViewById(R.id.activity_wallet_transfer_assets_value);    //转账资产
        balanceProgress = findViewById(R.id.activity_wallet_transfer_balance_progress);
        balanceText = findViewById(R.id.activity_wallet_transfer_balance);       //资产余额显示
        balanceUnitText = findViewById(R.id.activity_wallet_transfer_balance_unit);   //资产余额单位
        feeProgress = findViewById(R.id.activity_wallet_transfer_fee_progress);
        toAddressInput = findViewById(R.id.activity_wallet_receiving_content_address_edit);         //转出地址输入框
        assetPickLayout = findViewById(R.id.activity_wallet_transfer_pick2_entry);
        addressPickLayout = findViewById(R.id.activity_wallet_transfer_pick3_entry);
        amountInput = findViewById(R.id.activity_wallet_transfer_amount);        //转账金额输入框
        assetsNameText = findViewById(R.id.activity_wallet_transfer_assets_name);     //资产名字
        assetIcon = findViewById(R.id.activity_wallet_transfer_assets_icon);          //资产图标
        amountUnitText = findViewById(R.id.activity_wallet_transfer_amount_unit);   //转账金额单位
        currencyValueText = findViewById(R.id.activity_wallet_transfer_currency_value);      //转账金额单位兑换
        loadingLayout = findViewById(R.id.activity_wallet_transfer_loading_layout);   //主页面loading
        feeLabel = findViewById(R.id.activity_wallet_transfer_fee_text);//手续费文字
        feeValueText = findViewById(R.id.activity_wallet_transfer_fee_value);           //当前币种手续费显示(不是BTC)
        feeLayout = findViewById(R.id.activity_wallet_transfer_fee_lay);                //手续费布局
        gasLimitInput = findViewById(R.id.activity_wallet_transfer_fee_limit_edit_text);//手续费编辑框
        TextView gasLimitLabel = findViewById(R.id.activity_wallet_transfer_fee_limit_text);//手续费文字
        gasPriceInput = findViewById(R.id.activity_wallet_transfer_fee_edit_text);//手续费编辑框
        TextView gasPriceLabel = findViewById(R.id.activity_wallet_transfer_fee_text_text);//手续费文字
        gasPriceLayout = findViewById(R.id.activity_wallet_transfer_gas_price_layout);   //gasPrice布局
        memoInput = findViewById(R.id.activity_wallet_transfer_fee_memo_edit_text);//备注编辑框
        TextView memoLabel = findViewById(R.id.activity_wallet_transfer_fee_memo_text);//备注文字
        memoLayout = findViewById(R.id.activity_wallet_transfer_fee_txd_layout);         //备注布局
        feeSeekBar = findViewById(R.id.activity_wallet_transfer_fee_seek_bar);          //手续费进度条
        feeSeekValueText = findViewById(R.id.activity_wallet_transfer_fee_seek_value);  //当前所选手续费显示(BTC)
        advancedSwitch = findViewById(R.id.activity_wallet_transfer_advanced_switch);   //高级选项开关
        advancedHintText = findViewById(R.id.activity_wallet_transfer_advanced_hint);   //高级选项提示文字

        // Created before initSubViews so subclass setup can already fill the record.
        transferRecord = new TransferRecord();  //新建交易记录对象，初始化交易记录对象

        initSubViews();

        // Swallows touches on the empty background of the form.
        rootLayout.setOnTouchListener(BasicTransferActivity::consumeTouch);

        // Prefills the recipient only when the caller passed one; otherwise the input keeps
        // whatever the layout holds.
        if (toAddress != null) {
            toAddressInput.setText(toAddress);
        }

        addressText.setText(walletInfo.getAddress());   //显示钱包地址
        walletNameText.setText(walletInfo.getWalletName()); //显示钱包名字
        assetsNameText.setText(assetsDetail.getAssetsName());    //显示转账资产名称

        // Fiat value starts at "0.00" until an amount is entered.
        CommonUtils.setCurrency(currencyValueText, "0.00", false);

        DialogEntity connectDialogEntity = new DialogEntity(getResources().getString(R.string.no_wifi_hint),
                getResources().getString(R.string.hardware_not_connect_desc),
                getResources().getString(R.string.text_retry), cancelListener);

        // Not cancelable by back press or outside touch, so cancelListener is the only way out of
        // this dialog.
        connectDialog = new ConfirmDialog(BasicTransferActivity.this, connectDialogEntity, false);
        connectDialog.setCancelable(false);
        connectDialog.setCanceledOnTouchOutside(false);

        DialogEntity companyConnectDialogEntity = new DialogEntity(
                getResources().getString(R.string.company_hardware_wallet_connect_hint),
                getResources().getString(R.string.toast_connect),
                getResources().getString(R.string.text_retry),
                getResources().getString(R.string.text_cancel),
                companyConnectListener,
                exitListener);

        companyConnectDialog = new ConfirmDialog(BasicTransferActivity.this,
                companyConnectDialogEntity, true, true);

        // Enterprise hardware wallets see their connection prompt immediately on opening the
        // screen, before any USB callback.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL
                && WalletHelper.getHardwareForObSP(BasicTransferActivity.this, walletInfo).getUsbWalletType()
                == AccountOwnerType.COMPANY) {
            // 显示公司硬件钱包连接弹窗
            companyConnectDialog.show();
        }

        //签名确认弹窗
        signConfirmDialog = new PinDialog(BasicTransferActivity.this, hardwareSignListener,
                dismissListener);
        // Both input dialogs block back-press cancel so that closing always goes through
        // dismissListener.
        signConfirmDialog.setCancelable(false);

        //密码输入弹窗
        passwordDialog = new PasswordInputDialog(BasicTransferActivity.this, false, passwordConfirmListener,
                dismissListener);
        passwordDialog.setCancelable(false);

    }

    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.transfer_title));//标题
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    public abstract void initSubViews();

    /**
     * Returns true only when balance is strictly smaller than the parsed amount. compareTo ignores
     * scale, so balance 1.0 with "1.00" gives false and with "2" gives true. An unparsable amount
     * or a null balance raises an exception that is caught and yields false.
     */
    public boolean isAmountLessThan(BigDecimal balance, String amount) {
        try {
            if (balance.compareTo(new BigDecimal(amount)) < 0) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Called from both confirm listeners once input passes the checks; the password argument holds
     * either the wallet password or the hardware PIN.
     */
    public abstract void doTransfer(String password, BigDecimal transferValue, String address, WalletInfo walletInfo);

    @Override
    public void onUsbConnected() {
        super.onUsbConnected();
        LogUtils.usbConnectTypeLog(activityName, 3);
        // A connected device triggers a fresh serial check, as onUsbAttached does.
        usbConnected = true;
        checkSerialNumber();
    }

    @Override
    public void onUsbDetached() {
        super.onUsbDetached();
        LogUtils.usbConnectTypeLog(activityName, 2);
        usbAttached = false;
        usbConnected = false;
        serialVerified = false;
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            connectDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass shares this one transfer layout; initViews looks up its views by id.
        setContentView(R.layout.activity_wallet_transfer2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 48 handles the camera permission: on grant it opens the scanner with request
        // code 1, whose result lands in onActivityResult case 1. A denial is only logged.
        if (requestCode == 48) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1);
            } else {
                LogUtils.log("相机权限申请失败");
            }
        }
    }

    @Override
    public void onUsbAttached() {
        super.onUsbAttached();
        LogUtils.usbConnectTypeLog(activityName, 1);
        usbAttached = true;
        checkSerialNumber();
    }

    /**
     * Only external hardware wallets are checked. With WalletApplication.usbWalletInfo cached, its
     * type chooses the comparison at once; otherwise WalletManager reads the device first and the
     * choice is made in the callback. Either way the serial number comes from
     * getSerialNumberForObSP and the outcome goes to serialCallback.
     */
    public void checkSerialNumber() {
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            if (WalletApplication.usbWalletInfo != null) {
                // 直接使用缓存即可
                LogUtils.log(activityName + " -- comparSerialNumber 直接使用缓存");
                String serialNumber;
                // COMPANY wallets use comparSerialNumberByCompany; every other type uses
                // comparSerialNumber.
                if (WalletApplication.usbWalletInfo.getUsbWalletType() == AccountOwnerType.COMPANY) {
                    serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                    WalletHelper.comparSerialNumberByCompany(activity, serialNumber, serialCallback);
                } else {
                    serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                    LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                    WalletHelper.comparSerialNumber(activity, serialNumber, serialCallback);
                }
            } else {
                // 从新调用
                LogUtils.log(activityName + " -- comparSerialNumber 没有缓存从新调用");
                WalletManager.getInstance().getUsbMnemonicWallet(this, (result, info) -> {
                    String serialNumber;
                    // 判断是否是企业版硬件钱包
                    if (info != null && info.getUsbWalletType() == AccountOwnerType.COMPANY) {
                        serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                        WalletHelper.comparSerialNumberByCompany(activity, serialNumber, serialCallback);
                    } else {
                        serialNumber = WalletHelper.getSerialNumberForObSP(activity, walletInfo);
                        LogUtils.log("获取到缓存中的 SerialNumber = " + serialNumber);
                        WalletHelper.comparSerialNumber(activity, serialNumber, serialCallback);
                    }
                });
            }
        }
    }

}
