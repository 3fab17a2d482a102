/*
 * Takes a fetched amount and decides how to show it. When the application-wide display mode is 2,
 * it requests the current price and passes the amount to an AmountCallback, which writes the
 * product. In any other mode it writes the formatted amount straight away. Error callbacks do
 * nothing.
 */
package app.adapter;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.doge.api.DogeApi;
import app.helper.StringHelper;

import java.math.BigDecimal;

/**
 * 拿到数量后, 根据显示模式决定是否再获取价格
 */
public class AmountDispatchCallback implements ErrorCodeCallback {
    public final AssetsValueManager model;
    public final AssetsValueManager.TransferTarget target;

    public AmountDispatchCallback(AssetsValueManager model, AssetsValueManager.TransferTarget target) {
        this.model = model;
        this.target = target;
    }

    @Override
    public void onSuccess(Object o) {
        BigDecimal amount = (BigDecimal) o;

        // Only mode 2 triggers the extra price request; every other value shows the plain amount.
        boolean currencyVisible = WalletApplication.instance.valueDisplayMode == 2;
        if (currencyVisible) {
            DogeApi.getInstance(model.context)
                    .getPrice(new AmountCallback(this, amount));
            return;
        }
        // 否则, 直接显示数量
        StringHelper.setFormattedAmount(amount, target.valueText);
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
    }

    @Override
    public void onServerError(int httpCode, String msg) {
    }

    @Override
    public void onFail(VolleyError volleyError) {
    }
}
