/*
 * Handles a fetched list of transfer records for one asset on the details screen. Each record is
 * marked as incoming or outgoing relative to the wallet and is given the asset's decimals. The
 * list then replaces the cached records for this wallet and asset, and also the activity's record
 * list. Before the list is added, the activity checks its waiting records against it, and the
 * selected tab decides which records are shown. Success and failure both stop the refresh
 * indicator if it is running.
 */
package app.wallet.assets.callback;

import android.view.View;

import com.android.volley.VolleyError;
import com.sysanor.tjwallet.activity.wallet.assets.AssetsDetailsActivity;
import com.sysanor.tjwallet.entity.CoinTransferRecode;
import com.sysanor.tjwallet.entity.TransferRecord;
import com.sysanor.tjwallet.sharepreferences.AssetsDetailsSharedPreferences;
import com.sysanor.tjwallet.utils.CommonUtils;
import com.sysanor.tjwallet.utils.LogUtils;

import app.common.api.ApiCallback;
import app.helper.StringHelper;

import java.util.List;

public class AssetsTransferRecordCallback implements ApiCallback<List<TransferRecord>> {

    final AssetsDetailsActivity activity;

    public AssetsTransferRecordCallback(AssetsDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<TransferRecord> list) {
        if (list.size() >= 0) {
            LogUtils.log(StringHelper.newBuilder("ETHW交易记录一共有 = =")
                    .append(list.size()).toString());

            // An empty list leaves the empty view's visibility as it was.
            if (list.size() > 0) {
                activity.emptyView.setVisibility(View.GONE);
            }

            // The sender address and the wallet address are compared from their second character
            // on, ignoring case, so a difference only in the first character or in letter case
            // still counts as sent from this wallet.
            for (int i = 0; i < list.size(); i++) {
                // sent from this wallet: false, otherwise true
                if (list.get(i).getFrom().substring(1).equalsIgnoreCase(activity.walletInfo.getAddress().substring(1))) {
                    list.get(i).setTransferInTo(false);
                } else {
                    list.get(i).setTransferInTo(true);
                }
                // Decimals are stored as text; for example, 18 becomes "18".
                list.get(i).setTokenDecimal(activity.assetsEntity.getDecimals() + "");
            }

            CoinTransferRecode coinTransferRecode = new CoinTransferRecode();
            coinTransferRecode.setCoinName(activity.assetsEntity.getAssetsName());
            coinTransferRecode.setTransferRecodeList(list);
            String walletName = CommonUtils.getWalletKey(activity.walletInfo);
            // The cached record for this wallet key and asset name is removed first and then
            // written again with the fresh list.
            AssetsDetailsSharedPreferences.getInstance(activity.context)
                    .removeRecord(walletName, activity.assetsEntity.getAssetsName());
            AssetsDetailsSharedPreferences.getInstance(activity.context)
                    .addAssetsDetails(walletName, coinTransferRecode);
            // recordList is cleared before checkWaitingRecords runs and refilled after it, so the
            // check works on the fresh list passed as its argument.
            activity.recordList.clear();

            LogUtils.log("ETHW 获取交易记录成功，需要对比是否有等待记录");
            activity.checkWaitingRecords(activity.waitingRecords, list);

            activity.recordList.addAll(list);

            // Tabs 0 to 2 each pass their own index to showRecordsByType; any other value leaves
            // the display unchanged.
            switch (activity.selectedTab) {
                case 0:
                    activity.showRecordsByType(0);
                    break;
                case 1:
                    activity.showRecordsByType(1);
                    break;
                case 2:
                    activity.showRecordsByType(2);
                    break;
            }
        } else {
            AssetsDetailsSharedPreferences.getInstance(AssetsDetailsActivity.getRecordsContext(activity))
                    .removeRecord(activity.walletInfo.getAddress(), activity.assetsEntity.getAssetsName());
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.recordRecyclerView.setVisibility(View.GONE);
        }
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        if (activity.refreshLayout.isRefreshing()) {
            activity.refreshLayout.setRefreshing(false);
        }
    }
}
