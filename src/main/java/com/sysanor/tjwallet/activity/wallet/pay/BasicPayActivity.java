/*
 * Runs a checkout screen that pays an order from a wallet, leaving the actual transfer to
 * subclasses. initData reads the order from the launching intent and calls checkPayData. initViews
 * then binds the views, calls initPayData and starts a once-per-second countdown to the order's
 * close time, driven by handler message 0. The password dialog's confirm listener checks expiry,
 * the password, the address and the amount, verifies the password against walletInfo, and then
 * calls sendTransaction. Most failure and cancel paths set the inherited needsReconnect flag to
 * true.
 */
package com.sysanor.tjwallet.activity.wallet.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;

import wallet.dialog.PasswordInputDialog;

import io.reactivex.disposables.Disposable;

import java.math.BigDecimal;

/**
 * Subclasses implement initPayData and sendTransaction, and may override checkPayData; they are
 * expected to call finishWithResult once a transfer succeeds.
 */
public abstract class BasicPayActivity extends com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity {

    // region [Fields]

    // 当前进行中的加载请求
    public Disposable loadDisposable;
    public android.widget.LinearLayout headerLayout;
    public android.widget.TextView countdownText;
    public android.widget.TextView payAmountText;
    public android.widget.TextView coinNameText;
    public android.widget.LinearLayout detailLayout;
    public android.widget.TextView goodNameText;
    public android.widget.TextView coinNameSecondText;
    public android.widget.TextView receiveNameText;
    public android.widget.TextView receiveAddressText;
    public android.widget.TextView orderIdText;
    public android.widget.TextView chainNameText;
    public android.widget.TextView detailToggleButton;
    public android.widget.RelativeLayout walletLayout;
    public android.widget.TextView walletNameText;
    public android.widget.TextView walletAddressText;
    public android.widget.TextView walletArrowView;
    public android.widget.TextView submitButton;
    public androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

    /**
     * Passed to password verification and to sendTransaction, but never assigned in this class, so
     * a subclass must set it before the user confirms.
     */
    public com.sysanor.blockchainwallet.entity.WalletInfo walletInfo;
    public boolean isPaying = false;
    public int chainType;
    public String orderId;
    public String coinName;
    public String contractAddress;
    public String payAmount;
    public String receiveAddress;
    public String receiveName;
    public String goodName;
    /**
     * Epoch milliseconds from the "_closeTimeStamp" extra, or -1 when the extra is absent; -1
     * makes remainingMillis hugely negative, so the first tick shows the expired text and confirm
     * is rejected.
     */
    public long closeTimeStamp;
    /**
     * Lowered by a fixed 1000 on each tick rather than recomputed from the clock; the confirm
     * listener treats zero or below as expired.
     */
    public long remainingMillis;
    /**
     * Mirrors whether detailLayout is currently visible; onDetailToggleClick flips both together.
     */
    public boolean detailsExpanded = false;
    public com.sysanor.tjwallet.entity.TransferRecord transferRecord;
    public PasswordInputDialog passwordDialog;
    public wallet.dialog.WalletSelectDialog payHelper;
    public java.math.BigDecimal amountDecimal;
    public java.math.BigDecimal balanceDecimal;

    // endregion -------------------------------------------------------------------------------------------------------

    // region [Life Cycle]

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_pay);
    }

    @Override
    public void initViews() {
        headerLayout = findViewById(R.id.ll_header);
        TextView titleText = findViewById(R.id.txt_title);
        countdownText = findViewById(R.id.txt_countdown);
        payAmountText = findViewById(R.id.txt_amountPay);
        coinNameText = findViewById(R.id.txt_amountCoinName);
        detailLayout = findViewById(R.id.ll_detail);
        goodNameText = findViewById(R.id.txt_goodName);
        coinNameSecondText = findViewById(R.id.txt_coinSymbol);
        receiveNameText = findViewById(R.id.txt_receiveName);
        receiveAddressText = findViewById(R.id.txt_receiveAddr);
        orderIdText = findViewById(R.id.txt_orderId);
        chainNameText = findViewById(R.id.txt_chainType);
        detailToggleButton = findViewById(R.id.txt_openDetail);
        walletLayout = findViewById(R.id.layout_wallet);
        walletNameText = findViewById(R.id.txt_walletAddressName);
        walletAddressText = findViewById(R.id.txt_walletAddressAddress);
        walletArrowView = findViewById(R.id.txt_walletArrow);
        submitButton = findViewById(R.id.txt_confirm);
        refreshLayout = findViewById(R.id.refresh);

        // receiveName and goodName are filled in initData, so that method must have run before
        // this one.
        receiveNameText.setText(receiveName);
        goodNameText.setText(goodName);
        detailToggleButton.setOnClickListener(this::onDetailToggleClick);
        transferRecord = new com.sysanor.tjwallet.entity.TransferRecord();
        // The two listener fields are instance initializers, so they are already non-null when the
        // dialog is built here.
        passwordDialog = new PasswordInputDialog(this,
                false, confirmClickListener, dialogCancelListener);
        passwordDialog.setCanceledOnTouchOutside(false);

        // The subclass hook runs before the countdown starts, so it may adjust order fields before
        // they are displayed.
        initPayData();

        // For example, a close time 300,000 ms away gives 300,000 here, and that value is
        // formatted with the "mm:ss" pattern for the first display.
        remainingMillis = closeTimeStamp - System.currentTimeMillis();
        String countdown = String.format(getResources().getString(R.string.countdown),
                com.sysanor.tjwallet.utils.TimeUtils.timeStamp2Date(remainingMillis, "mm:ss"));
        countdownText.setText(countdown);
        // The first tick arrives after one second; each later tick is rescheduled from
        // handleMessage.
        handler.sendEmptyMessageDelayed(0, 1000L);
        payAmountText.setText(payAmount);
        coinNameText.setText(coinName);
        coinNameSecondText.setText(coinName);
        // Shows the address wrapped in parentheses, as in "(addr)".
        receiveAddressText.setText(new StringBuilder("(")
                .append(receiveAddress).append(")").toString());
    }

    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("_orderId");
        coinName = getIntent().getStringExtra("_coinName");
        contractAddress = getIntent().getStringExtra("_contractAddress");
        // Missing string extras come back as null, and a missing chain type becomes -1.
        chainType = getIntent().getIntExtra("_chainType", -1);
        payAmount = getIntent().getStringExtra("_payAmount");
        receiveAddress = getIntent().getStringExtra("_receiveAddress");
        goodName = getIntent().getStringExtra("_goodName");
        receiveName = getIntent().getStringExtra("_receiveName");
        closeTimeStamp = getIntent().getLongExtra("_closeTimeStamp", -1L);
        // Runs only after every extra has been read, so the check can see the whole order.
        checkPayData();
    }

    /**
     * Checks the order read from the intent; subclasses set isPaying when it can be paid.
     */
    public void checkPayData() {

    }

    @Override
    public void initActionBar() {
        com.sysanor.tjwallet.utils.ViewCommonUtils.createDefaultActionBar(actionBarView, this,
                R.string.cashier);
    }

    /**
     * 点击详情展开按钮
     */
    public void onDetailToggleClick(android.view.View view) {
        if (detailsExpanded) {
            detailsExpanded = false;
            detailLayout.setVisibility(android.view.View.GONE);
        } else {
            detailsExpanded = true;
            detailLayout.setVisibility(android.view.View.VISIBLE);
        }
    }

    // endregion -------------------------------------------------------------------------------------------------------

    // region [Listening]

    public View.OnClickListener dialogCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancelling clears nothing else; the entered password stays inside the dialog object.
            needsReconnect = true;
            if (passwordDialog != null && passwordDialog.isShowing())
                passwordDialog.dismiss();
        }
    };
    public View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expiry is checked before anything else, and an expired order closes the whole screen
            // instead of just rejecting the input.
            if (remainingMillis <= 0L) {
                Toast.makeText(BasicPayActivity.this, getString(R.string.pay_expired),
                        Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            final String password = passwordDialog.getPassword();

            final String amount = payAmount;
            final String address = receiveAddress;
            // The checks run in a fixed order: empty password, password format, receive address,
            // amount. Each failure shows a toast, sets needsReconnect and returns while the dialog
            // stays open.
            if (com.sysanor.tjwallet.utils.CommonUtils.isEmpty(password)) {
                Toast.makeText(BasicPayActivity.this, getString(R.string.password_not_empty),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }

            if (!com.sysanor.tjwallet.utils.RegexUtils.walletPassword(password)) {
                Toast.makeText(BasicPayActivity.this, getString(R.string.err_password),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }

            if (com.sysanor.tjwallet.utils.CommonUtils.isEmpty(address)) {
                Toast.makeText(BasicPayActivity.this, getString(R.string.receive_address_err),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }

            if (com.sysanor.tjwallet.utils.CommonUtils.isEmpty(amount)) {
                Toast.makeText(BasicPayActivity.this, getString(R.string.pay_amount),
                        Toast.LENGTH_SHORT).show();
                needsReconnect = true;
                return;
            }

            // Verification reports back through the callback, so the transfer starts only in
            // success().
            com.sysanor.tjwallet.utils.CommonUtils.verifyPassword(activity, walletInfo, password,
                    new VerifyPwdCallbackListener() {
                        @Override
                        public void success() {
                            try {
                                // A non-numeric amount string makes the BigDecimal constructor
                                // throw NumberFormatException, which the catch below handles just
                                // like a failure inside sendTransaction; for example, "1.5"
                                // becomes 1.5.
                                sendTransaction(password, new java.math.BigDecimal(amount), address,
                                        walletInfo);
                            } catch (Exception e) {
                                // The exception text is both logged and shown to the user, and
                                // needsReconnect is set so the user can retry.
                                com.sysanor.tjwallet.utils.LogUtils.logError(activityName + " -- 交易出错" + e.toString());
                                e.printStackTrace();
                                showTextToast(getResources().getString(R.string.send_err) + ": " + e.toString());
                                needsReconnect = true;
                            }
                        }

                        @Override
                        public void failed() {
                            Toast.makeText(BasicPayActivity.this, getString(R.string.err_password),
                                    Toast.LENGTH_SHORT).show();
                            needsReconnect = true;
                        }
                    });
        }
    };

    // endregion -------------------------------------------------------------------------------------------------------

    // region [Abstract&Override Methods]

    public abstract void initPayData();

    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 0:
                // The compound assignment lowers the field and copies the new value into the
                // local. Starting from 2500, the ticks leave 1500 and then 500, both displayed and
                // rescheduled, and then -500, which shows the expired text.
                long millis = remainingMillis -= 1000L;
                if (millis > 0L) {
                    String countdown = String.format(getResources().getString(R.string.countdown),
                            com.sysanor.tjwallet.utils.TimeUtils.timeStamp2Date(remainingMillis, "mm:ss"));
                    // The red color is reapplied on every tick; only the expired branch switches
                    // to gray.
                    countdownText.setTextColor(ContextCompat.getColor(this, R.color.major_red));
                    countdownText.setText(countdown);
                    handler.sendEmptyMessageDelayed(0, 1000L);
                } else {
                    // No message is sent again in this branch, so the countdown stops for good,
                    // and needsReconnect is cleared rather than set.
                    countdownText.setTextColor(ContextCompat.getColor(this,
                            R.color.major_light_gray));
                    countdownText.setText(R.string.pay_expired);
                    needsReconnect = false;
                }
                break;
        }
    }

    // endregion -------------------------------------------------------------------------------------------------------

    // region [Methods]

    public void finishWithResult(int chainType,
                                 String contractAddress,
                                 String hash,
                                 String orderNo) {
        // The result keys reuse the names of the input extras "_chainType" and "_contractAddress",
        // plus "_hash" and "_orderNo" for the outcome.
        Intent intent = new Intent();
        intent.putExtra("_chainType", chainType);
        intent.putExtra("_contractAddress", contractAddress);
        intent.putExtra("_hash", hash);
        intent.putExtra("_orderNo", orderNo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void updateSubmitButton(boolean enable) {
        // needsReconnect always takes the same value as enable, and the button background changes
        // with it.
        needsReconnect = enable;
        if (enable) {
            submitButton.setBackgroundResource(R.drawable.selector_bg_red);
        } else {
            submitButton.setBackgroundResource(R.drawable.selector_bg_btn_able);
        }
    }

    public void showWalletInfo(WalletInfo walletInfo) {
        // With no wallet, the row asks the user to create one, clears the address and hides the
        // arrow.
        if (walletInfo == null) {
            walletNameText.setText(R.string.create_wallet);
            walletAddressText.setText("");
            walletArrowView.setVisibility(android.view.View.GONE);
            return;
        }
        walletArrowView.setVisibility(android.view.View.VISIBLE);
        // The name shown is looked up from the wallet address, not read from walletInfo itself.
        String name = com.sysanor.tjwallet.utils.WalletHelper.getWalletNameByAddress(activity,
                walletInfo.getAddress());
        walletNameText.setText(name);
        walletAddressText.setText(walletInfo.getAddress());
    }

    /**
     * @param password        密码
     * @param amount          数量
     * @param receiveAddress  收款地址
     * @param tempWalletCache 钱包
     */
    public abstract void sendTransaction(String password,
                                         BigDecimal amount,
                                         String receiveAddress,
                                         WalletInfo tempWalletCache);

    // endregion -------------------------------------------------------------------------------------------------------

    /** Stops the wallet data load still running, before a new one starts or the screen goes. */
    public void disposeLoad() {
        // The null check covers the case where no load was ever started; disposing an already
        // disposed load is harmless under RxJava.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // The pending load is disposed before the superclass tears down the activity.
        disposeLoad();
        super.onDestroy();
    }
}
