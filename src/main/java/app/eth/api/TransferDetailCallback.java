/*
 * Builds a TransferRecord from a JSON transaction detail response and hands it to an
 * EthApi.TransferRecordCallback. The listener must be the detail screen's TransferDetailListener,
 * because on failure it is cast to reach the activity, show a network error message and stop the
 * refresh spinner. Parse errors in onSuccess go through that same onFail path.
 */
package app.eth.api;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.CheckTransferDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.R;

public class TransferDetailCallback implements HttpVolley.VolleyCallBack {

    public final EthApi.TransferRecordCallback listener;

    public TransferDetailCallback(EthApi ethApi, EthApi.TransferRecordCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("API ETH 获取交易详情失败", error);
        // Precondition: the listener is a TransferDetailListener, otherwise this cast throws
        // ClassCastException, which nothing here catches.
        CheckTransferDetailsActivity.TransferDetailListener detailListener =
                (CheckTransferDetailsActivity.TransferDetailListener) listener;
        CheckTransferDetailsActivity.showMessage(detailListener.activity, R.string.network_request_error);
        // stop the pull-to-refresh indicator if it is still spinning
        SwipeRefreshLayout refreshLayout = detailListener.activity.swipeRefreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onSuccess(String data) {
        LogUtils.log("API ETH 获取交易详情成功==" + data);
        try {
            // A body that is not a JSON object, or a missing boolean "isError", throws inside this
            // try. The exception is logged and the detail screen shows the failure message.
            JSONObject result = JSON.parseObject(data);
            TransferRecord mRecord = new TransferRecord();
            // Every field except isError and timestamp is copied as the string the server sent,
            // with no numeric conversion.
            mRecord.setHash(result.getString("hash"));
            mRecord.setNonce(result.getString("nonce"));
            mRecord.setBlockHash(result.getString("blockHash"));
            mRecord.setBlockNumber(result.getString("blockNumber"));
            mRecord.setTransactionIndex(result.getString("transactionIndex"));
            mRecord.setFrom(result.getString("from"));
            mRecord.setTo(result.getString("to"));
            mRecord.setValue(result.getString("value"));
            mRecord.setGasPrice(result.getString("gasPrice"));
            mRecord.setGas(result.getString("gas"));
            mRecord.setInput(result.getString("input"));
            mRecord.setGasUsed(result.getString("gasUsed"));
            // A true isError is stored as "1" and a false one as "0".
            mRecord.setIsError(result.getBoolean("isError") ? "1" : "0");
            mRecord.setCumulativeGasUsed(result.getString("cumulativeGasUsed"));

            // getLong gives null for a missing timestamp. The value is passed on with no unit
            // conversion, unlike blockTime in the NFT records.
            Long timestamp = result.getLong("timestamp");
            mRecord.setTimestamp(timestamp);

            listener.onSuccess(mRecord);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError("API ETH 获取交易详情失败 Exception catch");
            // A parse failure therefore reaches the user as the same network error message, with
            // the same spinner reset.
            onFail(new VolleyError(e));
        }
    }

}
