/*
 * Takes a signed DOGE transaction as hex and posts it for broadcast. The outcome goes to a
 * DogeBatchResultCallback that holds this sender, so the activity and address reach the reporting
 * step through this object. If an earlier step fails, a toast is shown and the refresh spinner
 * stops; no batch counters change.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import app.doge.api.BroadcastCallback;

import java.util.Map;

public class DogeTransactionSender implements ErrorCodeCallback {
    public final BatchTransferActivity activity;
    public final String address;

    public DogeTransactionSender(BatchTransferActivity activity, String address) {
        this.activity = activity;
        this.address = address;
    }

    @Override
    public void onSuccess(Object result) {
        String signedHex = (String) result;
        // The signed hex is sent as the single form field "hex".
        Map params = StringHelper.singleEntryMap("hex", signedHex);
        //广播交易
        DogeApi dogeApi = DogeApi.getInstance(activity);
        // The result callback keeps a reference to this sender so it can read the activity and
        // address later.
        DogeBatchResultCallback resultCallback = new DogeBatchResultCallback(this);
        // The HTTP client is taken from the DogeApi's context, and the response handler is given
        // both the DogeApi and the result callback.
        HttpVolley.getInstance(dogeApi.context)
                .HttpVolleyPost("https://api.service.example/v2/doge/transaction/rawTransaction", params, new BroadcastCallback(dogeApi, resultCallback));
    }

    @Override
    public void onFail(VolleyError error) {
        // Failures end the flow here: failCount is not incremented and showResultIfDone is not
        // called.
        ErrorUtils.showToastRequestError(activity, 3, error);
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onServerError(int code, String message) {
        ErrorUtils.commonExternalErrorToast(activity, code, message);
        activity.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(activity, errorCode);
        activity.refreshLayout.setRefreshing(false);
    }
}
