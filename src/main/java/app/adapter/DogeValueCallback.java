/*
 * Prices a fetched DOGE balance for one asset row, stores the value on the row's asset and
 * persists it under the wallet's key. Unlike the BNB, BTC, ETHW and TRX callbacks, it always
 * writes the value into the row directly and never consults refreshRows. It then records the value
 * in values and advances valueCount, and broadcasts all values once the count reaches the array
 * length. On failure the row is reset and shows cached DOGE data or zeros. The server-error and
 * error-code callbacks do nothing.
 */
package app.adapter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;
import app.core.AppConfig;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class DogeValueCallback implements ErrorCodeCallback<BigDecimal> {
    public final AssetsAdapter.DogeRowHolder holder;
    public final BigDecimal rate;

    public DogeValueCallback(AssetsAdapter.DogeRowHolder holder, BigDecimal rate) {
        this.holder = holder;
        this.rate = rate;
    }

    @Override
    public void onSuccess(BigDecimal balance) {
        // The total stays a BigDecimal for display, and only the copy stored on the asset and in
        // values is a double. For example, rate 0.08 and balance 1000 give 80.00.
        BigDecimal totalPrice = rate.multiply(balance);
        holder.asset.setTotalPrice(totalPrice.doubleValue());
        // The wallet key is computed once and used as the storage key for the persisted asset
        // record.
        final String signAddress = CommonUtils.getWalletKey(holder.adapter.walletId);
        PersonalAssetsRecordSharedPreferences.getInstance(holder.adapter.context).addAssetes(signAddress, holder.asset);
        StringHelper.setCurrencyAmount(totalPrice, holder.row.valueView, false);
        holder.adapter.values[holder.position] = totalPrice.doubleValue();
        AssetsAdapter.advanceValueCount(holder.adapter, 1);
        if (holder.adapter.valueCount >= holder.adapter.values.length) {
            LogUtils.log("获取DOGE估值完成，发出广播");
            Intent intent = new Intent("com.sysanor.ASSETS_VALUE_GET_FINISH");
            intent.putExtra("_values", holder.adapter.values);
            holder.adapter.context.sendBroadcast(intent, AppConfig.PACKAGE_ID);
        } else {
            StringHelper.logAppendedInt(StringHelper.newBuilder("获取估值未完成 valueCount = ").append(holder.adapter.valueCount).append("/"), holder.adapter.values.length);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        holder.adapter.resetRow(holder.position);
        // The name match ignores case here, so "doge" or "Doge" also restores the cached balance
        // and value. The BTC and TRX fallbacks match case-sensitively.
        if (holder.assets.size() > 0 && holder.assets.get(0).getAssetsName().equalsIgnoreCase("DOGE")) {
            holder.row.balanceView.setText(MathUtils.formatNumberWithMarkSplit8(holder.assets.get(0).getBalance()));
            CommonUtils.setCurrency(holder.row.valueView, MathUtils.formatNumberWithMarkSplit2(holder.assets.get(0).getTotalPrice()), false);
        } else {
            holder.row.balanceView.setText(MathUtils.formatNumberWithMarkSplit8(0.0d));
            CommonUtils.setCurrency(holder.row.valueView, "0.00", false);
        }
    }

    @Override
    public void onServerError(int errorCode, String message) {

    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {

    }
}
