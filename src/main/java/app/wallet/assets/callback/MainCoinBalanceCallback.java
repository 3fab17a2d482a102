/*
 * Receives the main coin balance for the assets details screen, stores it on the activity and
 * shows it. It then asks TronApi for the price, passing this callback to an AssetsValueListener.
 * Each failure kind shows its own toast: network error, inner error code, or external server code
 * with message.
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
 * 主网币 余额查询回调方法
 */
public class MainCoinBalanceCallback implements ErrorCodeCallback {

  public final AssetsDetailsActivity activity;

  public MainCoinBalanceCallback(AssetsDetailsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(Object result) {
    // The cast throws ClassCastException unless the request delivers a Double. A null result
    // passes the cast but fails when unboxed into activity.balance.
    activity.balance = (Double) result;
    activity.balanceText.setText(MathUtils.formatNumberWithMarkSplit6(activity.balance));
    // 主网币没有合约地址，传空字符串查询价格
    TronApi.getInstance(activity.context)
        .getTrxPrice("", new AssetsValueListener(this));
  }

  @Override
  public void onFail(VolleyError error) {
    // Network failures show a toast only; balance and valuation views keep their previous
    // contents.
    ErrorUtils.commonNetWorkErrorToast(activity, error);
  }

  @Override
  public void onErrorCode(ErrorCode error) {
    ErrorUtils.commonInnerErrorToast(activity, error);
  }

  @Override
  public void onServerError(int code, String msg) {
    // The server's code and message are passed through unchanged for the external error toast.
    ErrorUtils.commonExternalErrorToast(activity, code, msg);
  }
}
