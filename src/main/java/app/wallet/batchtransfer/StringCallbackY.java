/*
 * Adapts an ErrorCodeCallback to a BatchTransferListener for a String result. All three failure
 * paths call the same onFailure without passing the error, code or message on.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferFilActivity;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class StringCallbackY implements ErrorCodeCallback {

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
    // A result that is not a String makes this cast throw ClassCastException.
    String resultData = (String) result;
    handler.onSuccess(resultData);
  }

  public StringCallbackY(BatchTransferFilActivity owner, BatchTransferListener handler) {

    this.handler = handler;
  }
}
