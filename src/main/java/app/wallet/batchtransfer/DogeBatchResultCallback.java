/*
 * Reports the hash of a broadcast DOGE transaction to the server for every transfer in the batch
 * at once. The whole batch shares one hash, so the order numbers of all items in transferList are
 * joined with ";" and posted together with the hash through postTransferResult. The address comes
 * from the DogeTransactionSender that created this callback. Any failure shows a toast and stops
 * the refresh spinner without touching failCount.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.HashMap;
import java.util.Map;

public class DogeBatchResultCallback implements ErrorCodeCallback {
    public final DogeTransactionSender flow;

    public DogeBatchResultCallback(DogeTransactionSender flow) {
        this.flow = flow;
    }

    @Override
    public void onSuccess(Object result) {
        String txHash = (String) result;
        LogUtils.log("doge 交易成功 = " + txHash);
        Map params = new HashMap();
        final String orderSn = "order_sn";
        // 所有订单号以 ";" 连接
        String orderSnValue = "";
        // Builds the joined value in order, adding the separator after every item except the last.
        // For example, order numbers A, B and C give "A;B;C".
        for (int i = 0; i < flow.activity.transferList.size(); i++) {
            int len = flow.activity.transferList.size();
            if (i == len - 1) {
                orderSnValue = StringHelper.newBuilder(orderSnValue).append(flow.activity.transferList.get(i).getOrder_sn()).toString();
            } else {
                orderSnValue = StringHelper.newBuilder(orderSnValue).append(flow.activity.transferList.get(i).getOrder_sn()).append(";").toString();
            }
        }
        // The map carries exactly two keys, "order_sn" and "hash", the same keys the per-item
        // chains post.
        params.put(orderSn, orderSnValue);
        final String HASH = "hash";
        params.put(HASH, txHash);

        BatchTransferActivity.postTransferResult(flow.activity, params, flow.address);
    }

    @Override
    public void onFail(VolleyError error) {
        // Unlike the per-item chains, these failures do not change failCount or call
        // showResultIfDone. The flow stops here with only the spinner cleared.
        ErrorUtils.showToastRequestError(flow.activity, 4, error);
        flow.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onServerError(int code, String message) {
        ErrorUtils.commonExternalErrorToast(flow.activity, code, message);
        flow.activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(flow.activity, errorCode);
        flow.activity.refreshLayout.setRefreshing(false);
    }
}
