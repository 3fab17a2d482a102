/*
 * Imports a wallet from a typed private key. initViews reads the FIL key kind from the intent and
 * hides the second secret field. onImportClick checks the key and the password, builds the wallet
 * info and hands both to WalletManager, which reports back through onImported.
 */
package com.sysanor.tjwallet.activity.wallet.importwallet;

import android.view.View;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.utils.CommonUtils;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletCreationMode;
import app.wallet.model.coin.ChainType;
import app.wallet.model.coin.CoinType;

/**
 * 私钥导入钱包: a private key, a wallet name and a password; for FIL _fil_create_type 1 is a
 * miner (f3, BLS) key and 0 a normal (f1) one.
 */
public class ImportWalletByPrivateKeyActivity extends BasicImportWalletActivity {
    public int filCreateType;

    @Override
    public void initViews() {
        bindViews(R.string.import_wallet, R.string.import_by_private_key_hint);
        // A missing extra gives 0, so a caller that passes nothing imports a normal key.
        filCreateType = getIntent().getIntExtra("_fil_create_type", 0);
        secretPasswordEdit.setVisibility(View.GONE);
    }

    @Override
    public void onImportClick() {
        String privateKey = secretEdit.getText().toString().trim();
        if (CommonUtils.isEmpty(privateKey)) {
            showResToast(R.string.private_key_isempty);
            return;
        }
        String password = checkedPassword();
        // A null password ends the import here, with no further message from this method.
        if (password == null) {
            return;
        }
        WalletInfo walletInfo = newWalletInfo(WalletCreationMode.IMPORTED_PRIVATE_KEY);
        // Only FIL with type 1 changes the transfer type; every other chain keeps the info as
        // newWalletInfo built it.
        if (chainType == ChainType.FIL && filCreateType == 1) {
            walletInfo.setTransferType(CoinType.FILECOIN_F3);
        }
        WalletManager.getInstance().createWalletInfo(this, walletInfo, password, privateKey, this::onImported);
    }
}
