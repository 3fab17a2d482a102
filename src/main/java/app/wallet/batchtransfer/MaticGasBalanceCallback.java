/*
 * Last step of the MATIC token balance check. It receives the gas price and asks
 * BatchTransferActivity.isMaticBalanceEnough whether the parent's balance and this callback's
 * balance cover that price. If they do, the spinner stops and the confirm dialog (for EXTERNAL
 * wallets) or the password dialog opens. Otherwise an insufficient-funds toast is shown.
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

public class MaticGasBalanceCallback implements ErrorCodeCallback {
    /**
     * Created by MaticTokenBalanceCallback with itself as the parent, so the activity is reached
     * as parent.parent.activity.
     */
    public final MaticTokenBalanceCallback parent;
    /**
     * Token balance fetched by MaticTokenBalanceCallback, passed as the third argument of the
     * check.
     */
    public final BigDecimal balance;

    @Override
    public void onSuccess(Object obj) {
        BigDecimal response = (BigDecimal) obj;
        StringHelper.logDecimalError("获取maticGasPrice成功 =", response);
        // Argument order: the parent's balance, then this token balance, then the gas price just
        // received.
        if (BatchTransferActivity.isMaticBalanceEnough(parent.parent.activity, parent.balance, balance, response)) {
            parent.parent.activity.refreshLayout.setRefreshing(false);
            if (parent.parent.activity.walletInfo.getStorageSaveType() == WalletSourceType.EXTERNAL) {
                parent.parent.activity.confirmDialog.show();
            } else {
                parent.parent.activity.passwordDialog.show();
            }
        } else {
            String message = String.format(parent.parent.activity.getResources().getString(R.string.money_not_enough), parent.parent.activity.firstEntity.getCoin_name());
            LogUtils.logError("余额不足");
            parent.parent.activity.showTextToast(message);
            parent.parent.activity.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The error handlers only show a toast; unlike the success path, they do not touch the refresh
     * spinner.
     */
    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(parent.parent.activity,errorCode);
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(parent.parent.activity,code,msg);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        ErrorUtils.commonNetWorkErrorToast(parent.parent.activity,volleyError);
    }

    public MaticGasBalanceCallback(MaticTokenBalanceCallback parent, BigDecimal balance) {
        this.parent = parent;
        this.balance = balance;
    }
}
