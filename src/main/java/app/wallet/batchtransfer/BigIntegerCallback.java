/*
 * Adapts an ErrorCodeCallback to a BatchTransferListener for a request whose result is a
 * BigInteger. Network, error-code and server failures all end in the same onFailure call with no
 * details, and success passes the cast result on.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferFilActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.math.BigInteger;

public class BigIntegerCallback implements ErrorCodeCallback {

  public final BatchTransferListener handler;

  @Override
  public void onFail(VolleyError error) {
    handler.onFailure();
  }

  @Override
  public void onErrorCode(ErrorCode errorCode) {
    handler.onFailure();
  }

  @Override
  public void onServerError(int code, String message) {
    handler.onFailure();
  }

  @Override
  public void onSuccess(Object result) {
    // The cast throws ClassCastException if the result is not a BigInteger.
    BigInteger resultData = (BigInteger) result;
    handler.onSuccess(resultData);
  }

  public BigIntegerCallback(BatchTransferFilActivity owner, BatchTransferListener handler) {

    this.handler = handler;
  }
}
