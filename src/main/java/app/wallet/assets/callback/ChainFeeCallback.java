/*
 * Reports a chain gas price to the host AssetsRepository's listener as a double with the value 18.
 * Network failures, error codes and server errors are each wrapped in a VolleyError and sent to
 * onFailure, also with 18.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigDecimal;

public class ChainFeeCallback implements ErrorCodeCallback {

  public final AssetsRepository host;

  public ChainFeeCallback(AssetsRepository host) {
    this.host = host;
  }

  @Override
  public void onSuccess(Object result) {
    // The result must be a BigDecimal; doubleValue may round very long fractions.
    BigDecimal gasPrice = (BigDecimal) result;
    double price = gasPrice.doubleValue();

    host.listener.onSuccess(price, 18);
  }

  @Override
  public void onFail(VolleyError error) {
    host.listener.onFailure(error, 18);
  }

  @Override
  public void onErrorCode(ErrorCode error) {
    host.listener.onFailure(new VolleyError(String.valueOf(error)), 18);
  }

  @Override
  public void onServerError(int code, String msg) {
    // The code and message are joined as "code: msg" so both reach the listener.
    host.listener.onFailure(new VolleyError(code + ": " + msg), 18);
  }
}
