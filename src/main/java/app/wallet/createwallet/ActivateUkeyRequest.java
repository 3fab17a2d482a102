/*
 * Posts the given parameters to the ukey endpoint and reports the outcome to the listener
 * inherited from BaseRequestTask. Both the success and the failure path are tagged with request
 * code 0.
 */
package app.wallet.createwallet;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

public class ActivateUkeyRequest extends BaseRequestTask {

  public ActivateUkeyRequest(Context context, ResultListener listener) {
    super(context, listener);
  }

  @Override
  public void execute(Map<String, String> params) {
    HttpVolley.getInstance(context).HttpVolleyPost("https://api.service.example/v2/ukey/", params, new HttpVolley.VolleyCallBack() {
      @Override
      public void onFail(VolleyError error) {
        // A VolleyError may carry no networkResponse, for example on a timeout or with no
        // connection. In that case the status code is not logged, but the listener is still told
        // of the failure.
        if (error.networkResponse != null) {
          LogUtils.logError(StringHelper.newBuilder("mainActivity -- 激活硬件请求数据失败 = ").append(error.networkResponse.statusCode).toString());
        }
        listener.onFailure(error, 0);

      }

      @Override
      public void onSuccess(String response) {
        StringHelper.logConcat("mainActivity -- 激活硬件请求到的数据 = ", response);
        // The raw response string goes to the listener unparsed.
        listener.onSuccess(response, 0);
      }
    });
  }
}
