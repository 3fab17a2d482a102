/*
 * Turns a batch balance response into a total wallet value shown on screen, using two chained
 * requests. Raw balances keyed by "TRX" or a contract address are scaled by their decimals. They
 * are then posted with the chosen currency to a batch price endpoint, whose per-token totalPrice
 * values are summed and written to the view's totalBalanceView. The view must be an
 * EmptyTransferCallback, since every display path casts to it. A failure of either request, or a
 * balance response without "data", shows a total of 0.
 */
package wallet.tron;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.adapter.EmptyTransferCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxBatchBalanceCallback implements HttpVolley.VolleyCallBack {
    public final TronApi context;
    /**
     * Known assets supply the decimals for non-TRX balances; a balance for a token absent from
     * this list is skipped.
     */
    public final List<AssetsDetailsItemEntity> assets;
    public final TronApi.ApiListener view;

    public TrxBatchBalanceCallback(TronApi tronApi, List<AssetsDetailsItemEntity> assets, TronApi.ApiListener view) {
        this.context = tronApi;
        this.assets = assets;
        this.view = view;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        CommonUtils.printRequestError("API -- 请求TRX批量余额失败", volleyError);
        CommonUtils.setCurrency(((EmptyTransferCallback) view).viewHolder.totalBalanceView,
                MathUtils.formatNumberWithMarkSplit2(0.0), false);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("API -- 请求TRX批量余额成功 = " + response);
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            List<TronApi.TokenAmount> list = new ArrayList<>();
            if (data != null) {
                TronApi.TokenAmount tempTokenAmount;
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    tempTokenAmount = new TronApi.TokenAmount();

                    String symbol = it.next();

                    tempTokenAmount.symbol = symbol;

                    BigDecimal amount = new BigDecimal(data.optString(symbol));

                    // TRX always uses 6 decimals. Any other key takes the decimals of an asset
                    // with the same contract address, with the last match winning, and stays at -1
                    // when no asset matches.
                    int sDecimals = symbol.equals("TRX") ? 6 : -1;
                    for (int i = 0; i < assets.size(); i++) {
                        if (symbol.equals("TRX")) {
                            sDecimals = 6;
                        } else if (symbol.equals(assets.get(i).getContractAddress())) {
                            sDecimals = assets.get(i).getDecimals();
                        }
                    }
                    if (sDecimals < 0) {
                        continue;
                    }
                    // Divides by 10 to the power of the decimals, e.g. a TRX value of "1500000"
                    // with 6 decimals gives 1.5.
                    tempTokenAmount.amount = amount.divide(new BigDecimal(Math.pow(10, sDecimals))).doubleValue();

                    list.add(tempTokenAmount);
                }

                int currencyType;
                // Maps the app setting to the price API's code: 2 becomes 1, while 1 and every
                // other value become 0.
                if (WalletApplication.instance.currencyType == 1) {
                    currencyType = 0;
                } else if (WalletApplication.instance.currencyType == 2) {
                    currencyType = 1;
                } else {
                    currencyType = 0;
                }

                // The body takes the form
                // {"currencyType":0,"params":[{"assetId":"TRX","balance":1.5}]}, with one entry
                // per scaled balance.
                JSONObject requestBody = new JSONObject();
                requestBody.put("currencyType", currencyType);
                JSONArray params = new JSONArray();
                JSONObject param;
                for (int i = 0; i < list.size(); i++) {
                    param = new JSONObject();
                    TronApi.TokenAmount tempTa = list.get(i);
                    param.put("assetId", tempTa.symbol);
                    param.put("balance", tempTa.amount);
                    params.put(param);
                }
                requestBody.put("params", params);

                LogUtils.log("获取批量资产详情接口的参数是  = " + requestBody.toString());

                // The price request is sent only when the balance response has a "data" object;
                // otherwise the total is shown as 0, as on failure.
                HttpVolley.getInstance(context.context).HttpVolleyPostBody("https://apiv2.service.example/v2/trx/token/batchPrice", requestBody.toString(), new HttpVolley.VolleyCallBack() {
                    @Override
                    public void onFail(VolleyError volleyError) {
                        CommonUtils.printRequestError("API -- 批量获取资产总额请求失败", volleyError);
                        CommonUtils.setCurrency(((EmptyTransferCallback) view).viewHolder.totalBalanceView,
                                MathUtils.formatNumberWithMarkSplit2(0.0), false);
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtils.log("API -- 批量获取资产总额请求成功 = " + response);
                        double totalAmount = 0;
                        try {
                            JSONObject json = new JSONObject(response);

                            // Each top-level key of the price response is expected to hold an
                            // object whose totalPrice is added to the sum, e.g. totals of 1.2 and
                            // 3.3 show as 4.5.
                            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                                String symbol = it.next();
                                JSONObject temp = json.optJSONObject(symbol);
                                totalAmount = totalAmount + temp.optDouble("totalPrice");
                            }
                            EmptyTransferCallback activity = (EmptyTransferCallback) view;
                            LogUtils.log("获取TRX总资产成功 = " + totalAmount);
                            CommonUtils.setCurrency(activity.viewHolder.totalBalanceView, MathUtils.formatNumberWithMarkSplit2(totalAmount), false);
                        } catch (JSONException e) {
                            // A malformed price response is only printed, and the displayed total
                            // is left unchanged.
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // A balance response without "data" shows 0 through this class's onFail.
                onFail(new VolleyError("API -- 请求TRX批量余额无数据"));
            }
        } catch (JSONException e) {
            // A JSON error in the balance response is only printed, so no price request is sent
            // and the total is not updated.
            e.printStackTrace();
        }
    }
}
