/*
 * Parses a single-token lookup response with fastjson into one AssetsDetailsItemEntity marked as
 * added and passes it to onSuccess. Network errors and parse failures go to onFail.
 */
package api.bnb;

import com.alibaba.fastjson.JSON;
import com.sysanor.tjwallet.utils.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ApiCallback;

public class TokenQueryCallback implements HttpVolley.VolleyCallBack {
    private static final String TAG = "BnbApi";

    public final ApiCallback callback;

    public TokenQueryCallback(BnbApi api,ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(TAG,"BNB 请求查询货币失败",error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log(TAG, "BNB 请求查询货币成功 = " + result);
        boolean parsed = false;
        try {
            AssetsDetailsItemEntity item = new AssetsDetailsItemEntity();
            // Any parse error, including a body that is not a JSON object, reaches the catch below
            // with parsed still false.
            JSONObject data = JSON.parseObject(result);

            //资产名称
            item.setAssetsName(data.getString("symbol"));
            //BNB币简介
            item.setDesc(data.getString("description"));
            //币种精度
            item.setDecimals(data.getInteger("decimals"));
            //合约地址
            item.setContractAddress(data.getString("address"));
            //资产估值
            item.setUnitPrice(data.getDouble("currentPrice"));
            //图标地址
            item.setIconUrl(data.getString("iconUrl"));
            // Always true here, whereas TokenSearchCallback derives this flag from each result's
            // sticky field.
            item.setAdd(true);
            // Set just before onSuccess, so an exception thrown by the callback itself is printed
            // instead of being reported a second time through onFail.
            parsed = true;
            callback.onSuccess(item);
        } catch (Exception e) {
            e.printStackTrace();
            if (!parsed) callback.onFail(new VolleyError(e));
        }
    }
}
