/*
 * Relays the result of an activation-query HTTP call to the ResultListener held by a
 * QuestionDetailRequest, using request code 1 on both paths.
 */
package app.wallet.hardware;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class ActivationQueryCallback implements HttpVolley.VolleyCallBack {

  public ActivationQueryCallback(QuestionDetailRequest listener) {
    owner = listener;
  }

  public final QuestionDetailRequest owner;

  @Override
  public void onFail(VolleyError error) {
    // The status code is logged only when Volley got a response; the failure is passed on either
    // way.
    if (error.networkResponse != null) {
      StringHelper.logAppendedInt(StringHelper.newBuilder("HardwareWalletGuideActivity -- 查询激活硬件请求数据失败 = "), error.networkResponse.statusCode);
    }
    owner.listener.onFailure(error, 1);
  }

  @Override
  public void onSuccess(String response) {
    StringHelper.logConcat("HardwareWalletGuideActivity -- 查询激活硬件请求到的数据 = ", response);
    // The response string is handed on unparsed.
    owner.listener.onSuccess(response, 1);
  }
}
