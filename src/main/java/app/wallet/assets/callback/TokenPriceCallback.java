/*
 * Shows a token's fiat valuation on the assets details screen. The valuation is the TronApi price
 * times the balance that TokenBalanceCallback stored on the activity just before requesting the
 * price.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import wallet.tron.TronApi;

public class TokenPriceCallback implements TronApi.TrxPriceCallback {

  public final TokenBalanceCallback host;

  public TokenPriceCallback(TokenBalanceCallback host) {
    this.host = host;
  }

  @Override
  public void onSuccess(double valuation) {
    // 单价乘以余额得到资产估值
    valuation = valuation * host.activity.balance;
    // For example, a price of 0.5 and a balance of 240 give 120.
    String formattedValuation = MathUtils.formatNumberWithMarkSplit2(valuation);
    CommonUtils.setCurrency(host.activity.valuationText, formattedValuation, false);

  }

  /**
   * Empty, so a failed price request leaves the valuation text unchanged.
   */
  @Override
  public void onFailure(VolleyError error) {

  }
}
