/*
 * Imports keystore JSON. It checks the keystore, the name and the keystore password itself instead
 * of calling checkedPassword, then hands a keystore-mode WalletInfo to WalletManager.
 * ImportKeyStoreCallback reports back through onImportResult.
 */
package com.sysanor.tjwallet.activity.wallet.importwallet;

import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.ResultCode;
import app.wallet.model.WalletCreationMode;
import app.wallet.importer.ImportKeyStoreCallback;

/**
 * Keystore 导入钱包: the keystore JSON and its password, which also becomes the wallet's password.
 */
public class ImportWalletByKeyStoreActivity extends BasicImportWalletActivity {
    @Override
    public void initViews() {
        bindViews(R.string.import_wallet, R.string.import_by_keystore_hint);
        // Hidden because the keystore password field takes their place.
        passwordEdit.setVisibility(View.GONE);
        passwordAgainEdit.setVisibility(View.GONE);
    }

    @Override
    public void onImportClick() {
        String keystore = secretEdit.getText().toString().trim();
        if (CommonUtils.isEmpty(keystore)) {
            showResToast(R.string.keystore_isempty);
            return;
        }
        String walletName = walletNameEdit.getText().toString().trim();
        if (CommonUtils.isEmpty(walletName)) {
            showResToast(R.string.wallet_name_isempty);
            return;
        }
        // Only emptiness is checked, so the eight-character rule of checkedPassword does not apply
        // to keystore passwords.
        String password = secretPasswordEdit.getText().toString();
        if (CommonUtils.isEmpty(password)) {
            showResToast(R.string.password_isempty);
            return;
        }
        // The name and the chain's name are given to the callback so the result can be logged with
        // them.
        WalletManager.getInstance().createWalletInfo(this, newWalletInfo(WalletCreationMode.IMPORTED_KEYSTORE), password, keystore,
                new ImportKeyStoreCallback(this, walletName, chainType.name()));
    }

    /** The result of the import started for walletName on the chain named chainType. */
    public void onImportResult(String walletName, String chainType, ResultCode resultCode, Object result) {
        LogUtils.log("Keystore 导入 " + walletName + " " + chainType + " " + resultCode);
        // The result is cast to WalletInfo and then goes through the shared failure toast or
        // openMain.
        onImported(resultCode, (WalletInfo) result);
    }
}
