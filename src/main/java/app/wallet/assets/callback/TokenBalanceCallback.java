/*
 * Receives a token balance for the assets details screen and shows it. It then chains a price
 * request for the token's contract address, and TokenPriceCallback turns that price and the
 * balance into a fiat valuation. When the balance request fails, a toast matching the failure kind
 * is shown and no price request is made.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import wallet.tron.TronApi;

/**
 * TOKEN 余额查询回调方法
 */
public class TokenBalanceCallback implements ErrorCodeCallback {

  public final AssetsDetailsActivity activity;

  public TokenBalanceCallback(AssetsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Object result) {
    // The cast throws ClassCastException unless the request delivers a Double.
    // Must be assigned before queryPrice, because TokenPriceCallback multiplies the returned price
    // by activity.balance.
    activity.balance = (Double) result;
    activity.balanceText.setText(MathUtils.formatNumberWithMarkSplit6(activity.balance));
    // The contract address comes from activity.coinInfo, which must be set before the balance
    // result arrives.
    TronApi.getInstance(activity.context)
        .getTrxPrice(activity.coinInfo.getContractAddress(), new TokenPriceCallback(this));
  }

  @Override
  public void onFail(VolleyError error) {
    // Only shows a toast; the balance text and the valuation are left unchanged.
    ErrorUtils.commonNetWorkErrorToast(activity, error);
  }

  @Override
  public void onErrorCode(ErrorCode error) {
    ErrorUtils.commonInnerErrorToast(activity, error);
  }

  @Override
  public void onServerError(int code, String msg) {
    ErrorUtils.commonExternalErrorToast(activity, code, msg);
  }
}
