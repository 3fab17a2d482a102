/*
 * Turns a token-lookup response into an AssetsDetailsItemEntity and hands it to an
 * ErrorCodeCallback. The body is read as a flat JSON object with no code or msg envelope. Success
 * is reported with the entity already marked as added. Any parse or mapping error is reported as
 * PARAM_INNER_JSON_ERROR, while transport failures are logged and forwarded unchanged.
 */
package app.matic.api;

import com.alibaba.fastjson.JSON;
import com.sysanor.tjwallet.utils.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

public class AssetQueryCallback implements HttpVolley.VolleyCallBack {
    public final ErrorCodeCallback listener;
    public AssetQueryCallback(MaticApi api, ErrorCodeCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.log("MaticApi", "Matic 请求查询货币成功 = " + result);
        try {
            AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
            // Any fastjson parse error or missing-field exception from here on goes to the catch
            // block below.
            JSONObject jsonObject = JSON.parseObject(result);
            //将代币名称设置给资产明细的实例
            entity.setAssetsName(jsonObject.getString("symbol"));
            //将代币的描述设置给资产明细的实例
            entity.setDesc(jsonObject.getString("description"));
            //将代币的精度设置给资产明细的实例
            entity.setDecimals(jsonObject.getInteger("decimals"));
            //将智能合约地址设置给实体对象
            entity.setContractAddress(jsonObject.getString("address"));
            //将代币的单价设置给实体对象
            entity.setUnitPrice(jsonObject.getDouble("currentPrice"));
            //将代币的图标设置给实体对象
            entity.setIconUrl(jsonObject.getString("iconUrl"));
            //将当前代币设置为添加的代币
            entity.setAdd(true);
            // This call is inside the try, so an exception thrown by the listener's own onSuccess
            // is also caught and reported as a JSON error after success was already delivered.
            listener.onSuccess(entity);
        } catch (Exception e) {
            e.printStackTrace();
            // Every exception caught here is collapsed into one error code, so the listener cannot
            // tell bad JSON from any other failure.
            listener.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("MaticApi", "请求查询货币失败", error);
        // The raw Volley error is forwarded so the listener can inspect status or cause itself.
        listener.onFail(error);
    }
}
