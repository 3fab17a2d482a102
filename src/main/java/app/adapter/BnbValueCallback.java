/*
 * Prices a fetched BNB balance for one asset row and stores the value on the row's asset,
 * persisting it under the wallet's key. It then shows the value either through refreshRowValue or
 * by writing it straight into the row, depending on the app-wide refreshRows flag. It also records
 * the value in the adapter's values slot and advances valueCount. When the count reaches the array
 * length, it broadcasts the whole array with the finish action, only to receivers that hold the
 * AppConfig.PACKAGE_ID permission. A failure hands the row to AssetsAdapter.showBnbFallback.
 */
package app.adapter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.common.api.ApiCallback;
import app.core.AppConfig;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class BnbValueCallback implements ApiCallback<BigDecimal> {
    public final AssetsAdapter.BnbRowHolder holder;
    public final BigDecimal rate;

    public BnbValueCallback(AssetsAdapter.BnbRowHolder holder, BigDecimal rate) {
        this.holder = holder;
        this.rate = rate;
    }

    @Override
    public void onSuccess(BigDecimal balance) {
        // The product is exact in BigDecimal and only then converted to a double. For example,
        // rate 300 and balance 2 give 600.0.
        double totalPrice = rate.multiply(balance).doubleValue();
        holder.asset.setTotalPrice(totalPrice);
        PersonalAssetsRecordSharedPreferences.getInstance(holder.adapter.context).addAssetes(CommonUtils.getWalletKey(holder.adapter.walletId), holder.asset);
        if (WalletApplication.instance.refreshRows) {
            holder.adapter.refreshRowValue(holder.row, holder.position, 1);
        } else {
            CommonUtils.setCurrency(holder.row.valueView, MathUtils.formatNumberWithMarkSplit2(totalPrice), false);
        }
        // Each row writes its own slot, so the array broadcast at the end holds every row's value
        // indexed by position.
        holder.adapter.values[holder.position] = totalPrice;
        AssetsAdapter.advanceValueCount(holder.adapter, 1);
        // The test uses >= rather than ==, so the broadcast still goes out if the count passes the
        // array length.
        if (holder.adapter.valueCount >= holder.adapter.values.length) {
            LogUtils.log("获取BNB 估值完成，发出广播");
            Intent intent = new Intent("com.sysanor.ASSETS_VALUE_GET_FINISH");
            intent.putExtra("_values", holder.adapter.values);
            holder.adapter.context.sendBroadcast(intent, AppConfig.PACKAGE_ID);
        } else {
            StringHelper.logAppendedInt(StringHelper.newBuilder("获取估值未完成 valueCount = ").append(holder.adapter.valueCount).append("/"), holder.adapter.values.length);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        AssetsAdapter.showBnbFallback(holder.adapter, holder.row, holder.position, holder.assets);
    }
}
