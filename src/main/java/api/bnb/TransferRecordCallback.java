/*
 * Maps one page of token transfer history, a JSON array parsed with fastjson, to TransferRecord
 * objects. Each record is tagged with the coin name and wallet address the caller gave at
 * construction. pageNo and coinName also feed the log and error messages.
 */
package api.bnb;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.wallet.model.coin.ChainType;

import java.util.ArrayList;

/**
 * 代币交易记录
 */
public class TransferRecordCallback implements HttpVolley.VolleyCallBack {
    private static final String TAG = "BnbApi";

    /**
     * Copied into every record and into the log and error text.
     */
    public final String coinName;
    public final int pageNo;
    public final String walletAddress;
    public final ApiCallback callback;

    public TransferRecordCallback(BnbApi api, String coinName, int pageNo, String walletAddress, ApiCallback callback) {
        this.coinName = coinName;
        this.pageNo = pageNo;
        this.walletAddress = walletAddress;
        this.callback = callback;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError(TAG,new StringBuilder().append("获取 BNB  ERC20 -").append(coinName).append("交易记录失败").toString(),error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String result) {
        try {
            LogUtils.log(TAG, "BNB ERC20 -" + coinName + "交易记录第" + pageNo + "页");
            ArrayList<TransferRecord> items = new ArrayList<>();
            JSONArray data = JSON.parseArray(result);

            // Unlike the native records built in BnbApi.getTransactionRecords, gas price and gas
            // used are never read or set here.
            for (int i = 0; i < data.size(); i++) {
                JSONObject obj = data.getJSONObject(i);
                TransferRecord dto = new TransferRecord();
                dto.setIsError(obj.getString("isError"));
                dto.setHash(obj.getString("hash"));
                dto.setFrom(obj.getString("from"));
                dto.setTo(obj.getString("to"));
                dto.setValue(obj.getString("value"));
                dto.setEthwFee(obj.getString("txFee"));
                dto.setTimestamp(obj.getLong("timestamp"));
                dto.setBlockNumber(obj.getString("blockNumber"));
                dto.setWalletAddress(walletAddress);
                dto.setCoinName(coinName);
                // The chain is always ChainType.BNB, whatever coinName holds.
                dto.setChain(ChainType.BNB);
                dto.setEthwState(obj.getString("state"));
                items.add(dto);
            }
            callback.onSuccess(items);
        } catch (Exception e) {
            callback.onFail(new VolleyError(e));
        }
    }
}
