/*
 * Forwards a wallet creation result to CreateWalletStepOneActivity.handleCreateResult, casting the
 * payload to WalletInfo.
 */
package app.wallet.createwallet;

import com.sysanor.blockchainwallet.entity.WalletInfo;
import com.sysanor.tjwallet.activity.wallet.createwallet.CreateWalletStepOneActivity;

import app.wallet.chain.callback.ResultCallback;
import app.wallet.model.ResultCode;

public final class CreateWalletResultCallback implements ResultCallback {
  public final CreateWalletStepOneActivity activity;

  public CreateWalletResultCallback(CreateWalletStepOneActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(ResultCode result, Object resultData) {
    // Casting null succeeds, so a result with no data reaches the activity as a null WalletInfo.
    activity.handleCreateResult(result, (WalletInfo) resultData);
  }
}
