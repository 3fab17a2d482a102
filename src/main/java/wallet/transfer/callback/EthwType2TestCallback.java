/*
 * Shows the result of a Type-2 test broadcast in EthwType2TransferTestActivity. A successful hash
 * is logged and written into balanceText, and a failure is passed to the activity's
 * handleSendError.
 */
package wallet.transfer.callback;

import android.annotation.SuppressLint;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.transfer.EthwType2TransferTestActivity;

import app.helper.StringHelper;
import app.common.api.ApiCallback;

/**
 * Provides callback features for the ETHW Type II test broadcasting.
 */
public class EthwType2TestCallback implements ApiCallback {
    public final EthwType2TransferTestActivity activity;

    public EthwType2TestCallback(EthwType2TransferTestActivity activity) {
        this.activity = activity;
    }

    /**
     * The lint suppression covers the hardcoded, concatenated text set on balanceText.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onSuccess(Object data) {
        String txHash = (String) data;
        StringHelper.logConcat("hash = ", txHash);
        this.activity.balanceText.setText("Type-2交易广播成功 hash : " + txHash);
    }

    @Override
    public void onFail(VolleyError error) {
        EthwType2TransferTestActivity.handleSendError(this.activity, error);
    }
}
