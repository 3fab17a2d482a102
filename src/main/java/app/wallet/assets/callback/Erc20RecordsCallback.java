/*
 * Parses a raw HTTP response into ERC20 transfer records for one page and passes them to an
 * ApiCallback. Each record gets the coin name and wallet address this callback was built with, and
 * a missing error flag is set to "0". A null parse result is reported to the caller as a failure
 * instead.
 */
package app.wallet.assets.callback;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.util.List;

public class Erc20RecordsCallback implements HttpVolley.VolleyCallBack {

    public final AssetsRepository api;
    public final String walletAddress;
    public final String coinName;
    public final ApiCallback callback;
    public final int page;

    public Erc20RecordsCallback(AssetsRepository api,ApiCallback callback, String coinName,String walletAddress, int page) {
        this.api = api;
        this.callback = callback;
        this.coinName = coinName;
        this.walletAddress = walletAddress;
        this.page = page;
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.log("获取Erc20交易记录失败" + error);
        callback.onFail(error);
    }

    @Override
    public void onSuccess(String response) {
        // Gson needs the TypeToken to recover the List element type. Malformed JSON makes fromJson
        // throw, while an empty or literal null body yields null, which the check below catches.
        List<TransferRecord> records = api.gson.fromJson(response, new TypeToken<List<TransferRecord>>() {
        }.getType());
        if (records == null) {
            callback.onFail(new VolleyError("ERC20交易记录解析失败"));
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setCoinName(coinName);
            records.get(i).setWalletAddress(walletAddress);
            if (CommonUtils.isEmpty(records.get(i).getIsError())) {
                records.get(i).setIsError("0");
            }
        }

        LogUtils.log(StringHelper.newBuilder("获取ERC20交易记录第").append(page).append("页 ").append(records.size()).append("条").toString());
        callback.onSuccess(records);
    }
}
