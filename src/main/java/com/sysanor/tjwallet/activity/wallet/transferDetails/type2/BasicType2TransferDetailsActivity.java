/*
 * Shows the details of one transfer (amount, addresses, hash, block, QR code and status) and
 * provides the dialogs for copying, opening a block explorer, cancelling, deleting and
 * accelerating it. initBeforeLayout reads the coin name, type flag, record and wallet from the
 * launching Intent. initViews binds the views and builds the dialogs, and initData sets up the
 * action bar. onResume picks the status look by transferType and then calls refreshUi to fill the
 * rest. For wallets stored EXTERNAL, the USB hooks and the serial number check keep usbAttached,
 * usbConnected and pendingRequest up to date, and these flags decide whether accelerating opens
 * confirmDialog or the connect notice. Subclasses supply sendTransaction and may set confirmDialog
 * and txUrl.
 */
package com.sysanor.tjwallet.activity.wallet.transferDetails.type2;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.entity.TransferWaitEntity;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import app.helper.StringHelper;
import app.wallet.model.WalletSourceType;
import wallet.transferdetails.type2.callback.BasicDetailsDismissListener;
import wallet.transferdetails.type2.callback.PwdVerifyCallback;
import wallet.transferdetails.type2.callback.TransferWaitRemoveListener;
import app.callback2.ResultListener;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.PopupDialog;
import wallet.dialog.TransferConfirmDialog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasicType2TransferDetailsActivity extends BasicConnectShowActivity
        implements View.OnClickListener {

    //转账弹窗--后加速交易确认
    public TransferConfirmDialog confirmDialog;
    //转账弹窗--输入Pin的弹窗
    public PinDialog pinDialog;
    //转账弹窗--输入密码的弹窗
    public PasswordInputDialog passwordDialog;
    //转账弹窗--提示连接的弹窗
    public ConfirmDialog noticeDialog;
    //选择复制，打开第三方编码等弹窗
    public PopupDialog selectDialog;
    //转账弹窗--取消交易的二次确认
    public ConfirmDialog cancelDialog;
    /**
     * Asks to delete this transfer's details; its confirm button runs TransferWaitRemoveListener,
     * and it is reachable only from the delete icon that initData adds for type 4.
     */
    public ConfirmDialog detailDialog;
    /**
     * Taken from the Intent, or from WalletApplication.currentWalletInfo when the Intent has none;
     * getStorageSaveType on it decides between the PIN path and the password path throughout the
     * class.
     */
    public WalletInfo walletInfo;
    /**
     * The record being shown, read from the Intent. onResume and refreshUi dereference it without
     * a null check, so the Intent must carry it.
     */
    public TransferRecord transferRecord;
    //代币名字
    public String coinName;
    //上个页面传来的，到底是什么类型的转账详情进入的
    public int transferType;
    //区块浏览器的交易链接模板，{hash} 会被替换为交易哈希
    public String txUrl;
    //累死转账金额、状态（成功、失败、待确认）
    public TextView amountView, statusTextView;
    //操作按钮，交易历史、加速交易
    public RelativeLayout waitLayout, accelerateLayout;
    //代币名字
    public TextView coinNameView, statusTitleView;
    //手续费
    public TextView feeView, feeDetailView;
    //转出地址，转入地址
    public TextView fromAddressView, toAddressView, fromNameView, toNameView;
    //浏览器链接，复制交易编号，区块高度
    public TextView txUrlView, hashView, blockNumberView;
    //转账状态
    public ImageView qrCodeView, statusIconView;
    //转账时间
    public TextView timeView;
    /**
     * Used when the record has no decimal of its own; refreshUi divides the raw value by ten to
     * this power.
     */
    public int tokenDecimal = 18;
    /**
     * Disabled in initViews so the user cannot pull to refresh; onTransferError still calls
     * setRefreshing(false) on it so any spinner started elsewhere stops.
     */
    public SwipeRefreshLayout refreshLayout;
    /**
     * Set true only by resultListener.deliverError and cleared by deliverResult, cancel, onUsbAbsent
     * and onUsbDetached. For EXTERNAL wallets the accelerate button opens confirmDialog only while this
     * is true; otherwise it opens noticeDialog.
     */
    public boolean pendingRequest = false;
    /**
     * Bound to extraView1 and extraView2 in initViews but not written in this class.
     */
    public TextView feeFiatView, amountFiatView;
    /**
     * Opens the PIN dialog for EXTERNAL wallets and the password dialog for all others; unlike
     * onClick, it does not look at the USB flags or pendingRequest.
     */
    public final View.OnClickListener accelerateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //确认交易的
            if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                pinDialog.show();
            } else {
                passwordDialog.show();
            }
        }
    };
    /**
     * Handed to WalletHelper.comparSerialNumber in checkSerialNumber. Only the outcome is kept, as
     * the pendingRequest flag, and the strings passed in are ignored.
     */
    public final ResultListener resultListener = new ResultListener() {
        @Override
        public void deliverResult(String s) {
            pendingRequest = false;
        }

        @Override
        public void cancel() {
            pendingRequest = false;
        }

        @Override
        public void deliverError(String s) {
            pendingRequest = true;
        }
    };

    /**
     * Static so that callback objects holding the activity can show a short toast; the text is
     * resolved through the activity's own getString.
     */
    public static void showToastFromActivity(final BasicType2TransferDetailsActivity detailsActivity, final int resId) {
        Toast.makeText(detailsActivity,
                detailsActivity.getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the extras before the layout is built. A missing "_transferType" gives -1, which
     * matches no case in onResume, so only refreshUi runs for it.
     */
    @Override
    public void initBeforeLayout() {
        //代币名字
        coinName = getIntent().getStringExtra("_transferCoinName");
        //上次转账传来的转账类型的标记
        transferType = getIntent().getIntExtra("_transferType", -1);
        //获取到跳转传递的转账记录
        transferRecord = (TransferRecord) getIntent().getSerializableExtra("_transferRecode");
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");
        if (walletInfo == null) {
            walletInfo = WalletApplication.currentWalletInfo;
        }
    }

    /**
     * Every findViewById here depends on the layout set in onCreate containing these ids. Clicks
     * on the addresses, hash, explorer link, fee detail and accelerate button all go to this
     * class's onClick.
     */
    @Override
    public void initViews() {
        amountView = findViewById(R.id.amount);
        coinNameView = findViewById(R.id.coinName);
        statusIconView = findViewById(R.id.statusIcon);
        statusTextView = findViewById(R.id.statusText);
        feeView = findViewById(R.id.feeView);
        fromAddressView = findViewById(R.id.fromAddressView);
        toAddressView = findViewById(R.id.toAddressView);
        timeView = findViewById(R.id.timeView);
        statusTitleView = findViewById(R.id.statusTitle);
        hashView = findViewById(R.id.hashView);
        blockNumberView = findViewById(R.id.blockNumberView);
        qrCodeView = findViewById(R.id.qrcode);
        txUrlView = findViewById(R.id.txUrlView);
        feeDetailView = findViewById(R.id.feeDetailView);
        fromNameView = findViewById(R.id.fromNameView);
        toNameView = findViewById(R.id.toNameView);
        feeFiatView = findViewById(R.id.extraView1);
        amountFiatView = findViewById(R.id.extraView2);
        waitLayout = findViewById(R.id.layout_wait);
        accelerateLayout = findViewById(R.id.accelerateLayout);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnabled(false);
        fromAddressView.setOnClickListener(this);
        toAddressView.setOnClickListener(this);
        hashView.setOnClickListener(this);
        txUrlView.setOnClickListener(this);
        feeDetailView.setOnClickListener(this);
        accelerateLayout.setOnClickListener(this);

        // The item names for the copy/open popup come from a string array resource, so the popup's
        // choices can change without touching code.
        String[] names = getResources().getStringArray(R.array.copy_uri_qrcode);

        selectDialog = new PopupDialog(BasicType2TransferDetailsActivity.this,
                names,
                getResources().getString(R.string.operator));

        DialogEntity cancelDialogEntity = new DialogEntity(getResources().getString(R.string.cancel_transfer),
                getResources().getString(R.string.dialog_cancel_transfer_message),
                getResources().getString(R.string.confirm),
                new BasicDetailsDismissListener(this));

        // Confirming it runs BasicDetailsDismissListener; onResume opens it for type 4 when the
        // status text is tapped.
        cancelDialog = new ConfirmDialog(
                BasicType2TransferDetailsActivity.this,
                cancelDialogEntity,
                false);

        DialogEntity detailDialogEntity = new DialogEntity(getResources().getString(R.string.delete_transfer_details),
                getResources().getString(R.string.delete_transfer_details_message),
                getResources().getString(R.string.confirm), new TransferWaitRemoveListener(BasicType2TransferDetailsActivity.this));
        detailDialog = new ConfirmDialog(BasicType2TransferDetailsActivity.this, detailDialogEntity);

        // Used when an EXTERNAL wallet cannot go ahead because no USB device is attached or
        // connected; its confirm button only dismisses it.
        DialogEntity noticeDialogEntity = new DialogEntity(getResources().getString(R.string.connect_wallet),
                getResources().getString(R.string.connect_wallet_message_for_swap),
                getResources().getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                }
            }
        });
        noticeDialog = new ConfirmDialog(BasicType2TransferDetailsActivity.this, noticeDialogEntity);

        // The PIN dialog's confirm button calls onPinConfirm.
        pinDialog = new PinDialog(BasicType2TransferDetailsActivity.this, this::onPinConfirm);
        // The confirm handler checks for an empty password first, then the wallet password
        // pattern, and shows a distinct toast for each failure. Only a password that passes both
        // checks reaches CommonUtils.verifyPassword, whose PwdVerifyCallback receives the same
        // password to act on once it is verified.
        passwordDialog = new PasswordInputDialog(BasicType2TransferDetailsActivity.this, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordDialog.getPassword();
                if (CommonUtils.isEmpty(password)) {
                    showResToast(R.string.password_can_not_be_empty);
                    return;
                }
                if (!RegexUtils.walletPassword(password)) {
                    showResToast(R.string.wallet_password_not_match);
                    return;
                }
                CommonUtils.verifyPassword(activity, walletInfo, password, new PwdVerifyCallback(BasicType2TransferDetailsActivity.this, password));

            }
        });
    }

    // PIN 输入确认后，硬件钱包已连接时发起转账，否则提示连接
    public void onPinConfirm(View view) {
        // The PIN is read before the checks, so the value that sendTransaction gets is whatever
        // the dialog held when confirm was pressed.
        String pinCode = pinDialog.pinCode;
        // Does nothing for wallets that are not EXTERNAL, because those go through the password
        // dialog instead.
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {

            // Either flag is enough to count as connected; the notice appears only when both are
            // false.
            if ((!usbAttached && !usbConnected)) {
                noticeDialog.show();
            } else {
                LogUtils.log("调用硬件转账");
                // Any exception from the subclass's sendTransaction is caught and logged with
                // activityName, so a failed acceleration leaves the screen open and no toast is
                // shown here.
                try {
                    sendTransaction(pinCode, walletInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(activityName + " -- 加速交易出错" + e.toString());
                }
            }
        }
    }

    /**
     * Implemented by each subclass to build and send the transaction with the given PIN; here it
     * is called only from onPinConfirm, and only while a USB device is attached or connected.
     */
    public abstract void sendTransaction(String pinCode, WalletInfo walletInfo);

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        String content2Copy;
        switch (v.getId()) {
            // For either address, a false result from comparWalletAddress opens the copy/open
            // popup for that address and returns. Otherwise the address is copied at once.
            case R.id.fromAddressView:
                content2Copy = fromAddressView.getText().toString().trim();
                if (!WalletHelper.comparWalletAddress(this, content2Copy)) {
                    CommonUtils.showOperateSelectDialog(selectDialog, walletInfo, content2Copy);
                    return;
                }
                CommonUtils.copyContent(this, content2Copy);
                break;
            case R.id.toAddressView:
                content2Copy = toAddressView.getText().toString().trim();
                if (!WalletHelper.comparWalletAddress(this, content2Copy)) {
                    CommonUtils.showOperateSelectDialog(selectDialog, walletInfo, content2Copy);
                    return;
                }
                CommonUtils.copyContent(this, content2Copy);
                break;
            case R.id.hashView:
                content2Copy = hashView.getText().toString().trim();
                CommonUtils.copyContent(this, content2Copy);
                break;
            // The explorer link uses the hash shown in hashView, not transferRecord directly. For
            // example, a template ending in "/tx/{hash}" with hash 0xab becomes a URL ending in
            // "/tx/0xab", and that URL is opened with ACTION_VIEW. A template without "{hash}"
            // does nothing, and an empty or null template is only logged.
            case R.id.txUrlView:
                content2Copy = hashView.getText().toString().trim();
                if (!CommonUtils.isEmpty(txUrl)) {
                    if (txUrl.contains("{hash}")) {
                        String content = txUrl.replace("{hash}", content2Copy);
                        LogUtils.log("替换之后的URL = " + content);
                        Uri uri = Uri.parse(content);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } else {
                    LogUtils.logError("txUrl = null");
                }
                break;
            // An EXTERNAL wallet gets confirmDialog only when a USB device is attached or
            // connected and the last serial number check failed (pendingRequest). In every other
            // EXTERNAL case it gets the connect notice. Other wallets always aim for
            // confirmDialog. In both branches a null confirmDialog makes the click do nothing.
            case R.id.accelerateLayout:
                LogUtils.d("交易加速");
                //确认交易的
                Dialog dialog;
                if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                    if ((usbAttached || usbConnected) && pendingRequest) {
                        dialog = confirmDialog;
                        if (dialog == null) {
                            return;
                        }
                    } else {
                        dialog = noticeDialog;
                    }
                } else {
                    dialog = confirmDialog;
                    if (dialog == null) {
                        return;
                    }
                }
                dialog.show();
                break;
        }
    }

    /**
     * Runs on every resume, so the status is redrawn each time the screen comes back. Types 1 to 5
     * each set their own icon, text, colour and title, and refreshUi then fills the fields that
     * all types share.
     */
    @Override
    public void onResume() {
        super.onResume();
        switch (transferType) {
            // Type 3 shows success under the pending title. The first time, the record is not yet
            // marked as waiting, so the wait layout is hidden and the record is saved to the wait
            // store. Any stored entry for the same wallet address, coin and nonce is removed
            // first, so each nonce keeps at most one entry. Because the record is now marked as
            // waiting, later resumes show the wait layout instead and do not store it again.
            case 3:
                statusIconView.setImageResource(R.drawable.shape_oval_holo_green_dark);
                statusTextView.setText(getResources().getString(R.string.success));
                statusTextView.setTextColor(getResources().getColor(R.color.black));
                ViewCommonUtils.setTextViewUnderLine(statusTextView, false);
                statusTitleView.setText(R.string.transfer_status_pending);
                if (!transferRecord.isWait()) {
                    waitLayout.setVisibility(View.GONE);
                    transferRecord.setWait(true);
                    TransferWaitEntity entity = new TransferWaitEntity();
                    entity.setCoinName(coinName);
                    entity.setTransferRecode(transferRecord);
                    entity.setStatus(0);
                    LogUtils.log(activityName + " -- 添加交易等待记录 =" + entity.getCoinName());
                    TransferWaitSharedPreferences.getInstance(this).removeRecordByNonce(walletInfo.getAddress(), coinName, transferRecord.getNonce());
                    TransferWaitSharedPreferences.getInstance(this).addTransferWait(walletInfo.getAddress(), entity);
                } else {
                    waitLayout.setVisibility(View.VISIBLE);
                }
                // The timestamp is in seconds. The L suffix makes the product by 1000 a long
                // millisecond value before it is formatted.
                timeView.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
                break;
            case 5:
                statusIconView.setImageResource(R.drawable.shape_oval_error);
                statusTextView.setText(getResources().getString(R.string.failed));
                statusTextView.setTextColor(getResources().getColor(R.color.black));
                ViewCommonUtils.setTextViewUnderLine(statusTextView, false);
                statusTitleView.setText(R.string.transfer_status);
                break;
            // Type 4 turns the status text into a red, underlined "cancel transfer" link that
            // opens cancelDialog. The listener is set again on each resume and replaces the
            // previous one.
            case 4:
                statusIconView.setImageResource(R.drawable.shape_oval_holo_orange_dark);
                ViewCommonUtils.setTextViewUnderLine(statusTextView, true);
                statusTitleView.setText(R.string.transfer_status_pending);
                waitLayout.setVisibility(View.VISIBLE);
                statusTextView.setTextColor(getResources().getColor(R.color.red));
                statusTextView.setText(getResources().getString(R.string.cancel_transfer));
                timeView.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
                statusTextView.setOnClickListener(v -> cancelDialog.show());
                break;
            case 1:
                statusIconView.setImageResource(R.drawable.shape_oval_holo_orange);
                statusTextView.setText(getResources().getString(R.string.confirmed));
                statusTextView.setTextColor(getResources().getColor(R.color.black));
                ViewCommonUtils.setTextViewUnderLine(statusTextView, false);
                statusTitleView.setText(R.string.transfer_status);
                break;
            case 2:
                statusIconView.setImageResource(R.drawable.shape_oval_holo_blue_dark);
                statusTextView.setText(getResources().getString(R.string.confirming));
                statusTextView.setTextColor(getResources().getColor(R.color.black));
                ViewCommonUtils.setTextViewUnderLine(statusTextView, false);
                statusTitleView.setText(R.string.transfer_status);
                break;
        }
        refreshUi();
    }

    /**
     * onUsbAbsent and onUsbDetached reset both USB flags and pendingRequest. onUsbConnected sets usbConnected and
     * onUsbAttached sets usbAttached. Both of those then re-run the serial number check. The
     * numbers passed to the log helper only tag which hook fired.
     */
    @Override
    public void onUsbAbsent() {
        super.onUsbAbsent();
        LogUtils.usbConnectTypeLog(activityName, 4);
        usbAttached = false;
        usbConnected = false;
        pendingRequest = false;
    }

    /**
     * The serial number check that follows only does something for EXTERNAL wallets, and its
     * outcome reaches pendingRequest through resultListener.
     */
    @Override
    public void onUsbConnected() {
        super.onUsbConnected();
        LogUtils.usbConnectTypeLog(activityName, 3);
        usbConnected = true;
        checkSerialNumber();
    }

    @Override
    public void onUsbDetached() {
        super.onUsbDetached();
        LogUtils.usbConnectTypeLog(activityName, 2);
        usbAttached = false;
        usbConnected = false;
        pendingRequest = false;
    }

    @Override
    public void onUsbAttached() {
        super.onUsbAttached();
        LogUtils.usbConnectTypeLog(activityName, 1);
        usbAttached = true;
        checkSerialNumber();
    }

    /**
     * Only type 4 gets the delete icon at slot 1; every type gets the back button.
     */
    @Override
    public void initData() {
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.transfer_detail));
        if (transferType == 4) {
            // The connect icon, added after initData, takes the next slot instead of covering this one.
            connectTypeDefault = 2;
            ImageView imageView = ViewCommonUtils.buildImageView(this, R.drawable.ic_delete);
            actionBarView.addIconByType(imageView, 1, 1);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailDialog != null) {
                        detailDialog.show();
                    }
                }
            });
        }
        ViewCommonUtils.buildBackImageView(this, actionBarView);
    }

    /**
     * Each dialog is null-checked because confirmDialog is never created in this class and the
     * others exist only after initViews has run. Only dialogs that are showing are dismissed.
     */
    public void dismissAllDialogs() {
        if (selectDialog != null) {
            if (selectDialog.isShowing()) {
                selectDialog.dismiss();
            }
        }
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
        }
        if (detailDialog != null) {
            if (detailDialog.isShowing()) {
                detailDialog.dismiss();
            }
        }
        if (passwordDialog != null) {
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
        }
        if (pinDialog != null) {
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
            }
        }
        if (noticeDialog != null) {
            if (noticeDialog.isShowing()) {
                noticeDialog.dismiss();
            }
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        }
    }

    /**
     * Reads the serial number cached for this wallet and passes it to the comparison helper
     * together with resultListener. Wallets that are not EXTERNAL skip the check entirely, so
     * pendingRequest stays as it was.
     */
    public void checkSerialNumber() {
        if (walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            String serialNumber = WalletHelper.getSerialNumberForObSP(this, walletInfo);
            StringHelper.logConcat("获取到缓存中的 SerialNumber = ", serialNumber);
            WalletHelper.comparSerialNumber(this, serialNumber, resultListener);
        }
    }

    /**
     * needsReconnect is set on every error before any parsing. Only an HTTP 500 whose JSON body
     * has code -32000 shows the server's own "msg". A missing response, any other status, any
     * other code or an unparsable body falls through to the generic transfer_error toast. Both
     * paths stop the refresh spinner.
     */
    public void onTransferError(VolleyError error) {
        needsReconnect = true;
        if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
            String body = new String(error.networkResponse.data);
            StringHelper.appendThreeAndLog(new StringBuilder(),
                    activityName, " -- 交易错误msg =", body);
            try {
                //以下为出错时数据
                final JSONObject jsonObject = new JSONObject(body);
                int errorCode = jsonObject.optInt("code");
                String msg = jsonObject.optString("msg");
                if (errorCode == -32000) {
                    showTextToast(msg);
                    refreshLayout.setRefreshing(false);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        showResToast(R.string.transfer_error);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Builds a new TransferRecord and copies each property through its getter and setter pair. A
     * property added to TransferRecord is left out of the copy unless a line is added here.
     */
    public TransferRecord copyRecord() {
        TransferRecord value = new TransferRecord();
        value.setType2GasLimit(transferRecord.getType2GasLimit());
        value.setType(transferRecord.getType());
        value.setType2BaseFee(transferRecord.getType2BaseFee());
        value.setType2PriorityFee(transferRecord.getType2PriorityFee());
        value.setChain(transferRecord.getChain());
        value.setCoinName(transferRecord.getCoinName());
        value.setWalletAddress(transferRecord.getWalletAddress());
        value.setBlockNumber(transferRecord.getBlockNumber());
        value.setTimestamp(transferRecord.getTimestamp());
        value.setEthwFee(transferRecord.getEthwFee());
        value.setValue(transferRecord.getValue());
        value.setTo(transferRecord.getTo());
        value.setFrom(transferRecord.getFrom());
        value.setHash(transferRecord.getHash());
        value.setIsError(transferRecord.getIsError());
        value.setWait(transferRecord.isWait());
        value.setTokenDecimal(transferRecord.getTokenDecimal());
        value.setBlockHash(transferRecord.getBlockHash());
        value.setBtcFee(transferRecord.getBtcFee());
        value.setConfirmations(transferRecord.getConfirmations());
        value.setContractAddress(transferRecord.getContractAddress());
        value.setFilGasFeeCap(transferRecord.getFilGasFeeCap());
        value.setFilGasPremium(transferRecord.getFilGasPremium());
        value.setGas(transferRecord.getGas());
        value.setGasPrice(transferRecord.getGasPrice());
        value.setGasUsed(transferRecord.getGasUsed());
        value.setInput(transferRecord.getInput());
        value.setInputList(transferRecord.getInputList());
        value.setNonce(transferRecord.getNonce());
        value.setOutputList(transferRecord.getOutputList());
        value.setTransactionIndex(transferRecord.getTransactionIndex());
        value.setTransferInTo(transferRecord.isTransferInTo());
        value.setTransferType(transferRecord.getTransferType());
        value.setTxreceipt_status(transferRecord.getTxreceipt_status());
        return value;
    }

    /**
     * Fills the fields that every type shares from transferRecord and walletInfo, and runs after
     * the type-specific setup in onResume.
     */
    @SuppressLint("SetTextI18n")
    public void refreshUi() {
        coinNameView.setText(coinName);
        // A decimal string on the record replaces tokenDecimal; if it is not numeric, parseInt
        // throws.
        if (transferRecord.getTokenDecimal() != null) {
            tokenDecimal = Integer.parseInt(transferRecord.getTokenDecimal());
        }
        // For example, a raw value of "1500000000000000000" with 18 decimals is divided by 10^18
        // to give 1.5. The divisor is a power of ten, so divide() without a scale has an exact
        // result to return.
        BigDecimal tenBigDecimal = new BigDecimal(Math.pow(10, tokenDecimal));
        BigDecimal amount =
                new BigDecimal(transferRecord.getValue()).divide(tenBigDecimal);
        //截取8位
        String value = MathUtils.formatNumberWithMarkSplit8(amount.doubleValue());
        amountView.setText(value);
        feeDetailView.setVisibility(View.GONE);
        // Each side is labelled in one of three ways. If it matches the current wallet's address,
        // ignoring case, it shows "(walletName)". If the name lookup returns null, the name view
        // is hidden. Otherwise it shows the looked-up name, for example "(Savings)". The address
        // text is set the same way in all three cases.
        if (walletInfo.getAddress().equalsIgnoreCase(transferRecord.getFrom())) {
            fromNameView.setVisibility(View.VISIBLE);
            fromAddressView.setText(transferRecord.getFrom());
            fromNameView.setText(StringHelper.appendTwo(new StringBuilder("("),
                    walletInfo.getWalletName(), ")"));
        } else if (WalletHelper.getWalletNameByAddress(this, transferRecord.getFrom()) == null) {
            fromNameView.setVisibility(View.GONE);
            fromAddressView.setText(transferRecord.getFrom());
        } else {
            fromNameView.setVisibility(View.VISIBLE);
            fromAddressView.setText(transferRecord.getFrom());
            fromNameView.setText(StringHelper.appendTwo(new StringBuilder("("),
                    WalletHelper.getWalletNameByAddress(this, transferRecord.getFrom()), ")"));
        }

        if (walletInfo.getAddress().equalsIgnoreCase(transferRecord.getTo())) {
            toNameView.setVisibility(View.VISIBLE);
            toAddressView.setText(transferRecord.getTo());
            toNameView.setText(StringHelper.appendTwo(new StringBuilder("("),
                    walletInfo.getWalletName(), ")"));
        } else if (WalletHelper.getWalletNameByAddress(this, transferRecord.getTo()) == null) {
            toNameView.setVisibility(View.GONE);
            toAddressView.setText(transferRecord.getTo());
        } else {
            toNameView.setVisibility(View.VISIBLE);
            toAddressView.setText(transferRecord.getTo());
            toNameView.setText(StringHelper.appendTwo(new StringBuilder("("),
                    WalletHelper.getWalletNameByAddress(this, transferRecord.getTo()), ")"));
        }

        // Types 3 and 4 set the time in onResume, so they are skipped here.
        if (transferType != 3 && transferType != 4) {
            timeView.setText(TimeUtils.timeStamp2Date(transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        hashView.setText(transferRecord.getHash());
        blockNumberView.setText(transferRecord.getBlockNumber());
        // The QR code encodes the transaction hash as a 106dp square, black on white, converted to
        // pixels for this screen's density.
        Bitmap qrCodeBitmap = QrCodeUtils.createSimpleQRCodeBitmap(transferRecord.getHash(),
                CompanyUtil.dip2px(this, 106.0F), CompanyUtil.dip2px(this, 106.0F), "UTF-8",
                "H", "2", Color.BLACK, Color.WHITE);
        qrCodeView.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Only sets the shared layout; the views that initViews looks up by id must exist in
     * activity_transfer_details.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_details);

    }
}
