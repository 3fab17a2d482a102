/*
 * Converts a BTC balance response, a plain numeric string, into a total at rate and writes it into
 * the amountView of the target held by the given BtcBalanceCallback. A failure is only logged.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import java.math.BigDecimal;

public class BtcTotalAssetsCallback implements HttpVolley.VolleyCallBack {
    public final BtcBalanceCallback holder;
    public final BigDecimal rate;

    public BtcTotalAssetsCallback(BtcBalanceCallback holder, BigDecimal rate) {
        this.holder = holder;
        this.rate = rate;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log("请求BTC总资产成功 =" + result);
        double balance = Double.parseDouble(result);
        // For example, a result of "0.25" at rate 40000 gives 10000.0, which is shown with two
        // decimals.
        double total = rate.doubleValue() * balance;
        CommonUtils.setCurrency(holder.holder.amountView, MathUtils.formatNumberWithMarkSplit2(total), false);
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.log("请求BTC总资产失败 =" + error);
    }
}
