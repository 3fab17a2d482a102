/*
 * Carries the wallet name and chain type chosen on the keystore import screen through an
 * asynchronous import. When the import finishes, it hands the result code and payload back to the
 * activity together with those two values.
 */
package app.wallet.importer;

import com.sysanor.tjwallet.activity.wallet.importwallet.ImportWalletByKeyStoreActivity;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public final class ImportKeyStoreCallback implements ResultCallback {
    public final ImportWalletByKeyStoreActivity activity;
    public final String walletName;
    public final String chainType;

    public ImportKeyStoreCallback(ImportWalletByKeyStoreActivity activity, String walletName, String chainType) {
        this.activity = activity;
        this.walletName = walletName;
        this.chainType = chainType;
    }

    @Override
    public final void onResult(ResultCode result, Object obj) {
        activity.onImportResult(this.walletName, this.chainType, result, obj);
    }
}
