/*
 * Logs the raw BTC valuation response and hands it, unparsed, to the host PriceQuery's listener.
 * Failures go to the same listener, and both paths pass 1 as the second argument.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;

public class BtcValuationCallback implements HttpVolley.VolleyCallBack {

  public final PriceQuery host;

  public BtcValuationCallback(PriceQuery host) {
    this.host = host;
  }

  @Override
  public void onFail(VolleyError error) {
    host.listener.onFailure(error, 1);
  }

  @Override
  public void onSuccess(String response) {
    StringHelper.logConcat("查询BTC货币估值 = ", response);

    host.listener.onSuccess(response, 1);
  }
}
