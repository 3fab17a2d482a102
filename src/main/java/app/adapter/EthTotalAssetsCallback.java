/*
 * Sums the totalPrice field of each object-valued entry in an ETH total-assets JSON response and
 * writes the sum into the target's amountView. A malformed body is caught and its stack trace
 * printed, leaving the view unchanged. A failed request is only logged.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.helper.StringHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EthTotalAssetsCallback implements HttpVolley.VolleyCallBack {
    public final AssetsValueManager.TransferTarget target;

    public EthTotalAssetsCallback(AssetsValueManager assetsValueManager, AssetsValueManager.TransferTarget target) {
        this.target = target;
    }

    @Override
    public void onSuccess(String result) {
        StringHelper.logConcat("请求ETH总资产成功 = ", result);
        try {
            JSONObject obj = new JSONObject(result);
            Iterator<String> iterator = obj.keys();
            // The keys of the top-level object are iterated and each value's totalPrice is added.
            // For example, {"a":{"totalPrice":1.5},"b":{"totalPrice":2}} gives 3.5, and an empty
            // object gives 0.00.
            double totalPrice = 0.00;
            while (iterator.hasNext()) {
                String next = iterator.next();
                JSONObject jsonObject = obj.optJSONObject(next);
                // optDouble returns NaN when totalPrice is absent or not numeric, and a single NaN
                // makes the whole sum NaN.
                double price = jsonObject.optDouble("totalPrice");
                totalPrice += price;
            }
            CommonUtils.setCurrency(target.amountView, MathUtils.formatNumberWithMarkSplit2(totalPrice), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.logError("请求ETH总资产失败 = " + error);
    }
}
