/*
 * Holds what the import screens share. bindViews reads the chain and source from the intent and
 * binds the fields of one layout. checkedPassword validates the name and the password typed twice.
 * newWalletInfo builds a local WalletInfo from the chain and the form. onImported ends a
 * successful import through openMain. A subclass calls bindViews from initViews, hides the fields
 * it does not use, and runs its own checks and WalletManager call in onImportClick.
 */
package com.sysanor.tjwallet.activity.wallet.importwallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.basic.BasicConnectShowActivity;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.ViewCommonUtils;

import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.WalletSourceType;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

/**
 * The part the keystore, mnemonic and private key import screens share: the views of activity_import_wallet,
 * the name and password checks, the new WalletInfo and the end of the import; each screen binds its secret and
 * starts the import in onImportClick.
 */
public abstract class BasicImportWalletActivity extends BasicConnectShowActivity {
    public ChainType chainType;
    public int source;
    /**
     * The secret field (keystore JSON or mnemonic) and the keystore's own password; each subclass
     * hides whichever password fields it does not use.
     */
    public EditText secretEdit;
    public EditText secretPasswordEdit;
    public EditText walletNameEdit;
    public EditText passwordEdit;
    public EditText passwordAgainEdit;
    public EditText passwordTipsEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_wallet);
        actionIcon.setOnClickListener(null);
    }

    /**
     * Must run before any field is used, because it is the only place the fields are assigned.
     * titleRes sets the action bar title and hintRes the hint of the secret field.
     */
    public void bindViews(int titleRes, int hintRes) {
        chainType = (ChainType) getIntent().getSerializableExtra("_chainType");
        source = getIntent().getIntExtra("_source", -1);
        actionBarView.setVisibility(View.VISIBLE);
        actionBarView.setActionTitle(getString(titleRes));
        ViewCommonUtils.buildBackImageView(this, actionBarView);
        secretEdit = findViewById(R.id.et_secret);
        secretEdit.setHint(hintRes);
        secretPasswordEdit = findViewById(R.id.et_secret_password);
        walletNameEdit = findViewById(R.id.et_wallet_name);
        passwordEdit = findViewById(R.id.et_password);
        passwordAgainEdit = findViewById(R.id.et_password_again);
        passwordTipsEdit = findViewById(R.id.et_password_tips);
        if (chainType != null) {
            walletNameEdit.setText(chainType.name() + "-Wallet");
        }
        findViewById(R.id.tv_import).setOnClickListener(v -> onImportClick());
    }

    /** The wallet name and the password typed twice; null (after a toast) when one is wrong. */
    public String checkedPassword() {
        // The checks run in the order name, empty, length, match, and stop at the first failure,
        // so only one toast shows. For example, "abcd1234" typed again as "abcd1235" passes the
        // length check and fails the match.
        if (CommonUtils.isEmpty(walletNameEdit.getText().toString().trim())) {
            showResToast(R.string.wallet_name_isempty);
            return null;
        }
        String password = passwordEdit.getText().toString();
        if (CommonUtils.isEmpty(password)) {
            showResToast(R.string.password_isempty);
            return null;
        }
        if (password.length() < 8) {
            showResToast(R.string.password_too_short);
            return null;
        }
        if (!password.equals(passwordAgainEdit.getText().toString())) {
            showResToast(R.string.password_not_same);
            return null;
        }
        return password;
    }

    /**
     * The mode is the only thing the caller chooses; everything else comes from the chain and the
     * form.
     */
    public WalletInfo newWalletInfo(WalletCreationMode mode) {
        WalletInfo walletInfo = new WalletInfo();
        walletInfo.setWalletCreatedType(mode);
        walletInfo.setStorageSaveType(WalletSourceType.LOCAL);
        walletInfo.setChain(chainType);
        // Uses the same mapping as creation, so BTC imports also take the segwit path.
        walletInfo.setHdWalletAddressPath(CreateWalletStepOneActivity.derivationPathOf(chainType));
        walletInfo.setWalletName(walletNameEdit.getText().toString().trim());
        walletInfo.setPasswordTips(passwordTipsEdit.getText().toString().trim());
        // FIL imports are always normal (F1) wallets; other chains leave the transfer type unset
        // here.
        if (chainType == ChainType.FIL) {
            walletInfo.setTransferType(CoinType.FILECOIN_F1);
        }
        return walletInfo;
    }

    public void onImported(ResultCode resultCode, WalletInfo walletInfo) {
        // Failure only logs and shows a toast, so the form keeps its input for another try.
        if (resultCode != ResultCode.SUCCESS || walletInfo == null) {
            LogUtils.logError("导入钱包失败 " + resultCode);
            showResToast(R.string.import_failed);
            return;
        }
        CreateWalletStepOneActivity.openMain(this, walletInfo, source);
    }

    public abstract void onImportClick();
}
