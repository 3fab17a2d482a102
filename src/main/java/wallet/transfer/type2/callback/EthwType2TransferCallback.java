package wallet.transfer.type2.callback;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transfer.type2.EthwType2TransferActivity;
import com.sysanor.tjwallet.activity.wallet.transferDetails.type2.EthwType2TransferDetailsActivity;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

/**
 * Completes a send from EthwType2TransferActivity: records the hash, then replaces the send form
 * with the details screen.
 */
public class EthwType2TransferCallback implements ApiCallback {
    public final EthwType2TransferActivity activity;

    @Override
    public void onSuccess(Object type2) {
        // The result is cast to String; any other type throws before the record changes.
        activity.transferRecord.setHash((String) type2);
        StringHelper.setTimestampFromMillis(1000L, activity.transferRecord);
        activity.transferRecord.setTransferType(3);

        SwipeRefreshLayout r = activity.canSwipePullRefreshLayout;
        if (r.isRefreshing()) {
            r.setRefreshing(false);
        }
        Intent ti = new Intent(EthwType2TransferActivity.getConnectActivity(activity), EthwType2TransferDetailsActivity.class);
        ti.putExtra("_transferRecode", activity.transferRecord);
        ti.putExtra("_transferCoinName", activity.assetsItem.getAssetsName());
        ti.putExtra("_transferType", 3);
        ti.putExtra("_walletInfo", activity.walletInfo);
        activity.startActivity(ti);
        // Finishing after the start keeps Back from returning to the submitted form.
        activity.finish();
    }

    public EthwType2TransferCallback(EthwType2TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EthwType2TransferActivity.handleSendError(activity, volleyError);
    }
}
