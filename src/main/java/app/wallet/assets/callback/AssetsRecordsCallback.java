/*
 * Applies a newly fetched transfer history to the asset details screen. A non-empty list is tagged
 * record by record with direction and decimals, cached in shared preferences under the wallet key
 * and asset name, bound to the records list, copied into transferRecords, and then filtered again
 * by the current record type. An empty list drops the cached entry and shows the empty view.
 * Success and all three failure kinds end by stopping the pull-to-refresh indicator if it is
 * spinning.
 */
package app.wallet.assets.callback;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.CoinTransferRecode;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.AssetsDetailsSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.ErrorUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ErrorCode;
import app.common.api.ErrorCodeCallback;

import java.util.List;

public class AssetsRecordsCallback implements ErrorCodeCallback {

    public final AssetsDetailsActivity activity;

    public AssetsRecordsCallback(AssetsDetailsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        // This is an unchecked cast: the caller must deliver a List of TransferRecord, and a null
        // list would throw on size().
        List<TransferRecord> mRecordList = (List<TransferRecord>) data;
        if (mRecordList.size() > 0) {
            LogUtils.log(activity.assetInfo.getAssetsName() + "交易记录一共有 = =" + mRecordList.size());


            if(mRecordList.size() > 0){
                activity.emptyView.setVisibility(View.GONE);
            }

            // Both addresses drop their first character before a case-insensitive compare.
            // Addresses that differ only in that character or in letter case therefore match, and
            // the record is marked outgoing.
            for (int i = 0; i < mRecordList.size(); i++) {
                //发送地址与钱包地址不同即为转入
                String from = mRecordList.get(i).getFrom().substring(1);
                String address = activity.walletInfo.getAddress().substring(1);
                boolean flag = !from.equalsIgnoreCase(address);
                mRecordList.get(i).setTransferInTo(flag);
                // Decimals are stored on each record as text, for example 18 becomes "18".
                mRecordList.get(i).setTokenDecimal(activity.assetInfo.getDecimals() + "");
            }

            //将交易记录集合放进共享参数中
            CoinTransferRecode transferRecode = new CoinTransferRecode();
            transferRecode.setCoinName(activity.assetInfo.getAssetsName());
            transferRecode.setTransferRecodeList(mRecordList);
            String walletKey = CommonUtils.getWalletKey(activity.walletInfo);
            // The old entry for this wallet and asset is removed before the add, so a stale list
            // is not left beside the new one.
            AssetsDetailsSharedPreferences.getInstance(activity.context).removeRecord(walletKey, activity.assetInfo.getAssetsName());
            AssetsDetailsSharedPreferences.getInstance(activity.context).addAssetsDetails(walletKey, transferRecode);

            // Clearing before the bind and refilling after it leaves transferRecords holding
            // exactly this response's records.
            activity.transferRecords.clear();

            LogUtils.log(activity.assetInfo.getAssetsName() + "获取交易记录成功，需要对比是否有等待记录");
            activity.bindRecords(activity.recordsList, mRecordList);
            activity.transferRecords.addAll(mRecordList);
            // recordType picks the filter to apply again to the fresh data. Values other than 0, 1
            // and 2 skip the reload and leave only what bindRecords showed.
            switch (activity.recordType) {
                case 0:
                    activity.loadRecordsByType(0);
                    break;
                case 1:
                    activity.loadRecordsByType(1);
                    break;
                case 2:
                    activity.loadRecordsByType(2);
                    break;
            }
        }else {
            // For an empty response the cached history is removed, keyed here by the raw wallet
            // address, and the records area is hidden in favour of the empty view.
            AssetsDetailsSharedPreferences.getInstance(AssetsDetailsActivity.getRecordsContext(activity)).
                    removeRecord(activity.walletInfo.getAddress(),activity.assetInfo.getAssetsName());
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.recordsLayout.setVisibility(View.GONE);
        }

        // This covers both branches. Each failure method repeats it, so a failed request does not
        // leave the indicator spinning.
        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void onFail(VolleyError error) {
        ErrorUtils.commonNetWorkErrorToast(AssetsDetailsActivity.getRecordsContextNetwork(activity),error);

        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        ErrorUtils.commonInnerErrorToast(AssetsDetailsActivity.getRecordsContextInner(activity),errorCode);

        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onServerError(int code, String msg) {
        ErrorUtils.commonExternalErrorToast(AssetsDetailsActivity.getRecordsContextExternal(activity),code, msg);

        SwipeRefreshLayout refreshLayout = activity.refreshLayout;
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
