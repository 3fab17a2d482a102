/*
 * Handles the server's reply to posting one transfer result and updates the batch state held on
 * BatchTransferActivity. When transferType is 9, one success clears the whole remaining list and
 * stops the refresh spinner. Otherwise it removes the item whose order_sn matches the posted
 * params from remainingList, updates the counters and the progress dialog, and calls
 * showResultIfDone to move the batch on. On failure it shows an error toast (type 9) or increments
 * failCount and moves on. The activity, params and address are fixed at construction and read in
 * each callback.
 */
package app.wallet.batchtransfer;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.entity.BatchTransferEntity;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;

import app.helper.StringHelper;

import java.util.Map;

public class BatchSubmitCallback implements HttpVolley.VolleyCallBack {
    public final BatchTransferActivity activity;
    /**
     * The same map that was posted. Only its "order_sn" entry is read, to find which pending item
     * this reply belongs to.
     */
    public final Map params;
    public final String address;

    public BatchSubmitCallback(BatchTransferActivity activity, Map params, String address) {
        this.activity = activity;
        this.params = params;
        this.address = address;
    }

    @Override
    public void onSuccess(String result) {
        LogUtils.logError(StringHelper.newBuilder("提交请求结果成功 = ").append(activity.failCount).append(result).toString());
        // Type 9 treats one post as covering every pending item, so the whole list is emptied
        // instead of one entry being removed.
        if (activity.transferType == 9) {
            Toast.makeText(activity, activity.getString(R.string.tips_cancel_success), Toast.LENGTH_SHORT).show();
            activity.remainingList.clear();
            activity.adapter.setItems(activity.remainingList);
            activity.refreshLayout.setRefreshing(false);
        } else {
            for (int i = 0; i < activity.remainingList.size(); i++) {
                // Matching ignores case, and the break means at most one item is removed, even if
                // two items share an order number.
                if (activity.remainingList.get(i).getOrder_sn().equalsIgnoreCase((String) params.get("order_sn"))) {
                    activity.remainingList.remove(i);
                    activity.sentCount++;
                    activity.failCount++;
                    // The numerator is computed from list sizes after the removal, not from
                    // sentCount. For example, a transferList of 5 with 3 items left shows "(2/5)".
                    activity.progressDialog.setMessage(activity.getString(R.string.dialog_hint_transfer) + "(" + (activity.transferList.size() - activity.remainingList.size()) + "/" + activity.transferList.size() + ")");
                    activity.progressDialog.setProgress(activity.sentCount);
                    break;
                }
            }

            // The next item starts only after this result is posted: showResultIfDone below
            // starts it, so transfers run one at a time. A non-numeric precision makes parseInt throw.
            LogUtils.logError(StringHelper.newBuilder("batchTransferEntityListOld长度 = ").append(activity.transferList.size()).toString());
            LogUtils.logError("batchTransferEntityList长度 = " + activity.remainingList.size());
            // The adapter is reset even when no item matched, so the visible list always mirrors
            // remainingList.
            activity.adapter.setItems(activity.remainingList);
            activity.showResultIfDone();
        }
    }

    @Override
    public void onFail(VolleyError error) {
        CommonUtils.printRequestError("提交结果失败", error);
        if (activity.transferType == 9) {
            ErrorUtils.showToastRequestError(activity, 5, error);
            // On type 9 a failure leaves remainingList and the counters untouched; the user only
            // sees the toast and the spinner stopping.
            activity.refreshLayout.setRefreshing(false);
        } else {
            LogUtils.logError(StringHelper.newBuilder("提交结果失败 =").append(activity.failCount).toString());
            // A failed post counts as a failure; showResultIfDone then starts the next item.
            activity.failCount++;
            activity.showResultIfDone();
        }
    }
}
