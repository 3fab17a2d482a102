/*
 * Turns a JSON NFT list response into NftInfoEntity objects for one chain and reports the result
 * through an ErrorCodeCallback. With code 200 the array under data is picked by the chain given at
 * construction and each item is copied into an entity. Other codes go to onServerError with the
 * server's msg, any parse or field error becomes PARAM_INNER_JSON_ERROR, and network failures are
 * forwarded unchanged.
 */
package app.eth.api;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.model.coin.ChainType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.nft.NftInfoEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class NftListCallback implements HttpVolley.VolleyCallBack {

    public final ChainType chain;
    public final ErrorCodeCallback callback;

    public NftListCallback(EthNftApi ethApi, ChainType chain, ErrorCodeCallback callback) {
        this.chain = chain;
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthNftApi", "请求NFT列表失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("EthNftApi", "请求NFT列表成功 = " + data);

        try {
            JSONObject resultObj = JSON.parseObject(data);
            // getInteger returns null when code is absent, and unboxing that into int throws,
            // which lands in the catch as a JSON error.
            int code = resultObj.getInteger("code");
            String msg = resultObj.getString("msg");

            if (code == 200) {
                List<NftInfoEntity> list = new ArrayList<>();

                JSONObject dataObj = resultObj.getJSONObject("data");

                JSONArray ethereum;
                if (chain == ChainType.ETH) {
                    ethereum = dataObj.getJSONArray("ETHEREUM");
                } else if (chain == ChainType.MATIC) {
                    ethereum = dataObj.getJSONArray("MATIC");
                } else {
                    // For any chain other than ETH or MATIC no callback method is called at all.
                    return;
                }
                // A missing array is null, so size() throws and is reported as a JSON error, while
                // an empty array yields an empty list.
                if (ethereum.size() == 0) {
                    callback.onSuccess(list);
                    return;
                }
                for (int i = 0; i < ethereum.size(); i++) {
                    NftInfoEntity nftInfo = new NftInfoEntity();
                    JSONObject jsonObject = ethereum.getJSONObject(i);

                    JSONObject nftInfoJson = jsonObject.getJSONObject("info");
                    // Items without an info object keep only the metadata URL, and image,
                    // description and name stay unset.
                    if (nftInfoJson == null) {
                        nftInfo.setMetaData(jsonObject.getString("metaDataUrl"));
                    } else {
                        nftInfo.setImageUrl(nftInfoJson.getString("imageUrl"));
                        nftInfo.setDesc(nftInfoJson.getString("desc"));
                        nftInfo.setName(nftInfoJson.getString("name"));
                    }
                    nftInfo.setTokenId(jsonObject.getString("tokenId"));
                    // Lower-cased, so "0xAbC" is stored as "0xabc". A missing contractAddress
                    // throws here and fails the whole list with the JSON error.
                    nftInfo.setContractAddress(jsonObject.getString("contractAddress").toLowerCase());
                    nftInfo.setType(0);
                    nftInfo.setImgType(0);
                    nftInfo.setChain(chain);
                    nftInfo.setTokenType(jsonObject.getString("contractType"));
                    list.add(nftInfo);

                }
                callback.onSuccess(list);
            } else {
                callback.onServerError(code, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

}
