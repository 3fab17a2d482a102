/*
 * Receives a unit price from TronApi and shows the asset's fiat valuation. The valuation is the
 * price times host.activity.balance and is written to the valuationText view.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import wallet.tron.TronApi;

public class ChainPriceCallback implements TronApi.TrxPriceCallback {

  public final AssetsPriceCallback host;

  public ChainPriceCallback(AssetsPriceCallback host) {
    this.host = host;
  }

  @Override
  public void onSuccess(double valuation) {
    // 单价乘以余额得到资产估值
    valuation = valuation * host.activity.balance;
    // For example, a price of 0.08 and a balance of 1500 give 120.
    String formattedValuation = MathUtils.formatNumberWithMarkSplit2(valuation);
    CommonUtils.setCurrency(host.activity.valuationText, formattedValuation, false);
  }

  /**
   * Left empty, so a failed price request leaves the valuation text as it was.
   */
  @Override
  public void onFailure(VolleyError error) {

  }
}
