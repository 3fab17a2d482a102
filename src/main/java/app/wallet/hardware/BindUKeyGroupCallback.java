/*
 * Turns the response of a UKey group binding call into handler messages for
 * HardwareCompanyBackupActivity. It sends what code 6 when the JSON body has code 0. It sends 7 on
 * a network failure, on any other code, or when the body cannot be parsed.
 */
package app.wallet.hardware;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.hardware.HardwareCompanyBackupActivity;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindUKeyGroupCallback implements HttpVolley.VolleyCallBack {
  public final HardwareCompanyBackupActivity holder;

  public BindUKeyGroupCallback(HardwareCompanyBackupActivity holder) {
    this.holder = holder;
  }

  @Override
  public void onFail(VolleyError error) {
    holder.handler.sendEmptyMessage(7);
  }

  @Override
  public void onSuccess(String response) {
    LogUtils.log(holder.activityName + " -- bindUKeyGroup success =" + response);
    try {
      JSONObject jsonObject = new JSONObject(response);
      // optInt returns 0 when the key is missing, so a body without a code field counts as
      // success.
      int code = jsonObject.optInt("code");
      String msg = jsonObject.optString("msg");
      if (code == 0) {
        long timestamp = jsonObject.optLong("timestamp");
        holder.handler.sendEmptyMessage(6);
      } else {
        holder.handler.sendEmptyMessage(7);
      }

    } catch (JSONException e) {
      e.printStackTrace();
      // A malformed body is reported as a failure, so the activity always gets exactly one of the
      // two messages.
      holder.handler.sendEmptyMessage(7);
    }

  }
}
