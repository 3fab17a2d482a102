/*
 * Handles a BTC balance response for one asset row. The response is a plain numeric string, which
 * is priced at rate, stored on the row's asset and persisted under the wallet's key. The value is
 * shown either through refreshRowValue or directly, depending on refreshRows, and is recorded in
 * values. valueCount is then advanced, and once it reaches the array length the finish broadcast
 * carries all values. On failure the row is reset and shows the first cached asset when that asset
 * is BTC, and zero otherwise.
 */
package app.adapter;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.HttpVolley;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.core.AppConfig;
import app.helper.StringHelper;

import java.math.BigDecimal;

public class BtcPriceCallback implements HttpVolley.VolleyCallBack {
    public final AssetsAdapter.BtcRowHolder holder;
    public final BigDecimal rate;

    public BtcPriceCallback(AssetsAdapter.BtcRowHolder holder, BigDecimal rate) {
        this.holder = holder;
        this.rate = rate;
    }

    @Override
    public void onSuccess(String result) {
        // parseDouble throws NumberFormatException on a body that is not numeric, and this method
        // does not catch it.
        final double balance = Double.parseDouble(result);
        // The rate is converted to a double before multiplying, so the product carries double
        // rounding. For example, rate 20000 and a result of "0.5" give 10000.0.
        double totalPrice = rate.doubleValue() * balance;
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
            LogUtils.log("获取BTC估值完成，发出广播");
            Intent intent = new Intent("com.sysanor.ASSETS_VALUE_GET_FINISH");
            intent.putExtra("_values", holder.adapter.values);
            holder.adapter.context.sendBroadcast(intent, AppConfig.PACKAGE_ID);
        } else {
            StringHelper.logAppendedInt(StringHelper.newBuilder("获取估值未完成 valueCount = ").append(holder.adapter.valueCount).append("/"), holder.adapter.values.length);
        }
    }

    @Override
    public void onFail(VolleyError error) {
        LogUtils.logError("请求BTC估值失败 = " + error);
        // The row is reset first, then refilled from cache. The cache is used only when the first
        // asset's name is exactly "BTC", which is a case-sensitive match. Otherwise the row shows
        // a zero balance and "0.00".
        holder.adapter.resetRow(holder.position);
        if (holder.assets.size() > 0 && holder.assets.get(0).getAssetsName().equals("BTC")) {
            holder.row.balanceView.setText(MathUtils.formatNumberWithMarkSplit8(holder.assets.get(0).getBalance()));
            CommonUtils.setCurrency(holder.row.valueView, MathUtils.formatNumberWithMarkSplit2(holder.assets.get(0).getTotalPrice()), false);
        } else {
            holder.row.balanceView.setText(MathUtils.formatNumberWithMarkSplit8(0.0d));
            CommonUtils.setCurrency(holder.row.valueView, "0.00", false);
        }
    }
}
