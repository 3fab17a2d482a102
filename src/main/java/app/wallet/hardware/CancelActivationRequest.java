/*
 * Cancels an activation by posting the parameters to the ukey settings endpoint. The parameters
 * are logged first, and success or failure is reported to the inherited listener with request code
 * 0.
 */
package app.wallet.hardware;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.Map;

public class CancelActivationRequest extends BaseRequestTask {

  public CancelActivationRequest(Context context, ResultListener listener) {
    super(context, listener);
  }

  @Override
  public void execute(Map<String, String> params) {
    // params.toString() is called directly, so callers must pass a non-null map.
    LogUtils.log(StringHelper.newBuilder("请求取消激活状态得参数是 = ").append(params.toString()).toString());
    HttpVolley.getInstance(context).HttpVolleyPost(
      "https://api.service.example/v2/ukey/setting",
      params, new HttpVolley.VolleyCallBack() {
      @Override
      public void onFail(VolleyError error) {
        // The failure is logged through CommonUtils.printRequestError before the listener hears of
        // it.
        CommonUtils.printRequestError("HardwareManagerPresenter  -- 取消激活状态请求失败 =", error);
        listener.onFailure(error, 0);
      }

      @Override
      public void onSuccess(String response) {
        StringHelper.logConcat("HardwareManagerPresenter  -- 取消激活状态请求成功 = ", response);
        // The listener receives the raw response string; any parsing is up to it.
        listener.onSuccess(response, 0);
      }
    });
  }
}
