/*
 * Fetches the ETH supported-token list with an HTTP GET and turns the JSON reply into asset
 * entities for the inherited listener. execute() delegates to loadAssets, which builds the query
 * string and reports success, transport failure and parse failure to the listener, always with tag
 * 0. parseTokens is static and is shared with the token-search callback. That callback passes
 * search=true, so its results also carry an addable flag.
 */
package app.wallet.core.ui.assets.callback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.AssetsDetailsItemEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.api.ErrorCode;
import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

/**
 * ETH assets of the add-assets screen: the supported-token list arrives at the listener under
 * tag 0; the token search (EthTokenSearchCallback) under tag 1.
 */
public class EthAssetsPresenter extends BaseRequestTask {

    public EthAssetsPresenter(Context context, ResultListener listener) {
        super(context, listener);
    }

    /**
     * 请求ETH支持的货币列表; the entries of params are added to the query.
     */
    public void loadAssets(Map<String, String> params) {
        StringBuilder url = new StringBuilder("https://apiv2.tokenhub.example/v2/eth/token/supportList");
        // The first entry gets '?' and every later one '&'; e.g. {page=1, size=20} yields
        // ...supportList?page=1&size=20, in the map's iteration order. An empty map leaves the
        // bare URL.
        char separator = '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            url.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        HttpVolley.getInstance(context).HttpVolleyGet(url.toString(), new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError error) {
                CommonUtils.printRequestError("ETH请求支持的货币列表失败", error);
                listener.onFailure(error, 0);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.log("ETH请求支持的货币列表成功" + response);
                try {
                    // Transport errors go to onFailure, while a reply that is not a JSON array
                    // goes to onError with the JSON error code instead.
                    listener.onSuccess(parseTokens(new JSONArray(response), false), 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError(ErrorCode.PARAM_INNER_JSON_ERROR.getCode(), ErrorCode.PARAM_INNER_JSON_ERROR.getErrorMsg(), 0);
                }
            }
        });
    }

    /**
     * One entry per token of the array; a search result is flagged addable unless it is sticky.
     */
    public static List<AssetsDetailsItemEntity> parseTokens(JSONArray tokens, boolean search) {
        // Absent fields take the opt* defaults: empty text for the strings and 0 for id and
        // decimals.
        List<AssetsDetailsItemEntity> list = new ArrayList<>();
        for (int i = 0; i < tokens.length(); i++) {
            JSONObject token = tokens.optJSONObject(i);
            AssetsDetailsItemEntity entity = new AssetsDetailsItemEntity();
            entity.setAssetsName(token.optString("symbol"));
            entity.setAssetsCompleteName(token.optString("name"));
            entity.setAssetsCompleteNameEn(token.optString("nameEn"));
            entity.setId(token.optInt("id"));
            entity.setContractAddress(token.optString("address"));
            entity.setIconUrl(token.optString("iconUrl"));
            entity.setDecimals(token.optInt("decimals"));
            // Only search results get the add flag; for the support list it keeps the entity's
            // default. E.g. sticky=true gives add=false, and a missing sticky reads as false, so
            // add=true.
            if (search) {
                entity.setAdd(!token.optBoolean("sticky"));
            }
            list.add(entity);
        }
        return list;
    }

    @Override
    public void execute(Map<String, String> params) {
        loadAssets(params);
    }
}
