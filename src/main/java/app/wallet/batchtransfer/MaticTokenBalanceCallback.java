/*
 * Middle step of the MATIC token balance check. Once the token balance arrives, it is logged and a
 * gas price request starts. That request uses a MaticGasBalanceCallback holding both this callback
 * and the fetched token balance. Errors only show a toast, and the check goes no further.
 */
package app.wallet.batchtransfer;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.batchtransfer.BatchTransferActivity;
import com.sysanor.tjwallet.utils.ErrorUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.matic.api.MaticApi;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class MaticTokenBalanceCallback implements ErrorCodeCallback {
    public final BatchTransferActivity.MaticCoinBalanceForTokenCallback parent;
    /**
     * Balance handed in by the parent; MaticGasBalanceCallback later reads it as parent.balance.
     */
    public final BigDecimal balance;

    @Override
    public void onSuccess(Object obj) {
        BigDecimal response = (BigDecimal) obj;
        StringHelper.logDecimalError("获取MATIC ERC20余额成功 =", response);
        // 获取matic gas price
        MaticApi.getInstance(parent.activity).getGasPrice(new MaticGasBalanceCallback(this, response));
    }

    /**
     * None of the error handlers stops the refresh spinner.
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

    public MaticTokenBalanceCallback(BatchTransferActivity.MaticCoinBalanceForTokenCallback parent, BigDecimal balance) {
        this.parent = parent;
        this.balance = balance;
    }
}
