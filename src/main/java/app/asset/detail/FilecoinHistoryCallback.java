/*
 * Converts the Filecoin message list response into TransferRecord objects for the detail listener.
 * A request failure and a JSON parse failure both reach onFailure with tag 4. Each message is
 * copied field by field, then stamped with fixed decimals, the coin name, the queried address and
 * the chain.
 */
package app.asset.detail;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import app.wallet.model.coin.ChainType;

/**
 * Filecoin messages of one wallet ("content" of the message list) as transfer records for the
 * asset overview detail, under tag 4.
 */
public class FilecoinHistoryCallback implements HttpVolley.VolleyCallBack {
    public final TokenPricePresenter presenter;
    public final String address;

    public FilecoinHistoryCallback(TokenPricePresenter presenter, String address) {
        this.presenter = presenter;
        this.address = address;
    }

    @Override
    public void onFail(VolleyError error) {
        // Errors that carry no response, such as a timeout, skip the status log but are still
        // reported.
        if (error.networkResponse != null) {
            LogUtils.log("查询filecoin 交易记录失败 == " + error.networkResponse.statusCode);
        }
        presenter.listener.onFailure(error, 4);
    }

    @Override
    public void onSuccess(String response) {
        LogUtils.log("查询filecoin 交易记录成功  == ");
        try {
            JSONArray content = new JSONObject(response).optJSONArray("content");
            List<TransferRecord> records = new ArrayList<>();
            for (int i = 0; i < content.length(); i++) {
                JSONObject message = content.optJSONObject(i);
                TransferRecord record = new TransferRecord();
                record.setTimestamp(message.optLong("timestamp"));
                record.setBlockHash(message.optString("blockCid"));
                record.setBlockNumber(message.optString("blockHeight"));
                record.setValue(message.optString("value"));
                // The addresses are lowercased. optString returns "" for a missing key, so
                // toLowerCase never sees null.
                record.setFrom(message.optString("from").toLowerCase());
                record.setTo(message.optString("to").toLowerCase());
                record.setGasPrice(message.optString("gasPrice"));
                record.setGas(message.optString("gasLimit"));
                record.setHash(message.optString("id"));
                // optInt returns 0 when exitCode is absent, so that case is stored as "0".
                record.setIsError("" + message.optInt("exitCode"));
                // The fee fields are parsed as base-10 integers from their text.
                record.setFilGasPremium(new BigInteger(message.optString("gasPremium")));
                record.setFilGasFeeCap(new BigInteger(message.optString("gasFeeCap")));
                // Filecoin amounts are marked with 18 decimals.
                record.setTokenDecimal("18");
                record.setCoinName("FIL");
                record.setWalletAddress(address);
                record.setChain(ChainType.FIL);
                records.add(record);
            }
            presenter.listener.onSuccess(records, 4);
        } catch (JSONException e) {
            e.printStackTrace();
            presenter.listener.onFailure(e, 4);
        }
    }
}
