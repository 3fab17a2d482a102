/*
 * Parses a JSON NFT transfer history into NftTransferRecordEntity objects for one chain and
 * delivers them through an ErrorCodeCallback. With code 200 the array under data is chosen by
 * chain, each item is copied field by field, and its direction is worked out against the shared
 * current wallet address. Other codes go to onServerError. Any exception while parsing, including
 * a missing field that gets unboxed, is reported as PARAM_INNER_JSON_ERROR.
 */
package app.eth.api;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.wallet.model.coin.ChainType;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.nft.NftTransferRecordEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.web3j.utils.Numeric;

public class NftTransferRecordCallback implements HttpVolley.VolleyCallBack {

    public final ChainType chain;
    public final ErrorCodeCallback callback;

    public NftTransferRecordCallback(EthNftApi ethApi, ChainType chain, ErrorCodeCallback callback) {
        this.chain = chain;
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("EthNftApi", "请求NFT交易记录失败", error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("EthNftApi", "请求NFT交易记录成功 = " + data);

        try {
            JSONObject resultObj = JSON.parseObject(data);
            int code = resultObj.getInteger("code");
            String msg = resultObj.getString("msg");

            if (code == 200) {
                LogUtils.log("NFT交易记录 真的成功了");
                List<NftTransferRecordEntity> list = new ArrayList<>();

                JSONObject dataObj = resultObj.getJSONObject("data");
                JSONArray ethereum;
                // Every chain other than ETH reads the MATIC array, so a response without that key
                // leaves the array null and the loop throws.
                if (chain == ChainType.ETH) {
                    ethereum = dataObj.getJSONArray("ETHEREUM");
                } else {
                    ethereum = dataObj.getJSONArray("MATIC");
                }
                // An empty array still reaches onSuccess, with an empty list.
                for (int i = 0; i < ethereum.size(); i++) {
                    NftTransferRecordEntity entity = new NftTransferRecordEntity();
                    JSONObject jsonObject = ethereum.getJSONObject(i);

                    JSONObject nftInfoJson = jsonObject.getJSONObject("info");
                    // Without an info object only the metadata URL is stored, and description,
                    // image and name stay unset.
                    if (nftInfoJson == null) {
                        entity.setMetaDataUrl(jsonObject.getString("metaDataUrl"));
                    } else {
                        entity.setInfoDesc(nftInfoJson.getString("desc"));
                        entity.setInfoImageUrl(nftInfoJson.getString("imageUrl"));
                        entity.setInfoName(nftInfoJson.getString("name"));
                    }
                    entity.setBlockHash(jsonObject.getString("blockHash"));
                    entity.setBlockNumber(jsonObject.getLong("blockNumber"));
                    // Multiplied by 1000 to go from seconds to milliseconds, so 1600 becomes
                    // 1600000. A missing blockTime is null, and unboxing it for the multiplication
                    // throws and fails the whole list.
                    entity.setBlockTime(jsonObject.getLong("blockTime") * 1000L);

                    entity.setChainName(jsonObject.getString("chainName"));
                    // Unlike the NFT list, the contract address is stored exactly as received,
                    // without lower-casing.
                    entity.setContractAddress(jsonObject.getString("contractAddress"));
                    entity.setContractType(jsonObject.getString("contractType"));
                    entity.setTokenFrom(jsonObject.getString("tokenFrom"));
                    entity.setTokenId(jsonObject.getString("tokenId"));
                    entity.setTokenTo(jsonObject.getString("tokenTo"));
                    entity.setTokenValue(jsonObject.getString("tokenValue"));
                    entity.setTxHash(jsonObject.getString("txHash"));
                    // 1 (sent) when the record's from is this wallet, else 0 (received); the record's
                    // from carries 0x, the wallet keeps its EVM address without it.
                    entity.setStatus(Numeric.cleanHexPrefix(WalletApplication.currentWalletInfo.getAddress())
                            .equalsIgnoreCase(Numeric.cleanHexPrefix(entity.getTokenFrom())) ? 1 : 0);
                    // Kept as a BigDecimal, which is null when the field is absent.
                    entity.setTxFee(jsonObject.getBigDecimal("txFee"));
                    list.add(entity);
                }
                // The list keeps the server's order.
                callback.onSuccess(list);
            } else {
                callback.onServerError(code, msg);
            }

        } catch (Exception e) {
            // Only this fixed message is logged. The exception itself is not printed.
            LogUtils.log("NFT交易记录 JSON解析问题");
            callback.onErrorCode(ErrorCode.PARAM_INNER_JSON_ERROR);
        }
    }

}
