/*
 * Gas price step of the MATIC coin balance check. It passes the balance it was built with and the
 * fetched gas price to BatchTransferActivity.isMaticBalanceEnough. If the balance is enough, the
 * spinner stops and the confirm dialog (for EXTERNAL wallets) or the password dialog opens.
 * Otherwise an insufficient-funds toast appears.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.helper.StringHelper;
import app.wallet.model.WalletSourceType;

import java.math.BigDecimal;
import com.sysanor.tjwallet.R;

public class MaticGasPriceCallback implements ErrorCodeCallback {
    public final BatchTransferActivity.MaticCoinBalanceCallback parent;
    public final BigDecimal balance;

    @Override
    public void onSuccess(Object obj) {
        BigDecimal response = (BigDecimal) obj;
        StringHelper.logDecimalError("获取maticGasPrice成功 =", response);
        // The second balance argument is -1 here, whereas MaticGasBalanceCallback passes a fetched
        // token balance in that position.
        if (BatchTransferActivity.isMaticBalanceEnough(parent.activity, balance, new BigDecimal("-1"), response)) {
            parent.activity.refreshLayout.setRefreshing(false);
            if (parent.activity.walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                parent.activity.confirmDialog.show();
            } else {
                parent.activity.passwordDialog.show();
            }
        } else {
            String message = String.format(parent.activity.getResources().getString(R.string.money_not_enough), parent.activity.firstEntity.getCoin_name());
            LogUtils.logError("余额不足");
            parent.activity.showTextToast(message);
            parent.activity.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Error handlers only show a toast and leave the refresh spinner as it is, unlike the success
     * path.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(parent.activity,errorCode);
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(parent.activity,code,msg);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        ErrorUtils.commonNetWorkErrorToast(parent.activity,volleyError);
    }

    public MaticGasPriceCallback(BatchTransferActivity.MaticCoinBalanceCallback parent, BigDecimal balance) {
        this.parent = parent;
        this.balance = balance;
    }
}
