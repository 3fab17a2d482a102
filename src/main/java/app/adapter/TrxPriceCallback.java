/*
 * Prices a fetched TRX balance for one asset row at a per-unit price and stores the value on the
 * row's asset, persisting it under the wallet's key. The value is shown through refreshRowValue or
 * written directly, depending on refreshRows, and is recorded in values. valueCount is advanced,
 * and when it reaches the array length all values are broadcast with the finish action. On failure
 * the row is reset and shows cached TRX data or zeros, with balances formatted to six decimals.
 */
package app.adapter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.core.AppConfig;
import wallet.tron.TronApi;
import app.helper.StringHelper;

public class TrxPriceCallback implements TronApi.TrxPriceCallback {
    public final AssetsAdapter.TrxRowHolder holder;
    /**
     * Because price is a boxed Double, it is unboxed when multiplied in onSuccess.
     */
    public final Double price;

    public TrxPriceCallback(AssetsAdapter.TrxRowHolder holder, Double price) {
        this.holder = holder;
        this.price = price;
    }

    @Override
    public void onSuccess(double balance) {
        // For example, a price of 0.06 and a balance of 500 give about 30.0 in double arithmetic.
        final double totalPrice = price * balance;
        holder.asset.setTotalPrice(totalPrice);
        PersonalAssetsRecordSharedPreferences.getInstance(holder.adapter.context).addAssetes(CommonUtils.getWalletKey(holder.adapter.walletId), holder.asset);
        if (WalletApplication.instance.refreshRows) {
            holder.adapter.refreshRowValue(holder.row, holder.position, 1);
        } else {
            CommonUtils.setCurrency(holder.row.valueView, MathUtils.formatNumberWithMarkSplit2(totalPrice), false);
        }
        holder.adapter.values[holder.position] = totalPrice;
        AssetsAdapter.advanceValueCount(holder.adapter, 1);
        if (holder.adapter.valueCount >= holder.adapter.values.length) {
            LogUtils.log("获取TRX估值完成，发出广播");
            Intent intent = new Intent("com.sysanor.ASSETS_VALUE_GET_FINISH");
            intent.putExtra("_values", holder.adapter.values);
            holder.adapter.context.sendBroadcast(intent, AppConfig.PACKAGE_ID);
        } else {
            StringHelper.logAppendedInt(StringHelper.newBuilder("获取估值未完成 valueCount = ").append(holder.adapter.valueCount).append("/"), holder.adapter.values.length);
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        LogUtils.logError("请求TRX余额失败 = " + error);
        holder.adapter.resetRow(holder.position);
        // The cache is used only when the first asset's name is exactly "TRX". The balance uses
        // formatNumberWithMarkSplit6 here, whereas the BTC and DOGE fallbacks use
        // formatNumberWithMarkSplit8.
        if (holder.assets.size() > 0 && holder.assets.get(0).getAssetsName().equals("TRX")) {
            holder.row.balanceView.setText(MathUtils.formatNumberWithMarkSplit6(holder.assets.get(0).getBalance()));
            CommonUtils.setCurrency(holder.row.valueView, MathUtils.formatNumberWithMarkSplit2(holder.assets.get(0).getTotalPrice()), false);
        } else {
            holder.row.balanceView.setText(MathUtils.formatNumberWithMarkSplit6(0.0d));
            CommonUtils.setCurrency(holder.row.valueView, "0.00", false);
        }
    }
}
