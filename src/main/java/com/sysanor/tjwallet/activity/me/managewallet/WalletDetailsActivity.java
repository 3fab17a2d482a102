/*
 * Shows the details of one wallet, passed in as the "_walletInfo" extra, and lets the user copy
 * its address, rename it, change its password, export its mnemonic, keystore or private key, and
 * delete it. Actions that need the password call showPasswordDialog, which records the requested
 * id in pendingActionId. The confirmButton click then verifies the password and dispatches on that
 * id. Export and delete callbacks post message codes that handleMessage switches on to open the
 * next screen or dialog. A receiver registered in initBeforeLayout and unregistered in onDestroy
 * reacts to proof-file broadcasts. Read-only wallets have the password and backup entries hidden,
 * and their export clicks are refused.
 */
package com.sysanor.tjwallet.activity.me.managewallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.activity.HomeActivity;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.BackUpMnemonicActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.filT3.Filt3BackUpPrivateKeyActivity;
import com.sysanor.tjwallet.activity.wallet.error.ErrorActivity;
import com.sysanor.tjwallet.entity.DialogEntity;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.CurrentWalletSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.MnemonicSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.NftAddSharedPreferences;
import com.sysanor.tjwallet.sharepreferences.ObserverWalletListSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.DataCollection;
import com.sysanor.tjwallet.utils.DeviceIdUtil;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.RegexUtils;
import com.sysanor.tjwallet.utils.TimeUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;
import com.sysanor.tjwallet.utils.ViewCommonUtils;
import com.sysanor.tjwallet.utils.WalletListHelper;

import app.core.AppConfig;
import wallet.dialog.ConfirmDialog;
import wallet.dialog.CountdownDialog;
import wallet.dialog.InputDialog;
import wallet.dialog.MessageDialog;
import wallet.dialog.PasswordInputDialog;
import wallet.dialog.PopupDialog;
import app.wallet.callback.WalletManager;
import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;
import app.wallet.util.Logger;
import app.wallet.util.WalletFileUtils;

import crypto.hd.util.WalletUtils;

/**
 * The activity is itself the click listener for the password dialog, the delete confirm dialog and
 * the private key dialog. Their buttons arrive in the same onClick as the layout rows, as
 * confirmButton or btn_positive.
 */
public class WalletDetailsActivity extends BasicConnectShowActivity implements View.OnClickListener {

    /**
     * Set from the intent in initViews and replaced in onActivityResult when the password editor
     * returns an updated copy. Renaming mutates its name in place, so every later export or delete
     * uses the latest object.
     */
    public WalletInfo walletInfo;

    public ImageView chainIcon;
    public TextView walletNameView;
    public TextView addressView;
    public TextView createdTimeView;
    public RelativeLayout editPasswordLayout;
    public RelativeLayout exportMnemonicLayout;
    public RelativeLayout exportKeystoreLayout;
    public RelativeLayout exportPrivateKeyLayout;
    public Button deleteButton;
    public LinearLayout renameLayout;
    public LinearLayout addressCopyLayout;
    public LinearLayout backupLayout;
    public View divider;
    public TextView readOnlyHint;
    /**
     * Read once in initViews from MnemonicSharedPreferences, keyed by the wallet address. It picks
     * the delete flow: true opens the countdown dialog, and false opens the confirm dialog, which
     * leads to a mnemonic check first.
     */
    public boolean mnemonicBackedUp;

    /**
     * Null until message 4 arrives. handleMessage then builds it to show the exported private key,
     * with this activity as the listener for its copy button.
     */
    public MessageDialog keystoreDialog;
    /**
     * Shown by the delete button only when the mnemonic is backed up. Its own listener performs
     * the deletion once canConfirm allows it.
     */
    public CountdownDialog deleteWalletDialog;
    public PasswordInputDialog passwordDialog;
    public InputDialog renameDialog;
    /**
     * Holds the text last read from passwordDialog. It is overwritten on every confirm and
     * forwarded to ExportKeystoreActivity with the keystore in message 3.
     */
    public String password;
    public ConfirmDialog deleteConfirmDialog;
    /**
     * Read only by the btn_positive click. The delete confirm dialog and the private key dialog
     * share that click, and this field tells which one fired.
     */
    public int pendingViewId;
    /**
     * Written only by showPasswordDialog. It selects the branch that success() runs after the
     * password is verified. Besides the three export row ids and 37, any other value makes
     * success() throw IllegalStateException.
     */
    public int pendingActionId;
    /**
     * Set from message 4 and copied to the clipboard when the private key dialog's btn_positive
     * fires.
     */
    public String privateKeyText;
    public String tempText = "";

    @Override
    public void initViews() {
        // The activity requires this extra. walletInfo is dereferenced below without a null check.
        walletInfo = (WalletInfo) getIntent().getSerializableExtra("_walletInfo");

        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getResources().getString(R.string.text_title_wallet_descripition));
        ViewCommonUtils.buildBackImageView(this, actionBarView);

        // Read only here, so a backup completed on another screen is not reflected until the
        // activity is recreated.
        mnemonicBackedUp = MnemonicSharedPreferences.getInstance(this).isBackUpMnemonic(walletInfo.getAddress());

        chainIcon = findViewById(R.id.iv_chan_type);
        walletNameView = findViewById(R.id.tv_wallet_name);
        RelativeLayout shareLayout = findViewById(R.id.rl_share);
        addressView = findViewById(R.id.tv_address);
        ImageView addressCopyView = findViewById(R.id.iv_address_copy);
        editPasswordLayout = findViewById(R.id.rl_edit_password);
        exportMnemonicLayout = findViewById(R.id.rl_export_mnemonic);
        exportKeystoreLayout = findViewById(R.id.rl_export_keystore);
        exportPrivateKeyLayout = findViewById(R.id.rl_export_private_key);
        deleteButton = findViewById(R.id.bt_delete_wallet);
        renameLayout = findViewById(R.id.ll_rename);
        addressCopyLayout = findViewById(R.id.ll_address_copy);
        backupLayout = findViewById(R.id.ll_edit_password);
        divider = findViewById(R.id.view_divider);
        readOnlyHint = findViewById(R.id.tv_read_only_hint);
        createdTimeView = findViewById(R.id.tv_created_time);
        // 按链类型设置图标
        switch (walletInfo.getChain().ordinal()) {
            case 1:
                chainIcon.setImageResource(R.drawable.eth_icon_selected);
                break;
            case 2:
                chainIcon.setImageResource(R.drawable.btc);
                break;
            case 4:
                chainIcon.setImageResource(R.drawable.file_coin_select);
                break;
            case 5:
                chainIcon.setImageResource(R.drawable.trx_coin_select);
                break;
            case 6:
                chainIcon.setImageResource(R.drawable.ic_chain_doge);
                break;
            case 7:
                chainIcon.setImageResource(R.drawable.matic_1);
                break;
            case 8:
                chainIcon.setImageResource(R.drawable.ic_chain_ethw);
                break;
            case 9:
                chainIcon.setImageResource(R.drawable.ic_chain_bnb);
                break;
            default:
                break;
        }
        walletNameView.setText(walletInfo.getWalletName());
        addressView.setText(walletInfo.getAddress());
        // The stored time is in seconds and is scaled to milliseconds for formatting. For example,
        // 1500 becomes 1500000. The 1000L literal keeps the product in long arithmetic.
        createdTimeView.setText(TimeUtils.timeStamp2Date(walletInfo.getCreatedTime() * 1000L, "yyyy-MM-dd HH:mm:ss"));

        addressCopyLayout.setOnClickListener(this);
        editPasswordLayout.setOnClickListener(this);
        exportMnemonicLayout.setOnClickListener(this);
        exportKeystoreLayout.setOnClickListener(this);
        exportPrivateKeyLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        renameLayout.setOnClickListener(this);
        //弹窗
        String[] iconStrings = getResources().getStringArray(R.array.text_array_me);
        String title = getResources().getString(R.string.text_title_share);
        PopupDialog popupDialog = new PopupDialog(this, iconStrings, title);


        // Confirm handler of the countdown delete dialog. It branches on wallet type. Read-only
        // wallets delete their file and remarks directly, and all other types delete through
        // WalletManager.deleteWalletRemarks.
        deleteWalletDialog = new CountdownDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canConfirm gates deletion. While it is false, only a toast asks the user to read
                // and tick the notice.
                if (deleteWalletDialog.canConfirm) {
                    if(walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ){
                        // 只读钱包：直接删除钱包文件及钱包备注
                        WalletManager walletManager = WalletManager.getInstance();
                        // Shared result handler for the read-only path. SUCCESS posts message 5
                        // for cleanup and navigation and closes the countdown dialog. FAIL logs
                        // and toasts but leaves the dialog open for another try.
                        ResultCallback deleteCallback = new ResultCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, Object data) {
                                switch (resultCode) {
                                    case SUCCESS:
                                        handler.sendEmptyMessage(5);
                                        deleteWalletDialog.dismiss();
                                        break;
                                    case FAIL:
                                        LogUtils.logError(activityName + " -- 删除钱包失败");
                                        showResToast(R.string.text_toast_delete_wallet_failure);
                                        break;
                                    default:
                                        throw new IllegalStateException("Unexpected value: " + resultCode);
                                }
                            }
                        };
                        // The read-only deletion runs only when hasNullArg returns false (neither
                        // argument is null). When it returns true, nothing is deleted here.
                        if (!walletManager.hasNullArg(WalletDetailsActivity.this, deleteCallback)) {
                            String address = walletInfo.getAddress();
                            WalletSourceType storageSaveType = walletInfo.getStorageSaveType();
                            ChainType chain = walletInfo.getChain();
                            ResultCode deleteResult;
                            Boolean deleted;
                            // The remarks are deleted only after the wallet file is removed. A
                            // failed remark deletion is only logged, and the overall result stays
                            // SUCCESS.
                            if (WalletFileUtils.deleteWallet(WalletDetailsActivity.this, storageSaveType, chain, address)) {
                                Logger.log(WalletUtils.deleteWalletRemarks(WalletDetailsActivity.this, chain, address)
                                        ? "钱包备注删除成功..."
                                        : "钱包备注删除失败!!!");
                                deleteResult = ResultCode.SUCCESS;
                                deleted = Boolean.TRUE;
                            } else {
                                deleteResult = ResultCode.FAIL;
                                deleted = Boolean.FALSE;
                            }
                            // The callback is invoked directly on the click thread, so message 5
                            // is posted before this handler returns.
                            deleteCallback.onResult(deleteResult, deleted);
                        }
                    } else {
                        // Non-read-only wallets go through WalletManager. Its callback handles
                        // SUCCESS and FAIL the same way as the read-only callback above, and any
                        // other code throws IllegalStateException.
                        WalletManager.getInstance().deleteWalletRemarks(WalletDetailsActivity.this, walletInfo, new ResultCallback() {
                            @Override
                            public void onResult(ResultCode resultCode, Object data) {
                                switch (resultCode) {
                                    case SUCCESS:
                                        handler.sendEmptyMessage(5);
                                        deleteWalletDialog.dismiss();
                                        break;
                                    case FAIL:
                                        LogUtils.logError(activityName + " -- 删除钱包失败");
                                        showResToast(R.string.text_toast_delete_wallet_failure);
                                        break;
                                    default:
                                        throw new IllegalStateException("Unexpected value: " + resultCode);
                                }
                            }
                        });
                    }

                } else {
                    showTextToast("请仔细阅读并勾选以上内容");
                }

            }
        });
        // onClick handles confirmButton for this dialog's confirm button.
        passwordDialog = new PasswordInputDialog(this, false, this);
        //二次删除钱包弹窗

        String notice = getResources().getString(R.string.text_notice_delete_wallet);
        String content = getResources().getString(R.string.text_content_delete_wallet);
        String sureText = getResources().getString(R.string.text_button_sure);
        // The confirm button of this dialog arrives in onClick as btn_positive and is resolved
        // through pendingViewId.
        DialogEntity dialogEntity = new DialogEntity(notice, content, sureText, this);
        // Shown instead of the countdown dialog when the mnemonic is not backed up. Its positive
        // button is routed by pendingViewId.
        deleteConfirmDialog = new ConfirmDialog(this, dialogEntity);
        // 重命名弹窗
        renameDialog = new InputDialog(this, 1, walletInfo.getWalletName(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty input is rejected. Text made only of spaces passes through
                // to updateWalletFile.
                if (renameDialog.getInputText().equals("")) {
                    showResToast(R.string.text_alert_wallet_name);
                    return;
                }
                String renameString = renameDialog.getInputText();
                WalletManager.getInstance().updateWalletFile(WalletDetailsActivity.this, walletInfo, renameString, new ResultCallback() {
                    @Override
                    public void onResult(ResultCode resultCode, Object data) {
                        Boolean isSuccess = (Boolean) data;
                        switch (resultCode) {
                            case SUCCESS:
                                // On success the label, the in-memory wallet and the persisted
                                // current wallet all take the new name. This also makes this
                                // wallet the application's current wallet.
                                walletNameView.setText(renameString);

                                walletInfo.setWalletName(renameString);
                                WalletApplication.setCurrentWallet(walletInfo);
                                CurrentWalletSharedPreferences.getInstance(WalletDetailsActivity.this).changeCurrentWallet(walletInfo);
                                break;
                                // FAIL and any unlisted code share the rename failure toast.
                                // WALLET_FILE_NAME_EXISTS has its own message. The dialog is dismissed
                                // in every case.
                                case FAIL:
                                default:
                                    showResToast(R.string.text_toast_modify_name_failed);
                                    break;
                            case WALLET_FILE_NAME_EXISTS:
                                showResToast(R.string.renameth);
                                break;
                        }
                        // Runs after every result code, so the dialog closes after both success
                        // and failure.
                        renameDialog.dismiss();
                    }
                });
            }
        });

        //只读钱包屏蔽编辑密码 助记词入口
        if(walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ){
            editPasswordLayout.setVisibility(View.GONE);
            backupLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            readOnlyHint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initBeforeLayout() {
        // The receiver is created once and reused if initBeforeLayout runs again. It is registered with
        // AppConfig.PACKAGE_ID as the required sender permission and delivered through a Handler
        // on the registering thread.
        if(proofReceiver == null){
            proofReceiver = new WalletProofReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are registered, but WalletProofReceiver acts only on the proof-file action.
        // ERR_CONTENT broadcasts reach it and are ignored.
        intentFilter.addAction("com.sysanor.ERR_CONTENT");
        intentFilter.addAction("com.sysanor.GET_WALLET_PROOF_FILE_CONTENT");
        //接收完整性验证不通过或者以成功生成证明文件等广播
        registerReceiver(proofReceiver,intentFilter, AppConfig.PACKAGE_ID, new Handler());
    }

    /**
     * Created lazily in initBeforeLayout and unregistered in onDestroy.
     */
    public WalletProofReceiver proofReceiver;

    @Override
    public void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 36 is the code used when EditPasswordActivity is started. Result 32 returns an
        // updated wallet that replaces walletInfo, so later exports use it. The on-screen fields
        // are not refreshed.
        switch (requestCode) {
            case 36:
                switch (resultCode) {
                    case 32:
                        walletInfo = (WalletInfo) data.getExtras().getSerializable("_walletInfo");
                        break;
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 2, 3, 4, 6 and 7 fall through to the passwordDialog dismissal at the end. Code 5
        // dismisses its own dialogs and returns. Any other code returns without touching the
        // dialog.
        switch (msg.what) {
            case 2:
                // When the app is flagged to close, the backup screen is not opened and the
                // password dialog stays up.
                if(WalletApplication.instance.needCloseApp){
                    return;
                }
                DataCollection.getInstance().postOpLogOne(activity, walletInfo.getAddress(), 2, walletInfo.getChain().getCode());
                String mnemonic = (String) msg.obj;

                // Hands the exported mnemonic and the current wallet to the backup screen.
                Intent intent = new Intent(this, BackUpMnemonicActivity.class);
                intent.putExtra("_mnemonic", mnemonic);
                intent.putExtra("_pageType", 2);
                intent.putExtra("_walletInfo", walletInfo);
                startActivity(intent);
                break;
            case 3:
                String keyStore = (String) msg.obj;
                Intent keyStoreIntent = new Intent(this, ExportKeystoreActivity.class);
                keyStoreIntent.putExtra("_keystore", keyStore);
                // The keystore screen also receives the password that was just verified.
                keyStoreIntent.putExtra("_pwd", password);
                startActivity(keyStoreIntent);
                break;
            case 4:
                DataCollection.getInstance().postOpLogOne(activity, walletInfo.getAddress(), 3, walletInfo.getChain().getCode());
                // The key is kept so the copy button in this dialog, handled as btn_positive with
                // pendingViewId set to rl_export_private_key, can copy it.
                privateKeyText = (String) msg.obj;
                // The private key appears as the dialog's body text. Its copy button comes back as
                // btn_positive, and pendingViewId was set to rl_export_private_key when the export
                // started.
                keystoreDialog = new MessageDialog(this, getResources().getString(R.string.text_alert_attention), getResources().getString(R.string.text_alert_tip_private_key), privateKeyText, getResources().getString(R.string.MyWallet_Copy_CopyLink), this);
                keystoreDialog.show();
                break;
            // Delete succeeded: close the open dialogs, drop the wallet's stored data, then choose
            // a new current wallet.
            case 5:
                showResToast(R.string.text_toast_delete_wallet_success);
                if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
                    deleteConfirmDialog.dismiss();
                }
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }

                //删掉钱包的资产列表；
                PersonalAssetsRecordSharedPreferences.getInstance(this).clearWalletAssetes(CommonUtils.getWalletKey(walletInfo));
                NftAddSharedPreferences.getInstance(this).deleteRecord(CommonUtils.getWalletKey(walletInfo));
                DataCollection.getInstance().addressListCollection(this, DeviceIdUtil.getDeviceUniqueId(this));
                //删除后跳转 先判断软件钱包是否有数据 先软件钱包 再观察钱包
                if (WalletListHelper.getInstance(this).getSoftwareWalletInfoListAll().size() > 0) {
                    WalletApplication.setCurrentWallet(WalletListHelper.getInstance(this).getSoftwareWalletInfoListAll().get(0));
                    CurrentWalletSharedPreferences.getInstance(this).changeCurrentWallet(WalletListHelper.getInstance(this).getSoftwareWalletInfoListAll().get(0));
                    finish();
                    Intent walletChangeIntent = new Intent("com.sysanor.WALLET_CHANGE");
                    sendBroadcast(walletChangeIntent);
                } else if (ObserverWalletListSharedPreferences.getInstance(this).getAllObWalletList().size() > 0) {
                    WalletApplication.setCurrentWallet(
                            ObserverWalletListSharedPreferences.getInstance(this).
                                    getAllObWalletList().get(0).
                                    getWalletInfoList().get(0));
                    CurrentWalletSharedPreferences.getInstance(this).changeCurrentWallet(ObserverWalletListSharedPreferences.getInstance(this).
                            getAllObWalletList().get(0).
                            getWalletInfoList().get(0));
                    finish();
                } else {
                    Intent homeIntent = new Intent(this, HomeActivity.class);
                    // With no wallets left, NEW_TASK plus CLEAR_TASK restarts HomeActivity in a
                    // fresh task. This drops every screen that still refers to the deleted wallet.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                }

                return;
            case 6:
                // The message text supplied in obj gets "失败" appended. For example, "导出" is shown
                // as "导出失败".
                showTextToast((String)msg.obj + "失败");
                break;
            case 7:
                showTextToast("密码验证失败");
                break;
            default:
                return;
        }
        passwordDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies every view id that initViews looks up.
        setContentView(R.layout.activity_wallet_details);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_address_copy:

                // Copies the address, not the wallet name.
                CommonUtils.copyContent(this, walletInfo.getAddress());
                break;
            case R.id.rl_edit_password:
                if(walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ){
                    showResToast(R.string.text_toast_read_only_not_supported);
                } else {
                    Intent passwordIntent = new Intent(this, EditPasswordActivity.class);
                    passwordIntent.putExtra("_walletInfo", walletInfo);
                    // Request code 36 is matched in onActivityResult to pick up the wallet
                    // returned by the editor.
                    startActivityForResult(passwordIntent, 36);
                }
                break;
            // Mnemonic export is refused, in order, for read-only wallets, for FILECOIN_F3 and
            // FILECOIN_T3 types, and for keystore or private-key imports. Only the remaining cases
            // ask for the password.
            case R.id.rl_export_mnemonic:
                if(walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ){
                    showResToast(R.string.text_toast_read_only_not_supported);
                    break;
                }
                if (walletInfo.getTransferType() != null) {
                    LogUtils.log("交易类型是== " + walletInfo.getTransferType());
                    if (walletInfo.getTransferType() == CoinType.FILECOIN_F3 ||
                            walletInfo.getTransferType() == CoinType.FILECOIN_T3) {
                        showResToast(R.string.text_toast_file_coin_not_supported);
                        break;
                    }
                }
                // Wallets imported from a keystore or a private key get a toast instead of the
                // password prompt.
                if (walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_KEYSTORE
                        || walletInfo.getWalletCreatedType() == WalletCreationMode.IMPORTED_PRIVATE_KEY){
                    showResToast(R.string.text_toast_keystore_cannot_backup);
                } else {
                    showPasswordDialog(view.getId());
                }
                break;
            // Keystore export skips the import-type check that mnemonic export has. Only read-only
            // wallets and the two Filecoin types are refused.
            case R.id.rl_export_keystore:
                if(walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ){
                    showResToast(R.string.text_toast_read_only_not_supported);
                } else if (walletInfo.getTransferType() != null &&
                        (walletInfo.getTransferType() == CoinType.FILECOIN_F3 ||
                                walletInfo.getTransferType() == CoinType.FILECOIN_T3)) {
                    showResToast(R.string.text_toast_file_coin_not_supported);
                } else {
                    showPasswordDialog(view.getId());
                }
                break;
            case R.id.rl_export_private_key:
                if(walletInfo.getWalletCreatedType() == WalletCreationMode.LOCAL_CREATE_ONLY_READ){
                    showResToast(R.string.text_toast_read_only_not_supported);
                } else {
                    // Makes the later btn_positive click in the private key dialog copy the key
                    // rather than run the delete path.
                    pendingViewId = view.getId();
                    showPasswordDialog(view.getId());
                }
                break;
            case R.id.bt_delete_wallet:
                // A backed-up wallet goes straight to the countdown dialog. Otherwise
                // pendingViewId routes the confirm dialog's positive button to the password check
                // with id 37.
                if (mnemonicBackedUp){
                    deleteWalletDialog.show();
                } else {
                    pendingViewId = R.id.bt_delete_wallet;
                    deleteConfirmDialog.show();
                }
                break;
            case R.id.ll_rename:
                renameDialog.show();
                break;
            // Password confirm. The input must be non-empty and pass RegexUtils.walletPassword.
            // CommonUtils.verifyPassword then runs the action selected by pendingActionId.
            case R.id.confirmButton:
                password = passwordDialog.getPassword();
                if (CommonUtils.isEmpty(password)) {
                    showResToast(R.string.tint_wallet_password_modify);
                    return;
                }
                if (!RegexUtils.walletPassword(password)) {
                    showResToast(R.string.unlocktint);

                    return;
                } else {
                    CommonUtils
                            .verifyPassword(activity, walletInfo, password, new VerifyPwdCallbackListener() {
                                @Override
                                public void success() {
                                    // The delete, mnemonic and private key branches return early,
                                    // so the dialog stays open until their callbacks or
                                    // handleMessage close it. The keystore branch and the 37
                                    // branch break, and the dialog is dismissed right after the
                                    // export starts.
                                    switch (pendingActionId) {
                                        case R.id.bt_delete_wallet:
                                            WalletManager.getInstance().deleteWalletRemarks(WalletDetailsActivity.this, walletInfo, new ResultCallback() {
                                                @Override
                                                public void onResult(ResultCode resultCode, Object data) {
                                                    switch (resultCode) {
                                                        case SUCCESS:
                                                            handler.sendEmptyMessage(5);
                                                            break;
                                                        case FAIL:
                                                            LogUtils.logError(activityName + " -- 删除钱包失败");
                                                            showResToast(R.string.text_toast_delete_wallet_failure);
                                                            break;
                                                        default:
                                                            throw new IllegalStateException("Unexpected value: " + resultCode);
                                                    }
                                                }
                                            });
                                            return;
                                        case R.id.rl_export_mnemonic:
                                            LogUtils.log( activityName + " -- 导出助记词");
                                            exportMnemonic(new ResultCallback() {
                                                @Override
                                                public void onResult(ResultCode resultCode, Object data) {
                                                    String mnemonic = (String) data;
                                                    if(resultCode == ResultCode.SUCCESS){
                                                        Message message = Message.obtain();
                                                        message.what = 2;
                                                        message.obj = mnemonic;
                                                        handler.sendMessage(message);
                                                    } else if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR){
                                                        showResToast(R.string.unlocktint);
                                                    } else {
                                                        showResToast(R.string.text_toast_export_failed);
                                                        LogUtils.logError(activityName + " -- 导出助记词失败" + resultCode);
                                                    }
                                                }
                                            });
                                            return;
                                        case R.id.rl_export_keystore:
                                            LogUtils.log(activityName + " -- 导出keystore");
                                            // Re-reads the input in case it changed after the
                                            // first read.
                                            password = passwordDialog.getPassword();
                                            WalletManager.getInstance().exportKeystore(WalletDetailsActivity.this, walletInfo, password, new ResultCallback() {
                                                @Override
                                                public void onResult(ResultCode resultCode, Object data) {
                                                    String keystore = (String) data;
                                                    switch (resultCode) {
                                                        case SUCCESS:
                                                            Message message = Message.obtain();
                                                            message.what = 3;
                                                            message.obj = keystore;
                                                            handler.sendMessage(message);
                                                            break;
                                                        case WALLET_FILE_PASSWORD_ERROR:
                                                            showResToast(R.string.unlocktint);
                                                            break;
                                                        case WALLET_FILE_CONTENT_ERROR:
                                                            showResToast(R.string.import_root_error);
                                                            break;
                                                        case FAIL:
                                                        default:
                                                            LogUtils.logError("导出keystore失败 =" + resultCode);
                                                            showResToast(R.string.text_toast_export_keystore_failed);
                                                            break;
                                                    }
                                                }
                                            });
                                            break;
                                        case R.id.rl_export_private_key:
                                            LogUtils.log(activityName + " -- 导出私钥");

                                            password = passwordDialog.getPassword();
                                            WalletManager.getInstance().
                                                    exportPrivateKey(WalletDetailsActivity.this, walletInfo,
                                                            password, new ResultCallback() {
                                                        @Override
                                                        public void onResult(ResultCode resultCode, Object data) {
                                                            String privateKey = (String) data;
                                                            if(resultCode == ResultCode.SUCCESS){
                                                                Message message = Message.obtain();
                                                                message.what = 4;
                                                                message.obj = privateKey;
                                                                handler.sendMessage(message);
                                                            } else {
                                                                // Both failure toasts dismiss the dialog here,
                                                                // because handleMessage is never reached on failure.
                                                                if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                                                    showTextToast("密码验证失败");
                                                                } else {
                                                                    showTextToast("导出失败");
                                                                }
                                                                passwordDialog.dismiss();
                                                            }
                                                        }
                                                    });
                                            return;
                                        // Reached from the delete confirm dialog. Filecoin F3/T3
                                        // wallets back up their private key. All other types,
                                        // including a null type, back up their mnemonic.
                                        case 37:
                                            LogUtils.log( activityName + " -- 验证助记词");
                                            if (walletInfo.getTransferType() != null) {
                                                if (walletInfo.getTransferType() == CoinType.FILECOIN_F3
                                                        || walletInfo.getTransferType() == CoinType.FILECOIN_T3) {
                                                    password = passwordDialog.getPassword();
                                                    WalletManager.getInstance().
                                                            exportPrivateKey(WalletDetailsActivity.this, walletInfo,
                                                                    password, new ResultCallback() {
                                                                @Override
                                                                public void onResult(ResultCode resultCode, Object data) {
                                                                    String t3Key = (String) data;
                                                                    if(resultCode == ResultCode.SUCCESS){
                                                                        // Re-checks the type when the callback runs and
                                                                        // opens the Filecoin backup screen only if the
                                                                        // wallet is still F3 or T3.
                                                                        if(walletInfo.getTransferType() == null || (walletInfo.getTransferType() != CoinType.FILECOIN_F3 &&
                                                                                walletInfo.getTransferType() != CoinType.FILECOIN_T3)){
                                                                            return;
                                                                        }
                                                                        Intent intent = new Intent(WalletDetailsActivity.this, Filt3BackUpPrivateKeyActivity.class);
                                                                        intent.putExtra("_t3_privatekey", t3Key);
                                                                        intent.putExtra("_pageType", 2);
                                                                        intent.putExtra("_walletInfo", walletInfo);
                                                                        startActivity(intent);
                                                                    } else {
                                                                        if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR) {
                                                                            showTextToast("密码验证失败");
                                                                        } else {
                                                                            showTextToast("导出失败");
                                                                        }
                                                                    }
                                                                    // Runs for both success and failure of the Filecoin
                                                                    // export.
                                                                    passwordDialog.dismiss();
                                                                }
                                                            });
                                                } else {
                                                    exportMnemonic(new ResultCallback() {
                                                        @Override
                                                        public void onResult(ResultCode resultCode, Object data) {
                                                            String mnemonic = (String) data;
                                                            if(resultCode == ResultCode.SUCCESS){
                                                                Message message = Message.obtain();
                                                                message.what = 2;
                                                                message.obj = mnemonic;
                                                                handler.sendMessage(message);
                                                            } else if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR){
                                                                showResToast(R.string.unlocktint);
                                                            } else {
                                                                // This path uses a different failure toast from the
                                                                // plain mnemonic export above.
                                                                showResToast(R.string.text_toast_exchange_came_failed);
                                                                LogUtils.logError(activityName + " -- 验证助记词失败" + resultCode);
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {
                                                exportMnemonic(new ResultCallback() {
                                                    @Override
                                                    public void onResult(ResultCode resultCode, Object data) {
                                                        String mnemonic = (String) data;
                                                        if(resultCode == ResultCode.SUCCESS){
                                                            Message message = Message.obtain();
                                                            message.what = 2;
                                                            message.obj = mnemonic;
                                                            handler.sendMessage(message);
                                                        } else if (resultCode == ResultCode.WALLET_FILE_PASSWORD_ERROR){
                                                            showResToast(R.string.unlocktint);
                                                        } else {
                                                            showResToast(R.string.text_toast_exchange_came_failed);
                                                            LogUtils.logError(activityName + " -- 验证助记词失败" + resultCode);
                                                        }
                                                    }
                                                });
                                            }
                                            break;
                                        default:
                                            // Guards against a pendingActionId that no branch
                                            // handles.
                                            throw new IllegalStateException("Unexpected value: " + pendingActionId);
                                    }
                                    passwordDialog.dismiss();

                                }

                                @Override
                                public void failed() {
                                    // A wrong password only toasts. The dialog stays open for
                                    // another attempt.
                                    showResToast(R.string.unlocktint);

                                }
                            });
                }
                break;
            case R.id.btn_positive:
                // pendingViewId keeps its last value, so it decides which action a btn_positive
                // click runs. A value it does not handle does nothing.
                switch (pendingViewId) {
                    case R.id.bt_delete_wallet:
                        // Passes 37 rather than a view id. After the password is verified,
                        // success() treats 37 specially. For FILECOIN_F3 and FILECOIN_T3 it exports
                        // the private key and opens Filt3BackUpPrivateKeyActivity. For every other type, and
                        // when the type is null, it exports the mnemonic and posts message 2.
                        showPasswordDialog(37);
                        if (deleteConfirmDialog.isShowing()) {
                            deleteConfirmDialog.dismiss();
                        }
                        break;
                    case R.id.rl_export_private_key:
                        // Copies the key stored from message 4 and then closes the private key
                        // dialog.
                        CommonUtils.copyContent(this, privateKeyText);
                        if (keystoreDialog.isShowing()) {
                            keystoreDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Stores the id before showing the dialog, so the next confirm runs that action. A dialog that
     * is already open is left open, but its pending action is replaced.
     */
    public final void showPasswordDialog(int id) {
        pendingActionId = id;
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
        ViewCommonUtils.showKeyBorad(this);
    }

    public void exportMnemonic(ResultCallback<String> resultCallback){
        // Reads the password at call time, so it always uses the current dialog input.
        password = passwordDialog.getPassword();
        WalletManager.getInstance().exportMnemonic(WalletDetailsActivity.this, walletInfo, password, resultCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException if the receiver was never registered,
        // so initBeforeLayout must have run before the activity is destroyed.
        unregisterReceiver(proofReceiver);
    }

    /**
     * Reacts only to the proof-file broadcast. It joins the file content, the encrypted and
     * decrypted content, the last-modified value and the path into one text. Missing extras appear
     * as "null". ErrorActivity is opened with that text only when the application's needCloseApp
     * flag is set.
     */
    public class WalletProofReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case. Any other action, including ERR_CONTENT, falls
            // through without effect.
            if (intent.getAction().equalsIgnoreCase("com.sysanor.GET_WALLET_PROOF_FILE_CONTENT")) {
                String fileContent = intent.getStringExtra("file_content");
                String encryptContent = intent.getStringExtra("encrypt_content");
                String decryptContent = intent.getStringExtra("decrypt_content");
                String lastModify = intent.getStringExtra("_lastModified");
                String filePath = intent.getStringExtra("_walletFilePath");

                StringBuilder sb = new StringBuilder();
                sb.append("文件内容是 = ")
                        .append(fileContent)
                        .append("\n加密内容是 = ")
                        .append(encryptContent)
                        .append("\n解密内容是 =")
                        .append(decryptContent)
                        .append("\n文件最后修改时间 =")
                        .append(lastModify)
                        .append("\n文件路径 =")
                        .append(filePath);

                String errContent = sb.toString();
                if(WalletApplication.instance.needCloseApp){
                    Intent errorIntent = new Intent(activity, ErrorActivity.class);
                    errorIntent.putExtra("_errContent", errContent);
                    startActivity(errorIntent);
                }
            }
        }
    }

}
