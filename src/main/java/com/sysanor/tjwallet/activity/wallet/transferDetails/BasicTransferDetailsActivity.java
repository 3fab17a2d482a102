/*
 * Displays one transfer record passed in the launching intent and lets the user copy its addresses
 * or hash, delete the stored record, or send the transfer again through a subclass.
 * initBeforeLayout reads the record, coin name, type code and wallet from the intent. initViews
 * binds the views and builds every dialog, and onResume fills the views from the record. A resend
 * goes through either the password dialog or, for wallets stored on an external device, the PIN
 * dialog, and both end in the abstract sendTransaction with the shared gasPrice. USB callbacks
 * keep the inherited usbAttached and usbConnected flags current and start a serial-number check.
 */
package com.sysanor.tjwallet.activity.wallet.transferDetails;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.TransferWaitSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.CompanyUtil;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.QrCodeUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletHelper;

import wallet.dialog.ConfirmDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PinDialog;
import wallet.dialog.PopupDialog;
import app.callback2.ResultListener;
import app.wallet.model.WalletSourceType;

import java.math.BigDecimal;
import com.sysanor.tjwallet.R;

/**
 * Subclasses supply sendTransaction for a concrete coin, and this class handles display, dialogs
 * and device state. It implements View.OnClickListener so the address, hash and extra text views
 * share the single onClick handler below.
 */
public abstract class BasicTransferDetailsActivity extends BasicConnectShowActivity implements View.OnClickListener {
    public String coinName;
    /**
     * Gas price handed to sendTransaction. Both resend listeners log an error and return without
     * sending while it is null. This class reads it but never assigns it.
     */
    public BigDecimal gasPrice;
    public TextView hashText;
    /**
     * Shown by the PIN path when neither USB flag is set. Its OK button only dismisses it.
     */
    public ConfirmDialog connectHintDialog;
    /**
     * Built in initViews with an extra false argument. Its OK button dismisses it if it is
     * showing.
     */
    public ConfirmDialog confirmDismissDialog;
    public TextView coinNameText;
    public TextView extraText;
    /**
     * Confirms deletion of the stored record. It opens from the action-bar icon that initData adds
     * only for transfer type 4.
     */
    public ConfirmDialog removeRecordDialog;
    public TextView statusText;

    public ImageView typeIcon;
    public TextView blockNumberText;
    public TextView fromAddressText;
    public TextView fromNameText;
    public ImageView qrCodeImage;
    public SwipeRefreshLayout refreshLayout;
    public PasswordInputDialog passwordInput;
    /**
     * Set by serialCallback: true only when the serial comparison reports an error, and false on a
     * delivered result or on cancel.
     */
    public boolean serialValid;
    public TextView timeText;
    /**
     * PIN entry dialog. transferClickListener reads its pinCode and passes it to sendTransaction
     * in the password position.
     */
    public PinDialog transferConfirmDialog;
    /**
     * Read from the intent extra whose key is spelled "_transferRecode". onResume and both resend
     * paths dereference it, so the extra must be present.
     */
    public TransferRecord transferRecord;
    public TextView toAddressText;
    public TextView toNameText;
    /**
     * Defaults to -1 when the extra is missing. updateTypeView handles 1, 2 and 5, onResume skips
     * the time for 3 and 4, and initData adds the delete icon only for 4.
     */
    public int transferType;
    public TextView typeText;
    /**
     * Falls back to WalletApplication.currentWalletInfo when the intent carries no wallet.
     */
    public WalletInfo walletInfo;

    /**
     * Options popup shown by onClick when a tapped address fails the comparWalletAddress check.
     */
    public PopupDialog operateSelectDialog;
    /**
     * Shows the dialog only when it exists and is not already showing, so repeated taps never
     * stack a second copy.
     */
    public View.OnClickListener showRemoveRecordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (BasicTransferDetailsActivity.this.removeRecordDialog != null && !BasicTransferDetailsActivity.this.removeRecordDialog.isShowing()) {
                BasicTransferDetailsActivity.this.removeRecordDialog.show();
            }
        }
    };
    /**
     * Runs when the password dialog is confirmed. An empty entry and one that fails
     * RegexUtils.walletPassword each get a toast and stop, so only well-formed passwords reach the
     * asynchronous verification against walletInfo.
     */
    public View.OnClickListener verifyPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String password = BasicTransferDetailsActivity.this.passwordInput.getPassword();
            if (CommonUtils.isEmpty(password)) {
                BasicTransferDetailsActivity.this.showResToast(R.string.password_isempty);
            } else if (RegexUtils.walletPassword(password)) {
                CommonUtils.verifyPassword(BasicTransferDetailsActivity.this.activity, BasicTransferDetailsActivity.this.walletInfo, password, new VerifyPwdCallbackListener() {
                    @Override
                    public void success() {
                        // The amount and recipient are read only after verification succeeds. The
                        // recipient first goes through CommonUtils.replaceEnterAndSpace.
                        String value = BasicTransferDetailsActivity.this.transferRecord.getValue();
                        LogUtils.log(new StringBuilder("需要转账的金额是value == ").append(BasicTransferDetailsActivity.this.transferRecord.getValue()).toString());
                        String to = CommonUtils.replaceEnterAndSpace(BasicTransferDetailsActivity.this.transferRecord.getTo());
                        // Without a gas price the send is abandoned with only an error log and
                        // nothing shown to the user.
                        if (BasicTransferDetailsActivity.this.gasPrice == null) {
                            LogUtils.logError("gasPrice == null");
                            return;
                        }
                        // Exceptions from the subclass are caught here, so a failed send shows its
                        // text in a toast instead of escaping the callback.
                        try {
                            BasicTransferDetailsActivity.this.sendTransaction(password, value, to, BasicTransferDetailsActivity.this.walletInfo, BasicTransferDetailsActivity.this.gasPrice);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.log(BasicTransferDetailsActivity.this.activityName + " -- 交易出错" + e.toString());
                            Toast.makeText(BasicTransferDetailsActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failed() {
                        // A password rejected by the verifier gets the same toast text as a
                        // malformed one in the else branch below.
                        BasicTransferDetailsActivity.showErrorToast(BasicTransferDetailsActivity.this, R.string.password_wrong);
                    }
                });
            } else {
                BasicTransferDetailsActivity.this.showResToast(R.string.password_wrong);
            }
        }
    };
    /**
     * PIN path for externally stored wallets. It returns at once for any other storage type, then
     * needs either USB flag set before sending, and otherwise shows connectHintDialog.
     */
    public View.OnClickListener transferClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String pinCode = BasicTransferDetailsActivity.this.transferConfirmDialog.pinCode;
            String value = BasicTransferDetailsActivity.this.transferRecord.getValue();
            String to = CommonUtils.replaceEnterAndSpace(BasicTransferDetailsActivity.this.transferRecord.getTo());
            if (BasicTransferDetailsActivity.this.walletInfo.getStorageSaveType() != WalletSourceType.EXTERNAL) {
                return;
            }
            // Either flag is enough. onUsbAttached sets usbAttached and onUsbConnected sets
            // usbConnected, while absent and detached events clear both.
            if (BasicTransferDetailsActivity.this.usbAttached || BasicTransferDetailsActivity.this.usbConnected) {
                if (BasicTransferDetailsActivity.this.gasPrice == null) {
                    LogUtils.logError("gasPrice == null");
                    return;
                }
                // Unlike the password path, a failure here is only logged and no toast is shown.
                try {
                    BasicTransferDetailsActivity.this.sendTransaction(pinCode, value, to, BasicTransferDetailsActivity.this.walletInfo, BasicTransferDetailsActivity.this.gasPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.log(BasicTransferDetailsActivity.this.activityName + " -- 交易出错" + e.toString());
                }
            } else {
                // The external device is not connected yet
                BasicTransferDetailsActivity.this.connectHintDialog.show();
            }
        }
    };
    // Receives the result of comparing the device serial number with the cached one
    public final ResultListener serialCallback = new ResultListener() {
        @Override
        public void deliverResult(String s) {
            // A delivered result marks serialValid false, as does cancel. Only deliverError sets
            // it true.
            BasicTransferDetailsActivity.this.serialValid = false;
        }

        @Override
        public void cancel() {
            BasicTransferDetailsActivity.this.serialValid = false;
        }

        @Override
        public void deliverError(String s) {
            BasicTransferDetailsActivity.this.serialValid = true;
        }
    };

    @Override
    public void initBeforeLayout() {
        // Reads the intent extras into the fields that onResume, the dialogs and the resend
        // listeners use.
        this.coinName = getIntent().getStringExtra("_transferCoinName");
        this.transferType = getIntent().getIntExtra("_transferType", -1);
        this.transferRecord = (TransferRecord) getIntent().getSerializableExtra("_transferRecode");
        // The assignment inside the condition stores the extra first, then replaces it with the
        // application's current wallet only when the extra is null.
        if ((this.walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo")) == null) {
            this.walletInfo = WalletApplication.currentWalletInfo;
        }
    }

    /**
     * Static helper called from the anonymous verifier callback. It forwards to showResToast on
     * the given activity.
     */
    public static void showErrorToast(BasicTransferDetailsActivity activity, int resId) {
        activity.showResToast(resId);
    }

    @Override
    public void onUsbAbsent() {
        // Clears both USB flags, so the PIN path shows the connect hint instead of sending.
        super.onUsbAbsent();
        LogUtils.usbConnectTypeLog(this.activityName, 4);
        this.usbAttached = false;
        this.usbConnected = false;
    }

    @Override
    public void initViews() {
        // Looks up the detail views and keeps as fields those that onResume fills or that react to
        // clicks.
        TextView hashTagText = findViewById(R.id.amount_text);
        this.coinNameText = findViewById(R.id.coin_name_text);
        this.typeIcon = findViewById(R.id.type_icon);
        this.typeText = findViewById(R.id.type_text);
        TextView fromView = findViewById(R.id.from_view);
        this.fromAddressText = findViewById(R.id.from_address_text);
        this.toAddressText = findViewById(R.id.to_address_text);
        this.hashText = findViewById(R.id.hash_text);
        this.statusText = findViewById(R.id.tx_status_text);
        this.blockNumberText = findViewById(R.id.block_number_text);
        this.timeText = findViewById(R.id.time_text);
        this.qrCodeImage = findViewById(R.id.qr_code_image);
        this.extraText = findViewById(R.id.extra_text);
        TextView extraTagText = findViewById(R.id.extra_tag_text);
        this.fromNameText = findViewById(R.id.from_name_text);
        this.toNameText = findViewById(R.id.to_name_text);
        TextView timeView = findViewById(R.id.time_view);
        TextView toView = findViewById(R.id.to_view);
        RelativeLayout extraView = findViewById(R.id.extra_view);
        RelativeLayout otherView = findViewById(R.id.other_view);
        this.refreshLayout = findViewById(R.id.swipe_refresh_layout);
        // Swipe-to-refresh is disabled, and the layout is kept only as a field.
        this.refreshLayout.setEnabled(false);
        // These four views all route to this activity's onClick. extraText has no case there, so
        // the default branch returns and tapping it does nothing.
        this.fromAddressText.setOnClickListener(this);
        this.toAddressText.setOnClickListener(this);
        this.hashText.setOnClickListener(this);
        this.extraText.setOnClickListener(this);
        // Item labels for the operate popup come from a string-array resource referenced by its
        // numeric id.
        String[] operateItems = getResources().getStringArray(2130903042);
        this.operateSelectDialog = new PopupDialog(this, operateItems, getResources().getString(R.string.operate));
        DialogEntity removeRecordEntity = new DialogEntity(getResources().getString(R.string.delete_transfer_record_title),
                getResources().getString(R.string.delete_transfer_record_desc),
                        getResources().getString(R.string.ok),
                        onClickEvent->{
                            // Removes the record keyed by wallet address, coin name and
                            // transaction hash from TransferWaitSharedPreferences, then closes the
                            // screen because the record it shows is gone.
                            TransferWaitSharedPreferences.getInstance(BasicTransferDetailsActivity.this).removeRecord(BasicTransferDetailsActivity.this.walletInfo.getAddress(), BasicTransferDetailsActivity.this.coinName, BasicTransferDetailsActivity.this.transferRecord.getHash());
                            BasicTransferDetailsActivity.this.finish();
                        });
        this.removeRecordDialog = new ConfirmDialog(this, removeRecordEntity);
        DialogEntity confirmDismissEntity = new DialogEntity(getResources().getString(R.string.transfer_maybe_has_error),
                getResources().getString(R.string.transfer_maybe_has_error_desc5),
                getResources().getString(R.string.ok),
                onClickEvent->{
                    // The null and isShowing checks make a repeated click harmless.
                    if (BasicTransferDetailsActivity.this.confirmDismissDialog != null && BasicTransferDetailsActivity.this.confirmDismissDialog.isShowing()) {
                        BasicTransferDetailsActivity.this.confirmDismissDialog.dismiss();
                    }
                });
        this.confirmDismissDialog = new ConfirmDialog(this, confirmDismissEntity,false);
        DialogEntity dialogEntity = new DialogEntity(getResources().getString(R.string.hardware_not_connect),
                getResources().getString(R.string.hardware_not_connect_desc),
                getResources().getString(R.string.ok),
                onClickEvent->{
                    if (BasicTransferDetailsActivity.this.connectHintDialog != null && BasicTransferDetailsActivity.this.connectHintDialog.isShowing()) {
                        BasicTransferDetailsActivity.this.connectHintDialog.dismiss();
                    }
                });
        this.connectHintDialog = new ConfirmDialog(this, dialogEntity);
        // Both resend dialogs are wired to the listeners above. This class only creates them and
        // does not show them itself.
        this.passwordInput = new PasswordInputDialog(this, false, this.verifyPasswordListener);
        this.transferConfirmDialog = new PinDialog(this, this.transferClickListener);
    }

    @Override
    public void initData() {
        // Makes the action bar visible and sets its title to the transfer-details string.
        this.actionBarView.setVisibility(View.VISIBLE);
        this.actionBarView.setActionTitle(getResources().getString(R.string.transfer_details));
        // Only transfer type 4 gets the delete-record icon, which opens removeRecordDialog. The
        // back button is added for every type.
        if (this.transferType == 4) {
            ImageView action = ViewCommonUtils.buildImageView(this, R.drawable.ic_delete_record);
            this.actionBarView.addIconByType(action, 1, 1);
            action.setOnClickListener(this.showRemoveRecordListener);
        }
        ViewCommonUtils.buildBackImageView(this, this.actionBarView);
    }

    public void checkSerialNumber() {
        // For externally stored wallets, this reads the serial number cached for walletInfo and
        // compares it, reporting through serialCallback. Other storage types skip the check.
        if (this.walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
            String beSureSerialNumber = WalletHelper.getSerialNumberForObSP(this, this.walletInfo);
            LogUtils.log("获取到缓存中的 SerialNumber = " + beSureSerialNumber);
            WalletHelper.comparSerialNumber(this, beSureSerialNumber, this.serialCallback);
        }
    }

    public void updateTypeView() {
        // Types 1, 2 and 5 map to the success, fail and unknown icon and text. Any other type
        // returns early, leaving colour, underline and statusText untouched. For example, type 2
        // sets the fail icon and text, then continues to the shared styling below.
        int i = this.transferType;
        if (i == 1) {
            this.typeIcon.setImageResource(R.drawable.ic_tx_status_success);
            this.typeText.setText(getResources().getString(R.string.transfer_success));
        } else if (i == 2) {
            this.typeIcon.setImageResource(R.drawable.ic_tx_status_fail);
            this.typeText.setText(getResources().getString(R.string.transfer_fail));
        } else if (i != 5) {
            return;
        } else {
            this.typeIcon.setImageResource(R.drawable.ic_tx_status_unknown);
            this.typeText.setText(getResources().getString(R.string.transfer_unknown));
        }
        this.typeText.setTextColor(getResources().getColor(R.color.amount_text_normal));
        ViewCommonUtils.setTextViewUnderLine(this.typeText, false);
        // statusText receives the miner-fee label only for types 1, 2 and 5, because the other
        // types returned above.
        this.statusText.setText(R.string.miner_fee);
    }

    @Override
    public void onUsbConnected() {
        // Marks the device connected and runs the serial check.
        super.onUsbConnected();
        LogUtils.usbConnectTypeLog(this.activityName, 3);
        this.usbConnected = true;
        checkSerialNumber();
    }

    @Override
    public void onUsbDetached() {
        // Clears both flags, as onUsbAbsent does. Only the logged code differs: 2 here and 4
        // there.
        super.onUsbDetached();
        LogUtils.usbConnectTypeLog(this.activityName, 2);
        this.usbAttached = false;
        this.usbConnected = false;
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View view) {
        String content;
        // Own addresses and the hash are copied. Any other view id returns before copyContent.
        switch (view.getId()) {
            case R.id.to_address_text:
                content = this.toAddressText.getText().toString().trim();
                // When comparWalletAddress returns false, the popup opens and the method returns
                // without copying. When it returns true, the address falls through to copyContent.
                if (!WalletHelper.comparWalletAddress(this, content)) {
                    CommonUtils.showOperateSelectDialog(this.operateSelectDialog, this.walletInfo, content);
                    return;
                }
                break;
            case R.id.from_address_text:
                content = this.fromAddressText.getText().toString().trim();
                if (!WalletHelper.comparWalletAddress(this, content)) {
                    CommonUtils.showOperateSelectDialog(this.operateSelectDialog, this.walletInfo, content);
                    return;
                }
                break;
            case R.id.hash_text:
                content = this.hashText.getText().toString().trim();
                break;
            default:
                return;
        }
        CommonUtils.copyContent(this, content);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is set after super.onCreate, and the view lookups in initViews use this
        // layout's ids.
        setContentView(R.layout.activity_basic_transfer_details);
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public void onResume() {
        // Refills every detail view on each resume, so field changes made while paused appear when
        // the user returns.
        super.onResume();
        updateTypeView();
        this.coinNameText.setText(this.coinName);
        if (this.transferRecord.getTokenDecimal() != null) {
            Integer.parseInt(this.transferRecord.getTokenDecimal());
        }
        // Each party is labelled in one of three ways. The current wallet's name is used when the
        // address matches walletInfo ignoring case. Another saved wallet's name is used when
        // getWalletNameByAddress finds one. Otherwise the name view is hidden. For example, a
        // sender equal to walletInfo's address in different letter case still shows "(" plus the
        // wallet name plus ")".
        if (this.walletInfo.getAddress().equalsIgnoreCase(this.transferRecord.getFrom())) {
            this.fromNameText.setVisibility(View.VISIBLE);
            this.fromAddressText.setText(this.transferRecord.getFrom());
            this.fromNameText.setText(new StringBuilder("(").append(this.walletInfo.getWalletName()).append(")").toString());
        } else if (WalletHelper.getWalletNameByAddress(this, this.transferRecord.getFrom()) == null) {
            this.fromNameText.setVisibility(View.GONE);
            this.fromAddressText.setText(this.transferRecord.getFrom());
        } else {
            this.fromNameText.setVisibility(View.VISIBLE);
            this.fromAddressText.setText(this.transferRecord.getFrom());
            this.fromNameText.setText(new StringBuilder("(").append(WalletHelper.getWalletNameByAddress(this, this.transferRecord.getFrom())).append(")").toString());
        }
        // The recipient gets the same three-way labelling as the sender.
        if (this.walletInfo.getAddress().equalsIgnoreCase(this.transferRecord.getTo())) {
            this.toNameText.setVisibility(View.VISIBLE);
            this.toAddressText.setText(this.transferRecord.getTo());
            this.toNameText.setText(new StringBuilder("(").append(this.walletInfo.getWalletName()).append(")").toString());
        } else if (WalletHelper.getWalletNameByAddress(this, this.transferRecord.getTo()) == null) {
            this.toNameText.setVisibility(View.GONE);
            this.toAddressText.setText(this.transferRecord.getTo());
        } else {
            this.toNameText.setVisibility(View.VISIBLE);
            this.toAddressText.setText(this.transferRecord.getTo());
            this.toNameText.setText(new StringBuilder("(").append(WalletHelper.getWalletNameByAddress(this, this.transferRecord.getTo())).append(")").toString());
        }
        int i = this.transferType;
        // Types 3 and 4 leave timeText as it is. For other types, the record's timestamp is taken
        // as seconds and multiplied by 1000L before formatting, so 60 becomes 60000 milliseconds.
        if (i != 3 && i != 4) {
            this.timeText.setText(TimeUtils.timeStamp2Date(this.transferRecord.getTimestamp() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        }
        this.hashText.setText(this.transferRecord.getHash());
        this.blockNumberText.setText(this.transferRecord.getBlockNumber());
        // The hash is drawn as a black QR code, 106 dp on each side, converted to pixels for this
        // screen.
        Bitmap qrCodeBitmap = QrCodeUtils.createSimpleQRCodeBitmap(this.transferRecord.getHash(), CompanyUtil.dip2px(this, 106.0f), CompanyUtil.dip2px(this, 106.0f), "UTF-8", "H", "2", Color.BLACK, -1);
        this.qrCodeImage.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Implemented per coin. The first argument carries either the verified password or the device
     * PIN, depending on which dialog triggered the send, and the calling listener catches any
     * exception.
     */
    public abstract void sendTransaction(String password, String value, String to, WalletInfo walletInfo, BigDecimal gasPrice);

    @Override
    public void onUsbAttached() {
        // Sets usbAttached and runs the serial check, as onUsbConnected does for usbConnected.
        super.onUsbAttached();
        LogUtils.usbConnectTypeLog(this.activityName, 1);
        this.usbAttached = true;
        checkSerialNumber();
    }
}
