/*
 * Runs once the transfer password is checked: on success it picks a gas price and submits the
 * transfer, or starts a speed-up instead for the chain with ordinal 4; on failure it shows a
 * wrong-password toast. Gas price mode 0 submits with a zero gas price, whatever the chain. For
 * ordinal 4 with an invalid nonce, the pending transaction is fetched first and its nonce copied
 * onto the record before the speed-up.
 */
package app.wallet.assets.callback;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.R;
import com.sysanor.tjwallet.activity.wallet.assets.TransferDetailsActivity;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.VerifyPwdCallbackListener;

import app.helper.StringHelper;
import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.fil.api.FilecoinApi;

import java.math.BigDecimal;

public class TransferSubmitVerifyCallback implements VerifyPwdCallbackListener {
    @Override
    public void success() {
        String value = activity.transferRecord.getValue();
        LogUtils.log(StringHelper.newBuilder("需要转账的金额是value == ").append(activity.transferRecord.getValue()).toString());
        String toAddress = CommonUtils.replaceEnterAndSpace(activity.transferRecord.getTo());
        try {
            BigDecimal gasPrice;
            // Mode 0 skips the chain switch entirely, so even ordinal 4 reaches submitTransfer
            // here.
            if (activity.gasPriceMode == 0) {
                gasPrice = new BigDecimal(0);
            } else {
                // Chosen by the ordinal of the wallet's chain
                switch (activity.walletInfo.getChain().ordinal()) {
                    case 1:
                        gasPrice = activity.ethGasPrice;
                        break;
                    case 4:
                        // The nonce is refreshed from the pending transaction only when the
                        // record's nonce is judged invalid; otherwise the speed-up starts at once
                        // with the record as it is.
                        if (activity.isNonceInvalid(activity.transferRecord)) {
                            FilecoinApi.getInstance(activity).getPendingTransaction(activity.transferRecord.getHash(), new ErrorCodeCallback() {
                                @Override
                                public void onSuccess(Object result) {
                                    TransferRecord record = (TransferRecord) result;
                                    if (record != null && !TextUtils.isEmpty(record.getNonce())) {
                                        activity.transferRecord.setNonce(record.getNonce());
                                        activity.speedUpTransfer(hash);
                                    } else {
                                        activity.showResToast(R.string.common_query_failed);
                                    }
                                }

                                @Override
                                public void onFail(VolleyError error) {
                                    activity.showResToast(R.string.common_query_failed);
                                }

                                @Override
                                public void onErrorCode(ErrorCode errorCode) {
                                    activity.showResToast(R.string.common_query_failed);
                                }

                                @Override
                                public void onServerError(int code, String message) {
                                    activity.showResToast(R.string.common_query_failed);
                                }
                            });
                            // Returns straight after starting the lookup; the speed-up happens
                            // later in its callback, if a nonce comes back, and submitTransfer is
                            // never reached on this path.
                            return;
                        }
                        activity.speedUpTransfer(hash);
                        return;
                    case 7:
                        gasPrice = activity.bnbGasPrice;
                        break;
                    case 9:
                        gasPrice = activity.maticGasPrice;
                        break;
                    // Unlisted chains return silently: nothing is submitted and no message is
                    // shown.
                    default:
                        return;
                }
            }
            // Example: mode 1 on ordinal 7 submits with the screen's bnbGasPrice, and ordinal 9
            // uses maticGasPrice.
            activity.submitTransfer(hash, value, toAddress, activity.walletInfo, gasPrice);
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtils.log(activity.activityName + " -- 交易出错" + exception.toString());
        }
    }


    public final TransferDetailsActivity activity;
    public final String hash;

    public TransferSubmitVerifyCallback(TransferDetailsActivity activity, String hash) {
        this.activity = activity;
        this.hash = hash;
    }

    @Override
    public void failed() {
        activity.showResToast(R.string.common_wrong_pwd);
    }
}
