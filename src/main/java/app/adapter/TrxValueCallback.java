/*
 * Completes one asset row's value request: multiplies the stored unit price by the returned
 * amount, saves the total on the item and in the wallet's preference store, and shows it. It also
 * records the total in the adapter's values array and bumps the adapter's shared counter. Once the
 * counter reaches the array length, a single broadcast carries all values. Failures are handed to
 * AssetsAdapter.onValueRequestFailed.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.WalletApplication;
import com.sysanor.tjwallet.sharepreferences.PersonalAssetsRecordSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;
import com.sysanor.tjwallet.utils.MathUtils;

import app.core.AppConfig;
import wallet.tron.TronApi;

public class TrxValueCallback implements TronApi.TrxPriceCallback {
    public TrxValueCallback(AssetsAdapter.ValueBinding binding,Double price) {
        this.binding = binding;
        this.price = price;
    }

    @Override
    public void onSuccess(double value){
        // price is unboxed here, so it must be non-null; for example, a price of 0.08 and a value
        // of 1000 give a total of 80.
        final double total = this.price * value;
        this.binding.item.setTotalPrice( total );

        // The item is saved after setTotalPrice, so the stored copy carries the new total.
        PersonalAssetsRecordSharedPreferences.getInstance( this.binding.owner.context ).addAssetes( CommonUtils.getWalletKey(this.binding.owner.wallet) , this.binding.item);//存储当前值

        if ( WalletApplication.instance.hideAssets ) {
            // With hideAssets set, the row is drawn through the adapter's updateValueView instead
            // of formatting the total here.
            this.binding.owner.updateValueView(this.binding.holder, this.binding.position, 1);
        }else{
            CommonUtils.setCurrency( this.binding.holder.valueView, MathUtils.formatNumberWithMarkSplit2( total ) , false );
        }
        final AssetsAdapter adapter = this.binding.owner;
        adapter.values[ this.binding.position ] = total;

        final AssetsAdapter owner = this.binding.owner;
        AssetsAdapter.increaseValueCount(owner, 1);


        final int valueCount = this.binding.owner.valueCount;
        final double[] values = this.binding.owner.values;

        // The check runs after the increment, so with a values array of length 3 the third
        // increment brings valueCount to 3 and triggers the broadcast.
        if ( valueCount >= values.length) {
            LogUtils.log("RVAdapterAssetsDetails", "获取TRC10估值完成，发出广播");
            final Intent intent = new Intent("com.sysanor.ASSETS_VALUE_GET_FINISH");
            intent.putExtra("_values",this.binding.owner.values);
            final Context context= this.binding.owner.context;
            final String packageId = AppConfig.PACKAGE_ID;
            // The second argument is a receiver permission: only receivers holding
            // AppConfig.PACKAGE_ID get the intent.
            context.sendBroadcast(intent, packageId);
        }
        else {
            LogUtils.log("RVAdapterAssetsDetails", "获取估值未完成 valueCount = " + this.binding.owner.valueCount + "/" + this.binding.owner.values.length);
        }
    }

    @Override
    public void onFailure(VolleyError e){
        LogUtils.logError("RVAdapterAssetsDetails", "请求TRC10余额失败 = " + e);

        // Passes the same row details to the adapter's failure handler.
        AssetsAdapter.onValueRequestFailed(binding.owner ,binding.holder ,binding.position,binding.assets,binding.item );
    }

    public final AssetsAdapter.ValueBinding binding;

    public final Double price;
}
