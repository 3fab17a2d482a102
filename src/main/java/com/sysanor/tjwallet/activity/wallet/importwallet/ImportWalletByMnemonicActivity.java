/*
 * Imports from a typed mnemonic; the keystore password field is hidden. The input is normalised
 * and must have exactly 12 words, then checkedPassword runs and WalletManager imports it,
 * answering onImported directly.
 */
package com.sysanor.tjwallet.activity.wallet.importwallet;

import android.view.View;
import android.widget.EditText;

import com.sysanor.tjwallet.R;

import app.wallet.callback.WalletManager;
import app.wallet.model.WalletCreationMode;
import app.wallet.importer.MnemonicInputWatcher;

/**
 * 助记词导入钱包: 12 words, a wallet name and a password; FIL only as a normal (f1) wallet.
 */
public class ImportWalletByMnemonicActivity extends BasicImportWalletActivity {
    // the mnemonic input, whose underline MnemonicInputWatcher switches
    public EditText mnemonicEdit;

    @Override
    public void initViews() {
        bindViews(R.string.import_wallet, R.string.import_by_mnemonics_hint);
        secretPasswordEdit.setVisibility(View.GONE);
        // The same view as secretEdit, kept under its own name for the input watcher.
        mnemonicEdit = secretEdit;
        mnemonicEdit.addTextChangedListener(new MnemonicInputWatcher(this));
    }

    @Override
    public void onImportClick() {
        // Trimming and collapsing whitespace first means "  a  b" counts as two words. An empty
        // field splits into one empty word and gets the length toast.
        String mnemonic = secretEdit.getText().toString().trim().replaceAll("\\s+", " ");
        if (mnemonic.split(" ").length != 12) {
            showResToast(R.string.mnemonics_length_error);
            return;
        }
        String password = checkedPassword();
        if (password == null) {
            return;
        }
        WalletManager.getInstance().createWalletInfo(this, newWalletInfo(WalletCreationMode.IMPORTED_MNEMONIC), password, mnemonic,
                this::onImported);
    }
}
