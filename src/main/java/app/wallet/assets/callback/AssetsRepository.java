/*
 * Issues HTTP GET requests for token prices and for a page of ETH transaction records, and reports
 * each outcome to the ResultListener held by the base request task. Results are told apart by an
 * integer tag: 2 for the price call and 0 for the record list, on both success and failure. The
 * price is handed on as the raw response string, while the record list is parsed into
 * TransferRecord objects before delivery.
 */
package app.wallet.assets.callback;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import wallet.request.BaseRequestTask;
import wallet.request.ResultListener;

import java.util.List;
import java.util.Map;

public class AssetsRepository extends BaseRequestTask {

    /***
     * 查询代币价格
     * @param contractAddress 合约地址，可为空
     */
    public void loadTokenPrice(String contractAddress) {
        String urlGetTokenPrice = null;
        // An empty contract address selects the URL without a contractAddress parameter. The
        // address must not be null, since equals is called on it.
        if (!contractAddress.equals("")) {
            // Currency type 1 sends currencyType=0 and type 2 sends currencyType=1; the same
            // mapping is used in both branches.
            switch (WalletApplication.instance.currencyType) {
                case 1:
                    urlGetTokenPrice = StringHelper.concatTwo("https://api.service.example/v2/eth/token/price?contractAddress=", contractAddress).append("&currencyType=0").toString();
                    break;
                case 2:
                    urlGetTokenPrice =
                            StringHelper.concatTwo("https://api.service.example/v2/eth/token/price?contractAddress=", contractAddress).append("&currencyType=1").toString();
                    break;
            }
        } else {
            switch (WalletApplication.instance.currencyType) {
                case 1:
                    urlGetTokenPrice = "https://api.service.example/v2/eth/token/price?currencyType=0";
                    break;
                case 2:
                    urlGetTokenPrice = "https://api.service.example/v2/eth/token/price?currencyType=1";
                    break;
            }
        }
        HttpVolley.getInstance(context).HttpVolleyGet(urlGetTokenPrice, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError volleyError) {

                listener.onFailure(volleyError, 2);
            }
            @Override
            public void onSuccess(String tokenPrice) {
                listener.onSuccess(tokenPrice, 2);
            }
        });
    }



    public AssetsRepository(Context context, ResultListener listener) {
        super(context, listener);
    }

    /**
     * Expects params to hold address, pageNo and pageSize, and appends each value as-is into the
     * query string.
     */
    @Override
    public void execute(Map<String, String> params) {

        String urlETHGetErc20TransferRecord = StringHelper.newBuilder("https://api.service.example/v2/eth/account/txlist?address=").append(params.get("address")).append("&pageNo=").append(params.get("pageNo")).append("&pageSize=").append(params.get("pageSize")).toString();
        HttpVolley.getInstance(context).HttpVolleyGet(urlETHGetErc20TransferRecord, new HttpVolley.VolleyCallBack() {
            @Override
            public void onFail(VolleyError volleyError) {
                LogUtils.log("获取ETH交易记录失败" + volleyError);
                listener.onFailure(volleyError, 0);

            }

            @Override
            public void onSuccess(String json) {
                // Parsed with the gson instance from the base task into a list of records.
                List<TransferRecord> listTransferRecord = gson.fromJson(json, new TypeToken<List<TransferRecord>>() {}.getType());

                StringHelper.logConcat("获取ETH交易记录成功", json);

                // Each record is stamped with coin name ETH and the requested address before the
                // list is delivered.
                for (int i = 0; i < listTransferRecord.size(); i++) {
                    TransferRecord record = listTransferRecord.get(i);
                    record.setCoinName("ETH");
                    record.setWalletAddress(params.get("address"));
                }

                listener.onSuccess(listTransferRecord,0);
            }
        });
    }

}
